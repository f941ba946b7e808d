/*
 * GET request that removes a file from a family's favorites, sending familyId and fileId.
 * send(Session) adds the session headers for the action and runs the base send(String). A returned
 * body is parsed with ErrorAnalysis, and a reported failure becomes a FamilyResponseException; a
 * null body counts as success.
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

public class CancelFamilyFavoriteFileRequest extends RestfulRequest<Void>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/family/file/cancelFamilyFavoriteFile.action";
	private static final String ACTION_NAME = "family/file/cancelFamilyFavoriteFile.action";
	
	public CancelFamilyFavoriteFileRequest(long familyId, long fileId){
		super(METHOD_GET);
		setRequestParam("familyId", String.valueOf(familyId));
		setRequestParam("fileId", String.valueOf(fileId));
	}

	@Override
	@SneakyThrows
	public Void send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
        InputStream is = send(REQUEST_URI);
        // Checked after the exchange so that a request cancelled while running reports
        // CancellationException and not a parse result.
        if (mbCancelled) throw new CancellationException();
        if(is != null) {
            ErrorAnalysis analysis = new ErrorAnalysis();
            Analysis.parser(analysis, is);
            // Closed before the success check, so the stream is released when the server reports
            // an error.
            is.close();
            if (!analysis.succeeded()) {
                throw new FamilyResponseException(analysis._error._code, analysis._error._message);
            }
        }
        return null;
	}
}
