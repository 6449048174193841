/*
 * Serializable bean for one bookable designer: user id, name, photo, level, like and favourite
 * counts, and the store the designer works at. Everything is a string, set and read without
 * checks.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * Designer that can be booked, as the designer list returns it.
 */
public class OrderDesignerVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String designerUserId; // 设计师userId
	private String name; // 设计师名字
	private String photo; // 设计师照片
	private String level; // 设计师等级
	/**
	 * The like and favourite counts are text, so callers must parse them before comparing or
	 * adding.
	 */
	private String supportNum; // 点赞数量
	private String collectNum; // 收藏数量
	/**
	 * branchId and branchName tie the designer to a store, such as the store chosen in the store
	 * list.
	 */
	private String branchId; // 所在门店Id
	private String branchName; // 所在门店名称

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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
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

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

}
