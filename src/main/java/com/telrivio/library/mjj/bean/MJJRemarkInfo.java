/*
 * Holds one remark as a Serializable bean: the author's id, name and avatar, the text, an image
 * reference, a browse status and a time. All are Strings with plain getters and setters. The text
 * lives only in content, and a single picFile value stands for the images.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;

/**
 * 描述 :封装评论
 */
public class MJJRemarkInfo implements Serializable {
	/**
	 * Fixed stream version; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String remarkUserId;// 评论人
	private String remarkName;// 评论名称
	private String remarkPhoto;// 评论头像
	private String content;// 评论内容
	/**
	 * One String rather than a list, so several images would have to be packed into it by the
	 * caller.
	 */
	private String picFile;// 评论图片
	/**
	 * The status is text, so test it with "1".equals(getBrowseStatus()).
	 */
	private String browseStatus;// 0 未浏览 1 已浏览
	private String remarkTime;// 评论时间

	public String getRemarkUserId() {
		return remarkUserId;
	}

	public void setRemarkUserId(String remarkUserId) {
		this.remarkUserId = remarkUserId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getRemarkPhoto() {
		return remarkPhoto;
	}

	public void setRemarkPhoto(String remarkPhoto) {
		this.remarkPhoto = remarkPhoto;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicFile() {
		return picFile;
	}

	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}

	public String getBrowseStatus() {
		return browseStatus;
	}

	public void setBrowseStatus(String browseStatus) {
		this.browseStatus = browseStatus;
	}

	public String getRemarkTime() {
		return remarkTime;
	}

	public void setRemarkTime(String remarkTime) {
		this.remarkTime = remarkTime;
	}

	/**
	 * Reports all seven fields.
	 */
	@Override
	public String toString() {
		return "MJJRemarkInfo [remarkUserId=" + remarkUserId + ", remarkName="
				+ remarkName + ", remarkPhoto=" + remarkPhoto + ", content="
				+ content + ", picFile=" + picFile + ", browseStatus="
				+ browseStatus + ", remarkTime=" + remarkTime + "]";
	}

}
