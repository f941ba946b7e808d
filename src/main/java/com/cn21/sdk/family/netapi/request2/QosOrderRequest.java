/*
 * Looks up a QoS order by its sale order id and returns it as a UserOrder. The constructor puts
 * the id in the query. getQosOrder applies the API path for the session, sends the GET, parses the
 * reply with UserOrderHandler, closes the stream and returns the handler's order once the status
 * shows success. execute delegates to it.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.UserOrder;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.parser.UserOrderHandler;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class QosOrderRequest extends BaseRequest<UserOrder> {

	public QosOrderRequest(long saleProdOrderId) {
		super("GET");
		// The id is a primitive long, so it is always sent; for example 1001 becomes
		// saleProdOrderId=1001.
		addParam("saleProdOrderId", String.valueOf(saleProdOrderId));
	}
	
	public UserOrder getQosOrder(SessionInfo session) throws ApiException, ClientProtocolException,
														IOException, CancellationException, IllegalArgumentException {
		final String path = "family/qos/getQosOrder.action";
		final String url = "https://service.homestore.example/" + path;
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		if (mbCancelled)throw new CancellationException();
		// Cancellation is checked before the body; a missing body is then an error because an
		// order is expected.
		if (inputStream == null)throw new ApiException("No response content!");
		
		UserOrderHandler handler = new UserOrderHandler();
		ResponseParser2.parse(handler, inputStream);
		
		inputStream.close();
		
		// A failure status becomes an ApiException with the server's code and message; otherwise
		// the parsed order is returned.
		if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		return handler.userOrder;
	}
	
	@Override
	public UserOrder execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getQosOrder(session);
	}
}
