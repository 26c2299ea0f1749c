/*
 * Carries a single OrderDetailInfo value and nothing else. It is returned as set and stays null
 * until setOrderDetailInfo is called.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

public class TrafficFineCreateBillResponse extends BaseEntity {

	private static final long serialVersionUID = -4242302677818619575L;
	
	/** 订单信息 */
	private OrderDetailInfo orderDetailInfo;

	public OrderDetailInfo getOrderDetailInfo() {
		return orderDetailInfo;
	}

	public void setOrderDetailInfo(OrderDetailInfo orderDetailInfo) {
		this.orderDetailInfo = orderDetailInfo;
	}
	
}
