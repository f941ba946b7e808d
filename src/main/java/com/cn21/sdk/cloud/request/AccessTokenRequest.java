/*
 * Obtains an access token: a caller picks a grant with usePasswordGrant or useAccessTokenGrant,
 * then requestAccessToken validates it, fills the parameters, adds app credentials, issues the GET
 * and maps the JSON body to an AuthToken with Gson. The timestamp is fixed when the object is
 * built and shared by the app signature and the timestamp parameter, so both always carry the same
 * value. Parameters are built only while params is empty, so a later call on the same object
 * resends the existing set.
 */
package com.cn21.sdk.cloud.request;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.service.AppConfig;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.AuthToken;
import com.cn21.sdk.model.StatusResult;
import com.cn21.sdk.cloud.core.request.BaseRequest;
import com.cn21.sdk.cloud.core.util.SignatureUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;

public class AccessTokenRequest extends BaseRequest<AuthToken> {
	/**
	 * Per-request app credentials; if either is null, buildAppCredentials uses the pair from
	 * AppConfig instead.
	 */
	private String appKey;
	private String appSecret;

	private String grantType;
	private String identity;
	private String password;

	/**
	 * Captured once at construction, so repeated calls on one object reuse the same timestamp for
	 * both the signature and the timestamp parameter.
	 */
	private long timestamp = System.currentTimeMillis();

	public AccessTokenRequest() {
		super("GET");
	}

	public AccessTokenRequest(String appKey, String appSecret) {
		super("GET");
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	/**
	 * Adds appKey and appSignature, preferring this request's pair and otherwise AppConfig's. A
	 * pair is used only when both halves are present, so a key without a secret falls back to
	 * AppConfig. If neither pair is complete, no app credential parameters are added and the
	 * method returns quietly.
	 */
	private void buildAppCredentials() {
		String key = appKey, secret = appSecret;
		if (key == null || secret == null) {
			key = AppConfig.appKey;
			secret = AppConfig.appSecret;
			if (key == null || secret == null) {
				return;
			}
		}

		addParam("appKey", key);
		String signature = SignatureUtils.createAppSignature(key, secret, timestamp);
		addParam("appSignature", signature);
	}

	/**
	 * {@link #requestAccessToken(AccountSession) Get access token} with grant
	 * type password.
	 */
	public void usePasswordGrant(String username, String password) {
		// Clearing params makes the next requestAccessToken rebuild them for this grant instead of
		// resending an earlier grant's set.
		params.clear();
		grantType = "password";
		identity = username;
		this.password = password;
	}

	/**
	 * {@link #requestAccessToken(AccountSession) Get access token} with grant
	 * type e189_accessToken.
	 */
	public void useAccessTokenGrant(String username) {
		params.clear();
		grantType = "e189_accessToken";
		identity = username;
	}

	@Override
	protected void handleResponse(InputStream inStream, int status, HttpEntity entity) throws IOException, ApiException {
		if (inStream == null) {
			throw new ApiException("StatusCode:" + status + " No response content!");
		}
		Reader reader = new InputStreamReader(inStream, "UTF-8");
		Gson gson = new Gson();
		StatusResult statusResult = gson.fromJson(reader, StatusResult.class);
		// A null result, as from an empty body, passes; only a parsed result with success false
		// throws, with resultText used as both code and message.
		if (statusResult != null && !statusResult.success) {
			throw new ApiException(statusResult.resultText, statusResult.resultText);
		}
	}

	/**
	 * Retrieve the {@link AuthToken access token}
	 * 
	 * @return the access token
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 */
	public AuthToken requestAccessToken(AccountSession session) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		// Validation and building run only when params is empty; if params already holds entries,
		// they are sent as they are.
		if (params.isEmpty()) {
			if (grantType == null || grantType.length() == 0) {
				throw new IllegalArgumentException("Grant type is empty!");
			}
			if (identity == null || identity.length() == 0) {
				throw new IllegalArgumentException("Identity is empty!");
			}
			buildAppCredentials();
			addParam("grantType", grantType);
			// Each grant type sends the identity under its own name, e.g. grant password with
			// identity user1 sends loginName=user1 plus password. An unrecognized grant type sends
			// grantType, the credentials and timestamp but no identity parameter.
			if (grantType.equals("password")) {
				addParam("loginName", identity);
				if (password == null || password.length() == 0) {
					throw new IllegalArgumentException("password is empty!");
				}
				addParam("password", password);
			} else if (grantType.equals("authorization_code")) {
				addParam("code", identity);
			} else if (grantType.equals("189_passport")) {
				addParam("account", identity);
			} else if (grantType.equals("189_imsi")) {
				addParam("imsi", identity);
			} else if (grantType.equals("refresh_token")) {
				addParam("refreshToken", identity);
			} else if (grantType.equals("e189_accessToken")) {
				addParam("e189AccessToken", identity);
			} else if (grantType.equals("device_Token")) {
				addParam("deviceAccount", identity);
			}
			addParam("timestamp", String.valueOf(timestamp));
		}
		String url = "https://cloud.example/open/oauth2/accessToken.action";
		InputStream inStream = execute(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (inStream == null) {
			throw new ApiException("No response content!");
		}
		// The body is mapped straight onto AuthToken; this method does not check a status field.
		Reader reader = new InputStreamReader(inStream, "UTF-8");
		Gson gson = new Gson();
		AuthToken token = gson.fromJson(reader, AuthToken.class);
		return token;
	}

	/**
	 * Generic entry point of BaseRequest; delegates to requestAccessToken.
	 */
	@Override
	public AuthToken run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return requestAccessToken(session);
	}

}
