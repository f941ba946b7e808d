/*
 * Performs the sign-in action for the current session and returns the parsed UserSignResult. The
 * constructor adds clientType and Version only when they are non-empty. send follows the same
 * order as the other session requests: sign, send, check for cancellation, check for content,
 * parse, close, check status.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserSignResultAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserSignResult;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 用户签到请求类
 */
public class UserSignRequest extends RestfulRequest<UserSignResult> {
	private static final String ACTION_NAME = "mkt/userSign.action";

	// 实现向服务器请求的URI
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	public UserSignRequest(String clientType, String version) {
		super("GET");
		// TextUtils.isEmpty treats both null and "" as empty, so, for example, passing null for
		// version sends only clientType.
		if (!TextUtils.isEmpty(clientType)) {
			setRequestParam("clientType", clientType);
		}
		if (!TextUtils.isEmpty(version)) {
			setRequestParam("Version", version);
		}
	}

	@Override
	@SneakyThrows
	public UserSignResult send(Session session) {
		// 添加终端签名
		addSessionHeaders(session, ACTION_NAME);

		// 发起请求返回签到结果
		InputStream inputStream = send(REQUEST_URI);
		if (mbCancelled)
			throw new CancellationException();

		if (inputStream == null)
			throw new ECloudResponseException("No response content!");

		UserSignResultAnalysis analysis = new UserSignResultAnalysis();
		Analysis.parser(analysis, inputStream);
		inputStream.close();

		if (!analysis.succeeded()) {
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
		} else {
			// signResult is returned only on success; on failure the server's error code and
			// message are thrown instead.
			return analysis.signResult;
		}
	}

}
