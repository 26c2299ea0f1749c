/*
 * One first- or second-level member: user id, avatar, nickname and earnings, all strings with
 * getters only; sumPrice is text, so any arithmetic must parse it first.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 一级（二级）会员
 */
public class OneLevel extends BaseEntity {

	private static final long serialVersionUID = -3366045821583386047L;

	/** 会员用户ID */
	private String disId;

	/** 头像 */
	private String headImage;

	/** 昵称 */
	private String nickName;

	/** 收益 */
	private String sumPrice;

	public String getDisId() {
		return disId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSumPrice() {
		return sumPrice;
	}

}
