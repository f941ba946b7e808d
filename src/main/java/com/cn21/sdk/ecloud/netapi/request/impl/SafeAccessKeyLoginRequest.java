/*
 * Logs in with an access key through a GET request and returns nothing. send adds the session
 * headers and sends. It then closes any reply without reading it, and throws CancellationException
 * if the request was cancelled.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 安全权限登录账号接口
 */
public class SafeAccessKeyLoginRequest extends RestfulRequest<Void> {
	private static final String REQUEST_URI = "http://api.cloud.189.cn/safeAccessKeyLogin.action";
	private static final String ACTION_NAME = "safeAccessKeyLogin.action";
	
	public SafeAccessKeyLoginRequest(String accessKey) {
		// GET is used here. The accessKey still travels through setRequestParam, the same as the
		// POST requests.
		super("GET");
		setRequestParam("accessKey", accessKey);
	}
	
	@Override
	@SneakyThrows
	public Void send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
    	
    	InputStream response = send(REQUEST_URI);
    	// The body is closed unread because no result is parsed. A null stream is skipped.
    	if (response != null) response.close();
        if (mbCancelled) throw new CancellationException();
		return null;
	}

}
