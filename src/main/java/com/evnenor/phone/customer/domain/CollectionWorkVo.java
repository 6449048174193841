/*
 * Holds one collected work as a flat record that pairs the collection entry (its id and time) with
 * the work's images, tags and counters, and with its designer's profile and branch. All eighteen
 * instance fields are Strings, the counters included, so numbers arrive and leave as text and
 * nothing here parses, checks or derives a value. Callers fill an instance either through the
 * eighteen-argument constructor or through the no-argument constructor followed by setters. The
 * getters hand back the stored references unchanged.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class CollectionWorkVo implements Serializable {

	/**
	 * Fixed at 1 instead of being computed from the class shape, so adding or removing fields does
	 * not by itself make previously serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String collectId; // 收藏id

	private String collectTime; // 收藏时间

	private String workId; // 作品id

	private String mainImages; // 主显图片

	private String workImages; // 作品图片
	
	private String tags; // 标签

	/**
	 * Kept as text like the share and collect counters, so sorting or summing needs parsing by the
	 * caller; compared as strings, "10" sorts before "9".
	 */
	private String supportNum; // 点赞数量

	private String shareNum; // 分享数量

	private String collectNum; // 收藏数量

	/**
	 * Carried as plain text; this class does not hide, filter or validate a record by its value.
	 */
	private String deleteStatus; // 删除状态

	private String designerUserId; // 设计师用户id

	private String name; // 设计师用户昵称

	private String photo; // 设计师头像

	private String gender; // 设计师性别

	private String level; // 设计师等级

	private String branchId; // 门店id

	private String branchName; // 门店名称

	/**
	 * Set only through the constructor or its setter; no value is checked, so whatever marker the
	 * caller supplies passes through unchanged.
	 */
	private String supportStatus; // 点赞状态

	public String getWorkImages() {
		return workImages;
	}

	public void setWorkImages(String workImages) {
		this.workImages = workImages;
	}

	public String getSupportStatus() {
		return supportStatus;
	}

	public void setSupportStatus(String supportStatus) {
		this.supportStatus = supportStatus;
	}

	/**
	 * Arguments are positional and all Strings, so the compiler cannot catch two swapped values;
	 * the order matches the field declarations, from collectId through supportStatus.
	 */
	public CollectionWorkVo(String collectId, String collectTime, String workId, String mainImages, String workImages,
			String tags, String supportNum, String shareNum, String collectNum, String deleteStatus,
			String designerUserId, String name, String photo, String gender, String level, String branchId,
			String branchName, String supportStatus) {
		super();
		this.collectId = collectId;
		this.collectTime = collectTime;
		this.workId = workId;
		this.mainImages = mainImages;
		this.workImages = workImages;
		this.tags = tags;
		this.supportNum = supportNum;
		this.shareNum = shareNum;
		this.collectNum = collectNum;
		this.deleteStatus = deleteStatus;
		this.designerUserId = designerUserId;
		this.name = name;
		this.photo = photo;
		this.gender = gender;
		this.level = level;
		this.branchId = branchId;
		this.branchName = branchName;
		this.supportStatus = supportStatus;
	}

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getMainImages() {
		return mainImages;
	}

	public void setMainImages(String mainImages) {
		this.mainImages = mainImages;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}

	public String getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(String deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	/**
	 * Leaves every field null, for use where values are filled one at a time through the setters.
	 */
	public CollectionWorkVo() {
		super();
	}

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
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

	@Override
	public String toString() {
		// String concatenation renders unset fields as the word null instead of throwing, so an
		// instance can be logged at any stage of being filled.
		return "CollectionWorkVo [collectId=" + collectId + ", collectTime=" + collectTime + ", workId=" + workId
				+ ", mainImages=" + mainImages + ", workImages=" + workImages + ", tags=" + tags + ", supportNum="
				+ supportNum + ", shareNum=" + shareNum + ", collectNum=" + collectNum + ", deleteStatus=" + deleteStatus
				+ ", designerUserId=" + designerUserId + ", name=" + name + ", photo=" + photo + ", gender=" + gender
				+ ", level=" + level + ", branchId=" + branchId + ", branchName=" + branchName + ", supporStatus="
				+ supportStatus + "]";
	}

}
