/*
 * Logs in with an access key through a GET to safeAccessKeyLogin.action and returns nothing.
 * Unlike most requests here, a missing reply body is tolerated rather than treated as an error. A
 * body that is present is parsed with BaseXmlHandler, and a failed result raises
 * ECloudResponseException with the handler's code and message.
 */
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

public class SafeAccessKeyLoginRequest extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return safeAccessKeyLogin(session);
	}
	
	public SafeAccessKeyLoginRequest(String accessKey) {
		super("GET");
		addParam("accessKey", accessKey);
	}
	
	public Void safeAccessKeyLogin(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "safeAccessKeyLogin.action");
		
		InputStream in = openResponseStream("http://gateway.example/safeAccessKeyLogin.action");
		// Parsing and the failure check happen before the cancellation check. A failed login is
		// therefore reported even when the call was also cancelled.
		if (in != null) {
			BaseXmlHandler xmlHandler = new BaseXmlHandler();
			ResponseParser2.parseXml(xmlHandler, in);
			in.close();
			if (!xmlHandler.succeeded()) {
				throw new ECloudResponseException(xmlHandler.result.code, xmlHandler.result.message);
			}
		}
		if (mbCancelled)
			throw new CancellationException();
		return null;
	}
}
