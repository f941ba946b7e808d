/*
 * Fetches the marketing messages meant for this client and returns a SelfMessageList. The
 * constructor copies the client description it is given into the query: type, version, serial,
 * model, OS, network, operator, IMEI and channel. executeRequest applies the session headers and
 * opens the reply. Unlike the XML requests beside it, it reads the body with
 * ResponseParser2.parseJson.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.SelfMessageListHandler;
import com.cn21.ecloud.analysis.bean.SelfMessageList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * Marketing messages for this client (GET searchMessages.action, JSON read by SelfMessageListHandler).
 */
public class SearchMessagesRequest extends ApiRequest<SelfMessageList> {

	public SearchMessagesRequest(String types, String clientType, String version, String clientSn, String model, String osFamily, String osVersion, String networkAccessMode, String telecomsOperator, String imei, String channelId) {
		super("GET");
		// Every argument is optional and each null is left out. For example, a call with only
		// types and clientType set sends just those two parameters.
		if (types != null) {
			addParam("types", types);
		}
		if (clientType != null) {
			addParam("clientType", clientType);
		}
		if (version != null) {
			addParam("version", version);
		}
		if (clientSn != null) {
			addParam("clientSn", clientSn);
		}
		if (model != null) {
			addParam("model", model);
		}
		if (osFamily != null) {
			addParam("osFamily", osFamily);
		}
		if (osVersion != null) {
			addParam("osVersion", osVersion);
		}
		if (networkAccessMode != null) {
			addParam("networkAccessMode", networkAccessMode);
		}
		if (telecomsOperator != null) {
			addParam("telecomsOperator", telecomsOperator);
		}
		if (imei != null) {
			addParam("imei", imei);
		}
		if (channelId != null) {
			addParam("channelId", channelId);
		}
		// Error replies of this call are JSON too.
		setLegacyErrorFormat(true);
	}

	@Override
	public SelfMessageList executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "searchMessages.action");
		InputStream is = openResponseStream("https://api.cloud.example/searchMessages.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		SelfMessageListHandler handler = new SelfMessageListHandler();
		// SelfMessageListHandler holds both the list and the error fields, and the success check
		// below reads them.
		ResponseParser2.parseJson(handler, is);
		// A reported failure becomes an ECloudResponseException carrying the server's code and
		// message.
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.selfMessageList;
	}
}
