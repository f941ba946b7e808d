/*
 * Logs in by exchanging an access token plus a description of the client and device for a Session.
 * login opens the response, rejects cancellation and an empty body, and parses the XML with
 * UserLoginHandler. It returns the session the handler built, or throws ECloudResponseException
 * with the server's code and message when the status is not a success.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.UserLoginHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class LoginByOpen189AccessToken extends ApiRequest<Session> {
	@Override
	public Session executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return login(session);
	}
	
	/**
	 * All ten strings are added as parameters under their own names in the order given.
	 */
	public LoginByOpen189AccessToken(String accessToken,String clientType,String version,String clientSn,String model,String osFamily,String osVersion,String networkAccessMode,String telecomsOperator,String channelId) {
		super(HttpGet.METHOD_NAME);
		super.addParam("accessToken",accessToken);
		super.addParam("clientType",clientType);
		super.addParam("version",version);
		super.addParam("clientSn",clientSn);
		super.addParam("model",model);
		super.addParam("osFamily",osFamily);
		super.addParam("osVersion",osVersion);
		super.addParam("networkAccessMode",networkAccessMode);
		super.addParam("telecomsOperator",telecomsOperator);
		super.addParam("channelId",channelId);
	}

	public Session login(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		// No session headers are applied before the request, so the incoming session argument is
		// not used by this call.
		String url = "https://backend.example/loginByOpen189AccessToken.action";
		InputStream is = openResponseStream(url);
		
		if(mbCancelled) {
    		throw new CancellationException();
    	}
		if (null == is) {
			throw new ECloudResponseException("No response content!");
		}
		
		UserLoginHandler uh = new UserLoginHandler();
		ResponseParser2.parseXml(uh, is);
		is.close();
		if (!uh.succeeded()) {
			throw new ECloudResponseException(uh.status.code, uh.status.message);
		}
		// The result is the Session read from the reply, not the one passed to executeRequest, so
		// callers must take the returned value.
		return uh.session;
	}
	
}
