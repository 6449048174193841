package com.evnenor.phone.designer.domain;

/**
 * The plain answer envelope of the shop server: a status (200 means success) and, when it
 * failed, an error object with its code and message, e.g.
 * {"status":400,"error":{"errorCode":2,"errorMsg":"..."}}.
 */
public class LoginErrorBean {

	public int status;
	public ErrorInfo error;

	public static class ErrorInfo {
		public int errorCode;
		public String errorMsg;
	}
}
