/*
 * Holds one photo post from a tag's list as nine text fields, read and written only through plain
 * getters and setters.
 */
package com.telrivio.library.mjj.bean;

import java.io.Serializable;

/**
 * 拍单实体: one photo post listed under a tag (MJJPhotosTagDetail's infoList). Field names are the
 * JSON keys.
 */
public class MJJPhotosTag implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String infoId;
	private String photoId;// 拍单ID
	private String picFile;// 拍单提示图
	/**
	 * The picture count is kept as text as received, so callers must parse it before using it as a
	 * number.
	 */
	private String picCount;// 图片数
	private String createOperator;// 创建人
	private String createOperateName;// 创建人姓名
	private String photo;// 创建人头像
	private String photoMessage;// 拍单描述信息
	/**
	 * The post time is a string in whatever format the server sends; no parsing is done here.
	 */
	private String createDateTime;// 拍单时间

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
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

	public String getPicCount() {
		return picCount;
	}

	public void setPicCount(String picCount) {
		this.picCount = picCount;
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

	public String getPhotoMessage() {
		return photoMessage;
	}

	public void setPhotoMessage(String photoMessage) {
		this.photoMessage = photoMessage;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	@Override
	public String toString() {
		// Every field except photo appears in the text, in declaration order.
		return "MJJPhotosTag [infoId=" + infoId + ", photoId=" + photoId + ", picFile=" + picFile
				+ ", picCount=" + picCount + ", createOperator=" + createOperator
				+ ", createOperateName=" + createOperateName + ", photoMessage=" + photoMessage
				+ ", createDateTime=" + createDateTime + "]";
	}
}
