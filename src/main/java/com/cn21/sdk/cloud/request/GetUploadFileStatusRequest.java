/*
 * Checks the state of an upload started earlier, identified by its uploadFileId, with a signed
 * GET. sendGetUploadStatus signs, executes, parses the body with UploadCheckParser and returns the
 * resulting UploadCheckInfo. An empty response becomes an ApiException, and so does a parser
 * failure, with the server's code and message.
 */
package com.cn21.sdk.cloud.request;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.UploadCheckInfo;
import com.cn21.sdk.cloud.core.parser.ResponseParser;
import com.cn21.sdk.parser.UploadCheckParser;
import com.cn21.sdk.cloud.core.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class GetUploadFileStatusRequest extends BaseRequest<UploadCheckInfo> {

	/**
	 * The id is always sent; no range check is made on it.
	 */
	public GetUploadFileStatusRequest(long uploadFileId) {
		super("GET");
		addParam("uploadFileId", String.valueOf(uploadFileId));
	}

	/**
	 * Get the upload file's status
	 * 
	 * @return a {@link UploadCheckInfo} object
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 * @throws IllegalArgumentException
	 */
	public UploadCheckInfo sendGetUploadStatus(AccountSession session) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		// The action name passed to signRequest matches the last part of the URL it is executed
		// against.
		signRequest(session, "getUploadFileStatus.action");
		String url = "http://api.cloud.example/getUploadFileStatus.action";
		InputStream inStream = execute(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (inStream == null) {
			throw new ApiException("No response content!");
		}
		ResponseParser parser = new UploadCheckParser();
		ResponseParser.parse(parser, inStream);
		// Closing before the status check releases the stream on both success and error.
		inStream.close();
		if (!parser.succeeded()) {
			throw new ApiException(parser.status._code, parser.status._message);
		}
		// The cast holds because parser was created as an UploadCheckParser.
		UploadCheckInfo result = ((UploadCheckParser) parser).uploadCheck;
		return result;
	}

	@Override
	public UploadCheckInfo run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return sendGetUploadStatus(session);
	}
}
