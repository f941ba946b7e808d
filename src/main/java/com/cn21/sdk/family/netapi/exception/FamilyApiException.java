/*
 * Adds no fields or behaviour: both constructors pass the reason, and optionally a detail message,
 * straight to ApiException, so callers can catch this type on its own.
 */
package com.cn21.sdk.family.netapi.exception;

/**
 * The ApiException that some family requests throw; it carries the same reason codes.
 */
public class FamilyApiException extends ApiException {

	public FamilyApiException(String reason) {
		super(reason);
	}

	public FamilyApiException(String reason, String detailMessage) {
		super(reason, detailMessage);
	}
}
