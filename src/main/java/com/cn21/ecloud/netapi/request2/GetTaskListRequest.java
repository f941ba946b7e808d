/*
 * Downloads a fixed XML task list configuration and parses it into a TaskList. Unlike the other
 * requests here, it sends no parameters and never uses the session for header arguments. The flow
 * is: open the stream, check for cancellation, reject an empty response, parse with
 * TaskListHandler, close the stream, and turn a failure reported by the handler into
 * ECloudResponseException.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.TaskListHandler;
import com.cn21.ecloud.analysis.bean.TaskList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class GetTaskListRequest extends ApiRequest<TaskList> {

	@Override
	public TaskList executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return fetchTaskList(session);
	}

	public GetTaskListRequest() {
		super("GET");
	}

	public TaskList fetchTaskList(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		final String url = "http://storage.example/download/client/configs/newtasklist.xml";
		InputStream is = openResponseStream(url);
		// Cancellation is checked before the null check. A cancelled request therefore throws
		// CancellationException even when no content arrived.
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		TaskListHandler handler = new TaskListHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();

		// On failure, the code and message the handler read from the reply become the exception.
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.errorInfo.code,
					handler.errorInfo.message);
		}
		return handler.taskList;
	}

}
