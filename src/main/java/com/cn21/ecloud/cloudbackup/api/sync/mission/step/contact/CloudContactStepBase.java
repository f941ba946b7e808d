/*
 * Shared POST helper for the cloud contact API steps. Subclasses pass a method name, optional form
 * parameters, an optional body and a parser, and get back whatever the parser produced. The
 * session access token and the app key from the cloud secret are attached both as form parameters
 * and as headers. The HTTPS URI is built under the api/v25/ path.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.http.ResponseParser;
import com.cn21.ecloud.cloudbackup.api.http.SimpleHttpClient;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public abstract class CloudContactStepBase extends NetworkStep {

	private static final long serialVersionUID = 1L;
	
	public static final String PARAM_NAME_ACCESS_TOKEN = "accessToken";
	public static final String PARAM_NAME_APP_KEY = "appkey";
	
	protected Object sendRequest(String apiMethodName, List<NameValuePair> params, String entityBody, ResponseParser responseParser) {
		//准备HTTP请求包含的参数
		String accessToken = ApiEnvironment.getCloudContactSession().getAccessToken();
		String appKey = ApiEnvironment.getCloudSecret().getCloudContactAppKey();
		// A null list is replaced by a new one. A list passed in is modified: the token and app
		// key entries are added after the caller's own entries.
		if (params == null) {
			params = new ArrayList<NameValuePair>(2);
		}
		//HTTP请求参数
		params.add(new BasicNameValuePair(PARAM_NAME_ACCESS_TOKEN, accessToken));
		params.add(new BasicNameValuePair(PARAM_NAME_APP_KEY, appKey));
		//HTTP请求URL
		URI requestUri = null;
		try {
			requestUri = URIUtils.createURI("https", "contacts-api.example", 443, "api/v25/" + apiMethodName, null, null);
		} catch (URISyntaxException e) {
		}
		//HTTP请求Header
		BasicHeader[] headers = new BasicHeader[] { 
				new BasicHeader(PARAM_NAME_ACCESS_TOKEN, accessToken), 
				new BasicHeader("appKey", appKey)};
		//发送HTTP请求
		if (Logger2.isEnabled()) {
			// The request URI and body are written to the backup log only when file logging is
			// enabled.
			Logger2.writeToFile(getClass().getName(), "Send Post: " + requestUri.toString() + "\nBody:" + (entityBody == null ? "null" : entityBody), Logger2.backupLogPath);
		}
		Object ret = SimpleHttpClient.singleInstance().post(requestUri, null, params, entityBody, responseParser);
		return ret;
	}
}
