/*
 * Submits user feedback by POSTing eight text fields to userFeedback.action. The constructor
 * copies the client type, network type, carrier, contact name, mobile, email, QQ number and
 * feedback text straight into request parameters. send(Session) closes the reply unread and
 * returns null unless the request was cancelled.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * Unlike most request classes alongside it, this one is not declared final.
 */
public class FeedbackRequest extends RestfulRequest<Void> {
	private static final String ACTION_NAME = "userFeedback.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<Void> 的构造器
	 * 
	 * @param clientType
	 *            客户端类型[String型]
	 * @param networkAccessMode
	 *            网络类型[String型]
	 * @param telecomsOperator
	 *            运营商[String型]
	 * @param name
	 *            联系人[String型]
	 * @param mobile
	 *            手机号[String型]
	 * @param email
	 *            邮箱[String型]
	 * @param qq
	 *            QQ[String型]
	 * @param feedback
	 *            反馈内容[String型]
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public FeedbackRequest(String clientType, String networkAccessMode,
			String telecomsOperator, String name, String mobile, String email,
			String qq, String feedback) {
		super("POST");
		// All eight values are added unconditionally with no null or empty filtering, so whatever
		// the caller passes is handed to setRequestParam as-is.
		setRequestParam("clientType", clientType);
		setRequestParam("networkAccessMode", networkAccessMode);
		setRequestParam("telecomsOperator", telecomsOperator);
		setRequestParam("name", name);
		setRequestParam("mobile", mobile);
		setRequestParam("email", email);
		setRequestParam("qq", qq);
		setRequestParam("feedback", feedback);
	}

	@Override
	@SneakyThrows
	public Void send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);
		// The reply is not parsed, so a rejected submission is not detected here.
		if (null != in) {
			in.close();
		}

		// Cancellation is checked after the stream is closed, so the stream is released first.
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
