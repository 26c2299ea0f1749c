/*
 * Receives WeChat's callback after a payment. Each incoming intent, whether the first or a later
 * one, goes to IWXAPI.handleIntent, which calls onResp. A pay response's errCode is forwarded to
 * WXResultUtils, and the page closes after any response.
 */
package com.talmevo.oilpreferentialtreasure.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talmevo.oilpreferentialtreasure.utils.Constant;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @ClassName: WXPayEntryActivity
 * @Description: 微信支付完成后微信调起的页面：把支付结果（errCode，0 为支付成功）经
 *               WXResultUtils.nofity 交给各页面的 wxCallback，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
		// When the intent is not a WeChat callback, nothing will call onResp, so the page closes
		// now rather than stay open.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for this reused instance.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			WXResultUtils.getInstance().nofity(resp.errCode);
		}
		// Closes for every response type, whether it is a payment or not.
		finish();
	}
}
