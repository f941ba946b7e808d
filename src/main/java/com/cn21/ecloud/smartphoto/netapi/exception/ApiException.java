/*
 * Carries smart-photo call failures under the family API's exception type, so code that catches
 * that type also catches these. Every constructor only forwards its message, code and HTTP status
 * to the parent.
 */
package com.cn21.ecloud.smartphoto.netapi.exception;

/**
 * A failed smart-photo call. The reason is read from the error code the same way as the family
 * API's (getReason), the HTTP status is kept (getStatusCode).
 */
public class ApiException extends com.cn21.sdk.family.netapi.exception.ApiException {

	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, int httpCode) {
		super(message, httpCode);
	}

	public ApiException(String code, String message) {
		super(code, message);
	}

	public ApiException(String code, String message, int httpCode) {
		super(code, message, httpCode);
	}
}
