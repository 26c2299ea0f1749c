/*
 * Carries a list of IllegaResponseItemItem values under item. The list is stored and returned by
 * reference and is null until set.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

import java.util.List;

public class IllegaResponseItem extends BaseEntity {

	private static final long serialVersionUID = 2401080975023549371L;
	
	private List<IllegaResponseItemItem> item;

	public List<IllegaResponseItemItem> getItem() {
		return item;
	}

	public void setItem(List<IllegaResponseItemItem> item) {
		this.item = item;
	}
	
}
