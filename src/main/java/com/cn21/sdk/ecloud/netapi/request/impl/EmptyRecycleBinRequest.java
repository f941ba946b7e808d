/*
 * Empties the recycle bin with a parameterless POST to emptyRecycleBin.action. send(Session)
 * closes the reply unread and returns null as Void, throwing CancellationException if the
 * inherited cancel flag was set.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * <p>
 * 功能：清空回收站
 * </p>
 * <p>
 * 接口名称：emptyRecycleBin.action
 * </p>
 * <p>
 * 请求类型：POST
 * </p>
 * <p>
 * <pre>
 * RestfulRequest<Void&gt; request = new EmptyRecycleBinRequest();
 * request.send(session);
 * </pre>
 * 
 * @see RestfulRequest<Void>
 */
public final class EmptyRecycleBinRequest extends RestfulRequest<Void> {
	private static final String ACTION_NAME = "emptyRecycleBin.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<Void> 的构造器
	 * 
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public EmptyRecycleBinRequest() {
		// No request parameters are added; the action name and session headers alone identify the
		// operation.
		super("POST");
	}

	@Override
	@SneakyThrows
	public Void send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);
		// The body is discarded without parsing; a null stream is tolerated.
		if (null != in) {
			in.close();
		}

		// Cancellation is reported only after the stream is closed.
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
