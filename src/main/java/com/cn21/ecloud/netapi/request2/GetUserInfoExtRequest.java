/*
 * Fetches the signed-in user's extended profile and returns the UserInfoExt that
 * UserInfoExtHandler builds from the XML reply. The request has no parameters, so who is asked
 * about comes only from the session that executeRequest hands to applyHeaderArg.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.UserInfoExtHandler;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * The signed-in user's profile (GET getUserInfoExt.action, UserInfoExtHandler).
 */
public class GetUserInfoExtRequest extends ApiRequest<UserInfoExt> {

	public GetUserInfoExtRequest() {
		super("GET");
	}

	@Override
	public UserInfoExt executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "getUserInfoExt.action");
		InputStream is = openResponseStream("https://api.cloud.example/getUserInfoExt.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		// An absent body is an error with a message but no server code, unlike the handler
		// failures below.
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		UserInfoExtHandler handler = new UserInfoExtHandler();
		ResponseParser2.parseXml(handler, is);
		// Closed once parsing is done and before success is checked, so the stream is released on
		// both the success path and the handler-failure path.
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.userInfoExt;
	}
}
