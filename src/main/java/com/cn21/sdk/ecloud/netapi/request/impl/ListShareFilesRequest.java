/*
 * Fetches the listShareFiles result as a ShareFileList through a parameterless GET. send adds
 * session headers and sends the request, and throws on cancellation or a missing body. It parses
 * the body with ShareFileListAnalysis, closes the stream, and then either throws the parsed error
 * or returns _shareFileList.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.ShareFileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.ShareFileList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class ListShareFilesRequest extends RestfulRequest<ShareFileList> {
	private static final String REQUEST_URI = "http://api.cloud.189.cn/listShareFiles.action";
	private static final String ACTION_NAME = "listShareFiles.action";

	public ListShareFilesRequest()
	{
		super("GET");
	}

	@Override
	@SneakyThrows
	public ShareFileList send(Session session)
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

		ShareFileListAnalysis analysis = new ShareFileListAnalysis();
		Analysis.parser(analysis, inputStream);


		inputStream.close();


		// The success check comes after close, so the stream is released before an
		// ECloudResponseException is thrown.
		if (!analysis.succeeded())
		{
			throw new ECloudResponseException(analysis._error._code, analysis._error._message);
		}

		return analysis._shareFileList;
	}

}
