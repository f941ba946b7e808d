/*
 * Fetches the listBeSharedFiles result as a BeSharedFileList through a parameterless GET. send
 * adds session headers and performs the request, then rejects a cancelled call or a missing body.
 * It parses the body with BeSharedFileListAnalysis and either throws the parsed error or returns
 * the parsed _beSharedFileList.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.BeSharedFileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.BeSharedFileList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class ListBeShareFilesRequest extends RestfulRequest<BeSharedFileList>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/listBeSharedFiles.action";
	private static final String ACTION_NAME = "listBeSharedFiles.action";

	public ListBeShareFilesRequest()
	{
		super("GET");
	}

	@Override
	@SneakyThrows
	public BeSharedFileList send(Session session)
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

		// A fresh analysis object is built for each call, so no parse state carries over between
		// sends.
		BeSharedFileListAnalysis analysis = new BeSharedFileListAnalysis();
		Analysis.parser(analysis, inputStream);

		inputStream.close();

		if (!analysis.succeeded())
		{
			throw new ECloudResponseException(analysis._error._code, analysis._error._message);
		}

		return analysis._beSharedFileList;
	}


}
