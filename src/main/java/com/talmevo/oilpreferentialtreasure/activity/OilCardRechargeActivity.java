/*
 * Lets the user recharge an oil card with one of four fixed amounts picked in a grid. The card is
 * either their own, taken from the logged-in user, or another one typed in. Tapping the WeChat or
 * Alipay row picks the card number by the mMine flag and maps the selected grid position to an
 * amount, then checkInfo validates both before the payment is dispatched. WeChat fetches a prepay
 * order from the server and hands it to the WeChat SDK, whose result arrives in wxCallback. Alipay
 * opens WebActivity with request code 1, whose result comes back in onActivityResult.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talmevo.library.utils.DateUtil;
import com.talmevo.library.utils.InputMethod;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.adapter.GameMoneyAdapter;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.OilPay;
import com.talmevo.oilpreferentialtreasure.utils.Constant;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OilCardRechargeActivity extends WeChatBaseActivity {

	private TextView mTextTitle;
	private Button mBtnBack;

	private RadioGroup mRgRechargeType;
	private LinearLayout mLlRechargeOtherNumber;
	private GridView mGvMoney;
	private EditText mEditOthersCardNumber;
	private LinearLayout mLlWeixin;
	private LinearLayout mLlAli;
	private View mViewDriver;

	private TextView mTextOilCard;

	private IWXAPI iwxapi;
	/**
	 * True while the "mine" radio button is checked; it decides whether the click handler charges
	 * the stored cardNumber or the text typed into mEditOthersCardNumber.
	 */
	private boolean mMine = true;
	private GameMoneyAdapter mAdapterMoney;
	private List<Map<String, Object>> list;
	/**
	 * Labels shown in the grid. Their index order must match getMoney's switch, because only the
	 * grid position reaches the pay path: position 2 shows "500元" and pays "500".
	 */
	private String[] moneys = { "100元", "300元", "500元", "1000元" };
	/**
	 * -1 means no amount chosen yet. Both pay rows refuse with a toast until a grid item has been
	 * tapped.
	 */
	private int selectedPosition = -1;
	/**
	 * Set in init only for a logged-in user with an id, otherwise it stays null, which checkInfo
	 * reports as a missing card number.
	 */
	private String cardNumber;

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The WeChat and Alipay cases are identical except for the isWeixin flag passed to
			// pay.
			case R.id.ll_oil_card_weixin: {
				String carNumber;
				if (mMine) {
					carNumber = cardNumber;
				} else {
					carNumber = mEditOthersCardNumber.getText().toString();
				}

				// The selection is checked before getMoney, so an unselected grid never turns into
				// an amount.
				if (selectedPosition == -1) {
					showToast(R.string.oil_card_pay_money);
					return;
				}

				String money = getMoney(selectedPosition);
				pay(carNumber, money, true);
				break;
			}
			case R.id.ll_oil_card_alipay: {
				String carNumber;
				if (mMine) {
					carNumber = cardNumber;
				} else {
					carNumber = mEditOthersCardNumber.getText().toString();
				}

				if (selectedPosition == -1) {
					showToast(R.string.oil_card_pay_money);
					return;
				}

				String money = getMoney(selectedPosition);
				pay(carNumber, money, false);
				break;
			}
			case R.id.btn_head_back:
				InputMethod.closeInputMethod(OilCardRechargeActivity.this);
				finish();
				break;

			default:
				break;
			}
		}
	};

	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_oil_card_recharge_mine:
				mMine = true;
				mLlRechargeOtherNumber.setVisibility(View.GONE);
				mViewDriver.setVisibility(View.GONE);
				// The field is cleared on every switch, so a number typed for another card is not
				// carried over.
				mEditOthersCardNumber.setText("");
				break;
			case R.id.rb_oil_card_recharge_others:
				mMine = false;
				mLlRechargeOtherNumber.setVisibility(View.VISIBLE);
				mViewDriver.setVisibility(View.VISIBLE);
				mEditOthersCardNumber.setText("");
				break;

			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Stores the position for the pay path and tells the adapter which item to mark as
			// chosen.
			selectedPosition = position;
			mAdapterMoney.changeState(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_card_recharge);
		init();
	}

	private void init() {
		list = new ArrayList<Map<String, Object>>();
		addData2List();
		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.oil_card_title);
		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(onClickListener);

		mRgRechargeType = (RadioGroup) findViewById(R.id.rg_oil_card_recharge_type);
		mRgRechargeType.setOnCheckedChangeListener(onCheckedChangeListener);
		mLlRechargeOtherNumber = (LinearLayout) findViewById(R.id.ll_oil_card_others_card_number);

		mAdapterMoney = new GameMoneyAdapter(mContext, list);
		mGvMoney = (GridView) findViewById(R.id.gv_oil_card_recharge_money);
		mGvMoney.setAdapter(mAdapterMoney);
		mGvMoney.setOnItemClickListener(onItemClickListener);

		mEditOthersCardNumber = (EditText) findViewById(R.id.edit_oil_card_others_card_number);

		mLlWeixin = (LinearLayout) findViewById(R.id.ll_oil_card_weixin);
		mLlWeixin.setOnClickListener(onClickListener);
		mLlAli = (LinearLayout) findViewById(R.id.ll_oil_card_alipay);
		mLlAli.setOnClickListener(onClickListener);

		mViewDriver = findViewById(R.id.v_oil_card_driver_2);
		mTextOilCard = (TextView) findViewById(R.id.text_oil_card_card);
		// The number is shown only for a logged-in user with an id. An empty card number is shown
		// as a blank rather than as the bare prefix.
		if (mUser != null && !TextUtils.isEmpty(mUser.getId())) {
			cardNumber = mUser.getOilCard();
			mTextOilCard.setText(TextUtils.isEmpty(cardNumber) ? "" : "1000 1144 000 "
					+ cardNumber);
		}

		iwxapi = WXAPIFactory.createWXAPI(this, null); // 初始化微信api
		iwxapi.registerApp(Constant.APP_ID); // 注册appid
	}

	/**
	 * Each map holds only the label under the key "header", giving one grid entry per element of
	 * moneys.
	 */
	private void addData2List() {
		for (int i = 0; i < moneys.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("header", moneys[i]);
			list.add(map);
		}
	}

	private void pay(String carNumber, String money, boolean isWeixin) {
		// The keyboard is closed first, even when validation then fails and returns.
		InputMethod.closeInputMethod(this);
		if (!checkInfo(carNumber, money)) {
			return;
		}
		
		if (isWeixin) {
			weiChatPrePay(carNumber, money);
		} else {
			aliPay(carNumber, money);
		}
	}

	/**
	 * Asks the server for a WeChat order. The response must hold an "orderPay" object with all
	 * seven string fields. An empty body, non-JSON text or any missing field ends in the same
	 * "order failed" toast.
	 */
	private void weiChatPrePay(String carNumber, String money) {
		String url = UserDao.weiChatPay(carNumber, money);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject json = new JSONObject(response);
								JSONObject pay = json.getJSONObject("orderPay");

								OilPay oilPay = new OilPay();
								oilPay.setAppId(pay.getString("appid"));
								oilPay.setNonceStr(pay.getString("noncestr"));
								oilPay.setPackageValue(pay.getString("package"));
								oilPay.setPartnerid(pay.getString("partnerid"));
								oilPay.setPrepayid(pay.getString("prepayid"));
								oilPay.setSign(pay.getString("sign"));
								oilPay.setTimeStamp(pay.getString("timestamp"));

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
		// The flag is true here, and every callback path ends in cancelProgress, either directly
		// or through startWeChat.
		addQueue(request, R.string.no_net, true);
	}

	private void startWeChat(OilPay oilPay) {
		if (oilPay == null) {
			showToast(R.string.oil_card_order_failed);
		} else {
			PayReq request = new PayReq();
			request.appId = oilPay.getAppId();
			request.partnerId = oilPay.getPartnerid();
			request.prepayId = oilPay.getPrepayid();
			request.packageValue = oilPay.getPackageValue();
			request.nonceStr = oilPay.getNonceStr();
			request.timeStamp = oilPay.getTimeStamp();
			request.sign = oilPay.getSign();

			// Progress is cancelled once the request is handed to WeChat. The payment outcome
			// arrives later through wxCallback, not here.
			iwxapi.sendReq(request);
			cancelProgress();
		}
	}

	private void aliPay(String carNumber, String money) {
		// The trade id is the current time as 14 digits down to the second, so two orders placed
		// within the same second get the same id.
		String tradeId = DateUtil.getCurrentDate("yyyyMMddHHmmss");
		String url = UserDao.aliPay(tradeId, money, carNumber);
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(WebActivity.class, "url", url, 1);
	}
	
	@Override
	public void wxCallback(int error_code) {
		// Code 0 shows success, -1 the cancel toast and -2 the failure toast. Any other code shows
		// nothing.
		switch (error_code) {
		case 0:
			showToast(R.string.oil_card_pay_success);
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
			// Only RESULT_OK clears the other-card field. Result codes other than OK and CANCELED
			// show no toast.
			if (resultCode == RESULT_OK) {
				showToast(R.string.oil_card_pay_success);
				mEditOthersCardNumber.setText("");
			} else if (resultCode == RESULT_CANCELED) {
				showToast(R.string.oil_card_pay_failed);
			}
		}
		
		// The superclass is called for every request code, including 1.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Positions 0 to 3 map to 100, 300, 500 and 1000. Any other position yields "0", which
	 * checkInfo then rejects as an amount outside the allowed set.
	 */
	private String getMoney(int position) {
		int money = 0;
		switch (position) {
		case 0:
			money = 100;

			break;
		case 1:
			money = 300;
			break;
		case 2:
			money = 500;
			break;
		case 3:
			money = 1000;
			break;

		default:
			break;
		}

		return "" + money;

	}
	
	/**
	 * The checks run in order (empty card number, empty amount, amount outside the four allowed
	 * values), and the first failure shows its toast and returns false. The card number is checked
	 * only for emptiness, not for format.
	 */
	private boolean checkInfo(String carNumber, String money) {
		if (TextUtils.isEmpty(carNumber)) {
			showToast(R.string.oil_card_pay_number);
		} else if (TextUtils.isEmpty(money)) {
			showToast(R.string.oil_card_pay_money);
		} else if (!TextUtils.equals(money, "100")
				&& !TextUtils.equals(money, "300")
				&& !TextUtils.equals(money, "500")
				&& !TextUtils.equals(money, "1000")) {
			showToast(R.string.oil_card_recharge_money_hint);
		} else {
			return true;
		}
		return false;
	}
}
