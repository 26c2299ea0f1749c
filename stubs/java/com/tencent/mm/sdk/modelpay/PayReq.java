/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelpay.PayReq), written from this
 * project's callers: the pay screens (Register, OilCardRecharge, PhoneFeeCharging, GameCard,
 * IllegaPay) fill these seven fields from the server's prepay order and hand it to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
