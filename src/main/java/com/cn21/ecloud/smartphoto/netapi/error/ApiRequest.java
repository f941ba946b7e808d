/*
 * Base for smart-photo requests built on HttpCall. SmartPhotoApi gives it the shared client, and a
 * subclass signs its request with setSignParams and then calls send. send opens the URL and lets
 * the response handler check the status before the body is read. cancel() may come from another
 * thread to flag and abort the request.
 */
package com.cn21.ecloud.smartphoto.netapi.error;

import com.cn21.ecloud.smartphoto.netapi.exception.ApiException;
import com.cn21.ecloud.smartphoto.netapi.exception.ApiResponseException;
import com.cn21.ecloud.smartphoto.netapi.parse.JsonResponse;
import com.cn21.ecloud.smartphoto.netapi.signature.RequestSigner;
import com.cn21.sdk.cloud.core.request.HttpCall;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

/**
 * One smart-photo call: query params, the signature headers (setSignParams) and the JSON body
 * back. A non-2xx status ends in an ApiResponseException carrying the reply's code.
 */
public abstract class ApiRequest extends HttpCall {

	/**
	 * Setting null through setResponseHandler turns the status check off entirely.
	 */
	private ResponseHandler responseHandler = new HttpErrorHandler();

	public ApiRequest(String method) {
		super(method);
	}

	public synchronized ApiRequest setHttpClient(HttpClient client) {
		this.httpClient = client;
		return this;
	}

	public void cancel() {
		synchronized (this) {
			mbCancelled = true;
		}
		// The abort runs outside the lock and after the flag is set, so a thread blocked on the
		// connection is released.
		request.abort();
	}

	/**
	 * Adds FamilyId, Signature, Date, AppId, Timestamp, Version and ClientType for the path.
	 */
	protected final void setSignParams(String subUrl, long familyId) {
		RequestSigner.signRequest(request, subUrl, familyId);
	}

	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	protected InputStream send(String url) throws ApiResponseException, IOException {
		HttpResponse resp = open(url);
		HttpEntity entity = resp.getEntity();
		// A reply without an entity yields a null stream, which is still passed to the handler and
		// returned.
		InputStream in = entity != null ? entity.getContent() : null;
		try {
			if (responseHandler != null) {
				responseHandler.handleResponse(resp.getStatusLine().getStatusCode(), in, true);
			}
		} catch (ApiException e) {
			// On a rejected status the request is aborted so its connection is dropped. Any
			// ApiException that is not already an ApiResponseException is wrapped in one.
			request.abort();
			throw e instanceof ApiResponseException ? (ApiResponseException) e : new ApiResponseException(e);
		}
		return in;
	}

	/**
	 * Reads the whole body as UTF-8 text and closes the stream.
	 */
	protected String readString(InputStream in) throws IOException {
		return new JsonResponse().readStream(in);
	}

	public abstract Object execute() throws ApiResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException;
}
