// Stand-in for the lidroid xUtils 2 HTTP client: a successful answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	/**
	 * The answer's body as text for send(...), the saved file for download(...).
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
