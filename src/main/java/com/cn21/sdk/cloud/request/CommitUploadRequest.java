/*
 * Commits a finished upload by POSTing the upload file id, and optionally an operation type, to a
 * caller-supplied URL. sendCommitUpload signs with the path of that URL rather than a fixed action
 * name. When a date is given, it also sets a Date header and a Signature built from the path, the
 * session key and secret, the HTTP method and that date. The body is parsed with
 * UploadCommitParser into an UploadCommitInfo.
 */
package com.cn21.sdk.cloud.request;

import android.net.Uri;
import android.text.TextUtils;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.cloud.core.model.UploadCommitInfo;
import com.cn21.sdk.cloud.core.parser.ResponseParser;
import com.cn21.sdk.cloud.core.parser.UploadCommitParser;
import com.cn21.sdk.cloud.core.request.BaseRequest;
import com.cn21.sdk.cloud.core.util.SignatureUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class CommitUploadRequest extends BaseRequest<UploadCommitInfo> {
	/**
	 * Full URL the commit is sent to; its path is also the resource that gets signed.
	 */
	private String uploadUrl;
	/**
	 * Optional date string; empty or null means no Date or extra Signature header is set.
	 */
	private String date;

	/**
	 * @param uploadFileId
	 *            the upload file id
	 * @param uploadUrl
	 *            the url the commit request is sent to
	 * @param date
	 *            if not empty, sent as "Date" header and used to sign the
	 *            request
	 * @param opType
	 *            the operation type, 1 - 3; 0 leaves it out
	 */
	public CommitUploadRequest(long uploadFileId, String uploadUrl, String date, int opType) {
		super("POST");
		this.uploadUrl = uploadUrl;
		this.date = date;
		addParam("uploadFileId", String.valueOf(uploadFileId));
		// opType 0 leaves opertype out; 1, 2 or 3 is sent as is; any other value, e.g. 4 or -1,
		// throws IllegalArgumentException from the constructor.
		if (opType != 0) {
			if (opType >= 1 && opType <= 3) {
				addParam("opertype", String.valueOf(opType));
			} else {
				throw new IllegalArgumentException("The range of opType should be 1 - 3.");
			}
		}
	}

	/**
	 * Commit the uploading operation.
	 * 
	 * @return a {@link UploadCommitInfo} object returned by the url upload.
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 * @throws IllegalArgumentException
	 */
	public UploadCommitInfo sendCommitUpload(AccountSession session) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		String hostName = uploadUrl;
		Uri uri = Uri.parse(hostName);
		if (uri == null) {
			throw new IllegalArgumentException("url format error!");
		}
		// Only the path part of uploadUrl goes into signRequest and the date signature.
		String uriPath = uri.getPath();
		signRequest(session, uriPath);
		// setHeader replaces any header of the same name, so the Date and Signature set here
		// override any values already on the request.
		if (!TextUtils.isEmpty(date)) {
			request.setHeader("Date", date);
			String signature = SignatureUtils.createRequestSignature(uriPath, session.getSessionKey(),
					session.getSessionSecret(), request.getMethod(), date);
			request.setHeader("Signature", signature);
		}

		// Unlike the other requests, the target is the caller's uploadUrl, not a fixed API URL.
		InputStream inStream = execute(uploadUrl);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (inStream == null) {
			throw new ApiException("No response content!");
		}
		ResponseParser parser = new UploadCommitParser();
		ResponseParser.parse(parser, inStream);
		inStream.close();
		if (!parser.succeeded()) {
			throw new ApiException(parser.status._code, parser.status._message);
		}
		UploadCommitInfo result = ((UploadCommitParser) parser).uploadCommit;
		return result;
	}

	@Override
	public UploadCommitInfo run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return sendCommitUpload(session);
	}

}
