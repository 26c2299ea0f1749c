/*
 * Response of the banner request: a status string plus the list of Banner entries, both readable
 * only.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

import java.util.List;

/**
 * 首页广告列表
 */
public class BannerResult extends BaseEntity {

	private static final long serialVersionUID = 4626764157101025940L;

	/** 状态 */
	private String status;

	/** 广告信息 */
	private List<Banner> result;

	public String getStatus() {
		return status;
	}

	public List<Banner> getResult() {
		return result;
	}

}
