/*
 * Server-side data for one bookable store in a store list, held as plain strings, with one getter
 * and setter per field and no checks or conversions.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * Bookable store as /PartyBranchInfo/findBranch/ returns it.
 */
public class OrderStoreVo implements Serializable {

	/**
	 * Fixed at 1 so Java serialization accepts older stored or passed copies as long as this
	 * number stays unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String branchId; // 分店Id
	private String branchName; // 分店名称
	private String photo; // 门店照片
	private String address; // 地址
	private String phone; // 电话
	private String city; // 城市
	/**
	 * Kept as the text the server sent; nothing here parses it or adds a unit, so sorting or
	 * comparing needs a parse first.
	 */
	private String distance; // 距离
	/**
	 * Longitude and latitude are strings, not numbers; a caller that places the store on a map has
	 * to parse both and handle null.
	 */
	private String longitude; // 经度
	private String latitude; // 纬度

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
