/*
 * Performs a sign-in for a family with a GET carrying familyId, signed with session headers for
 * the sign-in action. The reply is parsed by FamilySignInfoAnalysis. A failure is thrown as a
 * FamilyResponseException with the server's code and message; success returns the parsed
 * FamilySignInfo.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FamilySignInfoAnalysis;
import com.cn21.sdk.family.netapi.bean.FamilySignInfo;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 签到
 */
public class FamilyUserSignRequest extends RestfulRequest<FamilySignInfo> {
	private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/exeFamilyUserSign.action";
	private static final String ACTION_NAME = "family/manage/exeFamilyUserSign.action";
	
	public FamilyUserSignRequest(long familyID) {
		super("GET");
		setRequestParam("familyId",String.valueOf(familyID));
	}

	@Override
	@SneakyThrows
	public FamilySignInfo send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
        InputStream is = send(REQUEST_URI);
        // Cancellation is checked first. An absent body then throws, since a FamilySignInfo must
        // be produced.
        if(mbCancelled) {
           throw new CancellationException();
        } else if(null == is) {
           throw new FamilyResponseException("No response content!");
        }
        FamilySignInfoAnalysis analysis = new FamilySignInfoAnalysis();
        Analysis.parser(analysis, is);
        is.close();
        
        if(!analysis.succeeded()) {
    		throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }
		// This is the object filled by Analysis.parser. It is returned only after succeeded() has
		// passed.
		return analysis.familySignInfo;
	}

}
