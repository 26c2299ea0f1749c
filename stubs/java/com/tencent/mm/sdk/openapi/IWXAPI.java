/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI), written from this
 * project's callers: WeChatBaseActivity, OilCardRechargeActivity and wxapi/AppRegister
 * (registerApp, sendReq) and wxapi/WXPayEntryActivity (handleIntent). See WXAPIFactory for how
 * the stand-in plays the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** 向微信注册应用的 appId */
	boolean registerApp(String appId);

	/** 向微信发送请求（如支付），结果稍后回到应用的 .wxapi.WXPayEntryActivity */
	boolean sendReq(BaseReq req);

	/** 读出微信回调 intent 里的请求或回应并交给 handler；intent 里没有时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
