/*
 * Serializable bean that holds a user account's values: account id and password, system id, charge
 * type, device sign, usage fee, three attestation ids, operation source, client frame type, mobile
 * system and group code. It can be filled in one step through the thirteen-argument constructor,
 * or field by field through the setters after the no-argument constructor. The accessors store and
 * return values unchanged, with no validation.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 用户VO对象类
 */
public class UserVo implements Serializable {

	/**
	 * Fixed at 1 so serialized users stay readable after compatible field changes; changing it
	 * breaks deserializing earlier data.
	 */
	private static final long serialVersionUID = 1L;
	
	private String userId;  //用户账号
	private String password;  //用户密码
	private String userSystemId;
	/**
	 * The numeric fields are boxed Integers, so a value that was never supplied stays null instead
	 * of defaulting to 0; unboxing one into an int while it is null throws NullPointerException.
	 */
	private Integer chargeType;  //收费种类
	private Integer deviceSign;
	private String usefee;  
	private String noAttestationId1;
	private String noAttestationId2;
	private String noAttestationId3;
	private Integer operSource;  
	private Integer clientFrameType;
	private Integer mobileSystem;  //手机系统
	private String groupCode;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserSystemId() {
		return userSystemId;
	}
	public void setUserSystemId(String userSystemId) {
		this.userSystemId = userSystemId;
	}
	public Integer getChargeType() {
		return chargeType;
	}
	public void setChargeType(Integer chargeType) {
		this.chargeType = chargeType;
	}
	public Integer getDeviceSign() {
		return deviceSign;
	}
	public void setDeviceSign(Integer deviceSign) {
		this.deviceSign = deviceSign;
	}
	public String getUsefee() {
		return usefee;
	}
	public void setUsefee(String usefee) {
		this.usefee = usefee;
	}
	public String getNoAttestationId1() {
		return noAttestationId1;
	}
	public void setNoAttestationId1(String noAttestationId1) {
		this.noAttestationId1 = noAttestationId1;
	}
	public String getNoAttestationId2() {
		return noAttestationId2;
	}
	public void setNoAttestationId2(String noAttestationId2) {
		this.noAttestationId2 = noAttestationId2;
	}
	public String getNoAttestationId3() {
		return noAttestationId3;
	}
	public void setNoAttestationId3(String noAttestationId3) {
		this.noAttestationId3 = noAttestationId3;
	}
	public Integer getOperSource() {
		return operSource;
	}
	public void setOperSource(Integer operSource) {
		this.operSource = operSource;
	}
	public Integer getClientFrameType() {
		return clientFrameType;
	}
	public void setClientFrameType(Integer clientFrameType) {
		this.clientFrameType = clientFrameType;
	}
	public Integer getMobileSystem() {
		return mobileSystem;
	}
	public void setMobileSystem(Integer mobileSystem) {
		this.mobileSystem = mobileSystem;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	
	
	/**
	 * Assigns the arguments in the same order as the field declarations; several adjacent
	 * parameters share the String or Integer type, so swapping two of them at a call site still
	 * compiles, and call sites must follow this order.
	 */
	public UserVo(String userId, String password, String userSystemId,
			Integer chargeType, Integer deviceSign, String usefee,
			String noAttestationId1, String noAttestationId2,
			String noAttestationId3, Integer operSource,
			Integer clientFrameType, Integer mobileSystem, String groupCode) {
		this.userId = userId;
		this.password = password;
		this.userSystemId = userSystemId;
		this.chargeType = chargeType;
		this.deviceSign = deviceSign;
		this.usefee = usefee;
		this.noAttestationId1 = noAttestationId1;
		this.noAttestationId2 = noAttestationId2;
		this.noAttestationId3 = noAttestationId3;
		this.operSource = operSource;
		this.clientFrameType = clientFrameType;
		this.mobileSystem = mobileSystem;
		this.groupCode = groupCode;
	}
	
	/**
	 * Leaves every field null; it has to be declared explicitly because writing the full
	 * constructor removes the implicit no-argument one that setter-based construction needs.
	 */
	public UserVo() {
	}
	
	/**
	 * Lists all thirteen fields in declaration order, printing "null" for any that are unset.
	 */
	@Override
	public String toString() {
		return "UserVo [userId=" + userId + ", password=" + password
				+ ", userSystemId=" + userSystemId + ", chargeType="
				+ chargeType + ", deviceSign=" + deviceSign + ", usefee="
				+ usefee + ", noAttestationId1=" + noAttestationId1
				+ ", noAttestationId2=" + noAttestationId2
				+ ", noAttestationId3=" + noAttestationId3 + ", operSource="
				+ operSource + ", clientFrameType=" + clientFrameType
				+ ", mobileSystem=" + mobileSystem + ", groupCode=" + groupCode
				+ "]";
	}

	
}
