/*
 * Phone top-up product information that carries only the product's item id, read through
 * getItemId.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 话费商品信息
 */
public class PhoneOrder extends BaseEntity {

	private static final long serialVersionUID = 8271076433143900549L;

	/** 商品编号 */
	private String itemId;

	public String getItemId() {
		return itemId;
	}

}
