/*
 * Tells the service that messages from the given source arrived, with a GET whose one parameter is
 * the source. The reply is discarded and the call returns null.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class MessageArriveRequest extends BaseRequest<Void> {

	public MessageArriveRequest(long source) {
		super("GET");
		addParam("source", String.valueOf(source));
	}

	@Override
	public Void execute(SessionInfo sessionInfo)
			throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return notifyMessageArrive(sessionInfo);
	}

	public Void notifyMessageArrive(SessionInfo sessionInfo) throws ApiException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/message/messageArrive.action");
		String url = "https://service.example/family/message/messageArrive.action";
		InputStream resultStream = send(url);
		// The reply stream is closed unread, and a missing reply is not an error. Cancellation is
		// checked only afterwards, so the stream is released first.
		if(resultStream != null)
			resultStream.close();
		if(mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}
}
