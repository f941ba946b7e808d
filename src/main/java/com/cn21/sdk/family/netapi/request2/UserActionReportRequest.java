/*
 * Posts a caller-supplied body of user action data to a report endpoint, and returns the
 * DataReportConfig parsed from the reply. The constructor only stores the entity. reportUserAction
 * applies the relative path to the session, attaches the stored entity, sends to the full URL,
 * checks for cancellation, rejects an empty response, then parses the stream with a
 * ReportConfigHandler.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.DataReportConfig;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.exception.FamilyApiException;
import com.cn21.sdk.family.netapi.parser.ReportConfigHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;

public class UserActionReportRequest extends BaseRequest<DataReportConfig> {
	/**
	 * The request body is held here from construction until reportUserAction hands it to
	 * setEntity2.
	 */
	private HttpEntity entity;
	private final String reportPath = "family/v2Report/userActionReport.action";
	private final String reportUrl = "http://home-storage.example/family/v2Report/userActionReport.action";

	/**
	 * 
	 * @param entity	埋点上报内容
	 */
	public UserActionReportRequest(HttpEntity entity) {
		// POST is used because the report travels in the request body, not as query parameters.
		super("POST");
		this.entity = entity;
	}

	/**
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException
	 * @throws IllegalArgumentException
	 */
	public DataReportConfig reportUserAction(SessionInfo _sess)
			throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyApiPath(_sess, reportPath);

		// The entity is attached after the path is applied and before send, so it is in place when
		// the request goes out.
		setEntity2(entity);

		InputStream in = send(reportUrl);

		// Tested after send returns, so a cancelled report throws before its reply is parsed.
		if (mbCancelled)
			throw new CancellationException();

		// An empty reply is an error, so callers never receive null because the body was missing.
		if (null == in)
			throw new FamilyApiException("No response content!");

		ReportConfigHandler handler = new ReportConfigHandler();
		ResponseParser2.parse(handler, in);

		in.close();

		// A failure code in the reply becomes a FamilyApiException with the server's code and
		// message.
		if (!handler.succeeded())
			throw new FamilyApiException(handler.resultInfo._code,
					handler.resultInfo._message);

		return handler.reportConfig;
	}

	@Override
	public DataReportConfig execute(SessionInfo _sess) throws ApiException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return reportUserAction(_sess);
	}
}
