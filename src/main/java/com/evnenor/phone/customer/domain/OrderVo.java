/*
 * Serializable bean for one order record: appointment and reservation ids, arrival and creation
 * times, status, branch, designer and user details, city, service item, amount, selection type,
 * remark status, account type, a message and a list of ConsumptonDetailsVo entries. Every scalar
 * value, the amount and times included, is stored as a String exactly as set, with no parsing or
 * validation. The accessors only read and write fields; the list getter hands back the stored
 * ArrayList itself, so changes made through it show up in this order.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderVo implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable after compatible field changes; changing it
	 * makes previously serialized orders fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private String accountType;  
	/**
	 * Returns the stored list reference, or null if no list was ever set; callers should check
	 * before iterating.
	 */
	public ArrayList<ConsumptonDetailsVo> getConsumptonDetails() {
		return consumptonDetails;
	}

	public void setConsumptonDetails(
			ArrayList<ConsumptonDetailsVo> consumptonDetails) {
		this.consumptonDetails = consumptonDetails;
	}

	public String getReservationMessage() {
		return reservationMessage;
	}

	public void setReservationMessage(String reservationMessage) {
		this.reservationMessage = reservationMessage;
	}

	/**
	 * Holds the caller's ArrayList rather than a copy, so the setter and getter share the same
	 * list object.
	 */
	private ArrayList<ConsumptonDetailsVo> consumptonDetails;  //消费详情列表
	private String reservationMessage; //留言
	
	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAppointmentId() {
		return appointmentId;
	}

	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	public String getReservationNumber() {
		return reservationNumber;
	}

	public void setReservationNumber(String reservationNumber) {
		this.reservationNumber = reservationNumber;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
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

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public String getDesignerPhoto() {
		return designerPhoto;
	}

	public void setDesignerPhoto(String designerPhoto) {
		this.designerPhoto = designerPhoto;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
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

	/**
	 * Writes the same monetary field as setMonetary, so either spelling sets what getMonetary
	 * returns.
	 */
	public void setMonetory(String monetory) {
		this.monetary = monetory;
	}

	public String getSelectionType() {
		return selectionType;
	}

	public void setSelectionType(String selectionType) {
		this.selectionType = selectionType;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRemarkStatus() {
		return remarkStatus;
	}

	/**
	 * Second setter for the monetary field; whichever of setMonetory or setMonetary runs last
	 * decides the stored value.
	 */
	public void setMonetary(String monetary) {
		this.monetary = monetary;
	}
	
	public void setRemarkStatus(String remarkStatus) {
		this.remarkStatus = remarkStatus;
	}

	private String designerPhoto; // 头像
	private String appointmentId;
	private String reservationNumber;
	private String arriveTime;
	private String status;
	private String addTime;
	private String branchId;
	private String branchName;
	private String designerUserId;
	private String designerName;
	private String userId;
	private String city;  //订单城市
	private String userName;
	private String userPhoto;
	
	//订单的服务项目
	private String serviceItem;
	
	//金额
	private String monetary;
	
	//选择类型
	private String selectionType;
	
	//订单是否有留言
	private String remarkStatus;
	
	/**
	 * Prints every field, in an order different from the declarations; the consumption list
	 * appears through ArrayList's own toString, and any unset field prints as "null".
	 */
	@Override
	public String toString() {
		return "OrderVo [appointmentId=" + appointmentId
				+ ", reservationNumber=" + reservationNumber + ", arriveTime="
				+ arriveTime + ", status=" + status + ", addTime=" + addTime
				+ ", branchId=" + branchId + ", branchName=" + branchName
				+ ", designerUserId=" + designerUserId + ", designerName="
				+ designerName + ", designerPhoto=" + designerPhoto
				+ ", userId=" + userId + ", city=" + city + ", userName=" + userName
				+ ", userPhoto=" + userPhoto + ", serviceItem=" + serviceItem
				+ ", monetary=" + monetary + ", selectionType=" + selectionType
				+ ", remarkStatus=" + remarkStatus + ", accountType=" + accountType +", reservationMessage=" + reservationMessage + ", consumptonDetails="
				+ consumptonDetails + "]";
	}

}
