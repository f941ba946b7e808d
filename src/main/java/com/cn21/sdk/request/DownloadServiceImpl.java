/*
 * Streams one cloud file, or a byte range of it, into the caller's stream. download builds a GET
 * request, signs it with the session, adds a Range header when an offset or size is set, checks
 * the status and copies the body in chunks. While it copies it reports progress and watches the
 * inherited cancelled flag. The constructor and setSession supply the session the signing reads;
 * setSession calls reset before it takes the new session.
 */
package com.cn21.sdk.request;

import android.net.Uri;

import com.cn21.sdk.cloud.core.util.SignatureUtils;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.report.counter.ReportCounters;
import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.service.AppConfig;
import com.cn21.sdk.service.DownloadService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads a file of the backup cloud from its download URL, from an offset and for a size when
 * they are given, with the session's headers.
 */
public final class DownloadServiceImpl extends BaseApi<ReportCounters> implements DownloadService {

	private AccountSession session;

	public DownloadServiceImpl(AccountSession session) {
		this.session = session;
		// The three AppConfig timeouts go into the counters in a fixed order: the first slot gets
		// connect, the second gets read and the third gets write.
		ReportCounters counters = new ReportCounters();
		counters.setFirstValue(AppConfig.connectTimeout);
		counters.setSecondValue(AppConfig.readTimeout);
		counters.setThirdValue(AppConfig.writeTimeout);
		setReportCounters(counters);
	}

	public void setSession(AccountSession session) {
		reset();
		this.session = session;
	}

	/**
	 * @param size bytes to fetch from pos; 0 fetches to the end
	 * @return the offset reached (pos plus the bytes written)
	 */
	@Override
	public long download(String downloadUrl, long pos, long size, OutputStream output, DownloadListener2 listener)
			throws ApiException, IOException, CancellationException {
		// When the flag is still set from an earlier cancel, reset is called before the new
		// request; the flag is checked again on a failed execute and in the copy loop.
		if (cancelled) {
			reset();
		}
		HttpGet req = new HttpGet(ApiConfig.resolveUrl(downloadUrl));
		// The signature covers the path of the URL as given, not of the resolved URL the request
		// is sent to.
		SignatureUtils.addAuthHeaders(req, session, Uri.parse(downloadUrl).getPath());
		// Examples: pos 100 and size 50 send "bytes=100-149"; pos 100 and size 0 send
		// "bytes=100-", which reads to the end; pos 0 and size 0 send no header, so the whole file
		// comes back.
		if (pos > 0 || size > 0) {
			req.setHeader("Range", "bytes=" + pos + "-" + (size > 0 ? String.valueOf(pos + size - 1) : ""));
		}
		try {
			HttpResponse resp;
			try {
				resp = httpClient.execute(req);
			} catch (IOException e) {
				// An I/O failure after a cancel is reported as CancellationException instead of
				// the IOException, so the caller can tell a stop from a network error.
				if (cancelled) {
					throw new CancellationException();
				}
				throw e;
			}
			// The headers are kept before the status check, so they are set even when the call
			// then throws.
			responseHeaders = resp.getAllHeaders();
			int status = resp.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300) {
				throw new ApiException("StatusCode:" + status + " " + resp.getStatusLine().getReasonPhrase());
			}
			// onConnected fires only after a 2xx status and before any byte is read.
			if (listener != null) {
				listener.onConnected(this);
			}
			HttpEntity entity = resp.getEntity();
			// done starts at pos, so progress and the return value are offsets in the file. With
			// no body the result is pos unchanged.
			long done = pos;
			if (entity == null) {
				return done;
			}
			// This is the body's length, which is negative when unknown. For a ranged request it
			// is the length of the range while done includes pos, so done can exceed it.
			long total = entity.getContentLength();
			InputStream in = entity.getContent();
			try {
				byte[] buf = new byte[8192];
				int r;
				while ((r = in.read(buf)) > 0) {
					// The flag is checked after each read and before the write, so the chunk read
					// after a cancel is never written.
					if (cancelled) {
						throw new CancellationException();
					}
					output.write(buf, 0, r);
					done += r;
					if (listener != null) {
						listener.onProgress(this, done, total);
					}
				}
			} finally {
				in.close();
			}
			return done;
		} finally {
			// abort runs on every exit, whether the call succeeds, throws or is cancelled, and
			// ends the request.
			req.abort();
		}
	}
}
