/*
 * Asks for push message counts for a family since a timestamp with a GET. It parses the reply with
 * MessageCountHandler and returns the messageCount it holds as a UsageStats object. Cancellation,
 * a missing reply and a failed reply each end the call with an exception instead of a null result.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.UsageStats;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.MessageCountHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class QueryPushMessageRequest extends BaseRequest<UsageStats> {

	public QueryPushMessageRequest(long familyId, long timestamp) {
		super("GET");
		addParam("familyId", String.valueOf(familyId));
		// Both longs go out as decimal text, so 1234 becomes "1234"; no range check is made here.
		addParam("timestamp", String.valueOf(timestamp));
	}

	@Override
	public UsageStats execute(SessionInfo sessionInfo)
			throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return queryPushMessage(sessionInfo);
	}
	
	public UsageStats queryPushMessage(SessionInfo sessionInfo) throws ApiException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/message/queryPushMessage.action");
		String url = "https://service.example/family/message/queryPushMessage.action";
		InputStream resultStream = send(url);
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(resultStream == null) {
			throw new ApiException("No response content!");
		}
		MessageCountHandler handler = new MessageCountHandler();
		ResponseParser2.parse(handler, resultStream);
		// Closed after parsing and before the success check, so the stream is released on either
		// outcome.
		resultStream.close();
		if(!handler.succeeded()) {
			throw new ApiException(handler.errorInfo._code, handler.errorInfo._message);
		}
		return handler.messageCount;
	}
}
