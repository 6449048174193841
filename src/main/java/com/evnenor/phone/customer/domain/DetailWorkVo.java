/*
 * Describes one work for a detail view: its id, main and large images, tags, the support, share
 * and collect counters, and the support and collect status. Its nine instance fields are Strings,
 * set either through the nine-argument constructor or through the no-argument constructor and
 * setters. Nothing here parses or checks the values.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class DetailWorkVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String workId; // 作品主键id

	private String mainImages; // 作品主显图片

	private String workImages; // 作品大图

	private String supportNum; // 点赞数量

	private String shareNum; // 分享数量

	private String collectNum; // 收藏数量

	private String tags; // 作品标签

	/**
	 * The accessors keep the spelling supporStatus, so bean-based mappers and serializers see a
	 * property by that name rather than supportStatus as in CollectionWorkVo; renaming the getter
	 * would change that key.
	 */
	private String supporStatus; // 点赞状态

	private String collectStatus; // 收藏状态

	public String getSupporStatus() {
		return supporStatus;
	}

	public void setSupporStatus(String supporStatus) {
		this.supporStatus = supporStatus;
	}

	public String getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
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

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public DetailWorkVo() {
		super();
	}

	@Override
	public String toString() {
		// Unset fields print as null; the supporStatus label matches the field as it is spelled.
		return "DetailWorkVo [workId=" + workId + ", mainImages=" + mainImages + ", workImages=" + workImages
				+ ", supportNum=" + supportNum + ", shareNum=" + shareNum + ", collectNum=" + collectNum + ", tags="
				+ tags + ", supporStatus=" + supporStatus + ", collectStatus=" + collectStatus + "]";
	}

	/**
	 * Argument order follows the field declarations; supporStatus and collectStatus come last as
	 * adjacent Strings, so swapping them compiles.
	 */
	public DetailWorkVo(String workId, String mainImages, String workImages, String supportNum, String shareNum,
			String collectNum, String tags, String supporStatus, String collectStatus) {
		super();
		this.workId = workId;
		this.mainImages = mainImages;
		this.workImages = workImages;
		this.supportNum = supportNum;
		this.shareNum = shareNum;
		this.collectNum = collectNum;
		this.tags = tags;
		this.supporStatus = supporStatus;
		this.collectStatus = collectStatus;
	}

}
