/*
 * One product from the list response: a product id and a name, both strings with getters only and
 * no setters.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 千米商品
 */
public class IllegaResponseItemItem extends BaseEntity {

	private static final long serialVersionUID = 5057673270031690860L;

	/** 商品编号 */
	private String itemId;

	/** 商品名称 */
	private String itemName;

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

}
