/*
 * Subclasses name the API method and supply its parameters; the method name is appended to a fixed
 * base address and sent as a GET through the shared SimpleHttpClient instance.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import com.cn21.ecloud.cloudbackup.api.http.ResponseParser;
import com.cn21.ecloud.cloudbackup.api.http.SimpleHttpClient;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Base for steps that ask the app market, on the same host as its download links
 * (api.cloud.example/app/). The reply is whatever the parser made of it, or the Exception that
 * stopped the request.
 */
public abstract class CloudAppStepBase extends NetworkStep {

	private static final long serialVersionUID = 1L;

	private static final String MARKET_API_URL = "http://api.cloud.example/app/";

	/**
	 * Because the reply may be an Exception, callers must check the returned Object's type before
	 * casting it; the null fills the client's second argument.
	 */
	protected Object sendRequest(String apiMethodName, List<NameValuePair> params, ResponseParser responseParser) {
		return SimpleHttpClient.singleInstance().get(URI.create(MARKET_API_URL + apiMethodName), null, params,
				responseParser);
	}
}
