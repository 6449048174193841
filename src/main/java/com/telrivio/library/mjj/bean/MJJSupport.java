/*
 * Records one support given to a photo post. It holds the post and record ids, the supporter's id,
 * name and avatar, the post image, browse and follow statuses and a time, all kept as Strings. It
 * is a Serializable bean with plain accessors and no validation.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;

/**
 *描述 :封装支持
 */
public class MJJSupport implements Serializable {
	/**
	 * Fixed stream version; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String infoId;
	private String photoId;// 拍单ID
	private String supportUserId;// 支持人ID
	private String supportName;// 名称
	private String supportPhoto;// 头像
	private String picFile;// 拍单图片
	private String browseStatus;// 浏览状态（针对客户） 0 未浏览 1 已浏览
	/**
	 * Both statuses are "0"/"1" text, so compare them with equals rather than parsing them to
	 * numbers for each check.
	 */
	private String followStatus;// 关注状态（针对客户、设计师） 0 未关注 1 已关注
	/**
	 * Stored as unparsed text; sorting supports by time needs parsing outside this class.
	 */
	private String remarkTime;// 点赞时间

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPicFile() {
		return picFile;
	}

	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}

	public String getSupportUserId() {
		return supportUserId;
	}

	public void setSupportUserId(String supportUserId) {
		this.supportUserId = supportUserId;
	}

	public String getSupportName() {
		return supportName;
	}

	public void setSupportName(String supportName) {
		this.supportName = supportName;
	}

	public String getSupportPhoto() {
		return supportPhoto;
	}

	public void setSupportPhoto(String supportPhoto) {
		this.supportPhoto = supportPhoto;
	}

	public String getBrowseStatus() {
		return browseStatus;
	}

	public void setBrowseStatus(String browseStatus) {
		this.browseStatus = browseStatus;
	}

	public String getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

	public String getRemarkTime() {
		return remarkTime;
	}

	public void setRemarkTime(String remarkTime) {
		this.remarkTime = remarkTime;
	}

	/**
	 * Leaves out infoId, photoId and picFile, so a logged support does not show which post it
	 * belongs to.
	 */
	@Override
	public String toString() {
		return "MJJSupport [supportUserId=" + supportUserId + ", supportName="
				+ supportName + ", supportPhoto=" + supportPhoto
				+ ", browseStatus=" + browseStatus + ", followStatus="
				+ followStatus + ", remarkTime=" + remarkTime + "]";
	}

}
