/*
 * Redeems a space card by its serial number and returns the parsed ExchangeResult. exchange
 * applies the session headers and opens the response. It throws CancellationException if cancelled
 * and ECloudResponseException if there is no body. Otherwise it parses the XML with
 * ExchangeResultHandler and fails with the server's code and message when the status is not a
 * success.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ExchangeResultHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.ExchangeResult;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class SpaceCardExchange extends ApiRequest<ExchangeResult> {
	@Override
	public ExchangeResult executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return exchange(session);
	}
	
	public SpaceCardExchange(String cardSerial) {
		super(HttpGet.METHOD_NAME);
		// The serial is the only parameter this request carries.
		super.addParam("cardSerial", cardSerial);
	}
	
	public ExchangeResult exchange(Session session) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException,
	IllegalArgumentException {
		String url = "https://backend.example/spaceCardExchange.action";
		applyHeaderArg(session, "spaceCardExchange.action");
		
		InputStream is = openResponseStream(url);
		if(mbCancelled) {
			throw new CancellationException();
		}
		// A body is required because the result exists only in the parsed reply.
		if(null == is) {
			throw new ECloudResponseException("No response content!");
		}
		
		ExchangeResultHandler csh = new ExchangeResultHandler();
		ResponseParser2.parseXml(csh, is);
		is.close();
		
		// Checked after close so the stream is released whether or not the status reports success.
		if (!csh.succeeded()) {
			throw new ECloudResponseException(csh.status.code, csh.status.message);
		}
		return csh.exchangeResult;
	}
}
