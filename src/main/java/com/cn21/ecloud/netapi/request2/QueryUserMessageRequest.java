/*
 * Builds a GET request for one page of user messages and returns the UserMessage parsed from the
 * reply. The constructor fixes the query parameters, and executeRequest then runs getUserMessage.
 * That method passes the action path to applyHeaderArg, opens the response stream and rejects a
 * cancelled call or a missing body. It then parses the stream with UserMessageHandler and turns a
 * failed result into an ECloudResponseException carrying the handler's result code and message.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.UserMessageHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.UserMessage;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class QueryUserMessageRequest extends ApiRequest<UserMessage> {
	
	@Override
	public UserMessage executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return getUserMessage(session);
	}
	
	/**
	 * @param source 消息来源，为-1时不传
	 * @param readStatus 阅读标志，为-1时不传
	 * @param pageNum 页码
	 * @param pageSize 每页大小
	 */
	public QueryUserMessageRequest(long source, long readStatus, long pageNum, long pageSize) {
		super("GET");
		// A value of -1 leaves the parameter out of the request, and readStatus below follows the
		// same rule. pageNum and pageSize are always sent as decimal text.
		if (source != -1) {
			addParam("source", String.valueOf(source));
		}
		if (readStatus != -1) {
			addParam("readStatus", String.valueOf(readStatus));
		}
		addParam("pageNum", String.valueOf(pageNum));
		addParam("pageSize", String.valueOf(pageSize));
	}
	
	public UserMessage getUserMessage(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "queryUserMessage.action");
		
		InputStream in = openResponseStream("http://gateway.example/queryUserMessage.action");
		// Cancellation is tested before the null check, so a cancelled call throws
		// CancellationException even when no body came back.
		if (mbCancelled)
			throw new CancellationException();
		if (in == null) {
			throw new ECloudResponseException("No response content!");
		}
		UserMessageHandler xmlHandler = new UserMessageHandler();
		ResponseParser2.parseXml(xmlHandler, in);
		in.close();
		if (!xmlHandler.succeeded()) {
			throw new ECloudResponseException(xmlHandler.result.code, xmlHandler.result.message);
		}
		return xmlHandler.userMessage;
	}
}
