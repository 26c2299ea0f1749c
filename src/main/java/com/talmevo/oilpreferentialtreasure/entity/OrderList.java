/*
 * One order row: order number, contact, amount and level, each a string with a getter only;
 * orderPrice is text, so sums or formatting must parse it first.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 订单
 */
public class OrderList extends BaseEntity {

	private static final long serialVersionUID = 6679562372818526325L;

	/** 订单号 */
	private String orderId;

	/** 联系人 */
	private String contactName;

	/** 订单金额 */
	private String orderPrice;

	/** 级别 */
	private String level;

	public String getOrderId() {
		return orderId;
	}

	public String getContactName() {
		return contactName;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getLevel() {
		return level;
	}

}
