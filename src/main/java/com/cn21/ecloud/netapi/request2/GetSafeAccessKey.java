/*
 * A status-only call: it returns nothing on success, and a reported error becomes
 * ECloudResponseException.
 */
package com.cn21.ecloud.netapi.request2;

/**
 * Sends the private-zone access key to the user's safe mobile (GET getSafeAccessKey.action).
 */
public class GetSafeAccessKey extends StatusRequest {

	public GetSafeAccessKey() {
		super("getSafeAccessKey.action");
	}
}
