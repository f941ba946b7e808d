/*
 * Resumes and finishes one family upload. download first fetches the server's status of the
 * upload; putData then streams the part of the local file the server lacks as a single PUT,
 * reporting progress; last comes the commit request, whose result is returned. The session signs
 * the status request, the PUT and the commit. The inherited aborted flag is checked before the
 * commit and on each read of the PUT body, so a cancel stops the transfer between buffers.
 */
package com.cn21.sdk.family.netapi.calls;

import android.net.Uri;

import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;
import com.cn21.sdk.family.netapi.attribute.ServiceConfig;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.bean.FileUploadInfo;
import com.cn21.sdk.family.netapi.bean.FileUploadResult;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.g.HttpHelper;
import com.cn21.sdk.family.netapi.request.ClientConfig;
import com.cn21.sdk.family.netapi.request2.FamilyFileStatusRequest;
import com.cn21.sdk.family.netapi.request2.UploadFileRequest2;
import com.cn21.sdk.family.netapi.service.FileDownloader;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;

/**
 * The family uploader. For an upload created with createUploadFile it asks the server how much of
 * the data it holds (getFamilyFileStatus), PUTs the rest to fileUploadUrl and commits the file at
 * fileCommitUrl.
 */
public class FileDownloaderImpl extends BaseApiService<IntAttributes> implements FileDownloader {

	private SessionInfo session;

	public FileDownloaderImpl(SessionInfo session) {
		super();
		this.session = session;
		// Timeouts come from ApiConfig: connect first, read second, the long one third.
		IntAttributes attributes = new IntAttributes();
		attributes.setFirst(ApiConfig.connectTimeout);
		attributes.setSecond(ApiConfig.readTimeout);
		attributes.setThird(ApiConfig.longTimeout);
		setServiceParam(attributes);
	}

	@Override
	public File download(long familyId, FileUploadResult fileInfo, java.io.File targetFile, String encoding,
			TransferListener transferListener) throws ApiException, IOException, CancellationException {
		FileUploadInfo status = execute(new FamilyFileStatusRequest(familyId, fileInfo.uploadFileId, null), session);
		long length = targetFile.length();
		// URLs from the fresh status win; the ones from createUploadFile are used when the status
		// carries none.
		String uploadUrl = status.fileUploadUrl != null ? status.fileUploadUrl : fileInfo.fileUploadUrl;
		// Data is sent only when neither reply says the server already has it, the file is not
		// empty, and the server holds less than the whole file. With status.size 400 of a
		// 1000-byte file, the last 600 bytes go out.
		if (!fileInfo.fileDataExists && !status.fileDataExists && length > 0 && status.size < length) {
			putData(fileInfo.uploadFileId, uploadUrl, targetFile, status.size, transferListener);
		}
		if (transferListener != null) {
			transferListener.onStart(this);
		}
		if (aborted) {
			throw new CancellationException();
		}
		String commitUrl = status.fileCommitUrl != null ? status.fileCommitUrl : fileInfo.fileCommitUrl;
		return execute(new UploadFileRequest2(familyId, fileInfo.uploadFileId, commitUrl, null), session);
	}

	private void putData(long uploadFileId, String uploadUrl, java.io.File file, final long offset,
			final TransferListener listener) throws ApiException, IOException {
		String url = ApiConfig.resolveUrl(uploadUrl);
		HttpPut req = new HttpPut(url);
		HttpHelper.applySessionHeaders(req, session, Uri.parse(uploadUrl).getPath());
		long length = file.length();
		req.setHeader("Edrive-UploadFileId", String.valueOf(uploadFileId));
		req.setHeader("Edrive-UploadFileRange", offset + "-" + (length - 1) + "/*");
		ServiceConfig config = getServiceParam();
		if (config != null) {
			config.setUrl(url);
		}
		FileInputStream fileIn = new FileInputStream(file);
		try {
			long skipped = 0;
			// skip may skip fewer bytes than asked, so it repeats until the offset is reached,
			// stopping if a call makes no progress.
			while (skipped < offset) {
				long n = fileIn.skip(offset - skipped);
				if (n <= 0) {
					break;
				}
				skipped += n;
			}
			InputStream counted = new FilterInputStream(fileIn) {
				// The count starts at offset, so onProgress reports the position reached in the
				// file, e.g. 400 plus each chunk read, not only the bytes of this PUT.
				private long sent = offset;

				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					if (aborted) {
						throw new CancellationException();
					}
					int r = super.read(b, off, len);
					if (r > 0) {
						sent += r;
						if (listener != null) {
							listener.onProgress(FileDownloaderImpl.this, sent);
						}
					}
					return r;
				}
			};
			// The declared length is what is left after the offset, matching the range header.
			req.setEntity(new InputStreamEntity(counted, length - offset));
			HttpResponse resp = httpClient.execute(req);
			HttpEntity entity = resp.getEntity();
			// The status and body go to ClientConfig's shared handler, which judges the reply.
			ClientConfig.getResponseHandler().handleResponse(resp.getStatusLine().getStatusCode(),
					entity != null ? entity.getContent() : null, false);
		} finally {
			// The file is closed and the request aborted even on failure or cancel, so neither the
			// file nor the connection is left open.
			fileIn.close();
			req.abort();
		}
	}
}
