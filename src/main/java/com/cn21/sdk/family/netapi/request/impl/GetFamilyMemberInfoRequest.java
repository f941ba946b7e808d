/*
 * Fetches the current member's information within one family through an authenticated GET. The
 * constructor sends the family id as the only query parameter, and no member id is passed. send
 * adds session headers for ACTION_NAME, calls REQUEST_URI and parses the body with a
 * FamilyMemberAnalysis. It throws on cancellation, on an empty body or on a failure that the
 * analysis reports, and otherwise returns the parsed member.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FamilyMemberAnalysis;
import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetFamilyMemberInfoRequest extends RestfulRequest<FamilyMember> {
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/getMemberInfo.action";
    private static final String ACTION_NAME = "family/manage/getMemberInfo.action";

    public GetFamilyMemberInfoRequest(long familyId) {
        super("GET");
        // The id is converted to text, for example 15 to "15".
        setRequestParam("familyId", String.valueOf(familyId));
    }

    @Override
    @SneakyThrows
    public FamilyMember send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream inputStream = send(REQUEST_URI);
        // A cancel during the transfer discards the result before any parsing.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        FamilyMemberAnalysis analysis = new FamilyMemberAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis.familyMember;
    }
}
