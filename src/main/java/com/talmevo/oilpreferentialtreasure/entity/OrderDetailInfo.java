/*
 * Order details for paying violations; declares no fields beyond BaseEntity.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 违章代缴订单信息
 */
public class OrderDetailInfo extends BaseEntity {

	private static final long serialVersionUID = 34586802476900599L;

}
