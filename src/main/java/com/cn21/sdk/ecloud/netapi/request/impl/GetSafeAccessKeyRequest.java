/*
 * Sends a parameterless GET for the getSafeAccessKey action, discards whatever comes back and
 * returns null.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetSafeAccessKeyRequest extends RestfulRequest<Void>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/getSafeAccessKey.action";
	private static final String ACTION_NAME = "getSafeAccessKey.action";
	public GetSafeAccessKeyRequest()
	{
		super("GET");
	}

	@Override
	@SneakyThrows
	public Void send(Session session)
	{
		addSessionHeaders(session,ACTION_NAME);
		InputStream inputStream= send(REQUEST_URI);
		// The body is never read, only closed, and a missing body is not an error here, unlike the
		// requests that parse a reply.
		if (inputStream != null)
		{
			inputStream.close();
		}

		// Checked after the close, so the stream is released even when the call was cancelled.
		if (mbCancelled)
		{
			throw new CancellationException();
		}

		return null;
	}



}
