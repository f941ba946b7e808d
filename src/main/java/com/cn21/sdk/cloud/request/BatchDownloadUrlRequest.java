/*
 * Fetches download URLs for several files in one signed GET. The constructor adds one fileId
 * parameter per id plus the short flag; fetchDownloadUrls signs the request, executes it, parses
 * the body with DownloadUrlListParser and returns the parser's DownloadInfoList. A parser failure
 * becomes an ApiException carrying the server's code and message.
 */
package com.cn21.sdk.cloud.request;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.DownloadInfoList;
import com.cn21.sdk.parser.DownloadUrlListParser;
import com.cn21.sdk.cloud.core.parser.ResponseParser;
import com.cn21.sdk.cloud.core.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class BatchDownloadUrlRequest extends BaseRequest<DownloadInfoList> {

	/**
	 * Constructor
	 * 
	 * @param fileId
	 *            File IDs
	 * @param shortUrl
	 *            value of the "short" parameter
	 */
	public BatchDownloadUrlRequest(long[] fileId, boolean shortUrl) {
		super("GET");
		// A null array sends no fileId at all, only short; duplicates are each added, e.g. {5, 5}
		// sends fileId=5 twice.
		if (fileId != null) {
			for (long id : fileId) {
				addParam("fileId", String.valueOf(id));
			}
		}
		addParam("short", String.valueOf(shortUrl));
	}

	/**
	 * Fetch multiple files' download url
	 * 
	 * @return the DownloadInfoList object
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 */
	public DownloadInfoList fetchDownloadUrls(AccountSession session) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		// The request must be signed before execute; the action name given to signRequest matches
		// the last part of the URL.
		signRequest(session, "batchGetFileDownloadUrl.action");
		String url = "http://api.cloud.example/batchGetFileDownloadUrl.action";
		InputStream inStream = execute(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (inStream == null) {
			throw new ApiException("No response content!");
		}
		ResponseParser parser = new DownloadUrlListParser();
		ResponseParser.parse(parser, inStream);
		inStream.close();
		// The status is checked after the stream is closed, so the stream is released even when
		// the server reports an error.
		if (!parser.succeeded()) {
			throw new ApiException(parser.status._code, parser.status._message);
		}
		// The cast holds because parser was created as a DownloadUrlListParser.
		DownloadInfoList result = ((DownloadUrlListParser) parser).downloadUrlList;
		return result;
	}

	@Override
	public DownloadInfoList run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return fetchDownloadUrls(session);
	}
}
