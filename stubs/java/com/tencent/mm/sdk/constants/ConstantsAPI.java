/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.constants.ConstantsAPI), written from this
 * project's callers (wxapi/WXPayEntryActivity): the command type of a payment.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	/** 微信支付的请求/回应类型 */
	int COMMAND_PAY_BY_WX = 5;
}
