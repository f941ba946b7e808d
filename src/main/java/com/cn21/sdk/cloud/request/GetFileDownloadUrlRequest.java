/*
 * Gets the download URL of one file with a signed GET. The constructor sets fileId and an optional
 * flag; sendGetDownloadUrl signs, executes, parses the body with FileDownloadUrlParser and returns
 * only the URL string. An empty response or a parser failure becomes an ApiException, the latter
 * with the server's code and message.
 */
package com.cn21.sdk.cloud.request;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.parser.FileDownloadUrlParser;
import com.cn21.sdk.cloud.core.parser.ResponseParser;
import com.cn21.sdk.cloud.core.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class GetFileDownloadUrlRequest extends BaseRequest<String> {

	/**
	 * @param fileId
	 *            the file id.
	 * @param flag
	 *            the flag sent to the server; it is left out when 0.
	 */
	public GetFileDownloadUrlRequest(long fileId, int flag) {
		super("GET");
		addParam("fileId", String.valueOf(fileId));
		// flag 0 leaves the parameter out; e.g. flag 1 sends flag=1.
		if (flag != 0) {
			addParam("flag", String.valueOf(flag));
		}
	}

	/**
	 * Send getDownloadUrl request to server.
	 * 
	 * @return the file download url
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 * @throws IllegalArgumentException
	 */
	public String sendGetDownloadUrl(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		signRequest(session, "getFileDownloadUrl.action");
		String url = "http://api.cloud.example/getFileDownloadUrl.action";
		InputStream inStream = execute(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (inStream == null) {
			throw new ApiException("No response content!");
		}
		ResponseParser parser = new FileDownloadUrlParser();
		ResponseParser.parse(parser, inStream);
		// The stream is closed before the status check, so it is released on error too.
		inStream.close();
		if (!parser.succeeded()) {
			throw new ApiException(parser.status._code, parser.status._message);
		}
		// Only the URL string is returned; the other fields of the parsed downloadUrl object are
		// dropped.
		return ((FileDownloadUrlParser) parser).downloadUrl.fileDownloadUrl;
	}

	@Override
	public String run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return sendGetDownloadUrl(session);
	}

}
