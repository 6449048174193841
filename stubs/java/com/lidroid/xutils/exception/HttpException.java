// Stand-in for the lidroid xUtils 2 HTTP client: the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/**
	 * The HTTP status code of the answer that failed, or 0 when no answer came.
	 */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
