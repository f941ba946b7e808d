/*
 * Asks whether the photo service is enabled for the session's user and returns the PhotoOpenLog
 * parsed from the XML reply. It takes no parameters, so the request carries only what
 * applyHeaderArg adds for photo/getPhotoOpenLog.action. After the open, a cancelled request throws
 * CancellationException, and an absent body throws an ECloudResponseException that has no code.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.PhotoOpenLogHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.PhotoOpenLog;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * Whether the photo service is open for the user (GET photo/getPhotoOpenLog.action, PhotoOpenLogHandler).
 */
public class GetPhotoOpenLogRequest extends ApiRequest<PhotoOpenLog> {

	public GetPhotoOpenLogRequest() {
		super("GET");
	}

	@Override
	public PhotoOpenLog executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/getPhotoOpenLog.action");
		InputStream is = openResponseStream("https://api.cloud.example/photo/getPhotoOpenLog.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		PhotoOpenLogHandler handler = new PhotoOpenLogHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();
		// A failure reported inside a well-formed reply is rethrown with the server's own code and
		// message.
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.photoOpenLog;
	}
}
