/*
 * Asks the service to dissolve a family cloud with a GET, identified by the familyId query
 * parameter set in the constructor. send adds session headers for the action path and performs the
 * call. Any response body is parsed only to look for an error. It returns null on success and
 * throws FamilyResponseException when the parsed body reports failure.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.ErrorAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 解散家庭云的请求。<br/>
 */
public class CancelFamilyRequest extends RestfulRequest<Void> {
	
	/** 接口URI */
	private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/cancelFamily.action";

	
	/**
	 * @param familyId 家庭云ID
	 */
	public CancelFamilyRequest(long familyId){
		super("GET");
		setRequestParam("familyId", String.valueOf(familyId));
	}
	
	@SneakyThrows
	@Override
	public Void send(Session session) {
		
		//设置请求headers
		addSessionHeaders(session, "family/manage/cancelFamily.action");
		
		InputStream inputStream = send(REQUEST_URI);

		if (mbCancelled)
			throw new CancellationException();
		
		// A null response stream is not treated as an error here; the call counts as succeeded and
		// null is returned.
		if(inputStream != null){
			ErrorAnalysis analysis = new ErrorAnalysis();
			Analysis.parser(analysis, inputStream);
			inputStream.close();
			
			if( !analysis.succeeded() ){
				throw new FamilyResponseException(analysis._error._code, 
					analysis._error._message);
			}
		}
		
		return null;
	}

}
