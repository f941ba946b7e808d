/*
 * Asks the server to run one task, given its id, with a GET call, and returns the SimpleResult
 * parsed from the reply. execute delegates to doTask. That method applies the relative path to the
 * session, sends to the full URL, checks for cancellation, rejects an empty response, then parses
 * the stream with a DoTaskResultHandler.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.SimpleResult;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.exception.FamilyApiException;
import com.cn21.sdk.family.netapi.parser.DoTaskResultHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 3.	执行推送任务 
 *
 */
public class DoTaskRequest extends BaseRequest<SimpleResult> {
	private final String doTaskPath = "family/manage/doTask.action";
	private final String doTaskUrl = "http://home-storage.example/family/manage/doTask.action";
	
	/**
	 * 
	 * @param _taskId	任务id
	 */
	public DoTaskRequest(String _taskId) {
		super("GET");
		
		// The task id is the only parameter, and it is added without a null check.
		addParam("taskId", _taskId);
	}
	
	/**
	 * 3.	执行推送任务
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException 
	 * @throws IllegalArgumentException 
	 */
	public SimpleResult doTask(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(_sess, doTaskPath);
		
		InputStream in = send(doTaskUrl);
		
		// Tested after send returns, so a cancelled call throws before anything is parsed.
		if (mbCancelled)
			throw new CancellationException();
		
		// A missing body is treated as an error for this call, not as a null result.
		if (null == in)
			throw new FamilyApiException("No response content!");
		
		DoTaskResultHandler handler = new DoTaskResultHandler();
		ResponseParser2.parse(handler, in);
		
		in.close();
		
		// A failure code in the parsed reply becomes a FamilyApiException carrying the server's
		// code and message.
		if (!handler.succeeded())
			throw new FamilyApiException(handler.resultInfo._code, handler.resultInfo._message);
		
		// Returned only after the success check, so the caller sees this result only when the
		// handler reports success.
		return handler.result;
	}
	 
	@Override
	public SimpleResult execute(SessionInfo _sess) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return doTask(_sess);
	}
}
