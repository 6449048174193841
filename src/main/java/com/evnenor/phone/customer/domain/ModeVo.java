/*
 * Serializable bean for one style entry: id, name, picture URL, shop, designer and its group id
 * and name. It has no logic; grouping items under headers happens where lists of these are shown.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * One hair style of the style list; items with the same groupId are shown under one header.
 */
public class ModeVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String modelId; // 造型Id
	private String name; // 造型名称
	private String website; // 图片地址
	private String branchName; // 发型店企业
	private String designerName; // 造型设计师
	/**
	 * Being a long, groupId reads 0 when it was never set, so every such item falls into one group
	 * 0.
	 */
	private long groupId; // 分组Id
	/**
	 * The group name is stored per item, so items in one group may repeat the same text.
	 */
	private String groupName; // 分组名称

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
