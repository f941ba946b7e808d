/*
 * Lists files with filtering, ordering and paging options and returns them together with a
 * revision value as a ListFiles. The constructor turns its arguments into query parameters. send
 * performs the GET, parses the body with FileListAnalysis, and copies the parsed file list and
 * lastRev into a new ListFiles.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.ListFiles;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class ListFilesRequest extends RestfulRequest<ListFiles>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/listFiles.action";
	private static final String ACTION_NAME = "listFiles.action";

	/**
	 * The int options are always sent, even when zero; the boxed Long, String, Boolean and Integer
	 * arguments are sent only when non-null. For example, folderId null, descending false and
	 * pageNum 2 give no folderId parameter, descending=false and pageNum=2.
	 */
	public ListFilesRequest(Long folderId, int recursive, int fileType,  int iconOption, int mediaType, int mediaAttr, String orderBy, Boolean descending, Integer pageNum, Integer pageSize)
	{
		super("GET");

		if (folderId != null)
		{
			setRequestParam("folderId", String.valueOf(folderId));
		}

		setRequestParam("recursive", String.valueOf(recursive));

		setRequestParam("fileType", String.valueOf(fileType));

		setRequestParam("mediaType", String.valueOf(mediaType));

		setRequestParam("mediaAttr", String.valueOf(mediaAttr));

		setRequestParam("iconOption", String.valueOf(iconOption));

		if (orderBy != null)
		{
			setRequestParam("orderBy", orderBy);
		}

		if (descending != null)
		{
			// Written as the lowercase strings true or false.
			setRequestParam("descending", descending.booleanValue() ? "true" : "false");
		}

		if (pageNum != null)
		{
			setRequestParam("pageNum", String.valueOf(pageNum));
		}

		if (pageSize != null)
		{
			setRequestParam("pageSize", String.valueOf(pageSize));
		}
	}


	@Override
	@SneakyThrows
	public ListFiles send(Session session)
	{
		addSessionHeaders(session,ACTION_NAME);
		InputStream inputStream= send(REQUEST_URI);

		if (mbCancelled)
		{
			throw new CancellationException();
		}

		if (inputStream == null)
		{
			throw new ECloudResponseException("No response content!");
		}

		FileListAnalysis analysis = new FileListAnalysis();
		Analysis.parser(analysis, inputStream);

		inputStream.close();

		if (!analysis.succeeded())
		{
			throw new ECloudResponseException(analysis._error._code, analysis._error._message);
		}

		// The analysis holds the list and lastRev as separate fields, so they are combined here
		// into one result object.
		ListFiles listFiles = new ListFiles();
		listFiles.fileList =analysis._fileList;
		listFiles.lastRev= analysis.lastRev;

		return listFiles;
	}


}
