/*
 * A city's id and display name, exposed through getters only; neither value is checked here.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 城市
 */
public class City extends BaseEntity {

	private static final long serialVersionUID = -7703450465511413193L;

	/** 城市ID */
	private String id;

	/** 城市名 */
	private String cityName;

	public String getId() {
		return id;
	}

	public String getCityName() {
		return cityName;
	}

}
