/*
 * Gets contact-service session tokens over HTTPS and reports user logins to that service. Each of
 * the three token methods builds a signed form containing the app key, grant type, a 14-digit
 * timestamp, a credential and a signature hashed from the key and timestamp with the contact app
 * secret. Each posts that form to the same auth endpoint through the shared SimpleHttpClient,
 * using CloudContactLoginResponseParser, and turns any result other than a CloudContactSession
 * into a RuntimeException. notifyUserLogin takes a session from one of those methods and throws
 * only when its parser yields a CloudContactError. A lazily created singleton holds the one date
 * formatter that all timestamps come from.
 */
package com.cn21.ecloud.cloudbackup.api.cloudcontact;

import android.util.Base64;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.http.SimpleHttpClient;
import com.cn21.ecloud.cloudbackup.api.util.Assert;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;
import com.cn21.ecloud.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 天翼云通讯录接口实现<br>
 * <br>
 * 1、根据登录密码获取accessToken<br>
 * 2、使用云登录的accessToken获取accessToken<br>
 * 3、通知天翼云通讯录用户已登陆<br>
 * 
 */
public class CloudContactAuthServiceImpl implements CloudContactAuthService {

	/**
	 * Both suffixes go after the same "api/v25/" path: the three token methods post to the auth
	 * suffix, and notifyUserLogin posts to the notify suffix.
	 */
	private static final String AUTH_URL_SUFFIX = "getAccessToken.do";
	private static final String NOTIFY_URL_SUFFIX = "userLoginNotify.do";

	private static final String PARAM_APP_SIGNATURE = "appSignature";
	private static final String PARAM_ACCESS_TOKEN = "accessToken";
	private static final String PARAM_ACCOUNT_NAME = "accountName";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_TIMESTAMP = "timestamp";
	private static final String PARAM_GRANT_TYPE = "grantType";
	private static final String PARAM_CODE = "code";
	private static final String PARAM_APP_KEY = "appKey";
	
	/**
	 * getAccessTokenByPassword sends the password grant, and both code-based methods send the
	 * authorization-code grant.
	 */
	private static final String VALUE_GRANT_TYPE_PASSWORD = "password";
	private static final String VALUE_GRANT_TYPE_CODE = "authorization_code";
	
	private static CloudContactAuthServiceImpl instance;
	
	/**
	 * Synchronized so that two threads making the first call together still create only one
	 * instance; the private constructor leaves this as the only way to get one.
	 */
	public synchronized static CloudContactAuthService singleInstance() {
		if (instance == null) {
			instance = new CloudContactAuthServiceImpl();
		}
		return instance;
	}
	
	/**
	 * Shared by every call on the singleton; the pattern "yyyyMMddHHmmss" yields 14 digits, year
	 * first, in the device's default time zone, and Locale.US keeps them as ASCII digits.
	 */
	private DateFormat formatter;
	
	private CloudContactAuthServiceImpl() {
		formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	}
	
	@Override
	public CloudContactSession getAccessTokenByPassword(String accountName, String password) {
		Assert.notEmpty(accountName, "用户名不能为空");
		Assert.notEmpty(password, "密码不能为空");
		
		// The timestamp is taken once and used both in the signature and as the timestamp
		// parameter, so the two values always match; reading the clock twice could put them on
		// either side of a second boundary.
		String timestamp = currentTimestamp();
		String appKey = ApiEnvironment.getCloudSecret().getCloudContactAppKey();
		String appSignature = generateAppSignature(appKey, timestamp, ApiEnvironment.getCloudSecret().getCloudContactAppSecret());

		// Six parameters in all, the same count as the initial capacity.
		List<NameValuePair> params = new ArrayList<NameValuePair>(6);
		params.add(new BasicNameValuePair(PARAM_APP_KEY, appKey));
		params.add(new BasicNameValuePair(PARAM_GRANT_TYPE, VALUE_GRANT_TYPE_PASSWORD));
		params.add(new BasicNameValuePair(PARAM_TIMESTAMP, timestamp));
		params.add(new BasicNameValuePair(PARAM_ACCOUNT_NAME, accountName));
		params.add(new BasicNameValuePair(PARAM_PASSWORD, password));
		params.add(new BasicNameValuePair(PARAM_APP_SIGNATURE, appSignature));
		
		URI uri = null;
		try {
			uri = URIUtils.createURI("https",
					"contacts-api.example",
					443, "api/v25/" + AUTH_URL_SUFFIX, null, null);
		} catch (URISyntaxException e) {
		}
		// The parser can yield a session, a CloudContactError or null; only a session is returned,
		// and both other outcomes end in the same exception, so the server's error message does
		// not appear in its text.
		Object o = SimpleHttpClient.singleInstance().post(uri, null, params, null, new CloudContactLoginResponseParser());
		if (o instanceof CloudContactSession) {
			return (CloudContactSession) o;
		} else {
			throw new RuntimeException("无法获取云通讯录AccessToken");
		}
	}
	
	@Override
	public CloudContactSession getAccessTokenByAuthorizationCode(String authorizationCode) {
		// Unlike the other two methods, this one makes no empty check; the caller's code is sent
		// as given, and no accountName is sent.
		String timestamp = currentTimestamp();
		String appKey = ApiEnvironment.getCloudSecret().getCloudContactAppKey();
		String appSignature = generateAppSignature(appKey, timestamp,ApiEnvironment.getCloudSecret().getCloudContactAppSecret());

		List<NameValuePair> params = new ArrayList<NameValuePair>(6);
		params.add(new BasicNameValuePair(PARAM_APP_KEY, appKey));
		params.add(new BasicNameValuePair(PARAM_GRANT_TYPE, VALUE_GRANT_TYPE_CODE));
		params.add(new BasicNameValuePair(PARAM_TIMESTAMP, timestamp));
		params.add(new BasicNameValuePair(PARAM_CODE, authorizationCode));
		params.add(new BasicNameValuePair(PARAM_APP_SIGNATURE, appSignature));
		
		URI uri = null;
		try {
			uri = URIUtils.createURI("https",
					"contacts-api.example",
					443, "api/v25/" + AUTH_URL_SUFFIX, null, null);
		} catch (URISyntaxException e) {
		}
		Object o = SimpleHttpClient.singleInstance().post(uri, null, params, null, new CloudContactLoginResponseParser());
		if (o instanceof CloudContactSession) {
			return (CloudContactSession) o;
		} else {
			throw new RuntimeException("无法获取云通讯录AccessToken");
		}
	}
	

	@Override
	public CloudContactSession getCloudContactSessionByCloudAccessToken(
			String accountName, String cloudAccessToken) {
		Assert.notEmpty(accountName, "账号名不能为空");
		Assert.notEmpty(cloudAccessToken, "AccessToken不能为空");
		
		// Five of the six values match the code grant of getAccessTokenByAuthorizationCode, but
		// here the code is built locally from the cloud token and accountName is sent as well.
		String timestamp = currentTimestamp();
		String appKey = ApiEnvironment.getCloudSecret().getCloudContactAppKey();
		String appSignature = generateAppSignature(appKey, timestamp, ApiEnvironment.getCloudSecret().getCloudContactAppSecret());
		// The code is built with the cloud app secret, which is separate from the contact app
		// secret used for the signature.
		String code = getAuthorizationCode(cloudAccessToken);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(6);
		params.add(new BasicNameValuePair(PARAM_APP_KEY, appKey));
		params.add(new BasicNameValuePair(PARAM_GRANT_TYPE, VALUE_GRANT_TYPE_CODE));
		params.add(new BasicNameValuePair(PARAM_TIMESTAMP, timestamp));
		params.add(new BasicNameValuePair(PARAM_ACCOUNT_NAME, accountName));
		params.add(new BasicNameValuePair(PARAM_CODE, code));
		params.add(new BasicNameValuePair(PARAM_APP_SIGNATURE, appSignature));
		
		URI uri = null;
		try {
			uri = URIUtils.createURI("https",
					"contacts-api.example",
					443, "api/v25/" + AUTH_URL_SUFFIX, null, null);
		} catch (URISyntaxException e) {
		}
		Object o = SimpleHttpClient.singleInstance().post(uri, null, params,null, new CloudContactLoginResponseParser());
		if (o instanceof CloudContactSession) {
			return (CloudContactSession) o;
		} else {
			throw new RuntimeException("无法获取云通讯录AccessToken");
		}
	}

	@Override
	public void notifyUserLogin(String accountName, CloudContactSession cloudContactSession) {
		Assert.notEmpty(accountName, "用户名不能为空");
		Assert.notNull(cloudContactSession, "云通讯录会话不能为空");
		
		String appKey = ApiEnvironment.getCloudSecret().getCloudContactAppKey();
		String accessToken = cloudContactSession.getAccessToken();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair(PARAM_APP_KEY, appKey));
		params.add(new BasicNameValuePair(PARAM_ACCESS_TOKEN, accessToken));
		params.add(new BasicNameValuePair(PARAM_ACCOUNT_NAME, accountName));
		
		URI uri = null;
		try {
			uri = URIUtils.createURI("https",
					"contacts-api.example",
					443, "api/v25/" + NOTIFY_URL_SUFFIX, null, null);
		} catch (URISyntaxException e) {
		}
		Object o = SimpleHttpClient.singleInstance().post(uri, null, params,null, new CloudContactNotifyResponseParser());
		// Only an explicit error object throws; a null result, which the parser gives for a
		// success reply, a non-JSON body or missing keys, counts as success.
		if (o instanceof CloudContactError) {
			throw new RuntimeException("无法通知天翼云通讯录用户登录：" + o.toString());
		}
	}
	
	/**
	 * Formatted by the shared formatter field, for example 14 digits such as yyyyMMddHHmmss filled
	 * with the current local time.
	 */
	private String currentTimestamp() {
		return formatter.format(new Date());
	}
	
	/**
	 * Hashes "appKey=K&timestamp=T" with the contact app secret and renders the result as hex. For
	 * example, key "abc" gives the source "appKey=abc&timestamp=" followed by the 14 digits.
	 */
	private String generateAppSignature(String appKey, String timestamp, String appSecret) {
		String source = "appKey=" + appKey + "&timestamp=" + timestamp; 
		return HashUtils.toHexString(HashUtils.getSha1Hash(source, appSecret));
	}

	/**
	 * Joins "ecloudToken:", the cloud access token and the cloud app secret, encodes the string's
	 * bytes in the platform default charset as Base64, then URL-encodes the result as UTF-8.
	 */
	private String getAuthorizationCode(String accessToken) {
		String result = null;
		String rawCode = "ecloudToken:" +  accessToken + ":" + ApiEnvironment.getCloudSecret().getCloudAppSecret();
		try {
			// Base64.DEFAULT adds a line break every 76 characters and a trailing newline, and
			// URLEncoder turns these into "%0A"; '+', '/' and '=' also become escapes, for example
			// "=" becomes "%3D".
			result = URLEncoder.encode(Base64.encodeToString(rawCode.getBytes(), Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			CommonUtils.logException(e);
		}
		// Stays null only if the UTF-8 encoding call throws, and that null is then sent as the
		// code parameter.
		return result;
	}
}
