/*
 * Fetches one page of a user's messages from a source with a GET. It parses the reply with
 * MessageHandler and returns the UserMessageList it holds. Paging uses pageNum and pageSize, and a
 * read status narrows the request when one is given. A missing reply, or one the handler marks as
 * failed, throws ApiException.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.UserMessageList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.MessageHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class QueryUserMessageRequest extends BaseRequest<UserMessageList> {
	public QueryUserMessageRequest(long source, Long readStatus, long pageNum, long pageSize) {
		super("GET");
		addParam("source", String.valueOf(source));
		// readStatus is boxed so it can be absent. Null leaves the parameter out, and a value such
		// as 1 is sent as "1".
		if (readStatus != null)
			addParam("readStatus", String.valueOf(readStatus));
		addParam("pageNum", String.valueOf(pageNum));
		addParam("pageSize", String.valueOf(pageSize));
	}

	@Override
	public UserMessageList execute(SessionInfo sessionInfo)
			throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return queryUserMessage(sessionInfo);
	}
	
	public UserMessageList queryUserMessage(SessionInfo sessionInfo) throws ApiException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/message/queryUserMessage.action");
		String url = "https://service.example/family/message/queryUserMessage.action";
		InputStream resultStream = send(url);
		// Cancellation is tested before the reply, so a cancelled query never parses.
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(resultStream == null) {
			throw new ApiException("No response content!");
		}
		MessageHandler handler = new MessageHandler();
		ResponseParser2.parse(handler, resultStream);
		resultStream.close();
		if(!handler.succeeded()) {
			throw new ApiException(handler.errorInfo._code, handler.errorInfo._message);
		}
		return handler.message;
	}
}
