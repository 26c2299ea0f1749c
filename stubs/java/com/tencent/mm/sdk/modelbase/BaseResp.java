/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseResp), written from this
 * project's callers (wxapi/WXPayEntryActivity reads errCode and getType()).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 错误码 */
	public interface ErrCode {
		/** 成功 */
		int ERR_OK = 0;
		/** 用户取消 */
		int ERR_USER_CANCEL = -2;
	}

	/** 错误码：0 成功，其他值见 ErrCode */
	public int errCode;

	/** 回应类型，见 ConstantsAPI */
	public abstract int getType();
}
