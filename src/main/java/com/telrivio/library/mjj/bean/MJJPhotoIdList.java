package com.telrivio.library.mjj.bean;

import java.io.Serializable;

/**
 * One picture of a photo post (MJJPhotosDetailInfo's photoIdList). Field names are the JSON keys.
 */
public class MJJPhotoIdList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String photoId;// 图片ID
	private String picFile;// 图片地址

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

	@Override
	public String toString() {
		return "MJJPhotoIdList [photoId=" + photoId + ", picFile=" + picFile + "]";
	}
}
