/*
 * Reports user activity by posting a caller-built HTTP entity to the report action, signed with
 * session headers. The reply is parsed by FamilyUserActionReportAnalysis. A failure becomes a
 * FamilyResponseException with the server's code and message. Otherwise the parsed ActionRptResult
 * is returned.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FamilyUserActionReportAnalysis;
import com.cn21.sdk.family.netapi.bean.ActionRptResult;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;

/**家庭云上报用户使用行为
 */
public class FamilyUserActionReportRequest extends RestfulRequest<ActionRptResult>{
	private static final String REQUEST_URI = "https://api.cloud.189.cn/family/v2Report/userActionReport.action";
	private static final String ACTION_NAME = "family/v2Report/userActionReport.action";
	/**
	 * The entity is kept from construction and is only attached inside send(), just before the
	 * request goes out.
	 */
	private HttpEntity mEntity;
	
	public FamilyUserActionReportRequest(HttpEntity entity) {
		super("POST");
		this.mEntity = entity;
	}

	@Override
	@SneakyThrows
	public ActionRptResult send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		// The body is attached after the session headers and before send(REQUEST_URI), so both are
		// in place when the POST is issued.
		setHttpEntity(mEntity);

        InputStream is = send(REQUEST_URI);
        if(mbCancelled) {
           throw new CancellationException();
        } else if(null == is) {
           // A missing body is an error here, because the caller expects a parsed result.
           throw new FamilyResponseException("No response content!");
        }
        FamilyUserActionReportAnalysis analysis = new FamilyUserActionReportAnalysis();
        Analysis.parser(analysis, is);
        is.close();
        
        if(!analysis.succeeded()) {
    		throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }
		return analysis.actionRptResult;
	}

}
