/*
 * Describes one follow relationship between a fan and the person being followed, and moves between
 * Android components as a Parcelable. Identity rests on a single id: equals and hashCode use
 * fansId when it is non-empty, otherwise beConcernedId. Two records with the same chosen id
 * therefore count as equal whatever their names, photos or states. The parcel constructor reads
 * the nine string fields in the same order writeToParcel writes them, and CREATOR connects the two
 * for the platform.
 */
package com.telrivio.library.mjj.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

// 已关注或粉丝实体类
public class MJJFocusOrFansInfo implements Parcelable {

	private String fansId;// 粉丝ID
	private String fansName;// 粉丝姓名
	private String beConcernedId;// 被关注人ID
	private String photo;// 头像
	private String concernedState;// 关注状态(一方)0 未关注 1 已关注
	private String addTime;// 关注时间
	private String cancellationTime;// 取消关注时间
	private String beConcernedName;// 被关注人姓名
	private String secondConcernedState;// 第二方关注状态
	
	/**
	 * Compares only the id chosen on this object against the same id of the other object. For
	 * example, fansId "7" on both gives true even when fansName differs. If this object has an
	 * empty fansId, its beConcernedId is compared with the other's beConcernedId. If both ids are
	 * empty, the result is false.
	 */
	@Override
	public boolean equals(Object o) {
		if (!TextUtils.isEmpty(fansId)) {
			return fansId.equals(((MJJFocusOrFansInfo) o).getFansId());
		} else if (!TextUtils.isEmpty(beConcernedId)) {
			return beConcernedId.equals(((MJJFocusOrFansInfo) o).getBeConcernedId());
		}
		return false;  
	}

	/** Hashes the id that equals compares: fansId when it is non-empty, otherwise beConcernedId. */
	@Override
	public int hashCode() {
		if (!TextUtils.isEmpty(fansId)) {
			return fansId.hashCode();
		} else if (!TextUtils.isEmpty(beConcernedId)) {
			return beConcernedId.hashCode();
		}
		return 0;
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them. Reordering either side
	 * shifts every later value into the wrong field without any error, because all nine values are
	 * strings.
	 */
	public MJJFocusOrFansInfo(Parcel in) {
		this.fansId = in.readString();
		this.fansName = in.readString();
		this.beConcernedId = in.readString();
		this.photo = in.readString();
		this.concernedState = in.readString();
		this.addTime = in.readString();
		this.cancellationTime = in.readString();
		this.beConcernedName = in.readString();
		this.secondConcernedState = in.readString();
	}

	/**
	 * All fields start null; callers fill them through setters.
	 */
	public MJJFocusOrFansInfo() {

	}

	/**
	 * Platform hook that rebuilds instances from a parcel through the parcel constructor and
	 * allocates typed arrays. It must stay public, static and named CREATOR for unparceling to
	 * find it.
	 */
	public final static Creator<MJJFocusOrFansInfo> CREATOR = new Creator<MJJFocusOrFansInfo>() {

		@Override
		public MJJFocusOrFansInfo createFromParcel(Parcel source) {
			return new MJJFocusOrFansInfo(source);
		}

		@Override
		public MJJFocusOrFansInfo[] newArray(int size) {
			return new MJJFocusOrFansInfo[size];
		}
	};

	/**
	 * Writes the nine fields as strings in a fixed order. A null field is written as a null string
	 * and read back as null. A null dest makes the call write nothing.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		if (dest != null) {
			dest.writeString(fansId);
			dest.writeString(fansName);
			dest.writeString(beConcernedId);
			dest.writeString(photo);
			dest.writeString(concernedState);
			dest.writeString(addTime);
			dest.writeString(cancellationTime);
			dest.writeString(beConcernedName);
			dest.writeString(secondConcernedState);
		}

	}

	/**
	 * Returns 0 because the parcel carries only strings and no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public String getSecondConcernedState() {
		return secondConcernedState;
	}

	public void setSecondConcernedState(String secondConcernedState) {
		this.secondConcernedState = secondConcernedState;
	}

	public String getFansName() {
		return fansName;
	}

	public void setFansName(String fansName) {
		this.fansName = fansName;
	}

	public String getBeConcernedName() {
		return beConcernedName;
	}

	public void setBeConcernedName(String beConcernedName) {
		this.beConcernedName = beConcernedName;
	}

	public String getFansId() {
		return fansId;
	}

	public void setFansId(String fansId) {
		this.fansId = fansId;
	}

	public String getBeConcernedId() {
		return beConcernedId;
	}

	public void setBeConcernedId(String beConcernedId) {
		this.beConcernedId = beConcernedId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getConcernedState() {
		return concernedState;
	}

	public void setConcernedState(String concernedState) {
		this.concernedState = concernedState;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCancellationTime() {
		return cancellationTime;
	}

	public void setCancellationTime(String cancellationTime) {
		this.cancellationTime = cancellationTime;
	}

	@Override
	public String toString() {
		return "MJJFocusOrFansInfo [fansId=" + fansId + ", fansName="
				+ fansName + ", beConcernedId=" + beConcernedId + ", photo="
				+ photo + ", concernedState=" + concernedState + ", addTime="
				+ addTime + ", cancellationTime=" + cancellationTime
				+ ", beConcernedName=" + beConcernedName
				+ ", secondConcernedState=" + secondConcernedState + "]";
	}

}
