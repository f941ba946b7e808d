/*
 * Logs a family session in from an app access token. The constructor keeps a session key and
 * secret for the request headers and adds the token and the device description as GET parameters.
 * loginFamilyByApp then sends the call, parses the reply with LoginSessionHandler and returns the
 * new SessionInfo. The session passed to execute is not used, because headers are built from the
 * stored key and secret instead.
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

public class LoginFamilyByAppRequest extends BaseRequest<SessionInfo> {
	
	/**
	 * Given at construction and used only to build headers when the call is made; never sent as
	 * parameters.
	 */
	private String sessionKey ;
	private String sessionSecret ;
	
	public LoginFamilyByAppRequest(String sessionKey, String sessionSecret, String e189AccessToken, String clientType, String model, String osFamily, String osVersion, String networkAccessMode, String telecomsOperator) {
		super("GET");
		this.sessionKey = sessionKey;
		this.sessionSecret = sessionSecret;
		addParam("e189AccessToken", e189AccessToken);
		addParam("clientType", clientType);
		addParam("model", model);
		addParam("osFamily", osFamily);
		addParam("osVersion", osVersion);
		addParam("networkAccessMode", networkAccessMode);
		addParam("telecomsOperator", telecomsOperator);
	}

	@Override
	public SessionInfo execute(SessionInfo sessionInfo) throws ApiException,ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return loginFamilyByApp(sessionInfo);
	}
	
	public SessionInfo loginFamilyByApp(SessionInfo sessionInfo) throws ApiException,ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		// Headers come from the stored key and secret plus this action path, and must be applied
		// before send issues the request.
		applyHeaderValues(sessionKey, sessionSecret, "family/manage/loginFamilyByApp.action");
		String url = "https://service.example/family/manage/loginFamilyByApp.action";
		InputStream resultStream = send(url);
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
