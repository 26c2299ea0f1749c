/*
 * Describes one traffic violation record as plain text fields: identifiers, whether and why it can
 * be paid, a code, the time, city, action and location, the fine, the late fee, the points and an
 * extra field. Every value, including amounts and points, is a String with no parsing or
 * validation, so callers convert and check numbers themselves. canPay is text, not a boolean.
 */
package com.talmevo.oilpreferentialtreasure.entity;

import com.talmevo.library.entity.BaseEntity;

public class IllegalProcessing extends BaseEntity {

	private static final long serialVersionUID = -9159970140732661949L;

	/** 唯一标识 */
	private String unique;
	
	/** 违章编号 */
	private String fineNo;

	/** 是否可处理 */
	private String canPay;
	
	/** 处理原因 */
	private String canPayMsg;
	
	/** 违章码 */
	private String fineCode;

	/** 违章时间 */
	private String fineTime;
	
	/** 城市 */
	private String fineCity;

	/** 违章行为 */
	private String fineDetail;
	
	/** 违章地点 */
	private String fineLocation;

	/** 罚金  */
	private String fineFee;
    
	/** 滞纳金 */
	private String lateFees;
    
	/** 累计扣分 */
	private String fineDeductPoints;
    
	/** 扩展字段 */
	private String fineLes;

	/**
	 * unique, fineNo and fineFee share names with parameters of
	 * QianmiFeeUtils.getIllegalOrderSign, which also takes them as Strings.
	 */
	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}

	public String getFineNo() {
		return fineNo;
	}

	public void setFineNo(String fineNo) {
		this.fineNo = fineNo;
	}

	/**
	 * Returns canPay exactly as stored, so a null or unexpected value passes through unchanged.
	 */
	public String getCanPay() {
		return canPay;
	}

	public void setCanPay(String canPay) {
		this.canPay = canPay;
	}

	public String getFineCity() {
		return fineCity;
	}

	public void setFineCity(String fineCity) {
		this.fineCity = fineCity;
	}

	public String getFineDetail() {
		return fineDetail;
	}

	public void setFineDetail(String fineDetail) {
		this.fineDetail = fineDetail;
	}

	public String getLateFees() {
		return lateFees;
	}

	public void setLateFees(String lateFees) {
		this.lateFees = lateFees;
	}

	public String getCanPayMsg() {
		return canPayMsg;
	}

	public void setCanPayMsg(String canPayMsg) {
		this.canPayMsg = canPayMsg;
	}

	public String getFineTime() {
		return fineTime;
	}

	public void setFineTime(String fineTime) {
		this.fineTime = fineTime;
	}

	/**
	 * fineFee and lateFees are kept apart, and nothing here sums them, so any total is computed by
	 * the caller.
	 */
	public String getFineFee() {
		return fineFee;
	}

	public void setFineFee(String fineFee) {
		this.fineFee = fineFee;
	}

	public String getFineDeductPoints() {
		return fineDeductPoints;
	}

	public void setFineDeductPoints(String fineDeductPoints) {
		this.fineDeductPoints = fineDeductPoints;
	}

	public String getFineLes() {
		return fineLes;
	}

	public void setFineLes(String fineLes) {
		this.fineLes = fineLes;
	}

	public String getFineCode() {
		return fineCode;
	}

	public void setFineCode(String fineCode) {
		this.fineCode = fineCode;
	}

	public String getFineLocation() {
		return fineLocation;
	}

	public void setFineLocation(String fineLocation) {
		this.fineLocation = fineLocation;
	}
	 
}
