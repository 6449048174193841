package com.telrivio.library.mclass.bean;

import java.util.List;

/**
 * One category of perfectSchool/findOneSortAndContentForTeaching: its id, its name and its
 * videos. Field names are the JSON keys.
 */
public class VideoClassItem {

	private String sortId;
	private String sortName;
	/**
	 * Null when the server sends no list for the category.
	 */
	private List<VideoItem> list;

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

	public List<VideoItem> getList() {
		return list;
	}

	public void setList(List<VideoItem> list) {
		this.list = list;
	}
}
