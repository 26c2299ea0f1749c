/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), written from this
 * project's callers (WeChatBaseActivity, OilCardRechargeActivity, wxapi/AppRegister,
 * wxapi/WXPayEntryActivity).
 *
 * The WeChat app is not here, so the IWXAPI made by createWXAPI plays it: sendReq of a PayReq
 * starts the calling app's <package>.wxapi.WXPayEntryActivity (as WeChat does after a payment)
 * with the pay answer in the intent extras (EXTRA_COMMAND_TYPE, EXTRA_ERR_CODE); handleIntent
 * reads that answer back and hands a PayResp to IWXAPIEventHandler.onResp.
 *
 * Billing answers unpaid, always: errCode BaseResp.ErrCode.ERR_USER_CANCEL (-2).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** 回调 intent 里回应类型的 extra（int，见 ConstantsAPI） */
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	/** 回调 intent 里错误码的 extra（int，0 = 已支付） */
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	/** 微信客户端记下的最后注册的 appId */
	private static volatile String registeredAppId;

	private WXAPIFactory() {
	}

	/**
	 * TEST ONLY: the app id last given to registerApp, or null.
	 */
	public static String getRegisteredAppId() {
		return registeredAppId;
	}

	/**
	 * @param context 发起请求的 Context（回调页面属于它的包）
	 * @param appId 可为 null，之后用 registerApp 注册
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	/** 扮演微信客户端的 IWXAPI */
	private static class StandInWXAPI implements IWXAPI {

		private final Context context;
		private String appId;

		StandInWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			registeredAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			// 微信支付完成后调起本应用的 <包名>.wxapi.WXPayEntryActivity 并带上支付结果
			String packageName = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			handler.onResp(resp);
			return true;
		}
	}
}
