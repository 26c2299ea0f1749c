/*
 * Wraps one IllegaResponse in the field admin_item_response. The accessors keep that underscore
 * spelling, and the class holds no other state.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

public class IllegaPayResult extends BaseEntity {

	private static final long serialVersionUID = 8311148696741627464L;
	
	private IllegaResponse admin_item_response;

	public IllegaResponse getAdmin_item_response() {
		return admin_item_response;
	}

	public void setAdmin_item_response(IllegaResponse admin_item_response) {
		this.admin_item_response = admin_item_response;
	}
	
}
