package com.telrivio.library.mclass.bean;

/**
 * One video of a list such as the bought videos (perfectSchool/findMovieBox) or a search
 * result. Field names are the JSON keys of the server's pageItems.
 */
public class NewVideoItem {

	private String contentID;
	private String name;
	private String picFile;
	private String appPhotoFile;
	private String startTime;// 上传时间

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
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

	public String getAppPhotoFile() {
		return appPhotoFile;
	}

	public void setAppPhotoFile(String appPhotoFile) {
		this.appPhotoFile = appPhotoFile;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
