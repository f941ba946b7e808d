/*
 * Hands out the response handlers: getResponseHandler always returns the one shared instance,
 * while createStreamResponseHandler builds a new WaitingResponseHandler on every call.
 */
package com.cn21.sdk.family.netapi.request;

/**
 * Response handlers of the transfer calls: besides the error body they turn status 601 into an
 * ApiException that carries the server's wait time (WaitingResponseHandler).
 */
public final class ClientConfig {

	private static final ResponseHandler RESPONSE_HANDLER = new WaitingResponseHandler();

	private ClientConfig() {
	}

	public static ResponseHandler getResponseHandler() {
		return RESPONSE_HANDLER;
	}

	public static ResponseHandler createStreamResponseHandler() {
		return new WaitingResponseHandler();
	}
}
