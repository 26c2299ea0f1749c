/*
 * Extends AbstractPhoneFee with one PhoneOrder payload in data, stored and returned by reference.
 */
package com.talmevo.oilpreferentialtreasure.entity;

public class PhoneOrderResult extends AbstractPhoneFee {

	private static final long serialVersionUID = -7918366089222585291L;
	
	private PhoneOrder data;

	public PhoneOrder getData() {
		return data;
	}

	public void setData(PhoneOrder data) {
		this.data = data;
	}
	
}
