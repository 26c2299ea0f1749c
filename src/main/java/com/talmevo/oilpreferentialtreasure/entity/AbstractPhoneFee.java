/*
 * Shared base for recharge-platform responses, holding only the status string that subclasses read
 * through getStatus.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 千米话费接口返回的公共部分
 */
public abstract class AbstractPhoneFee extends BaseEntity {

	private static final long serialVersionUID = -6494093618472375052L;

	/** 状态 */
	private String status;

	public String getStatus() {
		return status;
	}

}
