/*
 * Lists the files of a folder with a signed GET. The constructor turns the filter, sort and paging
 * options into parameters; sendListFiles signs, executes, parses the body with FileListParser and
 * packs the parsed file list and last revision into a new RevisionInfo. An empty response or a
 * parser failure becomes an ApiException.
 */
package com.cn21.sdk.cloud.request;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.RevisionInfo;
import com.cn21.sdk.parser.FileListParser;
import com.cn21.sdk.cloud.core.parser.ResponseParser;
import com.cn21.sdk.cloud.core.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ListFilesRequest extends BaseRequest<RevisionInfo> {
	/**
	 * @param folderId
	 *            the folder id, left out when null
	 * @param recursive
	 *            the recursive option
	 * @param fileType
	 *            the type of files which is shown.
	 * @param iconOption
	 *            the icon option
	 * @param mediaType
	 *            it specifies which kind of media files will be touched.
	 * @param mediaAttr
	 *            it specify the attributes of media files.
	 * @param orderBy
	 *            the field to order the list by, left out when null
	 * @param descending
	 *            whether the list is in descending order, left out when null
	 * @param pageNum
	 *            the page number, left out when null
	 * @param pageSize
	 *            the size of a page, left out when null
	 */
	public ListFilesRequest(Long folderId, int recursive, int fileType, int iconOption, int mediaType, int mediaAttr,
			String orderBy, Boolean descending, Integer pageNum, Integer pageSize) {
		super("GET");
		// Only folderId and the four trailing boxed options are optional; the five int options are
		// always sent, so 0 goes out as "0".
		if (folderId != null) {
			addParam("folderId", String.valueOf(folderId));
		}
		addParam("recursive", String.valueOf(recursive));
		addParam("fileType", String.valueOf(fileType));
		addParam("mediaType", String.valueOf(mediaType));
		addParam("mediaAttr", String.valueOf(mediaAttr));
		addParam("iconOption", String.valueOf(iconOption));
		if (orderBy != null) {
			addParam("orderBy", orderBy);
		}
		if (descending != null) {
			// The Boolean is spelled out, e.g. Boolean.TRUE sends descending=true; null sends
			// nothing.
			addParam("descending", descending.booleanValue() ? "true" : "false");
		}
		// pageNum and pageSize are independent: e.g. pageNum 2 with pageSize 50 sends both, while
		// passing only one sends only that one.
		if (pageNum != null) {
			addParam("pageNum", String.valueOf(pageNum));
		}
		if (pageSize != null) {
			addParam("pageSize", String.valueOf(pageSize));
		}
	}

	/**
	 * Send listFiles request to server.
	 * 
	 * @return a {@link RevisionInfo} object
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 * @throws IllegalArgumentException
	 */
	public RevisionInfo sendListFiles(AccountSession session) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		// Signing must come before execute; the action name matches the last part of the URL.
		signRequest(session, "listFiles.action");
		String url = "http://api.cloud.example/listFiles.action";
		InputStream inStream = execute(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (inStream == null) {
			throw new ApiException("No response content!");
		}
		ResponseParser parser = new FileListParser();
		ResponseParser.parse(parser, inStream);
		// The stream is closed before the status check, so it is released on error as well.
		inStream.close();
		if (!parser.succeeded()) {
			throw new ApiException(parser.status._code, parser.status._message);
		}
		// The result is assembled here from two parser fields rather than taken whole from the
		// parser: children comes from fileList and lastRev from lastRev.
		RevisionInfo result = new RevisionInfo();
		result.children = ((FileListParser) parser).fileList;
		result.lastRev = ((FileListParser) parser).lastRev;
		return result;
	}

	@Override
	public RevisionInfo run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return sendListFiles(session);
	}

}
