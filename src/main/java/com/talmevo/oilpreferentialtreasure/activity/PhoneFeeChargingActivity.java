/*
 * Lets the user enter a mobile number, pick one of six top-up amounts from a grid, pay, and then
 * submit the top-up. confirm validates the input and sends a signed request for a product matching
 * the number and amount. On success it offers a payment dialog: one choice opens a web payment
 * page for a result, the other fetches WeChat pay parameters and passes them to the WeChat API.
 * Both success paths (onActivityResult with RESULT_OK, or wxCallback code 0) call submitOrder with
 * the itemId, phoneNumber and money fields saved earlier, so confirm must have set them before
 * payment returns.
 */
package com.talmevo.oilpreferentialtreasure.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talmevo.library.utils.CheckNumber;
import com.talmevo.library.utils.DialogUtils;
import com.talmevo.library.utils.GsonRequest;
import com.talmevo.library.utils.InputMethod;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.adapter.GameMoneyAdapter;
import com.talmevo.oilpreferentialtreasure.dao.UserDao;
import com.talmevo.oilpreferentialtreasure.entity.OilPay;
import com.talmevo.oilpreferentialtreasure.entity.OrderResultResult;
import com.talmevo.oilpreferentialtreasure.entity.PhoneOrder;
import com.talmevo.oilpreferentialtreasure.entity.PhoneOrderResult;
import com.talmevo.oilpreferentialtreasure.qianmi.QianmiFeeUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFeeChargingActivity extends WeChatBaseActivity{

	private Button mBtnBack;
	private TextView mTextTitle;
	private EditText mEditNumber;
	private GridView mGvMoney;
	private Button mBtnConfirm;
	/**
	 * Adapter for the payment dialog. Its row order matters: index 0 is the web option and index 1
	 * is WeChat, matching the switch in selectPayType. Index 2 (cancel) has no case and only
	 * dismisses the dialog.
	 */
	private ArrayAdapter<String> mAdapterPayType;

	private String[] payType;
	private GameMoneyAdapter mAdapterMoney;

	/**
	 * Grid data for the amount picker, with one map per entry of moneys holding its label under
	 * the key "header".
	 */
	private List<Map<String, Object>> list;

	/**
	 * Labels in the same order as the cases in getMoney, so grid position 2 shows "100元" and
	 * getMoney(2) returns "100".
	 */
	private String[] moneys = { "30元", "50元", "100元", "200元", "300元", "500元"};

	/**
	 * Set by confirm and its response, then read by submitOrder after payment returns, which may
	 * happen in a later callback.
	 */
	private String itemId;
	private String phoneNumber;
	private String money;
	
	/**
	 * -1 means no amount has been picked yet. getMoney then returns "0", which checkInfo rejects.
	 */
	private int selectedPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_fee_charging);
		init();
	}

	/**
	 * payType must be filled before the pay-type adapter wraps it, and list before
	 * GameMoneyAdapter is built on it.
	 */
	private void init() {
		payType = new String[]{getString(R.string.oil_card_pay_ali),
				getString(R.string.oil_card_pay_weixin),
				getString(R.string.common_cancel)};
		mAdapterPayType = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, payType);
		list = new ArrayList<Map<String, Object>>();
		addData2List();
		mTextTitle = (TextView) findViewById(R.id.text_head_title);
		mTextTitle.setText(R.string.phone_fee_charing_title);
		mBtnBack = (Button) findViewById(R.id.btn_head_back);
		mBtnBack.setOnClickListener(this);
		mEditNumber = (EditText) findViewById(R.id.edit_phone_fee_charging_number);
		mEditNumber.setHintTextColor(getResources().getColor(R.color.text_phone));
		
		mAdapterMoney = new GameMoneyAdapter(mContext,list);
		mGvMoney = (GridView) findViewById(R.id.gv_phone_fee_charging_money);
		mGvMoney.setAdapter(mAdapterMoney);
		mGvMoney.setOnItemClickListener(onItemClickListener);
		
		mBtnConfirm = (Button) findViewById(R.id.btn_phone_fee_charging_confirm);
		mBtnConfirm.setOnClickListener(this);
	}

	/**
	 * 将充值面额放入到list中。
	 */
	private void addData2List() {
		for (int i = 0; i < moneys.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("header", moneys[i]);
			list.add(map);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone_fee_charging_confirm:
			// An IOException thrown while signing the request in confirm ends up here as a generic
			// error toast.
			try {
				confirm();
			} catch (IOException e) {
				e.printStackTrace();
				showToast(R.string.phone_fee_charing_error);
			}
			break;
		case R.id.btn_head_back:
			InputMethod.closeInputMethod(this);
			finish();
			break;

		default:
			break;
		}
	}

	private void confirm() throws IOException {
		InputMethod.closeInputMethod(this);
		// Saved in the field rather than a local variable, because wxCallback and onActivityResult
		// reuse it for submitOrder.
		phoneNumber = mEditNumber.getText().toString();
		money = getMoney(selectedPosition);
		if (checkInfo(phoneNumber, money)) {
			String sign = QianmiFeeUtils.getItemInfoSign(phoneNumber, money,
					QianmiFeeUtils.PHONE_GET_ITEM_INFO);
			GsonRequest<PhoneOrderResult> gsonRequest = new GsonRequest<PhoneOrderResult>(
					UserDao.getPhoneOrder(sign, phoneNumber, money),
					PhoneOrderResult.class, new Response.Listener<PhoneOrderResult>() {

						@Override
						public void onResponse(PhoneOrderResult result) {
							// Status "1" means a product exists for this number and amount. Its
							// itemId is kept for submitOrder, and a user without an id is sent as
							// "0".
							if(TextUtils.equals(result.getStatus(), "1")){
								cancelProgress();
								PhoneOrder phoneOrder = result.getData();
								itemId = phoneOrder.getItemId();
								String userId = "";
								if(mUser != null && !TextUtils.isEmpty(mUser.getId())){
									userId = mUser.getId();
								}else{
									userId = "0";
								}
								selectPayType(userId,money,phoneNumber);
							}else{
								cancelProgress();
								showToast(R.string.phone_fee_charing_no_product);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							cancelProgress();
							showToast(R.string.phone_fee_charing_error);
						}
					});
			addQueue(gsonRequest, R.string.no_net, true);
		}
	}

	/**
	 * Sends the signed create-bill request once payment has succeeded and toasts success or
	 * failure. If signing throws IOException, no request is queued, the progress indicator is
	 * cancelled and the charging-error toast is shown.
	 */
	private void submitOrder(String itemId, final String phoneNumber ,final String phoneValue) {
		try {
			String sign = QianmiFeeUtils.getCreateBillSign(itemId, phoneNumber, phoneValue,QianmiFeeUtils.PHONE_CREATE_BILL);
			GsonRequest<OrderResultResult> gsonRequest = new GsonRequest<OrderResultResult>(
					UserDao.phoneFeeCharging(sign, itemId, phoneNumber, phoneValue),
					OrderResultResult.class, new Response.Listener<OrderResultResult>() {

						@Override
						public void onResponse(OrderResultResult result) {
							cancelProgress();
							if(TextUtils.equals(result.getStatus(), "1")){
								showToast(R.string.phone_fee_charing_charing_success);
							}else{
								showToast(R.string.phone_fee_charing_charing_error);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							cancelProgress();
							showToast(R.string.phone_fee_charing_charing_error);
						}
					});
			addQueue(gsonRequest, R.string.no_net, false);
		} catch (IOException e) {
			cancelProgress();
			showToast(R.string.phone_fee_charing_charing_error);
			e.printStackTrace();
		}
	}

	/**
	 * Checks the fields in order and toasts only the first problem. For example, a valid number
	 * with no amount picked gives money "0" and shows the money-error toast. Returns true only
	 * when every check passes.
	 */
	private boolean checkInfo(String phoneNumber , String money){
		boolean isAble = false;
		if(TextUtils.isEmpty(phoneNumber)){
			showToast(R.string.phone_fee_charing_number_hint);
		}else if (!CheckNumber.isMobileNO(phoneNumber)) {
			showToast(R.string.phone_fee_charing_no_number_hint);
			
		}else if(TextUtils.isEmpty(money) || TextUtils.equals(money, "0")){
			showToast(R.string.phone_fee_charing_money_error);
		}else{
			isAble = true;
		}
		return isAble;
	}
	
	/**
	 * Maps a grid position to its amount as a string; position 3 gives 200 and returns "200". Any
	 * other position, including -1, leaves 0 and returns "0".
	 */
	private String getMoney(int position){
		int money = 0;
		switch (position) {
		case 0:
			money = 30;
			break;
		case 1:
			money = 50;
			break;
		case 2:
			money = 100;
			break;
		case 3:
			money = 200;
			break;
		case 4:
			money = 300;
			break;
		case 5:
			money = 500;
			break;

		default:
			break;
		}
		return money + "";
	}
	
	/**
	 * Shows the payment choices. Choice 0 builds the web payment URL and opens WebActivity with
	 * request code 1, which onActivityResult checks. Choice 1 starts the WeChat prepay request.
	 * The dialog is dismissed whatever was chosen.
	 */
	public void selectPayType(final String userId,final String orderPrice,final String phoneNumber){
		DialogUtils.listDialog(mContext, mAdapterPayType, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// The false flag gives the URL loaded by the web page. weiChatPrePay calls the
					// same method with true to get its prepay request URL.
					String gotoUrl = UserDao.phonePay(userId, orderPrice, phoneNumber, false);
					String[] namesPhone = new String[] { "title", "url" };
					String[] valuesPhone = new String[] {
							getResources().getString(R.string.game_title), gotoUrl};
					startActivityForResult(WebActivity.class, namesPhone,
							valuesPhone, 1);
					break;
				case 1:
					weiChatPrePay(userId, orderPrice, phoneNumber);
					break;
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 向服务器发请求，获取支付参数和订单号。
	 * 
	 * @param userId
	 *            用户id
	 * @param orderPrice
	 * 			           面值
	 * @param phone
	 * 			          手机号
	 */
	private void weiChatPrePay(String userId,String orderPrice,String phone) {
		// Expects a JSON body with an "orderPay" object holding the seven WeChat fields read
		// below. An empty body, a missing key or invalid JSON all end in the order-failed toast.
		StringRequest stringRequest = new StringRequest(UserDao.phonePay(userId, orderPrice, phone, true),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject object = new JSONObject(result)
										.getJSONObject("orderPay");
								OilPay oilPay = new OilPay();
								oilPay.setAppId(object.getString("appid"));
								oilPay.setNonceStr(object.getString("noncestr"));
								oilPay.setPackageValue(object.getString("package"));
								oilPay.setPartnerid(object.getString("partnerid"));
								oilPay.setPrepayid(object.getString("prepayid"));
								oilPay.setSign(object.getString("sign"));
								oilPay.setTimeStamp(object.getString("timestamp"));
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
	 * Copies the prepay fields into a PayReq and sends it through iwxapi. The payment outcome
	 * arrives later through wxCallback.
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
	public void wxCallback(int code) {
		switch (code) {
		case 0:
			submitOrder(itemId, phoneNumber, money);
			break;
		case -2:
			showToast(R.string.oil_card_pay_failed);
			break;
		case -1:
			showToast(R.string.oil_card_pay_cancel);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the web payment choice in selectPayType. RESULT_OK submits the
		// saved order, RESULT_CANCELED toasts a failure, and any other result code does nothing.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				submitOrder(itemId, phoneNumber, money);
			}  else if(resultCode == Activity.RESULT_CANCELED){
				showToast(R.string.oil_card_pay_failed);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Records the picked grid position for confirm to read and passes it to the adapter's
	 * changeState.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			selectedPosition = position;
			mAdapterMoney.changeState(position);
			
		}
	};
}
