/*
 * Fetches the family sign-in information for the current session through an authenticated GET. No
 * query parameters are set, so the session headers that send adds for ACTION_NAME identify the
 * caller. The body from REQUEST_URI is parsed by a FamilySignInfoAnalysis. Cancellation, a missing
 * body or a failure that the analysis reports each raises an exception. Otherwise the parsed
 * sign-in info is returned.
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

public class GetFamilyUserSignInfoRequest extends RestfulRequest<FamilySignInfo> {
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/getFamilyUserSignInfo.action";
    private static final String ACTION_NAME = "family/manage/getFamilyUserSignInfo.action";

    public GetFamilyUserSignInfoRequest() {
        super("GET");
    }

    @Override
    @SneakyThrows
    public FamilySignInfo send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream inputStream = send(REQUEST_URI);
        // Checked before the null test, so a cancelled call reports cancellation even when no body
        // arrived.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        FamilySignInfoAnalysis analysis = new FamilySignInfoAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        // Only a successful analysis lets the parsed value be returned.
        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis.familySignInfo;
    }
}
