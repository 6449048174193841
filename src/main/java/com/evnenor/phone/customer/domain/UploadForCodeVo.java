/*
 * Serializable bean of six String fields with plain getters and setters. It does no conversion or
 * validation, so the two time fields and the expiry status keep whatever text they are given.
 * toString prints all six fields in declaration order.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class UploadForCodeVo implements Serializable {

	/**
	 * Fixed at 1 so serialized instances stay readable after compatible field changes; changing it
	 * makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String mobileImgId;
	private String mobileImg;
	private String key;
	private String addTime;
	private String expireStatus;
	private String dateTime;
	
	
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getMobileImgId() {
		return mobileImgId;
	}
	public void setMobileImgId(String mobileImgId) {
		this.mobileImgId = mobileImgId;
	}
	public String getMobileImg() {
		return mobileImg;
	}
	public void setMobileImg(String mobileImg) {
		this.mobileImg = mobileImg;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getExpireStatus() {
		return expireStatus;
	}
	public void setExpireStatus(String expireStatus) {
		this.expireStatus = expireStatus;
	}

	@Override
	public String toString() {
		return "UploadForCodeVo [mobileImgId=" + mobileImgId + ", mobileImg="
				+ mobileImg + ", key=" + key + ", addTime=" + addTime
				+ ", expireStatus=" + expireStatus + ", dateTime=" + dateTime
				+ "]";
	}
	
}
