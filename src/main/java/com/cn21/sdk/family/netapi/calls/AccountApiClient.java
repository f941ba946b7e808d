/*
 * Sends the account-level web API calls that need no session: three login variants and one
 * message-label lookup. Each constructor fills an IntAttributes with connect, read and write
 * timeouts from ApiConfig and registers it with the inherited BaseApiService. Every call wraps its
 * arguments in one request object and passes it to the inherited execute with a null session. The
 * three login variants also put the stored accountId and accountKey first.
 */
package com.cn21.sdk.family.netapi.calls;

import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.TagInfo;
import com.cn21.sdk.family.netapi.service.FrontService;
import com.cn21.sdk.family.netapi.request2.LoginByAccessTokenRequest;
import com.cn21.sdk.family.netapi.request2.LoginFamilyByAppRequest;
import com.cn21.sdk.family.netapi.request2.LoginFamilyRequest;
import com.cn21.sdk.family.netapi.request2.MessageLabelRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 向WebApi发出调用，用于登录功能
 */
public class AccountApiClient extends BaseApiService<IntAttributes> implements FrontService {
	/**
	 * Timeouts are copied from ApiConfig when the class loads; the write slot takes
	 * ApiConfig.longTimeout rather than a separate write value.
	 */
	private static final int connectTimeout = ApiConfig.connectTimeout;
	private static final int readTimeout = ApiConfig.readTimeout;
	private static final int writeTimeout = ApiConfig.longTimeout;
	/**
	 * Credential pair fixed at construction and sent first in every login request; both stay null
	 * when the no-argument constructor is used.
	 */
	private String accountId;
	private String accountKey;
	
	/**
	 * Constructor
	 */
	public AccountApiClient() {
		this(null, null);
	}
	/**
	 * Constructor with the given accountId and accountKey.
	 * 
	 * @param accountId accountId
	 * @param accountKey accountKey
	 */
	public AccountApiClient(String accountId, String accountKey) {
		super();
		// Only the slot order ties each value to its meaning: first is connect, second read, third
		// write. The same object is kept in the field and also passed to setServiceParam.
		this.serviceParam = new IntAttributes();
		this.serviceParam.setFirst(connectTimeout);
		this.serviceParam.setSecond(readTimeout);
		this.serviceParam.setThird(writeTimeout);
		super.setServiceParam(this.serviceParam);
		this.accountId = accountId;
		this.accountKey = accountKey;
	}

	@Override
	public SessionInfo createSession(String username, String password, String appVersion, String androidId, String deviceName, String deviceTypeName, String version)
            throws ApiException,ClientProtocolException, IOException, CancellationException
   {
		// The session argument is null, so no session goes with this call; its result is itself a
		// SessionInfo.
		return super.execute(new LoginFamilyByAppRequest(accountId, accountKey, username, password, appVersion, androidId, deviceName, deviceTypeName, version), null);
	}

	@Override
	public SessionInfo login(String phone, String verificationCode, String rememberPassword, String rememberDevice, String clientType, String deviceId,
								   String deviceModel, String appVersion, String gatewayversion, String deviceVersion, String morningSale,String presign) throws ApiException, ClientProtocolException, IOException, CancellationException {
		// Fourteen values go to LoginFamilyRequest in declared order, mostly Strings, so swapped
		// arguments still compile. loginByAccessToken sends the same leading ten values without
		// morningSale and presign.
		return super.execute(new LoginFamilyRequest(accountId, accountKey, phone, verificationCode, rememberPassword, rememberDevice,clientType, deviceId, deviceModel, appVersion, gatewayversion, deviceVersion, morningSale, presign), null);
	}

	@Override
	public SessionInfo loginByAccessToken(String phone, String verificationCode, String rememberPassword, String rememberDevice, String clientType, String deviceId,
								   String deviceModel, String appVersion, String gatewayversion, String deviceVersion) throws ApiException, ClientProtocolException, IOException, CancellationException {
		return super.execute(new LoginByAccessTokenRequest(accountId, accountKey, phone, verificationCode, rememberPassword, rememberDevice, clientType, deviceId, deviceModel, appVersion, gatewayversion, deviceVersion), null);
	}

	@Override
	public TagInfo getTagInfo(String reportContent) throws ApiException, ClientProtocolException, IOException, CancellationException {
		// Unlike the login calls, MessageLabelRequest gets only reportContent; accountId and
		// accountKey are not sent.
		return super.execute(new MessageLabelRequest(reportContent), null);
	}
}
