/*
 * Requests the share message text for one file and returns it as a String. The file id is sent as
 * the fileId query parameter. send adds session headers and issues the GET, then stops on
 * cancellation or an empty response. It parses the body with WeiboShareMessageAnalysis and throws
 * the parsed error code and message when the result is not a success.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.WeiboShareMessageAnalysis;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class GetMicroblogShareFileMsgRequest extends RestfulRequest<String>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/getMicroblogShareFileMsg.action";
	private static final String ACTION_NAME = "getMicroblogShareFileMsg.action";

	public GetMicroblogShareFileMsgRequest(long fileId)
	{
		super("GET");

		setRequestParam("fileId", String.valueOf(fileId));
	}

	@Override
	@SneakyThrows
	public String send(Session session)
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

		// The stream is closed only after parsing has read it; on success the parsed mShareMsg
		// value is returned as is.
		WeiboShareMessageAnalysis analysis = new WeiboShareMessageAnalysis();
		Analysis.parser(analysis, inputStream);

		inputStream.close();

		if (!analysis.succeeded())
		{
			throw new ECloudResponseException(analysis._error._code, analysis._error._message);
		}

		return analysis.mShareMsg;
	}


}
