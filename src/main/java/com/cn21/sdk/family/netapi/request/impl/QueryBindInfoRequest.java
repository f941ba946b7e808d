/*
 * Fetches broadband binding information as a BroadbandInfo. The request carries no parameters, so
 * the only context comes from the session headers that send adds for the action path before
 * issuing the GET. BroadbandInfoAnalysis parses the reply, and an error element becomes
 * FamilyResponseException.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.BroadbandInfoAnalysis;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class QueryBindInfoRequest extends RestfulRequest<BroadbandInfo>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/family/broadband/getBindInfo.action";
	private static final String ACTION_NAME = "family/broadband/getBindInfo.action";
	
	public QueryBindInfoRequest(){
		super("GET");

	}

	@Override
	@SneakyThrows
	public BroadbandInfo send(Session ssn) {
		// These headers must be added before the base send, because the call goes out inside it.
		addSessionHeaders(ssn, ACTION_NAME);

		InputStream is = super.send(REQUEST_URI);
		
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (is == null) {
			throw new FamilyResponseException("No response content!");
		}
		
		BroadbandInfoAnalysis analysis = new BroadbandInfoAnalysis();
		Analysis.parser(analysis, is);
		is.close();
		
		if (!analysis.succeeded()) {
			throw new FamilyResponseException(analysis._error._code,
					analysis._error._message);
		}

		// The info is returned only after succeeded() reports no error element.
		return analysis.info;
	}

}
