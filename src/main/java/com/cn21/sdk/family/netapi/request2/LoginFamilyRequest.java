/*
 * Logs in to the family service with an access token, sending the client and device description as
 * GET parameters. Headers are built from a session key and secret the request keeps. loginFamily
 * sends the call, parses the reply with LoginSessionHandler and returns the session the handler
 * built; the SessionInfo passed to execute is ignored. A missing reply raises ApiException("No
 * response content!"), and a reply the handler marks as failed raises ApiException with the
 * server's code and message.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.LoginSessionHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class LoginFamilyRequest extends BaseRequest<SessionInfo> {
	
	private String sessionKey ;
	private String sessionSecret ;
	
	public LoginFamilyRequest(String sessionKey, String sessionSecret,
			String e189AccessToken, String clientType, String version,
			String clientSn, String model, String osFamily, String osVersion,
			String networkAccessMode, String telecomsOperator, String idfa,
			String mac, String channelId) {
		super("GET");
		this.sessionKey = sessionKey;
		this.sessionSecret = sessionSecret;
		addParam("e189AccessToken", e189AccessToken);
		addParam("clientType", clientType);
		addParam("version", version);
		addParam("clientSn", clientSn);
		addParam("model", model);
		addParam("osFamily", osFamily);
		addParam("osVersion", osVersion);
		addParam("networkAccessMode", networkAccessMode);
		addParam("telecomsOperator", telecomsOperator);
		// idfa and mac are optional: a null value leaves the parameter out entirely. channelId and
		// the other parameters are always added, even when null.
		if (idfa != null)
			addParam("idfa", idfa);
		if (mac != null)
			addParam("mac", mac);
		addParam("channelId", channelId);
	}

	@Override
	public SessionInfo execute(SessionInfo sessionInfo) throws ApiException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return loginFamily(sessionInfo);
	}
	
	public SessionInfo loginFamily(SessionInfo sessionInfo) throws ApiException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		// Headers are built from the constructor's key and secret, and must be in place before
		// send.
		applyHeaderValues(sessionKey, sessionSecret, "family/manage/loginFamily.action");
		String url = "https://service.example/family/manage/loginFamily.action";
		InputStream resultStream = send(url);
		// Checked before the null test, so cancellation wins over an empty reply.
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(resultStream == null) {
			throw new ApiException("No response content!");
		}
		LoginSessionHandler handler = new LoginSessionHandler();
		ResponseParser2.parse(handler, resultStream);
		resultStream.close();		
		if(!handler.succeeded()) {
			throw new ApiException(handler.errorInfo._code, handler.errorInfo._message);
		}
		return handler.session;
	}
}
