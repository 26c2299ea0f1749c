/*
 * Holds one batch of OrderList entries together with an account balance, a status and a flag
 * telling whether more data exists, each kept as set by the caller.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

import java.util.List;

public class OrderListResult extends BaseEntity {

	private static final long serialVersionUID = -5381134815209696749L;
	
	/** 账户余额 */
	private String accountPrice;

	/** 状态 */
	private String status;
	
	/** 是否有更多数据 */
	private String isMore;
	
	/** 订单信息 */
	private List<OrderList> result;

	public List<OrderList> getResult() {
		return result;
	}

	public void setResult(List<OrderList> result) {
		this.result = result;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * isMore is a String rather than a boolean, so paging code has to compare its text, and it is
	 * null until set.
	 */
	public String getIsMore() {
		return isMore;
	}

	public void setIsMore(String isMore) {
		this.isMore = isMore;
	}

	public String getAccountPrice() {
		return accountPrice;
	}

	public void setAccountPrice(String accountPrice) {
		this.accountPrice = accountPrice;
	}
	
}
