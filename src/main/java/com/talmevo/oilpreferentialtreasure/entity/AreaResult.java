/*
 * Response of the area lookup: a status string plus the list of Area entries, both readable only.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

import java.util.List;

/**
 * 区域列表
 */
public class AreaResult extends BaseEntity {

	private static final long serialVersionUID = 8816754655457330724L;

	/** 状态 */
	private String status;

	/** 区域信息 */
	private List<Area> result;

	public String getStatus() {
		return status;
	}

	public List<Area> getResult() {
		return result;
	}

}
