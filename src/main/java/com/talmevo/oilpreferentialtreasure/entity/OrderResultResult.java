/*
 * Extends AbstractPhoneFee with one OrderResult payload in data, stored and returned by reference.
 */
package com.talmevo.oilpreferentialtreasure.entity;

public class OrderResultResult extends AbstractPhoneFee {

	private static final long serialVersionUID = -6330753552957136890L;
	
	private OrderResult data;

	public OrderResult getData() {
		return data;
	}

	public void setData(OrderResult data) {
		this.data = data;
	}
	
}
