/*
 * Fetches the mobile information linked to the current account and returns it as a MobileInfo.
 * getMobileInfo applies the API path for the session, sends a GET with no query parameters, parses
 * the reply with MobileInfoHandler, closes the stream and returns the handler's result once its
 * status is confirmed. execute delegates to it.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.MobileInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.MobileInfoHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class MobileInfoRequest extends BaseRequest<MobileInfo> {

	public MobileInfoRequest() {
		// The request carries no query parameters of its own.
		super("GET");
	}
	
	public MobileInfo getMobileInfo(SessionInfo session) throws ApiException, 
				ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		final String path = "family/broadband/getMobileInfo.action";
		final String url = "https://service.homestore.example/" + path;
		// applyApiPath gets the same path that builds the url, and it runs before send so whatever
		// it sets on the request is in place when sending.
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		if (mbCancelled)throw new CancellationException();
		// Cancellation is checked first; a missing body then counts as an error because a
		// MobileInfo is expected.
		if (inputStream == null)throw new ApiException("No response content!");
		
		MobileInfoHandler handler = new MobileInfoHandler();
		ResponseParser2.parse(handler, inputStream);

		inputStream.close();
		
		// The handler's result is read only after a success status.
		if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		return handler.mobileInfo;
	}
	
	@Override
	public MobileInfo execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getMobileInfo(session);
	}
}
