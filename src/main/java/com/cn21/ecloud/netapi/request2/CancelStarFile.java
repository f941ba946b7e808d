/*
 * Posts a request to clear the star mark on one file and reports whether the server answered with
 * a body. cancel applies the session headers, opens the response, closes it unread and checks
 * cancellation before building the result.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

public final class CancelStarFile extends ApiRequest<Boolean> {
	@Override
	public Boolean executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return cancel(session);
	}

	/**
	 * fileId is primitive, so it is always sent.
	 */
	public CancelStarFile(long fileId) {
		super(HttpPost.METHOD_NAME);
		super.addParam("fileId", String.valueOf(fileId));
	}

	public Boolean cancel(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {

		String url = "https://backend.example/cancelStarFile.action";
		applyHeaderArg(session, "cancelStarFile.action");
		InputStream is = openResponseStream(url);
		if (is != null) {
			is.close();
		}
		if (mbCancelled) {
			throw new CancellationException();
		}
		// This is true exactly when openResponseStream returned a stream. The body is closed
		// unread, so its content plays no part in the result.
		return is != null;
	}

}
