/*
 * Sends a remark name for a family to the manage setRemarkName action, with familyId and
 * remarkName as GET parameters. send() adds session headers for that action, issues the call and
 * checks the body with ErrorAnalysis. A reported failure becomes a FamilyResponseException.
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

public class SetRemarkNameRequest extends RestfulRequest<Void> {

    private static final String ACTION_NAME = "family/manage/setRemarkName.action";
    private static final String REQUEST_URI = "https://api.cloud.189.cn/" + ACTION_NAME;

    public SetRemarkNameRequest(long familyId, String remarkName) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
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

        // The stream is closed only after parsing, once the error state has been read from it.
        if (is != null) {
            ErrorAnalysis ea = new ErrorAnalysis();
            Analysis.parser(ea, is);
            is.close();

            if (!ea.succeeded()) {
                throw new FamilyResponseException(ea._error._code, ea._error._message);
            }
        } else {
            // Unlike SetFamilyRemarkNameRequest, a missing response stream counts as failure here.
            throw new FamilyResponseException("No response content!");
        }
        return null;
    }

}
