/*
 * Phone top-up order result that declares nothing beyond BaseEntity.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 话费充值订单
 */
public class OrderResult extends BaseEntity {

	private static final long serialVersionUID = -4808755704710775646L;

}
