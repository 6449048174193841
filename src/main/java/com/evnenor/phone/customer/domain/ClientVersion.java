package com.evnenor.phone.customer.domain;

import java.io.Serializable;

/**
 * Newest client version as /ClientVersion/findByClientType returns it; forceUpdate "1" means the update cannot be skipped.
 */
public class ClientVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clientType; // 客户端类型
	private String version; // 版本号
	private String fileSize; // 文件大小
	private String url; // 下载地址
	private String message; // 更新说明, lines separated by #
	private String forceUpdate; // 是否强制更新 1是

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

}
