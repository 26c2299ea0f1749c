/*
 * Generic reply that carries only a status string, read through getStatus.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 通用返回状态
 */
public class Statue extends BaseEntity {

	private static final long serialVersionUID = -3499335723701184556L;

	/** 状态 */
	private String status;

	public String getStatus() {
		return status;
	}

}
