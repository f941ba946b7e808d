/*
 * Fetches the QoS abilities on offer and returns them as a QosAbilityList. getQosAbilityList
 * applies the API path for the session, sends a GET with no parameters, parses the reply with
 * QosListHandler, closes the stream and returns the handler's list after checking the status.
 * execute delegates to it.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.QosAbilityList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.QosListHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class QosAbilityListRequest extends BaseRequest<QosAbilityList> {

	public QosAbilityListRequest() {
		// The request sends no query parameters.
		super("GET");
	}
	
	public QosAbilityList getQosAbilityList(SessionInfo session) throws ApiException, 
				ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		final String path = "family/qos/getQosAbilityList.action";
		final String url = "https://service.homestore.example/" + path;
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		if (mbCancelled)throw new CancellationException();
		// A missing body is an error here, since a list must come back; cancellation is reported
		// first.
		if (inputStream == null)throw new ApiException("No response content!");
		
		QosListHandler handler = new QosListHandler();
		ResponseParser2.parse(handler, inputStream);

		inputStream.close();
		
		// The stream is closed before this check, so a failure status still closes it before the
		// ApiException is thrown.
		if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		return handler.qosAbilityList;
	}
	
	@Override
	public QosAbilityList execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getQosAbilityList(session);
	}
}
