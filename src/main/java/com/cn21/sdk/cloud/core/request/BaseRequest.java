/*
 * Base of the backup SDK's requests, built on HttpCall's request, params and client. A subclass's
 * run sets params, headers and entity, signs with signRequest, then calls execute. execute sends
 * the call, keeps the response headers for BaseApi to read, and turns any non-2xx reply into an
 * ApiException through handleResponse. cancel may come from another thread and stops the call by
 * shutting the client's connections down.
 */
package com.cn21.sdk.cloud.core.request;

import com.cn21.sdk.cloud.core.parser.ResponseParser;
import com.cn21.sdk.cloud.core.util.SignatureUtils;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.service.AccountSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

/**
 * One call of the backup SDK: query params, the session's signature headers (signRequest), and the
 * body back. A non-2xx reply becomes an ApiException with the code of its error body.
 */
public abstract class BaseRequest<R> extends HttpCall {

	/**
	 * Headers of the last reply execute received; null until one arrives.
	 */
	private Header[] responseHeaders;

	public BaseRequest(String method) {
		super(method);
	}

	public synchronized BaseRequest<R> setHttpClient(HttpClient client) {
		this.httpClient = client;
		return this;
	}

	/**
	 * The flag is set before the connections are shut down, so HttpCall.open reports the failure
	 * this causes as a CancellationException. When BaseApi.shutdown calls this, it has already
	 * marked its client for rebuilding.
	 */
	public void cancel() {
		synchronized (this) {
			mbCancelled = true;
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	public Header[] getResponseHeaders() {
		return responseHeaders;
	}

	protected final void setHeader(String name, String value) {
		request.setHeader(name, value);
	}

	/**
	 * Has no effect on GET requests.
	 */
	protected final void setEntity(HttpEntity entity) {
		// A GET has no body, so the entity is dropped rather than set.
		if (request instanceof HttpPost) {
			((HttpPost) request).setEntity(entity);
		}
	}

	protected final void signRequest(AccountSession session, String path) {
		SignatureUtils.addAuthHeaders(request, session, path);
	}

	/**
	 * Sends the request with the params as its query and returns the body (null without one).
	 */
	protected InputStream execute(String url) throws ApiException, ClientProtocolException, IOException {
		HttpResponse resp = open(url);
		responseHeaders = resp.getAllHeaders();
		HttpEntity entity = resp.getEntity();
		InputStream in = entity != null ? entity.getContent() : null;
		int status = resp.getStatusLine().getStatusCode();
		try {
			// A status outside 200-299, e.g. 404 or 500, goes to handleResponse, which in this
			// class always throws.
			if (status < 200 || status >= 300) {
				handleResponse(in, status, entity);
			}
		} catch (ApiException e) {
			// Aborting drops the connection instead of returning it to the pool with an unread
			// error body.
			request.abort();
			throw e;
		}
		return in;
	}

	/**
	 * Called for a non-2xx status; throws the error body's code and message when there is one.
	 */
	protected void handleResponse(InputStream inStream, int status, HttpEntity entity) throws IOException, ApiException {
		// There is no body only when the reply had no entity, so the status alone is reported.
		if (inStream == null) {
			throw new ApiException("StatusCode:" + status + " No response content!");
		}
		ResponseParser parser = new ResponseParser();
		ResponseParser.parse(parser, inStream);
		// succeeded() means the body held no error code, so only the status can be reported.
		if (parser.succeeded()) {
			throw new ApiException("StatusCode:" + status + " Failed to parse error message!");
		}
		throw new ApiException(parser.status._code, parser.status._message);
	}

	public R send(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		// Forwards to run with the same session and adds nothing.
		return run(session);
	}

	public abstract R run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException;
}
