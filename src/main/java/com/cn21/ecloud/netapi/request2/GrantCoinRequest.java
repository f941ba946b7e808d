/*
 * Asks the marketing back end to credit the coins earned by a task and returns the GrantCoinResult
 * parsed from the XML reply. Unlike most requests here it goes to a different host. Its headers
 * are still applied under the action name mkt/grantCoin.action, and it follows the same checks:
 * cancellation, then an empty body, then the handler's result.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.GrantCoinHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.GrantCoinResult;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * Grants the coins of a finished task (GET mkt/grantCoin.action, GrantCoinHandler).
 */
public class GrantCoinRequest extends ApiRequest<GrantCoinResult> {

	public GrantCoinRequest(String taskId) {
		super("GET");
		// A null taskId leaves the parameter out; the request is still sent without it.
		if (taskId != null) {
			addParam("taskId", taskId);
		}
	}

	@Override
	public GrantCoinResult executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "mkt/grantCoin.action");
		InputStream is = openResponseStream("https://backend.example/mkt/grantCoin.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		GrantCoinHandler handler = new GrantCoinHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.grantCoinResult;
	}
}
