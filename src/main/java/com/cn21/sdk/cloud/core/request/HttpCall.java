/*
 * Builds and sends one Apache HttpClient request. A subclass fills params through addParam; open
 * then turns them into the query, makes sure a client exists and executes. mbCancelled is volatile
 * because cancel sets it from another thread while open checks it before and after the send.
 */
package com.cn21.sdk.cloud.core.request;

import android.net.Uri;

import com.cn21.sdk.family.netapi.ApiConfig;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * What the backup SDK's BaseRequest and the smart-photo ApiRequest share: the request, its query
 * params, the client it goes out on, and the sending (a failure after a cancel is a
 * CancellationException).
 */
public abstract class HttpCall {

	protected final HttpRequestBase request;
	protected HttpClient httpClient;
	protected volatile boolean mbCancelled;
	protected final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);

	protected HttpCall(String method) {
		// Only GET, in any case, makes an HttpGet; every other method, e.g. "put", becomes an
		// HttpPost.
		request = HttpGet.METHOD_NAME.equalsIgnoreCase(method) ? new HttpGet() : new HttpPost();
	}

	protected final void addParam(String name, String value) {
		// Values are stored already encoded with Uri.encode before resolveUrl joins them into the
		// query.
		params.add(new BasicNameValuePair(name, Uri.encode(value)));
	}

	/**
	 * Sends the request with the params as its query, on a new DefaultHttpClient when none was set.
	 */
	protected final HttpResponse open(String url) throws IOException {
		request.setURI(URI.create(ApiConfig.resolveUrl(url, params)));
		// The null check runs under the same lock as setHttpClient and cancel, so two threads
		// cannot each create a client.
		synchronized (this) {
			if (httpClient == null) {
				httpClient = new DefaultHttpClient();
			}
		}
		if (mbCancelled) {
			throw new CancellationException();
		}
		try {
			return httpClient.execute(request);
		} catch (IOException | IllegalStateException e) {
			// After cancel, the shut-down connection manager makes execute fail; the flag tells
			// that failure apart from a real network error.
			if (mbCancelled) {
				throw new CancellationException();
			}
			throw e;
		}
	}
}
