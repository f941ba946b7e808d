/*
 * Sends a parameterless GET for the keepUserSession action, ignores the reply and returns null.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

public final class KeepUserSessionRequest extends RestfulRequest<Void>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/keepUserSession.action";
	private static final String ACTION_NAME = "keepUserSession.action";

	public KeepUserSessionRequest()
	{
		super("GET");
	}

	@Override
	public Void send(Session session)
	{
		addSessionHeaders(session,ACTION_NAME);
		InputStream resp = send(REQUEST_URI);
		if (resp != null)
		{
			try
			{
				resp.close();
			}
			catch (IOException e)
			{
			}
		}

		// Checked after the close, so the response is released before CancellationException is
		// thrown.
		if (mbCancelled)
		{
			throw new CancellationException();
		}

		return null;
	}

}
