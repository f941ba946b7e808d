/*
 * Fetches the code for joining a family with a GET carrying familyId, signed with session headers
 * for that action. The reply is parsed by AddFamilyQRCodeAnalysis. A failure is thrown as a
 * FamilyResponseException with the server's code and message; otherwise the parsed string is
 * returned.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.AddFamilyQRCodeAnalysis;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 获取加入亲友圈二维码
 */
public class GetAddFamilyQRCodeRequest extends RestfulRequest<String> {
	private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/getAddFamilyQRCode.action";
	private static final String ACTION_NAME = "family/manage/getAddFamilyQRCode.action";
	
	public GetAddFamilyQRCodeRequest(long familyID) {
		super("GET");
		setRequestParam("familyId",String.valueOf(familyID));
	}

	@Override
	@SneakyThrows
	public String send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
        InputStream is = send(REQUEST_URI);
        // Cancellation wins over a missing body. An absent body that was not cancelled is an
        // error, because a value is expected.
        if(mbCancelled) {
           throw new CancellationException();
        } else if(null == is) {
           throw new FamilyResponseException("No response content!");
        }
        AddFamilyQRCodeAnalysis analysis = new AddFamilyQRCodeAnalysis();
        Analysis.parser(analysis, is);
        is.close();
        
        if(!analysis.succeeded()) {
    		throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }
		// Returns the qrCodeUrl string filled during parsing, and only after succeeded() has
		// passed.
		return analysis.qrCodeUrl;
	}

}
