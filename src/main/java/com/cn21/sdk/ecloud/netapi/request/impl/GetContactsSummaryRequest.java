/*
 * Fetches a summary of the user's contacts with a parameterless GET to getContactsSummary.action.
 * send(Session) parses the body with ContactsSummaryAnalysis and returns the ContactsSummary. A
 * missing body or a failed result becomes an ECloudResponseException.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.ContactsSummaryAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.ContactsSummary;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetContactsSummaryRequest extends
		RestfulRequest<ContactsSummary> {

	private static final String ACTION_NAME = "getContactsSummary.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<ContactsSummary> 的构造器
	 * 
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public GetContactsSummaryRequest() {
		// No parameters are set; the session headers added in send carry everything the call
		// needs.
		super("GET");
	}

	@Override
	@SneakyThrows
	public ContactsSummary send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);

		// Cancellation wins over every other outcome because it is tested before the null-body
		// check and before parsing.
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (null == in) {
			throw new ECloudResponseException("No response content!");
		}

		ContactsSummaryAnalysis analysis = new ContactsSummaryAnalysis();
		Analysis.parser(analysis, in);
		in.close();

		if (!analysis.succeeded()) {
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
		}
		// Returned only after succeeded() is true, so an error reply never reaches the caller as a
		// summary.
		return analysis._contactsSummary;
	}

}
