/*
 * Orders a pack for a family by number with a GET carrying the family id and flowNo, and returns
 * null. The reply is optional; when one comes back, BaseXmlHandler parses it only to check for an
 * error.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.BaseXmlHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class OrderFlowPackRequest extends BaseRequest<Void> {

	public OrderFlowPackRequest(long familyId, int flowNo) {
		super("GET");
		
		addParam("familyId", String.valueOf(familyId));
		addParam("flowNo", String.valueOf(flowNo));
	}

	@Override
	public Void execute(SessionInfo sessionInfo)
			throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return orderFlowPack(sessionInfo);
	}
	
	public Void orderFlowPack(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/broadband/orderFlowPack.action");
		String url = "https://service.example/family/broadband/orderFlowPack.action";
		InputStream resultStream = send(url);
		// Cancellation is checked before any reply handling.
		if(mbCancelled) {
			throw new CancellationException();
		}
		// A missing reply is not an error here, unlike most requests. Only a reply the handler
		// marks as failed throws ApiException with the server's code and message.
		if(resultStream != null) {
			BaseXmlHandler handler = new BaseXmlHandler();
			ResponseParser2.parse(handler, resultStream);
			resultStream.close();
			if(!handler.succeeded()) {
				throw new ApiException(handler.errorInfo._code, handler.errorInfo._message);
			}
		}
		return null;
	}
}
