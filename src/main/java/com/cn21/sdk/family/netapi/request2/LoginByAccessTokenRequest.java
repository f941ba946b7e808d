/*
 * Exchanges an access token plus a description of the client device for a new SessionInfo. Because
 * no session exists yet, the call is signed with the session key and secret passed to the
 * constructor through applyHeaderValues, and the session argument to login and execute is not
 * read. After the GET returns, the reply is parsed with LoginHandler and the session that handler
 * built is returned.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.LoginHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class LoginByAccessTokenRequest extends BaseRequest<SessionInfo> {
	/**
	 * Kept in fields because they are used only when login signs the call, not as query
	 * parameters.
	 */
	private String sessionKey;
	private String sessionSecret;

	public LoginByAccessTokenRequest(
			String sessionKey,
			String sessionSecret,
			String accessToken,
			String clientType,
			String version,
			String clientSn,
			String model,
			String osFamily,
			String osVersion,
			String networkAccessMode,
			String telecomsOperator,
			String channelId) {
		super("GET");
		this.sessionKey = sessionKey;
		this.sessionSecret = sessionSecret;
		// All ten values are added as given with no null or empty check, unlike the optional
		// parameters of the other requests.
		addParam("accessToken", accessToken);
		addParam("clientType", clientType);
		addParam("version", version);
		addParam("clientSn", clientSn);
		addParam("model", model);
		addParam("osFamily", osFamily);
		addParam("osVersion", osVersion);
		addParam("networkAccessMode", networkAccessMode);
		addParam("telecomsOperator", telecomsOperator);
		addParam("channelId", channelId);
	}

	public SessionInfo login(SessionInfo session) throws ApiException,
			ClientProtocolException, IOException, CancellationException,	IllegalArgumentException {
		final String path = "family/manage/loginByOpen189AccessToken.action";
		final String url = "https://service.homestore.example/" + path;
		// Signing uses the stored key and secret instead of the session parameter, which is left
		// unused.
		applyHeaderValues(sessionKey, sessionSecret, path);
		
		InputStream inputStream = send(url);
		if (mbCancelled)throw new CancellationException();
		if (inputStream == null)throw new ApiException("No response content!");
		
		LoginHandler handler = new LoginHandler();
		ResponseParser2.parse(handler, inputStream);

		inputStream.close();
		
		// A failed login throws before any session is returned, so callers never receive a
		// half-filled SessionInfo.
		if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		return handler.session;
	}
	
	@Override
	public SessionInfo execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return login(session);
	}
}
