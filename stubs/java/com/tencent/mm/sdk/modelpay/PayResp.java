/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelpay.PayResp): the pay answer that
 * IWXAPI.handleIntent hands to WXPayEntryActivity.onResp (only errCode and getType() are read).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
