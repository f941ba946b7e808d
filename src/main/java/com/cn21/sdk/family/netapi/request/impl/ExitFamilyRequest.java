/*
 * Makes the current user leave a family with a GET carrying familyId, signed with session headers
 * for the exit action. The reply is parsed by ErrorAnalysis. A failure is thrown as a
 * FamilyResponseException with the server's code and message; success returns null.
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
 * 主动退出亲友圈
 */
public class ExitFamilyRequest extends RestfulRequest<Void> {

	private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/exitFamily.action";
	private static final String ACTION_NAME = "family/manage/exitFamily.action";
	
	public ExitFamilyRequest(long familyID) {
		super("GET");
		setRequestParam("familyId",String.valueOf(familyID));
	}

	@Override
	@SneakyThrows
	public Void send(Session session) {
		// Session headers are set before the request goes out. ACTION_NAME matches the path of
		// REQUEST_URI.
		addSessionHeaders(session, ACTION_NAME);
        InputStream is = send(REQUEST_URI);
        if(mbCancelled) {
           throw new CancellationException();
        } else if(null == is) {
           // No body is treated as success, so null is returned without any error check.
           return null;
        }
        ErrorAnalysis errorAnalysis = new ErrorAnalysis();
        Analysis.parser(errorAnalysis, is);
        is.close();
        
        if(!errorAnalysis.succeeded()) {
    		throw new FamilyResponseException(errorAnalysis._error._code, errorAnalysis._error._message);
        }
        return null;
	}

}
