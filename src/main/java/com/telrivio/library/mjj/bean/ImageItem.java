package com.telrivio.library.mjj.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picture of the phone's albums. imageId "-1" marks the camera tile at the head of the grid.
 * mjjPath is the file that will be published: the picture itself or its edited copy. Parcelable
 * for list extras, Serializable for the list handed to MJJPhotosEdit.
 */
public class ImageItem implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String imageId;
	private String thumbnailPath;
	private String imagePath;
	private String mjjPath;
	private boolean isSelected = false;

	public ImageItem() {
	}

	protected ImageItem(Parcel in) {
		imageId = in.readString();
		thumbnailPath = in.readString();
		imagePath = in.readString();
		mjjPath = in.readString();
		isSelected = in.readByte() != 0;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getMjjPath() {
		return mjjPath;
	}

	public void setMjjPath(String mjjPath) {
		this.mjjPath = mjjPath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Two items of the same picture file are equal, so a picture handed in from another screen is
	 * found among the album's items. Items without a file are equal only to themselves.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem) || imagePath == null) {
			return false;
		}
		return imagePath.equals(((ImageItem) o).imagePath);
	}

	@Override
	public int hashCode() {
		return imagePath == null ? System.identityHashCode(this) : imagePath.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageId);
		dest.writeString(thumbnailPath);
		dest.writeString(imagePath);
		dest.writeString(mjjPath);
		dest.writeByte((byte) (isSelected ? 1 : 0));
	}

	public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel in) {
			return new ImageItem(in);
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};
}
