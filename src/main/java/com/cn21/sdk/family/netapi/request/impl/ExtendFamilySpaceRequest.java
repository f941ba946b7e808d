/*
 * Requests more capacity for a family space with a GET carrying familyId and an optional
 * busiAccount, signed with session headers. When a body arrives it is parsed by ErrorAnalysis, and
 * a failure becomes a FamilyResponseException. Success returns null.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.ErrorAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 扩展亲友圈容量请求
 */
public class ExtendFamilySpaceRequest extends RestfulRequest<Void> {
	
	private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/extendFamilySpace.action";
	private static final String ACTION_NAME = "family/manage/extendFamilySpace.action";
	
	/**
	 * 
	 * @param familyID 亲友圈id
	 * @param busiAccount 业务帐号
	 */
	public ExtendFamilySpaceRequest(long familyID, String busiAccount) {
		super("GET");
		setRequestParam("familyId",String.valueOf(familyID));
		// A null or empty account leaves the parameter off the query entirely.
		if(!TextUtils.isEmpty(busiAccount)) {
			setRequestParam("busiAccount", busiAccount);
		}
	}

	@Override
	@SneakyThrows
	public Void send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
        InputStream is = send(REQUEST_URI);
        // Unlike the neighbouring requests, the body is parsed before cancellation is checked, so
        // a server error is thrown ahead of CancellationException. A null body skips straight to
        // the cancel check.
        if(null != is) {
        	ErrorAnalysis errorAnalysis = new ErrorAnalysis();
        	Analysis.parser(errorAnalysis, is);
            is.close();
            if(!errorAnalysis.succeeded()) {
        		throw new FamilyResponseException(errorAnalysis._error._code, errorAnalysis._error._message);
            }
        }
        if(mbCancelled) {
           throw new CancellationException();
        }
        return null;
	}

}
