/*
 * Lists the members of one family through an authenticated GET. The family id is the only query
 * parameter. send adds session headers for ACTION_NAME, calls REQUEST_URI and parses the body with
 * a FamilyMemberListAnalysis. It throws on cancellation, on a null body or when the analysis
 * reports failure, and otherwise returns the list the analysis built.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FamilyMemberListAnalysis;
import com.cn21.sdk.family.netapi.bean.FamilyMemberList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetFamilyMemberListRequest extends RestfulRequest<FamilyMemberList> {
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/getMemberList.action";
    private static final String ACTION_NAME = "family/manage/getMemberList.action";

    public GetFamilyMemberListRequest(long familyId) {
        super("GET");
        // The id is sent as decimal text; for example, 300 becomes "300".
        setRequestParam("familyId", String.valueOf(familyId));
    }

    @Override
    @SneakyThrows
    public FamilyMemberList send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream inputStream = send(REQUEST_URI);
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        FamilyMemberListAnalysis analysis = new FamilyMemberListAnalysis();
        Analysis.parser(analysis, inputStream);
        // The stream is closed after parsing, so parsing must read everything it needs first.
        inputStream.close();

        if (!analysis.succeeded()) {
            // The exception carries the error code and message parsed from the body.
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis.familyMemberList;
    }
}
