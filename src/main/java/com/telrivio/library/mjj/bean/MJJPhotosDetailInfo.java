/*
 * Carries the full detail of one photo post. This covers the creator's profile and authentication
 * data, the post's counters, text and image, the viewer's support and follow status, and three
 * nested lists of photo entries, supports and remarks. Every scalar is kept as a String, including
 * counts such as totalLike and photoIdCount, so callers parse them before doing arithmetic. The
 * object is a mutable bean filled by setters, with no checks or derived values. Each list is
 * stored and returned as the same reference, so changes made through a getter's list show up in
 * this object.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 : 拍单详情实体类
 */
public class MJJPhotosDetailInfo implements Serializable {

	/**
	 * Fixed stream version; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored and returned as given, with no format check.
	 */
	private String infoId;
	private String createOperator;// 创建人
	private String createOperateName;// 创建人姓名
	private String photo;// 个人头像
	private String role;// 个人身份信息 
	private String gender;// 性别 F 女 M 男 
	private String groupBCode;// 所属门店编号 
	private String authenticationStatus;// 实力认证状态 0未认证 1已认证 
	private String authenticationLevel;// 实力认证等级 
	private String authenticationName;// 实力认证名称 
	/**
	 * Counts are text. For example, "12" must be parsed to 12 before one is added for a new like,
	 * and the caller must write the result back as "13".
	 */
	private String totalLike;// 点赞总数 
	private String totalReview;// 评论总数 
	/**
	 * Unparsed text; ordering posts by time needs parsing outside this class.
	 */
	private String createDateTime;// 拍单时间 
	private String photoMessage;// 拍单描述信息 
	private String photoId;// 拍单Id 
	private String picFile;// 拍单提示图  
	private String supportStatus;// 支持状态(针对拍单人、拍单) 
	private String followStatus;//  关注状态(针对客户与拍单人、拍单人) 
	/**
	 * Kept apart from photoIdList; nothing here keeps this count in step with the list's size.
	 */
	private String photoIdCount;// 拍单总数 
	/**
	 * All three lists stay null until set, since nothing initialises them, so callers must
	 * null-check them before iterating.
	 */
	private List<MJJPhotoIdList> photoIdList;// 拍单实体集合 
	private List<MJJSupport> supportList;// 支持实体集合 
	private List<MJJRemark> remarkList;// 评论实体集合 

	public String getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getCreateOperator() {
		return createOperator;
	}

	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}

	public String getCreateOperateName() {
		return createOperateName;
	}

	public void setCreateOperateName(String createOperateName) {
		this.createOperateName = createOperateName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getGroupBCode() {
		return groupBCode;
	}

	public void setGroupBCode(String groupBCode) {
		this.groupBCode = groupBCode;
	}

	public String getAuthenticationStatus() {
		return authenticationStatus;
	}

	public void setAuthenticationStatus(String authenticationStatus) {
		this.authenticationStatus = authenticationStatus;
	}

	public String getAuthenticationLevel() {
		return authenticationLevel;
	}

	public void setAuthenticationLevel(String authenticationLevel) {
		this.authenticationLevel = authenticationLevel;
	}

	public String getAuthenticationName() {
		return authenticationName;
	}

	public void setAuthenticationName(String authenticationName) {
		this.authenticationName = authenticationName;
	}

	public String getTotalLike() {
		return totalLike;
	}

	public void setTotalLike(String totalLike) {
		this.totalLike = totalLike;
	}

	public String getTotalReview() {
		return totalReview;
	}

	public void setTotalReview(String totalReview) {
		this.totalReview = totalReview;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getPhotoMessage() {
		return photoMessage;
	}

	public void setPhotoMessage(String photoMessage) {
		this.photoMessage = photoMessage;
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

	public String getSupportStatus() {
		return supportStatus;
	}

	public void setSupportStatus(String supportStatus) {
		this.supportStatus = supportStatus;
	}

	public String getPhotoIdCount() {
		return photoIdCount;
	}

	public void setPhotoIdCount(String photoIdCount) {
		this.photoIdCount = photoIdCount;
	}

	/**
	 * Returns the stored list itself rather than a copy.
	 */
	public List<MJJPhotoIdList> getPhotoIdList() {
		return photoIdList;
	}

	public void setPhotoIdList(List<MJJPhotoIdList> photoIdList) {
		this.photoIdList = photoIdList;
	}

	public List<MJJSupport> getSupportList() {
		return supportList;
	}

	public void setSupportList(List<MJJSupport> supportList) {
		this.supportList = supportList;
	}

	public List<MJJRemark> getRemarkList() {
		return remarkList;
	}

	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setRemarkList(List<MJJRemark> remarkList) {
		this.remarkList = remarkList;
	}

	/**
	 * Includes the three lists, so the output grows with their contents and depends on the element
	 * types' own toString. The creator name appears under the key createOperatorName.
	 */
	@Override
	public String toString() {
		return "MJJPhotosDetailInfo [infoId=" + infoId + ", createOperator="
				+ createOperator + ", createOperatorName=" + createOperateName
				+ ", photo=" + photo + ", role=" + role + ", gender=" + gender
				+ ", groupBCode=" + groupBCode + ", authenticationStatus="
				+ authenticationStatus + ", authenticationLevel="
				+ authenticationLevel + ", authenticationName="
				+ authenticationName + ", totalLike=" + totalLike
				+ ", totalReview=" + totalReview + ", createDateTime="
				+ createDateTime + ", photoMessage=" + photoMessage
				+ ", photoId=" + photoId + ", picFile=" + picFile
				+ ", supportStatus=" + supportStatus + ", photoIdCount="
				+ photoIdCount + ", photoIdList=" + photoIdList
				+ ", supportList=" + supportList + ", remarkList=" + remarkList
				+ "]";
	}

}
