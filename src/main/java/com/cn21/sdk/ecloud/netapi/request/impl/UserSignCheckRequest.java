/*
 * Asks for the user's sign-in status using the current session's headers and returns it as an
 * Integer taken from the parsed response. Cancellation, an empty body and a failed status each
 * raise an exception, so a value is returned only after a successful parse.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.CheckSiginAnalysis;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 用户签到状态请求类
 */
public class UserSignCheckRequest extends RestfulRequest<Integer> {
	private static final String ACTION_NAME = "mkt/userSignCheck.action";

	// 实现向服务器请求的URI
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 构造请求对象
	 */
	public UserSignCheckRequest() {
		super("GET");
	}

	@Override
	@SneakyThrows
	public Integer send(Session session) {
		// 添加终端签名
		addSessionHeaders(session, ACTION_NAME);

		// 发起请求返回签到状态
		InputStream inputStream = send(REQUEST_URI);
		// 检查是否取消
		if (mbCancelled)
			throw new CancellationException();

		// This runs after the cancellation check, so a cancelled call reports
		// CancellationException and not a missing-content error.
		if (inputStream == null)
			throw new ECloudResponseException("No response content!");

		CheckSiginAnalysis analysis = new CheckSiginAnalysis();
		Analysis.parser(analysis, inputStream);

		inputStream.close();

		if (!analysis.succeeded())
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);

		// The parsed result is converted with Integer.valueOf only after the success check has
		// passed.
		return Integer.valueOf(analysis.result);
	}

}
