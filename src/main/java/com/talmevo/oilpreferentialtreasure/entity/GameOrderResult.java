/*
 * Result type for a game top-up order that declares no fields beyond BaseEntity.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 游戏充值下单结果
 */
public class GameOrderResult extends BaseEntity {

	private static final long serialVersionUID = -10620248700086112L;

}
