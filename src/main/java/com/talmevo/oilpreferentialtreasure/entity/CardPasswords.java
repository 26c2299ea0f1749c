/*
 * Holds a single card password as text, read and written through one getter and setter pair with
 * no checks.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

public class CardPasswords extends BaseEntity {
	
	private static final long serialVersionUID = -1609806678681275558L;
	
	private String cardPassword;

	public String getCardPassword() {
		return cardPassword;
	}

	public void setCardPassword(String cardPassword) {
		this.cardPassword = cardPassword;
	}
	
}
