/*
 * Serializable holder for a group's id, code, name, logo URL and brand text. It is filled through
 * setters and read through getters, with no logic of its own.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * Brand introduction of a group, as /Group/findByGroupCode/ returns it.
 */
public class AboutVo implements Serializable {

	/**
	 * The version id is fixed, so Java serialization checks it instead of one computed from the
	 * class, and it should change if the class changes in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;

	private String groupId; // 集团Id
	private String groupCode; // 集团编码
	private String name; // 集团名称
	private String logo; // 品牌logo地址
	private String memo; // 品牌介绍

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
