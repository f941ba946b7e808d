/*
 * Retrieves extended user information as a UserInfoExt through a parameterless GET. send adds
 * session headers for the action and issues the request. It maps cancellation, an empty body and
 * an unsuccessful parse to exceptions, in that order, before returning the parsed _userinfoext.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserInfoExtAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetUserInfoExtRequest extends RestfulRequest<UserInfoExt>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/getUserInfoExt.action";
	private static final String ACTION_NAME = "getUserInfoExt.action";
	public GetUserInfoExtRequest()
	{
		 super("GET");
	}


	/**
	 * The class is not final, unlike most requests here, so a subclass may override this send.
	 */
	@Override
	@SneakyThrows
	public UserInfoExt send(Session session)
	{
		addSessionHeaders(session,ACTION_NAME);
		InputStream inputStream= send(REQUEST_URI);

		if (mbCancelled)
		{
			throw new CancellationException();
		}

		if (inputStream == null)
			throw new ECloudResponseException("No response content!");

		UserInfoExtAnalysis analysis = new UserInfoExtAnalysis();

		Analysis.parser(analysis, inputStream);

		// Closing happens only after parsing completes, because UserInfoExtAnalysis reads from the
		// open stream.
		inputStream.close();

		if (!analysis.succeeded()) {
			throw new ECloudResponseException(analysis._error._code, analysis
					._error._message);
		}

		return analysis._userinfoext;
	}

}
