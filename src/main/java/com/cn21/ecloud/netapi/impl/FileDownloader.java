/*
 * Streams the body of an HTTP GET into the caller's OutputStream and returns the file offset
 * reached. The request can start at an offset and stop after a length, using a Range header. The
 * constructor stores three values on the inherited serviceParam and applies them before any
 * request is made. setSession resets the client and replaces the session that signs later
 * requests. download checks the inherited cancelled flag before sending, after a failed execute,
 * on every chunk read and when reading ends, so a cancel from another thread ends the transfer
 * with CancellationException. The shared response handler checks the status before any byte is
 * written.
 */
package com.cn21.ecloud.netapi.impl;

import android.net.Uri;

import com.cn21.ecloud.netapi.DownloadService;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.http.RequestSigner;
import com.cn21.ecloud.netapi.request.RequestConfig;
import com.cn21.sdk.family.netapi.ApiConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads the bytes behind a URL (a file download URL of the personal cloud, an update package,
 * an icon), from an offset and for a length when they are given. Requests carry the session
 * signature when there is a session.
 */
public final class FileDownloader extends BaseApiClient<RequestContextValues> implements DownloadService {

	/**
	 * When null, requests go out without signed headers.
	 */
	private Session session;
	/**
	 * Set on each download from the entity, so it is negative when the server gives no length and
	 * 0 when there is no entity.
	 */
	private long contentLength;

	public FileDownloader(Session session) {
		super();
		this.session = session;
		this.serviceParam = new RequestContextValues();
		this.serviceParam.setFirstInt(15000);
		this.serviceParam.setSecondInt(20000);
		this.serviceParam.setThirdInt(60 * 1000);
		applyRequestParams(this.serviceParam);
	}

	public void setSession(Session session) {
		reset();
		this.session = session;
	}

	/**
	 * Length of the body of the last download, or -1 when the server did not tell.
	 */
	@Override
	public long getContentLength() {
		return contentLength;
	}

	/**
	 * @param length bytes to fetch from start; 0 fetches to the end
	 * @return the offset reached in the file (start plus the bytes written)
	 */
	@Override
	public long download(String url, long start, long length, OutputStream out, DownloadListener2 listener)
			throws ECloudResponseException, IOException, CancellationException {
		if (cancelled) {
			throw new CancellationException();
		}
		String target = ApiConfig.resolveUrl(url);
		HttpGet req = new HttpGet(target);
		if (session != null) {
			RequestSigner.setSignedHeaders(req, session, Uri.parse(url).getPath());
		}
		// For example, start 100 and length 50 send "bytes=100-149", start 100 and length 0 send
		// the open range "bytes=100-", and start 0 with length 0 sends no header and fetches the
		// whole body.
		if (start > 0 || length > 0) {
			req.setHeader("Range", "bytes=" + start + "-" + (length > 0 ? String.valueOf(start + length - 1) : ""));
		}
		HttpContext context = getDownloadService();
		if (context != null) {
			context.setUrl(target);
		}
		try {
			HttpResponse resp;
			try {
				resp = httpClient.execute(req);
			} catch (IOException e) {
				// An IOException that happens because a cancel aborted the request is reported as
				// CancellationException, and any other I/O error is rethrown.
				if (cancelled) {
					throw new CancellationException();
				}
				throw e;
			}
			HttpEntity entity = resp.getEntity();
			InputStream in = entity != null ? entity.getContent() : null;
			// This runs before the listener is told the download started and before any byte is
			// written, so an error status never leaves partial data in out.
			RequestConfig.getResponseHandler().handleResponse(resp.getStatusLine().getStatusCode(), in, false);
			contentLength = entity != null ? entity.getContentLength() : 0;
			if (listener != null) {
				listener.onDownloadStart(this);
			}
			// Counting starts at start, so the result is an offset: start 1000 plus 500 bytes read
			// returns 1500.
			long downloaded = start;
			// With no body, the result is start and the listener only receives onDownloadStart.
			if (in == null) {
				return downloaded;
			}
			long reported = start;
			long reportTime = System.currentTimeMillis();
			byte[] buf = new byte[8192];
			try {
				int r;
				while ((r = in.read(buf)) > 0) {
					if (cancelled) {
						throw new CancellationException();
					}
					out.write(buf, 0, r);
					downloaded += r;
					long now = System.currentTimeMillis();
					// Progress is reported once 16 KiB have arrived since the last report or 1.5 s
					// have passed, checked only when a chunk arrives.
					if (listener != null && (downloaded - reported >= 16 * 1024 || now - reportTime >= 1500)) {
						listener.onDownloadProgress(this, downloaded, contentLength);
						reported = downloaded;
						reportTime = now;
					}
				}
			} finally {
				// On a cancel, the request is aborted before the stream is closed.
				if (cancelled) {
					req.abort();
				}
				in.close();
			}
			// Reports the last bytes that did not reach either threshold.
			if (listener != null && downloaded != reported) {
				listener.onDownloadProgress(this, downloaded, contentLength);
			}
			return downloaded;
		} finally {
			// Runs on every exit, including errors and cancels, so the request is always aborted
			// at the end.
			req.abort();
		}
	}
}
