/*
 * Creates a folder with a signed POST. The constructor sets the parent folder, an optional
 * relative path and the folder name; sendCreateFolder signs, executes, parses the body with
 * FolderDetailParser and returns the new folder's FolderInfo. An empty response becomes an
 * ApiException, as does a parser failure, which carries the server's code and message.
 */
package com.cn21.sdk.cloud.request;

import android.text.TextUtils;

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

public final class CreateFolderRequest extends BaseRequest<FolderInfo> {

	/**
	 * @param parentFolderId
	 *            the parent folder id
	 * @param relativePath
	 *            The relative path of folder in the parent folder.
	 * @param folderName
	 *            the name of the folder.
	 */
	public CreateFolderRequest(Long parentFolderId, String relativePath, String folderName) {
		super("POST");
		// A null parent id and a null or empty relativePath are both left out; folderName is
		// always added.
		if (parentFolderId != null) {
			addParam("parentFolderId", String.valueOf(parentFolderId));
		}
		if (!TextUtils.isEmpty(relativePath)) {
			addParam("relativePath", relativePath);
		}
		addParam("folderName", folderName);
	}

	/**
	 * Send createFolder request to server.
	 * 
	 * @return a {@link FolderInfo} object
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 * @throws IllegalArgumentException
	 */
	public FolderInfo sendCreateFolder(AccountSession session) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		// Signing happens per call with the given session and must come before execute.
		signRequest(session, "createFolder.action");
		String url = "http://api.cloud.example/createFolder.action";
		InputStream inStream = execute(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (inStream == null) {
			throw new ApiException("No response content!");
		}
		ResponseParser parser = new FolderDetailParser();
		ResponseParser.parse(parser, inStream);
		inStream.close();
		// The stream is already closed here, so an error status is raised without leaking it.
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
		return sendCreateFolder(session);
	}

}
