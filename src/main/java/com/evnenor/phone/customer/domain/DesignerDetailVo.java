/*
 * Carries a designer's profile for a detail view: identity, contact, rating, signature, prices,
 * skills, working days, branch and city, the support and collect counters and statuses, and an
 * average remark score. All twenty-one instance fields are Strings with plain accessors, so
 * counts, prices and the average are stored as text exactly as supplied. The twenty-argument
 * constructor sets every field except operationStatus, which stays null until setOperationStatus
 * is called. The no-argument constructor leaves all fields null so they can be filled setter by
 * setter.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class DesignerDetailVo implements Serializable {

	/**
	 * Fixed at 1 rather than computed, so changes to the field list do not alone alter the
	 * serialization id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Not a constructor parameter, so only its setter gives it a value.
	 */
	private String operationStatus; // 设计师的运营状态

	private String userId; // 设计师用户id

	private String name; // 设计师用户名字

	private String gender; // 设计师性别

	private String photo; // 设计师头像

	private String tencent; // 设计师腾讯服务

	private String level; // 设计师评级

	private String memo; // 设计师的签名

	private String priFareList; // 设计师在本家店的价格

	private String adeptHairs; // 设计师擅长的发式

	private String workWeek; // 设计师的上班星期

	/**
	 * Text, not a number; "10" and "9" compare as strings, so numeric ordering needs parsing
	 * first.
	 */
	private String supportNum; // 点赞的数量

	private String branchName; // 设计师所在门店名字

	private String constellation; // 设计师的星座

	private String collectNum; // 设计师收藏数量

	private String branchId; // 设计师所在门店id

	private String city; // 设计师所在城市

	private String mobile; // 手机号码

	private String supportStatus; // 点赞状态

	private String collectStatus; // 收藏状态

	/**
	 * Stored as text, so an average such as 4.5 keeps whatever precision the producer formatted;
	 * nothing here rounds or recomputes it.
	 */
	private String avgDesignerRemark; // 评论平均值

	public String getOperationStatus() {
		return operationStatus;
	}

	/**
	 * The only way to set operationStatus, because the full constructor does not take it.
	 */
	public void setOperationStatus(String operationStatus) {
		this.operationStatus = operationStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTencent() {
		return tencent;
	}

	public void setTencent(String tencent) {
		this.tencent = tencent;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getPriFareList() {
		return priFareList;
	}

	public void setPriFareList(String priFareList) {
		this.priFareList = priFareList;
	}

	public String getAdeptHairs() {
		return adeptHairs;
	}

	public void setAdeptHairs(String adeptHairs) {
		this.adeptHairs = adeptHairs;
	}

	public String getWorkWeek() {
		return workWeek;
	}

	public void setWorkWeek(String workWeek) {
		this.workWeek = workWeek;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSupportStatus() {
		return supportStatus;
	}

	public void setSupportStatus(String supportStatus) {
		this.supportStatus = supportStatus;
	}

	public String getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
	}

	/**
	 * All fields start null, operationStatus included, until the setters run.
	 */
	public DesignerDetailVo() {
		super();
	}

	public String getAvgDesignerRemark() {
		return avgDesignerRemark;
	}

	public void setAvgDesignerRemark(String avgDesignerRemark) {
		this.avgDesignerRemark = avgDesignerRemark;
	}

	/**
	 * Parameters follow the field declaration order from userId to avgDesignerRemark, skipping
	 * operationStatus; since all twenty are Strings, a swapped pair such as supportStatus and
	 * collectStatus compiles without complaint.
	 */
	public DesignerDetailVo(String userId, String name, String gender, String photo, String tencent, String level,
			String memo, String priFareList, String adeptHairs, String workWeek, String supportNum, String branchName,
			String constellation, String collectNum, String branchId, String city, String mobile, String supportStatus,
			String collectStatus, String avgDesignerRemark) {
		super();
		this.userId = userId;
		this.name = name;
		this.gender = gender;
		this.photo = photo;
		this.tencent = tencent;
		this.level = level;
		this.memo = memo;
		this.priFareList = priFareList;
		this.adeptHairs = adeptHairs;
		this.workWeek = workWeek;
		this.supportNum = supportNum;
		this.branchName = branchName;
		this.constellation = constellation;
		this.collectNum = collectNum;
		this.branchId = branchId;
		this.city = city;
		this.mobile = mobile;
		this.supportStatus = supportStatus;
		this.collectStatus = collectStatus;
		this.avgDesignerRemark = avgDesignerRemark;
	}

	@Override
	public String toString() {
		// Lists the twenty constructor fields in the same order as the constructor;
		// operationStatus is not among them, so a logged instance shows nothing of it even when
		// set.
		return "DesignerDetailVo [userId=" + userId + ", name=" + name + ", gender=" + gender + ", photo=" + photo
				+ ", tencent=" + tencent + ", level=" + level + ", memo=" + memo + ", priFareList=" + priFareList
				+ ", adeptHairs=" + adeptHairs + ", workWeek=" + workWeek + ", supportNum=" + supportNum
				+ ", branchName=" + branchName + ", constellation=" + constellation + ", collectNum=" + collectNum
				+ ", branchId=" + branchId + ", city=" + city + ", mobile=" + mobile + ", supportStatus="
				+ supportStatus + ", collectStatus=" + collectStatus + ", avgDesignerRemark=" + avgDesignerRemark + "]";
	}

}
