package com.telrivio.library.gallery.bean;

import java.io.Serializable;

/**
 * One picture of an album (CoolAlbum/getPhotoCollectionDetail's pictureList) or of the user's
 * collection (CoolAlbum/getPhotoCollectionListByUserId's pageItems). Field names are the JSON
 * keys. Serializable, as the list is handed to the detail pager and back.
 */
public class EleGalleryCollectItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The picture's address; it also names the picture when it is collected or removed.
	 */
	private String address;
	/**
	 * "1" when the user has collected the picture, otherwise "0" or null.
	 */
	private String collectStatus;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
	}
}
