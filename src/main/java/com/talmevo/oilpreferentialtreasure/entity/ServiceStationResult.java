/*
 * Holds a list of ServiceStation entries with a status and a more-data flag, the same shape as
 * OrderListResult but without a balance. Every field is returned as stored, so result may be null.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

import java.util.List;

public class ServiceStationResult extends BaseEntity {

	private static final long serialVersionUID = -8698486387463600464L;
	
	/** 状态 */
	private String status;
	
	/** 是否有更多数据 */
	private String isMore;
	
	/** 服务站信息 */
	private List<ServiceStation> result;

	public List<ServiceStation> getResult() {
		return result;
	}

	public void setResult(List<ServiceStation> result) {
		this.result = result;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsMore() {
		return isMore;
	}

	public void setIsMore(String isMore) {
		this.isMore = isMore;
	}
	
}
