/*
 * Orders a package for a broadband number through a GET call and returns the Long result from the
 * reply. The constructor sets the number, package number and type as query parameters. send adds
 * session headers for the action path, sends, and checks for cancellation and an empty body.
 * OrderEnjoyPackAnalysis then parses the body, and a reported error becomes
 * FamilyResponseException.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.OrderEnjoyPackAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class OrderEnjoyPackRequest extends RestfulRequest<Long>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/family/broadband/orderEnjoyPack.action";
	private static final String ACTION_NAME = "family/broadband/orderEnjoyPack.action";
	
	public OrderEnjoyPackRequest(String broadbandNumber, int enjoyNo, int type){
		super("GET");

		// The broadband number is set without any emptiness test, unlike the optional inputs of
		// other requests.
		this.setRequestParam("broadbandNumber", broadbandNumber);
		this.setRequestParam("enjoyNo", String.valueOf(enjoyNo));
		this.setRequestParam("type", String.valueOf(type));
	}

	@Override
	@SneakyThrows
	public Long send(Session ssn) {
		addSessionHeaders(ssn, ACTION_NAME);

		InputStream is = super.send(REQUEST_URI);
		
		// Cancellation wins over every later check.
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (is == null) {
			throw new FamilyResponseException("No response content!");
		}
		
		OrderEnjoyPackAnalysis analysis = new OrderEnjoyPackAnalysis();
		Analysis.parser(analysis, is);
		is.close();
		
		if (!analysis.succeeded()) {
			throw new FamilyResponseException(analysis._error._code,
					analysis._error._message);
		}

		// The parsed Long is returned only after succeeded() confirmed there was no error element.
		return analysis.result;
	}

}
