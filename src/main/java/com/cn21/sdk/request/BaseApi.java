/*
 * Shares one Apache HttpClient among the requests of a backup service and lets only one run at a
 * time. execute hands the client to the request, records it as currentRequest, runs it and stores
 * its response headers. shutdown cancels that request and closes the client, and the cancelled
 * flag makes the next execute build a fresh client through reset. A network failure is handled the
 * same way, so a broken client is not reused.
 */
package com.cn21.sdk.request;

import com.cn21.sdk.cloud.core.request.BaseRequest;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.log.Logger2;
import com.cn21.sdk.report.counter.ReportCounters;
import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.service.BaseService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * Base of the backup SDK's services: one HttpClient, one request at a time, the response headers
 * of the last request (getHeaders), shutdown() to cancel and rebuild.
 */
public abstract class BaseApi<P extends ReportCounters> implements BaseService<P> {

	protected volatile boolean cancelled;
	protected volatile HttpClient httpClient;
	protected volatile Header[] responseHeaders;
	protected P reportCounters;
	/**
	 * Guarded by this; non-null only while execute runs a request.
	 */
	private BaseRequest<?> currentRequest;

	protected BaseApi() {
		reset();
	}

	/**
	 * Takes the timeouts (connect, read, write in milliseconds) and applies them to the client.
	 */
	protected void setReportCounters(P counters) {
		this.reportCounters = counters;
		applyTimeouts();
	}

	private void applyTimeouts() {
		// Before the counters or the client exist there is nothing to apply; reset applies them
		// again once a client is built.
		if (reportCounters == null || httpClient == null) {
			return;
		}
		HttpParams params = httpClient.getParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, reportCounters.getFirstValue());
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
				Math.max(reportCounters.getSecondValue(), reportCounters.getThirdValue()));
	}

	/**
	 * Builds a new client after shutdown() (or the first time); a live client is kept.
	 */
	protected synchronized void reset() {
		if (!cancelled && httpClient != null) {
			return;
		}
		if (httpClient != null) {
			// The old client is shut down before it is replaced, so its pooled connections close.
			httpClient.getConnectionManager().shutdown();
		}
		httpClient = new DefaultHttpClient();
		// Reapplied so the timeouts survive a rebuild.
		applyTimeouts();
		cancelled = false;
	}

	/**
	 * Cancels the running request and closes the connections; the next call rebuilds them.
	 */
	@Override
	public void shutdown() {
		BaseRequest<?> running;
		synchronized (this) {
			cancelled = true;
			// The request is taken under the lock but cancelled outside it, so a slow cancel does
			// not hold up other callers of this lock.
			running = currentRequest;
			currentRequest = null;
		}
		if (running != null) {
			running.cancel();
		}
		HttpClient client = httpClient;
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	public Header[] getHeaders(String key) {
		List<Header> found = new ArrayList<Header>();
		Header[] headers = responseHeaders;
		if (headers != null) {
			for (Header h : headers) {
				// Names must match exactly, case included: "Date" does not find "date".
				if (key.equals(h.getName())) {
					found.add(h);
				}
			}
		}
		return found.toArray(new Header[found.size()]);
	}

	protected <T> T execute(BaseRequest<T> request, AccountSession session) throws ApiException, IOException,
			CancellationException {
		synchronized (this) {
			if (cancelled) {
				reset();
			}
			// A second concurrent call fails at once with IllegalStateException instead of
			// waiting.
			if (currentRequest != null) {
				throw new IllegalStateException("Another request is still executing!");
			}
			request.setHttpClient(httpClient);
			currentRequest = request;
		}
		try {
			T result = request.run(session);
			responseHeaders = request.getResponseHeaders();
			return result;
		} catch (IOException e) {
			// A failure caused by shutdown is reported as a cancellation.
			if (cancelled) {
				throw new CancellationException();
			}
			Logger2.warn(getClass().getSimpleName(), "Connection need reset!");
			synchronized (this) {
				// Any other IO failure sets the flag, so reset replaces the client before the
				// error is rethrown.
				cancelled = true;
				reset();
			}
			throw e;
		} finally {
			synchronized (this) {
				// Cleared in every outcome, so the next execute is not refused.
				currentRequest = null;
			}
		}
	}
}
