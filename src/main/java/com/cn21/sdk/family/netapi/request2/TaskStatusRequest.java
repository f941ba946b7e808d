/*
 * Queries the status of tasks of a given numeric type and returns them as a TaskList2. The
 * constructor adds the type to the query. getTaskStatus applies the API path for the session,
 * sends a GET, parses the reply with MsgTaskListHandler, closes the stream and returns the
 * handler's task list after checking the status. execute delegates to it.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.TaskList2;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.MsgTaskListHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class TaskStatusRequest extends BaseRequest<TaskList2> {

	/**
	 * Unlike the other requests, path and url are instance fields, set when each request is built
	 * rather than inside the method.
	 */
	private final String path = "family/manage/getTaskStatus.action";
	/**
	 * The url is the fixed host prefix joined to the path, giving the full endpoint address used
	 * by send.
	 */
	private final String url = "https://service.homestore.example/" + path;

	public TaskStatusRequest(long type) {
		super("GET");
		// type is a primitive long, so it is always sent; for example 3 becomes type=3.
		addParam("type", String.valueOf(type));
	}
	
	public TaskList2 getTaskStatus(SessionInfo session) throws ApiException, 
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		if (mbCancelled)throw new CancellationException();
		// Cancellation is reported first; a missing body is then an error because a task list is
		// expected.
		if (inputStream == null)throw new ApiException("No response content!");
		
		MsgTaskListHandler msgTaskListHandler = new MsgTaskListHandler();
		ResponseParser2.parse(msgTaskListHandler, inputStream);
		inputStream.close();

		// A failure status becomes an ApiException carrying the server's code and message.
		if (!msgTaskListHandler.succeeded())throw new ApiException(msgTaskListHandler.status._code, msgTaskListHandler.status._message);
		return msgTaskListHandler.msgTaskList;
	}

	@Override
	public TaskList2 execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getTaskStatus(session);
	}
}
