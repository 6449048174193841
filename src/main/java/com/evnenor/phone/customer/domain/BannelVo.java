/*
 * Describes one home-page image entry: a numeric type code telling what the entry points to, the
 * related content id, a name, picture file, picture details and a web address. The class only
 * stores and prints these values.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * 首页图片实体类
 *
 */
public class BannelVo implements Serializable{

	private static final long serialVersionUID = 1L;

    public BannelVo() {
		super();
	}

	/**
	 * type is an Integer rather than an int, so an entry without a type stays null, and unboxing
	 * that null into an int throws a NullPointerException.
	 */
	private Integer type; //1、作品；2、文章介绍；3、品牌介绍；4、证书 ；5、文章；6、h5页面
    private String contentId;//文章id/作品id，type为其他值时为空
	private String name;
	private String picFile;
	private String picDetails;
	private String webSite;
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicFile() {
		return picFile;
	}
	public void setPicFile(String picFile) {
		this.picFile = picFile;
	}
	public String getPicDetails() {
		return picDetails;
	}
	public void setPicDetails(String picDetails) {
		this.picDetails = picDetails;
	}
	public String getWebSite() {
		return webSite;
	}
	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
	/**
	 * Parameters follow field order, with type first and webSite last.
	 */
	public BannelVo(Integer type, String contentId, String name, String picFile, String picDetails, String webSite) {
		super();
		this.type = type;
		this.contentId = contentId;
		this.name = name;
		this.picFile = picFile;
		this.picDetails = picDetails;
		this.webSite = webSite;
	}
	@Override
	public String toString() {
		return "BannelVo [type=" + type + ", contentId=" + contentId + ", name=" + name + ", picFile=" + picFile
				+ ", picDetails=" + picDetails + ", webSite=" + webSite + "]";
	}
	
}
