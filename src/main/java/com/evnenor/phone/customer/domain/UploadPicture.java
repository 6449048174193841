package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * One tile of the picture upload grid: state 0 is the add tile, state 1 a picked picture.
 */
public class UploadPicture implements Serializable {

	private static final long serialVersionUID = 1L;

	private int state; // 0 添加按钮, 1 图片
	private String path; // 本地图片路径
	private String tempPath; // 压缩后的临时文件路径
	private boolean loading; // 压缩任务已开始

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

}
