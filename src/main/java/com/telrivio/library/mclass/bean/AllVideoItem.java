package com.telrivio.library.mclass.bean;

/**
 * One video of a category list (MovieSource/findByOneSort) or one purchase record
 * (perfectSchool/findMovieBox). Field names are the JSON keys of the server's pageItems.
 */
public class AllVideoItem {

	private String contentID;
	private String name;
	private String picFile;
	private String appPhotoFile;
	/**
	 * Price as the server writes it, for example "30" or "0.0".
	 */
	private String price;
	private String addTime;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
