/*
 * Holds one remark on a post as plain accessors over Strings: the author's id, name and avatar,
 * its text, the customer's browse status, the images and the time. Unlike MJJRemarkInfo and
 * MJJSupport, it does not implement Serializable.
 */
package com.telrivio.library.mjj.bean;

/**
 *描述 :封装评论
 */
public class MJJRemark {

	private String remarkUserId;// 评论人
	private String remarkName;// 名称
	private String remarkPhoto;// 头像
	/**
	 * remarkContent and content are independent fields with no link between them; setting one
	 * leaves the other as it was.
	 */
	private String remarkContent;// 内容
	private String content;// 内容
	/**
	 * The status is text, so test it with "1".equals(getBrowseStatus()) rather than comparing
	 * ints.
	 */
	private String browseStatus;// 浏览状态（针对客户） 0 未浏览 1 已浏览
	/**
	 * The images travel as a single String, not a list; any splitting into items happens outside
	 * this class.
	 */
	private String remarkImages;// 评论图片集合
	private String remarkTime;// 评论时间

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBrowseStatus() {
		return browseStatus;
	}

	public void setBrowseStatus(String browseStatus) {
		this.browseStatus = browseStatus;
	}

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

	public String getRemarkContent() {
		return remarkContent;
	}

	public void setRemarkContent(String remarkContent) {
		this.remarkContent = remarkContent;
	}

	public String getRemarkImages() {
		return remarkImages;
	}

	public void setRemarkImages(String remarkImages) {
		this.remarkImages = remarkImages;
	}

	public String getRemarkTime() {
		return remarkTime;
	}

	public void setRemarkTime(String remarkTime) {
		this.remarkTime = remarkTime;
	}

	/**
	 * Reports all eight fields, including both remarkContent and content.
	 */
	@Override
	public String toString() {
		return "MJJRemark [remarkUserId=" + remarkUserId + ", remarkName="
				+ remarkName + ", remarkPhoto=" + remarkPhoto
				+ ", remarkContent=" + remarkContent + ", content=" + content
				+ ", browseStatus=" + browseStatus + ", remarkImages="
				+ remarkImages + ", remarkTime=" + remarkTime + "]";
	}

}
