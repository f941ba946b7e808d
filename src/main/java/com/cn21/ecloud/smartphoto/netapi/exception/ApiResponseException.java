/*
 * Marks failures found in a reply's content rather than in the call itself. The last constructor
 * rewraps any ApiException under this type.
 */
package com.cn21.ecloud.smartphoto.netapi.exception;

/**
 * A smart-photo reply that reports a failure (its code is not "success") or carries no content.
 */
public class ApiResponseException extends ApiException {

	public ApiResponseException(String message) {
		super(message);
	}

	public ApiResponseException(String code, String message) {
		super(code, message);
	}

	public ApiResponseException(String code, String message, int httpCode) {
		super(code, message, httpCode);
	}

	/**
	 * Passes the reason name on as the code, together with the message and HTTP status, and then
	 * copies every bundle entry, so nothing the original carried is lost.
	 */
	public ApiResponseException(ApiException e) {
		super(e.getReasonName(), e.getMessage(), e.getStatusCode());
		getBundle().putAll(e.getBundle());
	}
}
