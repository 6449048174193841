/*
 * Carries the detail of one tag together with the designer linked to it. This covers tag counts
 * and follow status, the tag's name, image and introduction, the designer's profile, counts,
 * follow status and branch, and a list of photo posts under the tag. All values are Strings set
 * and read through plain accessors, so counts and status codes must be parsed or compared by the
 * caller. operationStatus records whether the tag is being added or removed, and it is the only
 * field left out of toString.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 具体标签实体类
 */
public class MJJPhotosTagDetail implements Serializable {

	/**
	 * Fixed stream version; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Counts such as this one are text; parse them before any arithmetic, for example "5" to 5.
	 */
	private String labelFansCount;// 标签粉丝数
	private String labelUseCount;// 标签使用总数
	private String labelFollowStatus;// 标签关注状态
	private String branchName;// 标签名称
	private String mainPhoto;// 标签图片
	private String memo;// 标签介绍
	private String fansCount;// 设计师粉丝数
	private String branchUseCount;// 设计师使用数
	/**
	 * followStatus and designerFollowStatus are separate fields; setting one leaves the other
	 * unchanged.
	 */
	private String followStatus;// 设计师关注状态
	private String designerUserId;// 设计师Id
	private String designerPhoto;// 设计师相片
	private String designerMemo;// 设计师相片描述
	private String designerFollowStatus;// 设计师关注状态
	private String designerFansCount;// 设计师粉丝数
	private String designerUseCount;// 设计师使用标签数
	private String designerBranchId;// 设计师门店编号
	private String designerBranchName;// 设计师门店名称
	private String designerCity;// 设计师门店所属城市
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances. It
	 * stays null until set.
	 */
	private ArrayList<MJJPhotosTag> infoList;// 拍单实体

	/**
	 * The code is a string, so compare it with equals, e.g. "1".equals(getOperationStatus()), not
	 * with ==.
	 */
	private String operationStatus;// 操作状态 0 增加 1 删除

	public String getOperationStatus() {
		return operationStatus;
	}

	public void setOperationStatus(String operationStatus) {
		this.operationStatus = operationStatus;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getMainPhoto() {
		return mainPhoto;
	}

	public void setMainPhoto(String mainPhoto) {
		this.mainPhoto = mainPhoto;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getBranchUseCount() {
		return branchUseCount;
	}

	public void setBranchUseCount(String branchUseCount) {
		this.branchUseCount = branchUseCount;
	}

	public String getFollowStatus() {
		return followStatus;
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

	/**
	 * Returns the stored list itself, so edits through it change this object.
	 */
	public ArrayList<MJJPhotosTag> getInfoList() {
		return infoList;
	}

	/**
	 * Keeps the caller's list reference rather than copying it.
	 */
	public void setInfoList(ArrayList<MJJPhotosTag> infoList) {
		this.infoList = infoList;
	}

	public String getLabelFansCount() {
		return labelFansCount;
	}

	public void setLabelFansCount(String labelFansCount) {
		this.labelFansCount = labelFansCount;
	}

	public String getLabelUseCount() {
		return labelUseCount;
	}

	public void setLabelUseCount(String labelUseCount) {
		this.labelUseCount = labelUseCount;
	}

	public String getLabelFollowStatus() {
		return labelFollowStatus;
	}

	public void setLabelFollowStatus(String labelFollowStatus) {
		this.labelFollowStatus = labelFollowStatus;
	}

	public String getDesignerUserId() {
		return designerUserId;
	}

	public void setDesignerUserId(String designerUserId) {
		this.designerUserId = designerUserId;
	}

	public String getDesignerPhoto() {
		return designerPhoto;
	}

	public void setDesignerPhoto(String designerPhoto) {
		this.designerPhoto = designerPhoto;
	}

	public String getDesignerMemo() {
		return designerMemo;
	}

	public void setDesignerMemo(String designerMemo) {
		this.designerMemo = designerMemo;
	}

	public String getDesignerFollowStatus() {
		return designerFollowStatus;
	}

	public void setDesignerFollowStatus(String designerFollowStatus) {
		this.designerFollowStatus = designerFollowStatus;
	}

	public String getDesignerFansCount() {
		return designerFansCount;
	}

	public void setDesignerFansCount(String designerFansCount) {
		this.designerFansCount = designerFansCount;
	}

	public String getDesignerUseCount() {
		return designerUseCount;
	}

	public void setDesignerUseCount(String designerUseCount) {
		this.designerUseCount = designerUseCount;
	}

	public String getDesignerBranchId() {
		return designerBranchId;
	}

	public void setDesignerBranchId(String designerBranchId) {
		this.designerBranchId = designerBranchId;
	}

	public String getDesignerBranchName() {
		return designerBranchName;
	}

	public void setDesignerBranchName(String designerBranchName) {
		this.designerBranchName = designerBranchName;
	}

	public String getDesignerCity() {
		return designerCity;
	}

	public void setDesignerCity(String designerCity) {
		this.designerCity = designerCity;
	}

	/**
	 * Prints every field except operationStatus, and includes the whole infoList through its
	 * elements' toString.
	 */
	@Override
	public String toString() {
		return "MJJPhotosTagDetail [labelFansCount=" + labelFansCount
				+ ", labelUseCount=" + labelUseCount + ", labelFollowStatus="
				+ labelFollowStatus + ", branchName=" + branchName
				+ ", mainPhoto=" + mainPhoto + ", memo=" + memo
				+ ", fansCount=" + fansCount + ", branchUseCount="
				+ branchUseCount + ", followStatus=" + followStatus
				+ ", designerUserId=" + designerUserId + ", designerPhoto="
				+ designerPhoto + ", designerMemo=" + designerMemo
				+ ", designerFollowStatus=" + designerFollowStatus
				+ ", designerFansCount=" + designerFansCount
				+ ", designerUseCount=" + designerUseCount
				+ ", designerBranchId=" + designerBranchId
				+ ", designerBranchName=" + designerBranchName
				+ ", designerCity=" + designerCity + ", infoList=" + infoList
				+ "]";
	}

}
