/*
 * Removes a user from a family with a GET that carries familyId and userId as query parameters and
 * session headers for the member-removal action. The reply is parsed by ErrorAnalysis. A failed
 * result becomes a FamilyResponseException with the server's code and message; otherwise null is
 * returned.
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
 * 踢出亲友圈成员
 */
public class DeleteFamilyMemberRequest extends RestfulRequest<Void> {
	
	private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/deleteMember.action";
	private static final String ACTION_NAME = "family/manage/deleteMember.action";
	
	public DeleteFamilyMemberRequest(long familyID, long userID) {
		super("GET");
		setRequestParam("familyId", String.valueOf(familyID));
		setRequestParam("userId", String.valueOf(userID));
	}

	@Override
	@SneakyThrows
	public Void send(Session session) {
		// Headers are added before the request is sent. ACTION_NAME is exactly the path part of
		// REQUEST_URI.
		addSessionHeaders(session, ACTION_NAME);

        InputStream is = send(REQUEST_URI);
        if(mbCancelled) {
           throw new CancellationException();
        } else if(null == is) {
           // A missing body is treated as success and skips the error check, so null comes back
           // with no exception.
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
