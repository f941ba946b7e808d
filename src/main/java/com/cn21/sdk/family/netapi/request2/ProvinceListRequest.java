/*
 * Fetches the list of province codes and returns it as a ProvinceList. getProvinceCodeList applies
 * the API path for the session, sends a GET with no parameters, parses the reply with
 * AreaListHandler and returns the handler's province list once the status shows success. execute
 * delegates to it.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.ProvinceList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.AreaListHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class ProvinceListRequest extends BaseRequest<ProvinceList> {

	public ProvinceListRequest() {
		// No query parameters are added; the endpoint is called with the session path alone.
		super("GET");
	}
	
	public ProvinceList getProvinceCodeList(SessionInfo session) throws ApiException, 
				ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		final String path = "family/broadband/getProvinceCodeList.action";
		final String url = "https://service.homestore.example/" + path;
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		if (mbCancelled)throw new CancellationException();
		// Cancellation wins over an empty body; if not cancelled, an empty body is an error
		// because a list is expected.
		if (inputStream == null)throw new ApiException("No response content!");
		
		AreaListHandler handler = new AreaListHandler();
		ResponseParser2.parse(handler, inputStream);

		inputStream.close();
		
		// Only after a success status is the parsed province list read; a failure turns into an
		// ApiException with the server's code and message.
		if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		return handler.provinceList;
	}
	
	@Override
	public ProvinceList execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getProvinceCodeList(session);
	}
}
