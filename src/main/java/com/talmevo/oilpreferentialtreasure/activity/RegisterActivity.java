/*
 * Hosts the card-opening registration screen and runs the card-opening payment. The screen is a
 * two-page pager of personal and company forms, kept in step with a radio group. The intent extras
 * "type" and "title" are read once in init: title falls back to a default string, and type is
 * handed out through getType. selectPayType offers Alipay, WeChat or cancel. The WeChat path
 * fetches prepay fields from the server, builds a PayReq and sends it, and its outcome arrives in
 * wxCallback. Results for request code 1 arrive in onActivityResult, and both success paths show a
 * toast and close the screen.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talmevo.library.utils.DialogUtils;
import com.talmevo.library.view.StopSlidelViewPager;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.alipay.AliPayUtils;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.OilPay;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：开卡用户注册界面
 */
public class RegisterActivity extends WeChatBaseActivity {
    private TextView mTextTitle;
    private Button mBtnBack;
    private RadioGroup mRgRegister;
    private RadioButton mRbPersional, mRbCompany;
    private StopSlidelViewPager mVpRegister;
    private MyFragmentPagerAdapter mAdapterFrament;

    /**
     * Built once per activity instance, and the adapter hands back these same objects. Index 0 is
     * the personal form and index 1 the company form, matching the radio buttons and the page
     * listener.
     */
    private Fragment[] fragments = new Fragment[]{new PersionalRegisterFragment(),
            new CompanyRegisterFragment()};

    /**
     * Dialog entries in the order the click handler in selectPayType depends on: index 0 is
     * Alipay, 1 is WeChat and 2 is cancel.
     */
    private String[] payType;
    private ArrayAdapter<String> mAdapterPayType;
    private String type, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init() {
        // Null when the caller sets no extra. SettingActivity passes "reregister" here and a
        // re-registration title below.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");

        payType = new String[] {getString(R.string.oil_card_pay_ali),
                getString(R.string.oil_card_pay_weixin), getString(R.string.common_cancel)};
        mAdapterPayType = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
                payType);

        FragmentManager fragmentManager = getSupportFragmentManager();
        mAdapterFrament = new MyFragmentPagerAdapter(fragmentManager);

        // Falls back to the generic registration title when the title extra is missing or empty.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.register_title);
        }
        mTextTitle = (TextView) findViewById(R.id.text_head_title);
        mTextTitle.setText(title);
        mBtnBack = (Button) findViewById(R.id.btn_head_back);
        mBtnBack.setOnClickListener(this);

        mVpRegister = (StopSlidelViewPager) findViewById(R.id.vp_register);
        mVpRegister.setNoScroll(true);
        mVpRegister.setAdapter(mAdapterFrament);
        mVpRegister.setOnPageChangeListener(onPageChangeListener);

        mRbPersional = (RadioButton) findViewById(R.id.rb_register_persional);
        // The personal button is checked before the listener is attached a few lines below, so
        // this first check does not call setCurrentItem. The pager already starts on page 0.
        mRbPersional.setChecked(true);
        mRbCompany = (RadioButton) findViewById(R.id.rb_register_company);
        mRgRegister = (RadioGroup) findViewById(R.id.rg_register);
        mRgRegister.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_head_back:
            finish();
            break;
        }
    }

    /**
     * Returns the pre-built fragments instead of creating new ones per position, so the page count
     * is fixed at the array length of 2.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * Moves the pager when the user picks a form type. Together with onPageSelected below, this
     * keeps the radio selection and the page matched in both directions.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
            case R.id.rb_register_persional:
                mVpRegister.setCurrentItem(0);
                break;
            case R.id.rb_register_company:
                mVpRegister.setCurrentItem(1);
                break;
            default:
                break;
            }

        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Mirrors a page change back onto the radio group. Checking the button fires the radio
        // listener, which asks the pager for the page it is already on.
        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
                mRbPersional.setChecked(true);
                break;
            case 1:
                mRbCompany.setChecked(true);
                break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // ignore
        }
    };

    /**
     * Returns the raw "type" extra. For example it is "reregister" when the screen is opened from
     * the settings screen, and null if the extra is absent.
     */
    public String getType() {
        return type;
    }

    /**
     * Shows the three-entry pay-type list. Alipay uses only orderPrice with a fixed subject and
     * body, while WeChat also needs userInfoId to request a prepay order. The cancel entry (index
     * 2) matches no case, and the dialog is dismissed after every choice.
     */
    public void selectPayType(final String userInfoId, final String orderPrice) {
        DialogUtils.listDialog(mContext, mAdapterPayType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    AliPayUtils aliPayUtils = AliPayUtils.getInstance(RegisterActivity.this);
                    aliPayUtils.pay("开卡支付", "开卡支付", orderPrice);
                    break;
                case 1:
                    weiChatPrePay(userInfoId, orderPrice);
                    break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 微信预支付
     */
    private void weiChatPrePay(String userInfoId, final String orderPrice) {
        // The response must hold an "orderPay" object carrying the seven WeChat pay fields that
        // are copied below.
        StringRequest stringRequest = new StringRequest(UserDao.openCardPay(userInfoId, orderPrice,
                true), new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject response = new JSONObject(result);
                        // A missing key or a non-JSON body throws JSONException. That ends in the
                        // same failure toast as an empty body or a network error.
                        JSONObject oilPayResult = response.getJSONObject("orderPay");
                        OilPay oilPay = new OilPay();
                        oilPay.setAppId(oilPayResult.getString("appid"));
                        oilPay.setNonceStr(oilPayResult.getString("noncestr"));
                        oilPay.setPackageValue(oilPayResult.getString("package"));
                        oilPay.setPartnerid(oilPayResult.getString("partnerid"));
                        oilPay.setPrepayid(oilPayResult.getString("prepayid"));
                        oilPay.setSign(oilPayResult.getString("sign"));
                        oilPay.setTimeStamp(oilPayResult.getString("timestamp"));

                        startWeChat(oilPay);
                    } catch (JSONException e) {
                        cancelProgress();
                        showToast(R.string.oil_card_order_failed);
                        e.printStackTrace();
                    }
                } else {
                    cancelProgress();
                    showToast(R.string.oil_card_order_failed);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                cancelProgress();
                showToast(R.string.oil_card_order_failed);
            }
        });
        // Queued with progress shown. Each outcome above hides it again, and the success path does
        // so inside startWeChat.
        addQueue(stringRequest, R.string.no_net, true);
    }

    /**
     * Copies the prepay fields one by one into a PayReq and sends it through the iwxapi held by
     * the base class. The pay result comes back later through wxCallback, not here.
     */
    private void startWeChat(OilPay oilPay) {
        if (oilPay == null) {
            showToast(R.string.oil_card_order_failed);
        } else {
            PayReq req = new PayReq();
            req.appId = oilPay.getAppId();
            req.partnerId = oilPay.getPartnerid();
            req.prepayId = oilPay.getPrepayid();
            req.packageValue = oilPay.getPackageValue();
            req.nonceStr = oilPay.getNonceStr();
            req.timeStamp = oilPay.getTimeStamp();
            req.sign = oilPay.getSign();
            iwxapi.sendReq(req);
            cancelProgress();
        }
    }

    @Override
    public void wxCallback(int result) {
        switch (result) {
        case 0:
            showToast(R.string.oil_card_pay_success);
            finish();
            break;
        case -1:
            showToast(R.string.oil_card_pay_cancel);
            break;
        case -2:
            showToast(R.string.oil_card_pay_failed);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (Activity.RESULT_OK == resultCode) {
                showToast(R.string.oil_card_pay_success);
                finish();
            } else if (Activity.RESULT_CANCELED == resultCode) {
                showToast(R.string.oil_card_pay_failed);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    };

}
