/*
 * Lists the families available to the current session through an authenticated GET. The request
 * has no query parameters, so the session headers that send adds for ACTION_NAME are all that
 * identify the caller. The reply from REQUEST_URI is parsed by a FamilyListAnalysis. Cancellation,
 * an empty body or a failure that the analysis reports each ends in an exception.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FamilyListAnalysis;
import com.cn21.sdk.family.netapi.bean.FamilyList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetFamilyListRequest extends RestfulRequest<FamilyList> {
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/getFamilyList.action";
    private static final String ACTION_NAME = "family/manage/getFamilyList.action";

    /**
     * The constructor sets only the method, because no parameters are needed.
     */
    public GetFamilyListRequest() {
        super("GET");
    }

    @Override
    @SneakyThrows
    public FamilyList send(Session session) {
        // The headers must be added before the call, since this request carries nothing else to
        // identify the caller.
        addSessionHeaders(session, ACTION_NAME);
        InputStream inputStream = send(REQUEST_URI);
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        FamilyListAnalysis analysis = new FamilyListAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis.familyList;
    }
}
