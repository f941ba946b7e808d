/*
 * Fetches the list of microblog bindings as a List of WeiboBind through a parameterless GET. send
 * adds session headers and sends the request, then stops on cancellation or a missing body. It
 * parses the reply with WeiboBindAnalysis and returns its bindings or throws the parsed error code
 * and message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.WeiboBindAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.WeiboBind;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class ListMicroblogBindRequest extends RestfulRequest<List<WeiboBind>> {
	private static final String REQUEST_URI = "http://api.cloud.189.cn/listMicroblogBind.action";
	private static final String ACTION_NAME = "listMicroblogBind.action";

	public ListMicroblogBindRequest()
	{
		super("GET");
	}

	@Override
	@SneakyThrows
	public List<WeiboBind> send(Session session)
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

		WeiboBindAnalysis analysis = new WeiboBindAnalysis();
		Analysis.parser(analysis, inputStream);

		inputStream.close();

		if (!analysis.succeeded())
		{
			throw new ECloudResponseException(analysis._error._code, analysis._error._message);
		}

		// The list comes straight from the analysis's mWeiboBinds field.
		return analysis.mWeiboBinds;
	}

}
