/*
 * Reports a message arrival through messageArrive.action and discards the reply. The constructor
 * always adds messageId and adds preInsert only when it is given. notifyArrival applies the
 * session headers, opens the response and closes it unread, then throws CancellationException if
 * the request was cancelled.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class MessageArriveRequest extends ApiRequest<Void> {

	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return notifyArrival(session);
	}

	public MessageArriveRequest(String messageId, Long preInsert) {
		super("GET");
		// 参数
		if (preInsert != null) {
			addParam("preInsert", String.valueOf(preInsert));
		}
		addParam("messageId", messageId);
	}

	public Void notifyArrival(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "messageArrive.action");
		final String url = "http://api.storage.example/messageArrive.action";
		InputStream is = openResponseStream(url);
		if (is != null)
			is.close();
		// Cancellation is checked only after the stream is closed, so a cancelled call still
		// releases the response first.
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
