/*
 * Registration or card-reissue reply holding a status string and a user-info id, both read-only
 * through getters.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

/**
 * 注册（补卡）返回：状态和用户信息ID
 */
public class RegisterStatus extends BaseEntity {

	private static final long serialVersionUID = 3265193439469347833L;

	/** 状态 */
	private String status;

	/** 用户信息ID（用于支付开卡费） */
	private String userInfoId;

	public String getStatus() {
		return status;
	}

	public String getUserInfoId() {
		return userInfoId;
	}

}
