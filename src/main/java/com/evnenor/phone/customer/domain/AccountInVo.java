/*
 * Carries one recharge order record as strings: order and branch ids, branch name, store type,
 * recharge time and fee. It is Serializable and can be filled by setters or by the six-argument
 * constructor, with no parsing or validation of any value.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class AccountInVo implements Serializable {

	/**
	 * Fixed at 1L so serialized copies remain readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String refillId; // 充值订单Id

	private String branchId; // 分店Id

	private String branchName; // 分店名称

	private String storeType; // 门店类型

	private String refillTime;// 充值时间

	private String fee; // 金额
	
	public String getRefillId() {
		return refillId;
	}

	public void setRefillId(String refillId) {
		this.refillId = refillId;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getRefillTime() {
		return refillTime;
	}

	public void setRefillTime(String refillTime) {
		this.refillTime = refillTime;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	@Override
	public String toString() {
		return "AccountGoVo [refillId=" + refillId + ", branchId=" + branchId + ", branchName=" + branchName
				+ ", storeType=" + storeType + ", refillTime=" + refillTime + ", fee=" + fee + "]";
	}

	/**
	 * Parameters follow field order; since all six are Strings, the compiler cannot catch two
	 * swapped arguments.
	 */
	public AccountInVo(String refillId, String branchId, String branchName, String storeType, String refillTime,
			String fee) {
		super();
		this.refillId = refillId;
		this.branchId = branchId;
		this.branchName = branchName;
		this.storeType = storeType;
		this.refillTime = refillTime;
		this.fee = fee;
	}

	/**
	 * The no-argument form leaves every field null until a setter runs.
	 */
	public AccountInVo() {
		super();
	}

}
