/*
 * Fetches the user's basic information as a UserInfo through a parameterless GET. send adds
 * session headers and sends the request. It throws on cancellation or an empty body, parses the
 * reply with UserInfoAnalysis, and returns the parsed object or throws the parsed error.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserInfoAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserInfo;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class GetUserInfoRequest extends RestfulRequest<UserInfo>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/getUserInfo.action";
	private static final String ACTION_NAME = "getUserInfo.action";
	public GetUserInfoRequest()
	{
		super("GET");
	}

	@Override
	@SneakyThrows
	public UserInfo send(Session session)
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

		// Parsing fills ua, and its success flag decides between throwing the parsed error code
		// and message and returning _userInfo.
		UserInfoAnalysis ua = new UserInfoAnalysis();
		Analysis.parser(ua, inputStream);

		inputStream.close();

		if (!ua.succeeded())
		{
			throw new ECloudResponseException(ua._error._code, ua._error._message);
		}

		return ua._userInfo;
	}




}
