// Stand-in for the lidroid xUtils 2 HTTP client: the parameters of one request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private MultipartEntity bodyEntity;

	public RequestParams() {
	}

	/**
	 * Sent form-encoded in the body of a POST; ignored when a body entity is set.
	 */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void setBodyEntity(MultipartEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	List<String[]> getBodyParams() {
		return bodyParams;
	}

	MultipartEntity getBodyEntity() {
		return bodyEntity;
	}
}
