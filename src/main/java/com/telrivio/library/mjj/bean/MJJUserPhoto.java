package com.telrivio.library.mjj.bean;

import java.io.Serializable;

/**
 * One photo post in a grid of posts: its ids, its first picture and how many pictures it has.
 * Field names are the JSON keys of the server's pageItems.
 */
public class MJJUserPhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String infoId;
	private String photoId;// 拍单ID
	private String picFile;// 拍单提示图
	/**
	 * Number of pictures, as text; "1" or empty shows no count on the cell.
	 */
	private String picCount;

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
}
