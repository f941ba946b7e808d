/*
 * Sends a list of file ids to the family share action as GET parameters, with an optional
 * destination folder. send() adds session headers, issues the call and parses the reply with
 * ErrorAnalysis. A reported failure becomes a FamilyResponseException; otherwise null is returned.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.ErrorAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class ShareFileToFamilyRequest extends RestfulRequest<Void> {

    private static final String ACTION_NAME = "family/file/shareFileToFamily.action";
    private static final String REQUEST_URI = "https://api.cloud.189.cn/" + ACTION_NAME;

    public ShareFileToFamilyRequest(long familyId, List<Long> fileIdList,
                                    Long destParentId) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
        if (fileIdList != null) {
            // Adds one fileIdList parameter per element, in list order; a null list adds none, and
            // a null element throws NullPointerException at longValue().
            for (int i = 0; i < fileIdList.size(); i++) {
                setRequestParam("fileIdList", String.valueOf(fileIdList.get(i).longValue()));
            }
        }
        // destParentId is sent only when it is non-null.
        if (destParentId != null)
            setRequestParam("destParentId", String.valueOf(destParentId));

    }

    @Override
    @SneakyThrows
    public Void send(Session session) {

        addSessionHeaders(session, ACTION_NAME);

        InputStream is = send(REQUEST_URI);

        // When the cancel flag is set, CancellationException is thrown before any parsing.
        if (mbCancelled) {
            throw new CancellationException();
        }

        // A null stream skips parsing and the method returns null, the same result as success.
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
