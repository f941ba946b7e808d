/*
 * Builds request objects and runs each one through the inherited execute, which returns that
 * request's result. The constructor stores three values on serviceParam and applies them before
 * any call. createSession and getClientVersion pass a null session because they run before
 * sign-in. logout signs with the session it ends. Failures reach the caller as the declared
 * exceptions.
 */
package com.cn21.ecloud.netapi.impl;

import com.cn21.ecloud.analysis.bean.ClientVersionCheck;
import com.cn21.ecloud.netapi.FrontendService;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request2.CheckClientVersion;
import com.cn21.ecloud.netapi.request2.LoginByOpen189AccessToken;
import com.cn21.ecloud.netapi.request2.UserLogout;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * Calls made without a session: the personal-cloud sign-in with the access token, the sign-out
 * and the client version check.
 */
public final class FrontendServiceImpl extends BaseApiClient<RequestContextValues> implements FrontendService {

	public FrontendServiceImpl() {
		super();
		this.serviceParam = new RequestContextValues();
		this.serviceParam.setFirstInt(15000);
		this.serviceParam.setSecondInt(20000);
		this.serviceParam.setThirdInt(60 * 1000);
		applyRequestParams(this.serviceParam);
	}

	@Override
	public Session createSession(String accessToken, String clientType, String version, String clientSn,
			String model, String osFamily, String osVersion, String networkAccessMode, String telecomsOperator,
			String channelId) throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException {
		// The Session is the result of the access-token login request.
		return execute(new LoginByOpen189AccessToken(accessToken, clientType, version, clientSn, model, osFamily,
				osVersion, networkAccessMode, telecomsOperator, channelId), null);
	}

	@Override
	public void logout(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException {
		// The session passed in signs the sign-out request.
		execute(new UserLogout(), session);
	}

	@Override
	public ClientVersionCheck getClientVersion(String loginName, String clientType, String version,
			String clientSn, String model, String channelId, String clientParam, long md5Flag, long initiative)
			throws ECloudResponseException, ClientProtocolException, IOException, CancellationException {
		// Sends loginName and the client details with no session.
		return execute(new CheckClientVersion(loginName, clientType, version, clientSn, model, channelId,
				clientParam, md5Flag, initiative), null);
	}
}
