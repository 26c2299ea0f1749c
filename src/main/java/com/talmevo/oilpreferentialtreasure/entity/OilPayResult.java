/*
 * Wraps one OilPay value under orderPay, stored and returned by reference with no copy or check.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

public class OilPayResult extends BaseEntity {

	private static final long serialVersionUID = 1705437763449872886L;
	
	private OilPay orderPay;

	public OilPay getOrderPay() {
		return orderPay;
	}

	public void setOrderPay(OilPay orderPay) {
		this.orderPay = orderPay;
	}
	
}
