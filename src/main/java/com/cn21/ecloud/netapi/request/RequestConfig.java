/*
 * getResponseHandler returns one ThrottleResponseHandler shared by all callers and created once
 * with the class. getUploadConfig builds a new one on every call.
 */
package com.cn21.ecloud.netapi.request;

/**
 * Response handlers of the transfer calls: besides the error body they turn status 601 into an
 * ECloudResponseException carrying the server's wait time (ThrottleResponseHandler).
 */
public final class RequestConfig {

	private static final ResponseHandler RESPONSE_HANDLER = new ThrottleResponseHandler();

	private RequestConfig() {
	}

	public static ResponseHandler getResponseHandler() {
		return RESPONSE_HANDLER;
	}

	public static ResponseHandler getUploadConfig() {
		return new ThrottleResponseHandler();
	}
}
