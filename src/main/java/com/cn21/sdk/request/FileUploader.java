/*
 * Uploads the missing tail of a file with one HTTP PUT and then commits it. uploadFile first asks
 * a PlatformService for the file's upload status, sends only the bytes from the server's reported
 * size to the end through ProgressInputStream, and then sends a CommitUploadRequest over the same
 * httpClient. The fields uploadedBytes and lastProgressTime are shared between uploadFile and
 * reportProgress to throttle listener callbacks, so two uploads running at once on one instance
 * would share them.
 */
package com.cn21.sdk.request;

import android.net.Uri;
import android.text.TextUtils;

import com.cn21.sdk.cloud.request.CommitUploadRequest;
import com.cn21.sdk.log.Logger2;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.UploadCheckInfo;
import com.cn21.sdk.report.counter.ReportCounters;
import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.service.AppConfig;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.service.ServiceManager;
import com.cn21.sdk.service.UploadService;
import com.cn21.sdk.cloud.core.util.SignatureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;

/**
 * 该类作用是通过HTTP PUT上传文件
 * 
 */
public final class FileUploader extends BaseApi<ReportCounters> implements
		UploadService {
	private static final int connectTimeout;

	private static final int readTimeout;

	private static final int writeTimeout;
	private AccountSession session;
	/**
	 * Byte offset at the last progress report; it is set to the server's existing size before the
	 * PUT so the first throttle window starts there.
	 */
	long uploadedBytes;
	/**
	 * Time in ms of the last progress report; because it starts at 0, the first reportProgress
	 * call fires at once.
	 */
	long lastProgressTime;

	static {
		connectTimeout = AppConfig.connectTimeout;
		readTimeout = AppConfig.readTimeout;
		writeTimeout = AppConfig.writeTimeout;
	}

	public FileUploader(AccountSession session) {
		this.session = session;
		reportCounters = new ReportCounters();
		reportCounters.setFirstValue(connectTimeout);
		reportCounters.setSecondValue(readTimeout);
		reportCounters.setThirdValue(writeTimeout);
		setReportCounters(reportCounters);
	}

	public void setSession(AccountSession session) {
		reset();
		this.session = session;
	}

	@Override
	public FileInfo uploadFile(long fileId, File file, String name,
			int atomFile, UploadListener listener) throws ApiException,
			IOException, CancellationException {
		// Accepts 0 through 3; any other value is rejected before any network call.
		if (atomFile < 0 || atomFile > 3) {
			throw new IllegalArgumentException(
					"The range of opType should be 1 - 3.");
		}
		PlatformService platformService = ServiceManager.getInstance()
				.obtainPlatformService(session);
		// The Date header of this status response is reused to sign the PUT; if it had none, date
		// is empty and no Signature header is added.
		UploadCheckInfo checkInfo = platformService.getFileById(fileId);
		Header[] dateHeadr = platformService.getHeaders("Date");
		String date = (dateHeadr != null && dateHeadr.length > 0) ? dateHeadr[0]
				.getValue() : "";
		long fileSize = file.length();
		// The PUT runs only if the server has no data for the file, the local file is not empty
		// and the server holds fewer bytes than the file; otherwise the flow goes straight to the
		// commit. With a server size of 1000 and a 5000-byte file, 4000 bytes are sent.
		if (!checkInfo.fileDataExists && fileSize > 0
				&& checkInfo.size < fileSize) {
			HttpPut req = new HttpPut(com.cn21.sdk.family.netapi.ApiConfig.resolveUrl(checkInfo.fileUploadUrl));
			Uri uri = Uri.parse(checkInfo.fileUploadUrl);
			if (uri == null) {
				throw new IllegalArgumentException("url" + " format error!");
			}
			String okPath = uri.getPath();
			// 统一添加认证过程
			SignatureUtils.addAuthHeaders(req, session, okPath);
			// 添加协议头 Signature
			if (!TextUtils.isEmpty(date)) {
				req.setHeader("Date", date);
				req.setHeader("Signature", SignatureUtils.createRequestSignature(okPath,
						session.getSessionKey(), session.getSessionSecret(),
						req.getMethod(), date));
			}
			req.setHeader("Edrive-UploadFileId", String.valueOf(fileId));
			req.setHeader("Edrive-UploadFileRange", new StringBuilder(
					String.valueOf(String.valueOf(checkInfo.size))).append("-")
					.append(String.valueOf(fileSize - 1)).append("/*")
					.toString());
			uploadedBytes = checkInfo.size;
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			raf.seek(checkInfo.size);
			// The FileInputStream shares the RandomAccessFile's descriptor and so its file
			// position, which is why the seek above makes reading start at the server's size.
			InputStream readStream = new FileInputStream(raf.getFD());
			ProgressInputStream inputStream = new ProgressInputStream(
					readStream, checkInfo.size, listener);
			// The length matches the range after the seek: 5000 - 1000 = 4000 in the example.
			InputStreamEntity entity = new InputStreamEntity(inputStream,
					fileSize - checkInfo.size);
			req.setEntity(entity);
			if (AppConfig.DEBUG) {
				logRequest(req, null);
			}

			HttpResponse resp;
			try {
				resp = httpClient.execute(req);
				int code = resp.getStatusLine().getStatusCode();
				responseHeaders = resp.getAllHeaders();

				if (AppConfig.DEBUG) {
					Logger2.debug("http-response-sdk",
							"status line = " + resp.getStatusLine());
				}
				if (code < 200 || code >= 300) {
					throw new HttpResponseException(code, resp.getStatusLine()
							.getReasonPhrase());
				}
				// bytesRead started at checkInfo.size, so after a full send it equals fileSize
				// rather than the bytes in this request; a mismatch is only logged.
				long readBytes = inputStream.bytesRead;
				if (readBytes != fileSize) {
					Logger2.warn(
							FileUploader.class.getSimpleName(),
							("Bytes read not equal to the file length! read:"
									+ readBytes + " file length:" + fileSize));
				}
				if (listener != null) {
					// Reports the final count directly, bypassing the throttle in reportProgress.
					listener.onProgress(this, readBytes);
				}
			} finally {
				try {
					raf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// abort() runs after the file is closed, on success and on failure alike.
				req.abort();
			}
		}

		if (listener != null) {
			listener.onCommitFile(this);
		}
		// A cancel seen here stops the flow after onCommitFile but before the commit request is
		// sent.
		if (cancelled) {
			throw new CancellationException();
		}

		// 提交文件
		Header[] ret = getHeaders("Date");
		// Prefers the Date from this uploader's stored response headers, which the PUT above
		// fills, and falls back to the date from the status check.
		String dateie = (ret != null && ret.length > 0) ? ret[0].getValue()
				: date;
		FileInfo fileInfo = commitFile(fileId, checkInfo.fileCommitUrl, dateie, atomFile);

		return fileInfo;
	}

	protected final void logRequest(HttpRequestBase req,
			ArrayList<NameValuePair> nameValuePairs) {
		Logger2.debug("http-request-sdk", req.getRequestLine().toString());
		Header[] headers = req.getAllHeaders();
		if (headers != null) {
			for (Header h : headers) {
				Logger2.debug("http-request-sdk", h.toString());
			}
		}
		if (nameValuePairs != null) {
			for (NameValuePair p : nameValuePairs) {
				Logger2.debug("http-request-sdk", p.toString());
			}
		}
	}

	/**
	 * Calls the listener only when at least 16384 bytes have passed since the last report or 1500
	 * ms have elapsed; with uploadedBytes at 1000, a progress of 17384 fires even if only 10 ms
	 * passed.
	 */
	protected void reportProgress(long progress, long delta,
			UploadListener listener) {
		if (listener == null) {
			return;
		}

		final long now = System.currentTimeMillis();
		if ((progress - uploadedBytes >= 16384)
				|| (now - lastProgressTime >= 1500)) {
			listener.onProgress(this, progress);
			Logger2.debug("Upload", "Bytes upload: " + progress);
			uploadedBytes = progress;
			lastProgressTime = now;
		}
	}

	/**
	 * Sends the commit over this uploader's httpClient with the current session and casts the
	 * result to FileInfo.
	 */
	private FileInfo commitFile(long fileId, String commitUrl, String date,
			int fileBakType) throws ApiException, IOException,
			CancellationException {
		return (FileInfo) new CommitUploadRequest(fileId, commitUrl, date,
				fileBakType).setHttpClient(httpClient).send(session);
	}

	/**
	 * Counts bytes as the HTTP entity pulls them, starting from the resume offset, and passes each
	 * count to reportProgress.
	 */
	private class ProgressInputStream extends FilterInputStream {
		public UploadListener listener;
		public long bytesRead;

		protected ProgressInputStream(InputStream in, long initProgress,
				UploadListener listener) {
			super(in);
			this.listener = listener;
			this.bytesRead = initProgress;
		}

		@Override
		public int read() throws IOException {
			int value = super.read();
			if (value >= 0) {
				// Passes the count before this byte is added, so the reported value is the offset
				// of the byte just read.
				reportProgress(bytesRead++, 1, listener);
			}
			return value;
		}

		@Override
		public int read(byte[] buffer, int offset, int length)
				throws IOException {
			int read = super.read(buffer, offset, length);
			if (read >= 0) {
				// Reports the offset before this chunk, then adds the chunk; end of stream (-1) is
				// neither reported nor counted.
				reportProgress(bytesRead, read, listener);
				bytesRead += read;
			}
			return read;
		}

		@Override
		public int read(byte[] buffer) throws IOException {
			// Routes through the three-argument read so every chunk is counted exactly once.
			return read(buffer, 0, buffer.length);
		}
	}
}
