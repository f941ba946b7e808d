/*
 * Issues a GET carrying a cancel key and, unlike the requests that discard their reply, parses the
 * XML answer to confirm success. send applies the session headers, parses the body with a
 * BaseXmlHandler and closes the stream. A failed status becomes an ECloudResponseException
 * carrying the server's code and message, and cancellation is reported last.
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
import org.apache.http.client.methods.HttpGet;

public class CancelSafeMobile extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return send(session);
	}
	
	public CancelSafeMobile(String cancelKey) {
		super(HttpGet.METHOD_NAME);
		super.addParam("cancelKey", cancelKey);
	}
	
	public Void send(Session session) throws ECloudResponseException,
			IOException, CancellationException,
			IllegalArgumentException {

		String url = "https://backend.example/cancelSafeMobile.action";
		applyHeaderArg(session, "cancelSafeMobile.action");
		
		InputStream is = openResponseStream(url);
		// With no body there is nothing to parse, so a null stream falls through as success rather
		// than as an error.
		if (is != null) {
			BaseXmlHandler csh = new BaseXmlHandler();
			ResponseParser2.parseXml(csh, is);
			is.close();

			// succeeded() and csh.status are only meaningful once parseXml has filled the handler
			// from the stream.
			if (!csh.succeeded()) {
				throw new ECloudResponseException(csh.status.code, csh.status.message);
			}
		}
		
		if(mbCancelled) {
    		throw new CancellationException();
    	}
		
		return null;
	}

}
