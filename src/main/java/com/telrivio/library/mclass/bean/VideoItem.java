package com.telrivio.library.mclass.bean;

/**
 * One video of a category. contentID, name and appPhotoFile come from the server; show, groupId,
 * sortId and sortName are set by the tab that groups the videos under sticky headers.
 */
public class VideoItem {

	private String contentID;
	private String name;
	private String appPhotoFile;
	/**
	 * true when the category has three videos or more (the grid shows three), so its header offers
	 * "more".
	 */
	private boolean show;
	/**
	 * Index of the category in the server's list; the header id of the grid.
	 */
	private int groupId;
	private String sortId;
	private String sortName;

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

	public String getAppPhotoFile() {
		return appPhotoFile;
	}

	public void setAppPhotoFile(String appPhotoFile) {
		this.appPhotoFile = appPhotoFile;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
}
