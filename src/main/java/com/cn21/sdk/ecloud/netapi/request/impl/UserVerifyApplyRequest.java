/*
 * Sends a POST, signed with the session's headers, that asks the server to issue a login
 * verification code for the given mobile number. The reply body is closed unread and null is
 * returned.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 登录短信验证码申请请求类
 */
public class UserVerifyApplyRequest extends RestfulRequest<Void> {
	private static final String ACTION_NAME = "userVerifyApply.action";

	// 实现向服务器请求的URI
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 构造请求对象
	 * 
	 * @param mobileNum
	 *            手机号
	 */
	public UserVerifyApplyRequest(String mobileNum) {
		super("POST");

		// The number is sent as given under the key "mobile", with no format check.
		setRequestParam("mobile", mobileNum);
	}

	@Override
	@SneakyThrows
	public Void send(Session session) {
		// 添加终端签名
		addSessionHeaders(session, ACTION_NAME);

		// 发起请求
		InputStream inputStream = send(REQUEST_URI);
		if (inputStream != null)
			inputStream.close();

		if (mbCancelled)
			throw new CancellationException();

		return null;
	}

}
