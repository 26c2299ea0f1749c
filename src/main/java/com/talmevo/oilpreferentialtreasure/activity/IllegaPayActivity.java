/*
 * Shows one traffic fine passed in through the Intent and lets the user pay the fine plus late fee
 * through a web page or WeChat, then asks the server to create the fine-processing order. init
 * reads the Intent extras and finds the views, and initData copies the values into the text
 * fields. The submit button totals the amounts and opens the payment choice dialog. Both payment
 * paths end in createBill: the web page through onActivityResult with request code 1, and WeChat
 * through wxCallback with code 0. createBill signs the fine fields together with a fixed proxy
 * fee, sends them in one request and reports the outcome by toast.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talmevo.library.utils.DialogUtils;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.IllegalProcessing;
import com.talmevo.oilpreferentialtreasure.entity.OilPay;
import com.talmevo.oilpreferentialtreasure.entity.TrafficFineCreateBillResponse;
import com.talmevo.oilpreferentialtreasure.qianmi.QianmiFeeUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class IllegaPayActivity extends WeChatBaseActivity {

    private Button mBtnBack, mBtnSubmit;

    private TextView mTextTitle;

    private TextView mTextNo, mTextCarNo, mTextEngine, mTextFrameNo,
            mTextCarType, mTextIllegalNo, mTextMoney, mTextOverdue, mTextQuery;

    /**
     * Copied from the Intent extras; a missing extra stays null, is shown as empty text and is
     * passed unchanged into the sign and the order request.
     */
    private String itemId, carNumber, engineNumber, chassisNumber, selectedCarType,
            selectedCarTypeName;

    /**
     * Must be supplied as the "entity" extra, because initData, submit and createBill read it
     * without a null check.
     */
    private IllegalProcessing illegalProcessing;

    private ArrayAdapter<String> mAdapterPayType;

    private String[] payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illega_pay);
        init();
        initData();
    }

    private void init() {
        payType = new String[]{getString(R.string.oil_card_pay_ali), getString(R.string.oil_card_pay_weixin),
                getString(R.string.common_cancel)};
        mAdapterPayType = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, payType);
        illegalProcessing = (IllegalProcessing) getIntent().getSerializableExtra("entity");
        itemId = getIntent().getStringExtra("itemId");
        carNumber = getIntent().getStringExtra("carNumber");
        engineNumber = getIntent().getStringExtra("engineNumber");
        chassisNumber = getIntent().getStringExtra("chassisNumber");
        selectedCarType = getIntent().getStringExtra("selectedCarType");
        selectedCarTypeName = getIntent().getStringExtra("selectedCarTypeName");
        mTextTitle = findViewById(R.id.text_head_title);
        mTextTitle.setText(R.string.illegal_pay_title);
        mBtnBack = findViewById(R.id.btn_head_back);
        mBtnBack.setOnClickListener(this);
        mTextCarNo = findViewById(R.id.text_illegal_pay_car_no);
        mTextEngine = findViewById(R.id.text_illegal_pay_engine);
        mTextFrameNo = findViewById(R.id.text_illegal_pay_frame_no);
        mTextCarType = findViewById(R.id.text_illegal_pay_car_type);
        mTextIllegalNo = findViewById(R.id.text_illegal_pay_illegal_no);
        mTextMoney = findViewById(R.id.text_illegal_pay_money);
        mTextOverdue = findViewById(R.id.text_illegal_pay_overdue);
        mTextQuery = findViewById(R.id.text_illegal_pay_query);
        mTextNo = findViewById(R.id.text_illegal_pay_no);
        mBtnSubmit = findViewById(R.id.btn_illega_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    private void initData() {
        // Null or empty values are shown as "" rather than as the text "null".
        mTextNo.setText(TextUtils.isEmpty(itemId) ? "" : itemId);
        mTextCarNo.setText(TextUtils.isEmpty(carNumber) ? "" : carNumber);
        mTextEngine.setText(TextUtils.isEmpty(engineNumber) ? "" : engineNumber);
        mTextFrameNo.setText(TextUtils.isEmpty(chassisNumber) ? "" : chassisNumber);
        mTextCarType.setText(TextUtils.isEmpty(selectedCarTypeName) ? "" : selectedCarTypeName);
        String fineNo = illegalProcessing.getFineNo();
        mTextIllegalNo.setText(TextUtils.isEmpty(fineNo) ? "" : fineNo);
        String money = illegalProcessing.getFineFee();
        mTextMoney.setText(TextUtils.isEmpty(money) ? "" : money);
        String les = illegalProcessing.getFineLes();
        mTextOverdue.setText(TextUtils.isEmpty(les) ? "" : les);
        String unique = illegalProcessing.getUnique();
        mTextQuery.setText(TextUtils.isEmpty(unique) ? "" : unique);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_illega_submit:
                submit();
                break;
            case R.id.btn_head_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 提交违章车辆信息
     */
    private void submit() {
        // A missing user or an empty user id is sent as "0".
        String userId = null;
        if (mUser != null && !TextUtils.isEmpty(mUser.getId())) {
            userId = mUser.getId();
        } else {
            userId = "0";
        }
        // Example: a fine of "200" and a late fee of "50" give "250"; a fine of "100.5" with an
        // empty late fee gives "100.5".
        String moneyStr = illegalProcessing.getFineFee();
        String lesStr = illegalProcessing.getFineLes();
        try {
            // A fine without a late fee adds nothing; amounts may carry decimals.
            BigDecimal money = new BigDecimal(moneyStr);
            BigDecimal les = TextUtils.isEmpty(lesStr) ? BigDecimal.ZERO : new BigDecimal(lesStr);
            BigDecimal total = money.add(les);
            // toPlainString keeps exponent notation out of the amount: a value parsed from "1E+2"
            // is sent as "100".
            moneyStr = total.toPlainString();
            selectPayType(userId, carNumber, moneyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the WeChat payment outcome: 0 shows success and creates the order, -1 and -2 show
     * the cancel and failure toasts, and other codes are ignored.
     */
    @Override
    public void wxCallback(int flag) {
        switch (flag) {
            case 0:// success
                showToast(R.string.oil_card_pay_success);
                createBill();
                break;
            case -1:// user break
                showToast(R.string.oil_card_pay_cancel);
                break;
            case -2:
                showToast(R.string.oil_card_pay_failed);
                break;
            default:
                break;
        }
    }

    /**
     * The sign and the request URL receive the same nine values in the same order, with the fine
     * fields taken from illegalProcessing and the vehicle fields from the Intent extras.
     */
    private void createBill() {
        String delayFee = illegalProcessing.getFineLes(); //罚款滞纳金
        String fineFee = illegalProcessing.getFineFee(); //罚款金额
        String fineNo = illegalProcessing.getFineNo(); //罚款编号
        String proxyFee = "10"; //代理费
        String unique = illegalProcessing.getUnique(); //流水号
        String sign = null;
        try {
            sign = QianmiFeeUtils.getIllegalOrderSign(QianmiFeeUtils.ILLEGAL_CREATE_BILL,
                    carNumber, selectedCarType, delayFee, engineNumber, fineFee, fineNo, itemId,
                    proxyFee, unique);
        } catch (IOException e) {
            e.printStackTrace();
        }
        GsonRequest<TrafficFineCreateBillResponse> gsonRequest =
                new GsonRequest<>(UserDao.getIllegalOrder(sign, carNumber, selectedCarType,
                        delayFee, engineNumber, fineFee, fineNo, itemId, proxyFee, unique),
                        TrafficFineCreateBillResponse.class, new Response.Listener<TrafficFineCreateBillResponse>() {
                    @Override
                    public void onResponse(TrafficFineCreateBillResponse result) {
                        cancelProgress();
                        // Any non-null parsed response counts as a created order; there is no
                        // retry on either outcome.
                        if (result != null) {
                            showToast("生成订单成功");
                        } else {
                            showToast("生成订单失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error shows the illegal-query error string rather than the
                        // order-failure text.
                        showToast(R.string.illegal_query_error);
                        cancelProgress();
                    }
                });
        addQueue(gsonRequest, R.string.no_net, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the web payment page opened from selectPayType; only RESULT_OK leads
        // to order creation.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showToast(R.string.oil_card_pay_success);
                createBill();
            } else if (resultCode == RESULT_CANCELED) {
                showToast(R.string.oil_card_pay_failed);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择支付类型
     */
    public void selectPayType(final String userId, final String carNum, final String orderPrice) {
        DialogUtils.listDialog(mContext, mAdapterPayType, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes payType: 0 opens the web page, 1 starts WeChat, and 2 (cancel)
                // only dismisses.
                switch (which) {
                    case 0:
                        // Paired by index with values, so the drivingLicense address goes under
                        // "url" and the pay title under "title".
                        String[] names = {"url", "title"};
                        String[] values = {UserDao.drivingLicense(userId, carNum,
                                orderPrice, false), getString(R.string.register_open_card_pay)};
                        startActivityForResult(WebActivity.class, names, values, 1);
                        break;
                    case 1:
                        weiChatPrePay(userId, carNum, orderPrice);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 微信预支付
     */
    private void weiChatPrePay(String userId, String carNum, String orderPrice) {
        // The last argument of drivingLicense is true here and false on the web path. The reply
        // must hold an "orderPay" object with the seven prepay fields; an empty body, a missing
        // key or a network error ends in the order-failed toast.
        StringRequest stringRequest = new StringRequest(UserDao.drivingLicense(userId, carNum, orderPrice, true),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject oilPayResult = new JSONObject(result).getJSONObject("orderPay");
                                OilPay oilPay = new OilPay();
                                oilPay.setAppId(oilPayResult.getString("appid"));
                                oilPay.setNonceStr(oilPayResult.getString("noncestr"));
                                oilPay.setPackageValue(oilPayResult.getString("package"));
                                oilPay.setPartnerid(oilPayResult.getString("partnerid"));
                                oilPay.setPrepayid(oilPayResult.getString("prepayid"));
                                oilPay.setSign(oilPayResult.getString("sign"));
                                oilPay.setTimeStamp(oilPayResult.getString("timestamp"));
                                // cancelProgress on success is left to startWeChat, after the
                                // request has been handed over.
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
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                showToast(R.string.oil_card_order_failed);
            }
        });
        addQueue(stringRequest, R.string.no_net, true);
    }

    /**
     * 开始微信支付
     */
    private void startWeChat(OilPay pay) {

        // Guards direct callers; weiChatPrePay always passes a newly built object.
        if (pay == null) {
            showToast(R.string.oil_card_order_failed);
            return;
        }
        PayReq payReq = new PayReq();
        payReq.appId = pay.getAppId();
        payReq.partnerId = pay.getPartnerid();
        payReq.prepayId = pay.getPrepayid();
        payReq.packageValue = pay.getPackageValue();
        payReq.nonceStr = pay.getNonceStr();
        payReq.timeStamp = pay.getTimeStamp();
        payReq.sign = pay.getSign();
        // The payment outcome is not awaited here; it is handled separately in wxCallback.
        iwxapi.sendReq(payReq);
        cancelProgress();
    }
}
