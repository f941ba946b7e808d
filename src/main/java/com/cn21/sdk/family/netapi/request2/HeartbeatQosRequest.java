/*
 * Sends a GET heartbeat for a QoS session identified by its serial number and reports only success
 * or failure. heartbeatQos applies the API path for the session, sends, and, if a body comes back,
 * parses it with the base XML handler just to read the status. execute delegates to it, which is
 * why the result type is Void.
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

public class HeartbeatQosRequest extends BaseRequest<Void> {

	public HeartbeatQosRequest(long qosSn) {
		super("GET");
		// The serial is a primitive long, so it is always present in the query; for example 42
		// becomes qosSn=42.
		addParam("qosSn", String.valueOf(qosSn));
	}

	public Void heartbeatQos(SessionInfo session) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		final String path = "family/qos/heartbeatQos.action";
		final String url = "https://service.homestore.example/" + path;
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		// Cancellation takes priority over whatever came back, including a successful body.
		if (mbCancelled)throw new CancellationException();
		
		// A missing response body counts as success
		if (inputStream != null) {
			BaseXmlHandler handler = new BaseXmlHandler();
			ResponseParser2.parse(handler, inputStream);
			inputStream.close();
			
			// A parsed failure status becomes an ApiException with the server's code and message;
			// a success status leaves nothing further to read.
			if (!handler.succeeded())
				throw new ApiException(handler.status._code,	handler.status._message);
		}

		// Void has no instances, so null is the only value this method can return.
		return null;
	}

	@Override
	public Void execute(SessionInfo session) throws ApiException,	ClientProtocolException, IOException, CancellationException,	IllegalArgumentException {
		return heartbeatQos(session);
	}
}
