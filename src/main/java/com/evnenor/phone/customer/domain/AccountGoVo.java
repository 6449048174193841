/*
 * Carries one appointment order record as plain strings: the order and branch ids, branch name and
 * store type, arrival time, booked service item, amount and a status code. Nothing is parsed or
 * checked, so callers get back exactly the text that was set. Instances are Serializable, so they
 * can be passed whole between components, and are filled either through the setters after the
 * no-argument constructor or all at once through the eight-argument constructor.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class AccountGoVo implements Serializable {

	/**
	 * Kept fixed at 1L so serialized instances stay readable across compatible field additions;
	 * changing it makes earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String appointmentId; // 预约订单Id

	private String branchId; // 分店Id

	private String branchName; // 分店名称

	private String storeType; // 门店类型

	private String arriveTime; // 到店时间

	private String serviceItem; // 预约的服务项目

	/**
	 * The amount is held as text, so no rounding or number format is applied here.
	 */
	private String monetary; // 金额

	private String accountType; // 状态 ，1 未完成，0 已完成 ，3已取消，2 已超时

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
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

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}

	public String getMonetary() {
		return monetary;
	}

	public void setMonetary(String monetary) {
		this.monetary = monetary;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public AccountGoVo() {
		super();
	}

	@Override
	public String toString() {
		return "AccountGoVo [appointmentId=" + appointmentId + ", branchId=" + branchId + ", branchName=" + branchName
				+ ", storeType=" + storeType + ", arriveTime=" + arriveTime + ", serviceItem=" + serviceItem
				+ ", monetary=" + monetary + ", accountType=" + accountType + "]";
	}

	/**
	 * Arguments follow field order with the status code last; since all eight are Strings, two
	 * swapped arguments would still compile.
	 */
	public AccountGoVo(String appointmentId, String branchId, String branchName, String storeType, String arriveTime,
			String serviceItem, String monetary, String accountType) {
		super();
		this.appointmentId = appointmentId;
		this.branchId = branchId;
		this.branchName = branchName;
		this.storeType = storeType;
		this.arriveTime = arriveTime;
		this.serviceItem = serviceItem;
		this.monetary = monetary;
		this.accountType = accountType;
	}

}
