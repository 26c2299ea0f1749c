/*
 * An area's id and display name, exposed through getters only; neither value is checked here.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 区域
 */
public class Area extends BaseEntity {

	private static final long serialVersionUID = -7122675211768252136L;

	/** 区域ID */
	private String id;

	/** 区域名 */
	private String areaName;

	public String getId() {
		return id;
	}

	public String getAreaName() {
		return areaName;
	}

}
