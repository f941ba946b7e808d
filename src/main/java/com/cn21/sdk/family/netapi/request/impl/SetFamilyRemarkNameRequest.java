/*
 * Sends a remark name for a family to the family remark action, with familyId and remarkName as
 * GET parameters. send() adds session headers for the action, issues the call and parses the body
 * with ErrorAnalysis. A failed result becomes a FamilyResponseException; otherwise null is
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

public class SetFamilyRemarkNameRequest extends RestfulRequest<Void> {

    private static final String ACTION_NAME = "family/manage/setFamilyRemarkName.action";
    private static final String REQUEST_URI = "https://api.cloud.189.cn/" + ACTION_NAME;

    public SetFamilyRemarkNameRequest(long familyId, String remarkName) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
        // remarkName is passed as given, with no empty check, unlike the optional fileName in
        // SearchFilesRequest.
        setRequestParam("remarkName", remarkName);

    }

    @Override
    @SneakyThrows
    public Void send(Session session) {

        addSessionHeaders(session, ACTION_NAME);

        InputStream is = send(REQUEST_URI);

        // A set cancel flag ends the call with CancellationException before the body is read.
        if (mbCancelled) {
            throw new CancellationException();
        }

        // A null stream is not treated as an error here; the method falls through and returns
        // null.
        if (is != null) {
            ErrorAnalysis ea = new ErrorAnalysis();
            Analysis.parser(ea, is);
            is.close();
            if (!ea.succeeded()) {
                throw new FamilyResponseException(ea._error._code, ea._error._message);
            }
        }
        return null;
    }
}
