package com.telrivio.library.gallery.bean;

/**
 * One album of CoolAlbum/findCoolAlbumList's pageItems: its id, title, cover picture and the
 * date it is valid until. Field names are the JSON keys.
 */
public class EleGalleryItem {

	private String id;
	private String title;
	private String address;// 封面图片
	/**
	 * For example "2026-12-31 00:00:00"; the list screen shows its first 10 characters.
	 */
	private String limitDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLimitDate() {
		return limitDate;
	}

	public void setLimitDate(String limitDate) {
		this.limitDate = limitDate;
	}
}
