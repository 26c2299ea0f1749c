/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseReq), written from this
 * project's callers: the request handed to IWXAPI.sendReq (PayReq) and to
 * IWXAPIEventHandler.onReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** 请求类型，见 ConstantsAPI */
	public abstract int getType();
}
