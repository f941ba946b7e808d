/*
 * Stars one file by POSTing its fileId to setStarFile.action and reports whether a reply body came
 * back.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class SetStarFileRequest extends ApiRequest<Boolean> {
	
	@Override
	public Boolean executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return setStarFile(session);
	}
	
	public SetStarFileRequest(long fileId) {
		super("POST");
		this.addParam("fileId", String.valueOf(fileId));
	}
	
	public Boolean setStarFile(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "setStarFile.action");
		
		InputStream in = openResponseStream("http://gateway.example/setStarFile.action");
		// The try/finally closes the stream on every exit, including the CancellationException
		// path. The result is true exactly when openResponseStream returned a stream and false
		// when it returned null. The body is never read, so its content plays no part in the
		// result.
		try {
			if (mbCancelled)
				throw new CancellationException();
			return in == null ? false : true;
		} finally {
			if (in != null)
				in.close();
		}
	}
}
