/*
 * Loads the details of one family by id through an authenticated GET. The constructor sets the id
 * as the only query parameter. send adds session headers for ACTION_NAME, calls REQUEST_URI and
 * parses the body with a FamilyAnalysis. It throws on cancellation, on an empty body and on a
 * failure that the analysis reports, and otherwise returns the parsed family.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FamilyAnalysis;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetFamilyInfoRequest extends RestfulRequest<Family> {
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/getFamilyInfo.action";
    private static final String ACTION_NAME = "family/manage/getFamilyInfo.action";

    public GetFamilyInfoRequest(long familyId) {
        super("GET");
        // The id goes out as decimal text; for example, 7 becomes "7".
        setRequestParam("familyId", String.valueOf(familyId));
    }

    @Override
    @SneakyThrows
    public Family send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream inputStream = send(REQUEST_URI);
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        FamilyAnalysis analysis = new FamilyAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        // Failure is read from the parsed body, not from the transport, so an error response still
        // has to arrive in full and parse.
        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis.family;
    }
}
