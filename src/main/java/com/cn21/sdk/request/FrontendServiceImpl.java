/*
 * Gets an access token for the cloud in two ways. Each method builds an AccessTokenRequest, picks
 * its grant and runs it through the inherited execute with no listener. The constructor puts the
 * same AppConfig timeouts into the report counters as the download service does.
 */
package com.cn21.sdk.request;

import com.cn21.sdk.cloud.request.AccessTokenRequest;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.AuthToken;
import com.cn21.sdk.report.counter.ReportCounters;
import com.cn21.sdk.service.AppConfig;
import com.cn21.sdk.service.FrontendService;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * Signs in to the backup cloud: an access token for a user name and password, or for the access
 * token of the phone's account. The app's key and secret (ServiceManager.init) sign the calls.
 */
public final class FrontendServiceImpl extends BaseApi<ReportCounters> implements FrontendService {

	public FrontendServiceImpl() {
		ReportCounters counters = new ReportCounters();
		counters.setFirstValue(AppConfig.connectTimeout);
		counters.setSecondValue(AppConfig.readTimeout);
		counters.setThirdValue(AppConfig.writeTimeout);
		setReportCounters(counters);
	}

	@Override
	public AuthToken getAccessTokenByPassword(String userName, String password) throws ApiException,
			ClientProtocolException, IOException, CancellationException {
		AccessTokenRequest request = new AccessTokenRequest();
		// Password grant: the user name and password go into the request as given.
		request.usePasswordGrant(userName, password);
		return execute(request, null);
	}

	@Override
	public AuthToken getAccessTokenByUser(String loginName) throws ApiException, ClientProtocolException,
			IOException, CancellationException {
		AccessTokenRequest request = new AccessTokenRequest();
		// Grant by login name alone; no password is sent with it.
		request.useAccessTokenGrant(loginName);
		return execute(request, null);
	}
}
