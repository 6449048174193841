/*
 * Holds one order comment as shown in a detail view: the commenter's id, nickname and avatar, the
 * remark id, the score given to the designer, the text, images, time and a display status. All
 * nine instance fields are Strings with plain accessors, filled either positionally or setter by
 * setter. Instances compare by identity and print in the default Object form.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class DetailCommentVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId; // 评论人用户id

	private String name; // 评论人用户昵称

	private String photo; // 评论人用户头像

	private String remarkId; // 订单评论id

	/**
	 * A score kept as text, so any averaging elsewhere must parse it first.
	 */
	private String designerRemark; // 对设计师评论打分

	private String content; // 评论内容

	private String images; // 评论的图片

	private String remarkTime; // 评论时间

	private String showStatus; // 显示状态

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

	public String getDesignerRemark() {
		return designerRemark;
	}

	public void setDesignerRemark(String designerRemark) {
		this.designerRemark = designerRemark;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getRemarkTime() {
		return remarkTime;
	}

	public void setRemarkTime(String remarkTime) {
		this.remarkTime = remarkTime;
	}

	/**
	 * Leaves all nine fields null for setter-by-setter filling.
	 */
	public DetailCommentVo() {
		super();
	}

	public String getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(String showStatus) {
		this.showStatus = showStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRemarkId() {
		return remarkId;
	}

	public void setRemarkId(String remarkId) {
		this.remarkId = remarkId;
	}

	/**
	 * Nine positional Strings in field declaration order; swapping userId and remarkId would
	 * compile and go unnoticed.
	 */
	public DetailCommentVo(String userId, String name, String photo, String remarkId, String designerRemark,
			String content, String images, String remarkTime, String showStatus) {
		super();
		this.userId = userId;
		this.name = name;
		this.photo = photo;
		this.remarkId = remarkId;
		this.designerRemark = designerRemark;
		this.content = content;
		this.images = images;
		this.remarkTime = remarkTime;
		this.showStatus = showStatus;
	}

}
