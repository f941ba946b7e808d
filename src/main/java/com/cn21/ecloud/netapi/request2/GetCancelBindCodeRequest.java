/*
 * Calls getCancelBindCode.action over GET with no parameters and returns null. The reply is closed
 * without being read, so only an exception from opening the stream or a cancellation tells the
 * caller anything.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class GetCancelBindCodeRequest extends ApiRequest<Void> {

	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return getCancelBindCode(session);
	}

	public GetCancelBindCodeRequest() {
		super("GET");
	}

	public Void getCancelBindCode(Session session)
			throws ECloudResponseException,
			IOException, CancellationException, IllegalArgumentException {
		InputStream ins;
		applyHeaderArg(session, "getCancelBindCode.action");
		ins = openResponseStream("https://api.cloud.example/getCancelBindCode.action");
		// Closing before the cancellation check releases the stream whether or not the request was
		// cancelled.
		if(ins != null) {
			ins.close();
		}
		if(mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
