/*
 * Mutable holder for the seven WeChat PayReq values, each a String with a getter and setter, so
 * the timestamp and nonce must already be text when they are set.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 微信支付参数（PayReq 所需）
 */
public class OilPay extends BaseEntity {

	private static final long serialVersionUID = 961551009426505161L;

	/** 应用ID */
	private String appId;

	/** 商户号 */
	private String partnerid;

	/** 预支付交易会话ID */
	private String prepayid;

	/** 扩展字段 */
	private String packageValue;

	/** 随机字符串 */
	private String nonceStr;

	/** 时间戳 */
	private String timeStamp;

	/** 签名 */
	private String sign;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	/**
	 * package is a reserved word in Java, so this value is stored as packageValue.
	 */
	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
