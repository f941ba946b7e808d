/*
 * Calls the family favourite-file action for one file, sending familyId and fileId as GET
 * parameters. send() adds session headers for the action, issues the call and parses the body with
 * ErrorAnalysis. It throws FamilyResponseException when the parse reports failure and returns null
 * otherwise.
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

public class SetFamilyFavoriteFileRequest extends RestfulRequest<Void> {

    private static final String ACTION_NAME = "family/file/setFamilyFavoriteFile.action";
    private static final String REQUEST_URI = "https://api.cloud.189.cn/" + ACTION_NAME;

    public SetFamilyFavoriteFileRequest(long familyId, long fileId) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));

        setRequestParam("fileId", String.valueOf(fileId));

    }

    @Override
    @SneakyThrows
    public Void send(Session session) {

        addSessionHeaders(session, ACTION_NAME);

        InputStream is = send(REQUEST_URI);

        // When the cancel flag is set, CancellationException is thrown and the body is left
        // unparsed.
        if (mbCancelled) {
            throw new CancellationException();
        }

        // A null stream is not treated as an error; parsing is skipped and null is returned.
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
