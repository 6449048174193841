/*
 * Serializable bean holding this device's screen width and height and its cache directory path,
 * with plain getters and setters.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * Screen size and cache path of this device, filled by WelcomeActivity.
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The int sizes read 0 until they are set, and cachePath reads null.
	 */
	private int screenWidth; // 屏幕宽度
	private int screenHeight; // 屏幕高度
	private String cachePath; // 缓存路径

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

}
