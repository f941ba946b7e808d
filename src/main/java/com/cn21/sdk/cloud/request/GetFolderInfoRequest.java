/*
 * Fetches one folder's details with a signed GET, selecting the folder either by id or by path
 * through the two constructors. sendGetFolderInfo signs, executes, parses the body with
 * FolderDetailParser and returns its FolderInfo. An empty response or a parser failure becomes an
 * ApiException.
 */
package com.cn21.sdk.cloud.request;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.FolderInfo;
import com.cn21.sdk.parser.FolderDetailParser;
import com.cn21.sdk.cloud.core.parser.ResponseParser;
import com.cn21.sdk.cloud.core.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class GetFolderInfoRequest extends BaseRequest<FolderInfo> {

	/**
	 * @param folderId
	 *            the folder id.
	 */
	public GetFolderInfoRequest(long folderId) {
		super("GET");
		// The id constructor always sends folderId, including 0 or negatives.
		addParam("folderId", String.valueOf(folderId));
	}

	/**
	 * @param folderPath
	 *            The path to the folder you want to get info about
	 */
	public GetFolderInfoRequest(String folderPath) {
		super("GET");
		// A null path adds nothing, so the request carries neither folderId nor folderPath.
		if (folderPath != null) {
			addParam("folderPath", folderPath);
		}
	}

	/**
	 * Send getFolderInfo request to server.
	 * 
	 * @return a {@link FolderInfo} object
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 * @throws IllegalArgumentException
	 */
	public FolderInfo sendGetFolderInfo(AccountSession session) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		signRequest(session, "getFolderInfo.action");
		String url = "http://api.cloud.example/getFolderInfo.action";
		InputStream inStream = execute(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (inStream == null) {
			throw new ApiException("No response content!");
		}
		ResponseParser parser = new FolderDetailParser();
		ResponseParser.parse(parser, inStream);
		// Closing before the status check releases the stream whether or not the server reported
		// success.
		inStream.close();
		if (!parser.succeeded()) {
			throw new ApiException(parser.status._code, parser.status._message);
		}
		// The cast holds because parser was created as a FolderDetailParser.
		FolderInfo folder = ((FolderDetailParser) parser).folder;
		return folder;
	}

	@Override
	public FolderInfo run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return sendGetFolderInfo(session);
	}

}
