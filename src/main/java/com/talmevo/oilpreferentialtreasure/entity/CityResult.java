/*
 * Response of the city lookup: a status string plus the list of City entries, both readable only.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

import java.util.List;

/**
 * 城市列表
 */
public class CityResult extends BaseEntity {

	private static final long serialVersionUID = -7810119548496872808L;

	/** 状态 */
	private String status;

	/** 城市信息 */
	private List<City> result;

	public String getStatus() {
		return status;
	}

	public List<City> getResult() {
		return result;
	}

}
