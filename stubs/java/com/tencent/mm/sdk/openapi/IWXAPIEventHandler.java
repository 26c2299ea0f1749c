/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPIEventHandler), written from
 * this project's callers (wxapi/WXPayEntryActivity): receives what IWXAPI.handleIntent reads.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	/** 微信发来的请求 */
	void onReq(BaseReq req);

	/** 微信对本应用请求的回应（如支付结果） */
	void onResp(BaseResp resp);
}
