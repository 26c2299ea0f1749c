/*
 * Member-list reply pairing a status string with OneLevel entries; getResult hands back the held
 * list itself, so callers share it.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

import java.util.List;

/**
 * 一级（二级）会员列表
 */
public class OneLevelResult extends BaseEntity {

	private static final long serialVersionUID = -6244246037841808903L;

	/** 状态 */
	private String status;

	/** 会员信息 */
	private List<OneLevel> result;

	public String getStatus() {
		return status;
	}

	public List<OneLevel> getResult() {
		return result;
	}

}
