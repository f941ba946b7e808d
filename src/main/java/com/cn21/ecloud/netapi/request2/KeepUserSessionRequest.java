package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.BaseXmlHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * Keeps the session alive (GET keepUserSession.action).
 */
public class KeepUserSessionRequest extends ApiRequest<Void> {

	public KeepUserSessionRequest() {
		super("GET");
	}

	@Override
	public Void executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "keepUserSession.action");
		InputStream is = openResponseStream("https://api.cloud.example/keepUserSession.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		BaseXmlHandler handler = new BaseXmlHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return null;
	}
}
