/*
 * Status-only GET: it returns nothing on success and throws ECloudResponseException on a reported
 * error.
 */
package com.cn21.ecloud.netapi.request2;

/**
 * Keeps the session alive (GET keepUserSession.action).
 */
public class KeepUserSessionRequest extends StatusRequest {

	public KeepUserSessionRequest() {
		super("keepUserSession.action");
	}
}
