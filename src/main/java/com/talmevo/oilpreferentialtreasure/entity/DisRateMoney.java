/*
 * Response of the earnings query. All five values, including the amounts and the member counts,
 * are held as strings rather than numbers, so any arithmetic on them needs a parse first.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 分销收益查询
 */
public class DisRateMoney extends BaseEntity {

	private static final long serialVersionUID = 2544897122651526L;

	/** 状态 */
	private String status;

	/** 总收益 */
	private String accountMoney;

	/** 月收益 */
	private String monthMoney;

	/** 一级会员人数 */
	private String levelOne;

	/** 二级会员人数 */
	private String levelTwo;

	public String getStatus() {
		return status;
	}

	public String getAccountMoney() {
		return accountMoney;
	}

	public String getMonthMoney() {
		return monthMoney;
	}

	public String getLevelOne() {
		return levelOne;
	}

	public String getLevelTwo() {
		return levelTwo;
	}

}
