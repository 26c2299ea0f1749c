/*
 * Product-list response holding a single IllegaResponseItem under the key items, exposed read-only
 * through getItems.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 千米商品列表响应
 */
public class IllegaResponse extends BaseEntity {

	private static final long serialVersionUID = 8935563338413971306L;

	/** 商品 */
	private IllegaResponseItem items;

	public IllegaResponseItem getItems() {
		return items;
	}

}
