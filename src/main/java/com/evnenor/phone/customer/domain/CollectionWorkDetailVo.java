/*
 * Holds one collected or followed work in detail: the work id, main and detail image fields,
 * support, share and collect counts, collection time and tags, support and collect flags, the
 * designer's id, name, photo, gender and level, and the branch id and name. Every value is a
 * String, including counts and flags, so callers compare or parse them themselves. It is
 * Serializable and filled through setters or the seventeen-argument constructor, which together
 * with toString covers every field.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 我收藏或关注的作品详细实体类
 *
 */
public class CollectionWorkDetailVo implements Serializable{

	/**
	 * Fixed at 1L so serialized instances remain readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private String workId;//作品Id

	/**
	 * Both image fields are single Strings, and this class neither splits nor validates them.
	 */
	private String mainImages;//作品主要展示
	
	private String workImages;//作品详细展示
    
	/**
	 * The three counts are kept as text, so a caller that changes one must parse it and write the
	 * new string back.
	 */
	private String supportNum;//支持量

	private String shareNum;//分享量
	
	private String collectNum;//收藏量

	private String addTime; //收藏时间	
	
	private String tags;//作品标签
	
	/**
	 * Both status fields hold 1 or 0 as text, so checks must compare strings with equals rather
	 * than ==.
	 */
	private String supportStatus;//支持状态（1:支持  0：取消支持）
	
	private String collectStatus;//收藏状态（1:收藏  0：取消收藏）
	
	/**
	 * designerUserId, name, photo, gender and level describe the work's designer.
	 */
	private String designerUserId;//设计师userid

	private String name; //设计师名字
	
    private String photo; //设计师照片
    
	private String gender;//设计师性别

	private String level; //设计师等级
	
	private String branchId;//门店ID

	private String branchName;// 分店名称
    
	/**
	 * The no-argument form leaves all seventeen fields null until setters run.
	 */
	public CollectionWorkDetailVo() {
		super();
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


	public String getWorkImages() {
		return workImages;
	}


	public void setWorkImages(String workImages) {
		this.workImages = workImages;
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


	public String getAddTime() {
		return addTime;
	}


	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}


	public String getTags() {
		return tags;
	}


	public void setTags(String tags) {
		this.tags = tags;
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

	/**
	 * Prints all seventeen fields in declaration order.
	 */
	@Override
	public String toString() {
		return "CollectionWorkDetailVo [workId=" + workId + ", mainImages=" + mainImages + ", workImages=" + workImages
				+ ", supportNum=" + supportNum + ", shareNum=" + shareNum + ", collectNum=" + collectNum + ", addTime="
				+ addTime + ", tags=" + tags + ", supportStatus=" + supportStatus + ", collectStatus=" + collectStatus
				+ ", designerUserId=" + designerUserId + ", name=" + name + ", photo=" + photo + ", gender=" + gender
				+ ", level=" + level + ", branchId=" + branchId + ", branchName=" + branchName + "]";
	}


	/**
	 * Parameters run in field declaration order from workId to branchName; with seventeen Strings
	 * a misplaced argument still compiles.
	 */
	public CollectionWorkDetailVo(String workId, String mainImages, String workImages, String supportNum,
			String shareNum, String collectNum, String addTime, String tags, String supportStatus, String collectStatus,
			String designerUserId, String name, String photo, String gender, String level, String branchId, String branchName) {
		super();
		this.workId = workId;
		this.mainImages = mainImages;
		this.workImages = workImages;
		this.supportNum = supportNum;
		this.shareNum = shareNum;
		this.collectNum = collectNum;
		this.addTime = addTime;
		this.tags = tags;
		this.supportStatus = supportStatus;
		this.collectStatus = collectStatus;
		this.designerUserId = designerUserId;
		this.name = name;
		this.photo = photo;
		this.gender = gender;
		this.level = level;
		this.branchId = branchId;
		this.branchName = branchName;
	}
	
}
