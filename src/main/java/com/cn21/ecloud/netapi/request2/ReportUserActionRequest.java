/*
 * Posts a caller-built HTTP body to v2Report/userActionReport.action and returns the parsed
 * ActionRptResult. Unlike the parameter-based requests, the constructor adds no parameters and
 * only keeps the entity. reportUserAction attaches the entity with setEntity before opening the
 * response stream. It then rejects cancellation or an empty reply, parses with ActionReportHandler
 * and throws with the handler's code and message on failure.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ActionReportHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.bean.ActionRptResult;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;

public class ReportUserActionRequest extends ApiRequest<ActionRptResult> {
	
	/**
	 * Holds the request body exactly as the caller passed it; it is attached to the request only
	 * when reportUserAction runs.
	 */
	private HttpEntity entity;

	@Override
	public ActionRptResult executeRequest(Session session) throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return reportUserAction(session);
	}
	
	public ReportUserActionRequest(HttpEntity entity) {
		super("POST");
		this.entity = entity;
	}
	
	public ActionRptResult reportUserAction(Session session) throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "v2Report/userActionReport.action");
		
		// setEntity runs before openResponseStream so that the body is already set when the
		// response stream is opened.
		setEntity(entity);
		InputStream in = openResponseStream("http://gateway.example/v2Report/userActionReport.action");
		if (mbCancelled)
			throw new CancellationException();
		if (in == null) {
			throw new ECloudResponseException("No response content!");
		}
		ActionReportHandler xmlHander = new ActionReportHandler();
		ResponseParser2.parseXml(xmlHander, in);
		in.close();
		if (!xmlHander.succeeded()) {
			throw new ECloudResponseException(xmlHander.result.code, xmlHander.result.message);
		}
		return xmlHander.actionRptResult;
	}

}
