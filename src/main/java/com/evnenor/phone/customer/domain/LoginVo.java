/*
 * Serializable bean for the user after login: ids, names, gender, photo URL, mobile number, city
 * and the 融云 token. Each value is a string, stored and returned as received, with no checks or
 * derived values.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * Logged-in user as /User/appLogin/ returns it in "data".
 */
public class LoginVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId; // 用户Id
	private String systemId; // 系统Id
	private String name; // 姓名
	private String nickName; // 昵称
	/**
	 * Gender is free text, so callers comparing it must know the values the server sends.
	 */
	private String gender; // 性别
	private String photo; // 头像地址
	private String mobile; // 手机号
	private String city; // 城市
	/**
	 * The token is passed through untouched, like every other field here.
	 */
	private String rongToken; // 融云token

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRongToken() {
		return rongToken;
	}

	public void setRongToken(String rongToken) {
		this.rongToken = rongToken;
	}

}
