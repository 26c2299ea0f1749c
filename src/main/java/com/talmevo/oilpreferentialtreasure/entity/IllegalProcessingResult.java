/*
 * Violation query reply pairing a status string with a list of IllegalProcessing records; either
 * reads as null when never assigned, since neither has a default.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

import java.util.List;

/**
 * 违章查询结果
 */
public class IllegalProcessingResult extends BaseEntity {

	private static final long serialVersionUID = 4389219547141677259L;

	/** 状态 */
	private String status;

	/** 违章信息 */
	private List<IllegalProcessing> result;

	public String getStatus() {
		return status;
	}

	public List<IllegalProcessing> getResult() {
		return result;
	}

}
