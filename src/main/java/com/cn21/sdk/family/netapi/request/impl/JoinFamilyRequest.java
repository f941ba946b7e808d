/*
 * Sends a GET under the joinFamily action with familyId as the only query parameter and reports
 * success or failure. send signs the call with session headers and sends it. It uses ErrorAnalysis
 * only to find out whether the server reported an error, which it rethrows as a
 * FamilyResponseException.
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

public class JoinFamilyRequest extends RestfulRequest<Void>
{
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/joinFamily.action";

    private static final String ACTION_NAME = "family/manage/joinFamily.action";

    public JoinFamilyRequest(long familyId)
    {
        super("GET");
        setRequestParam("familyId", String.valueOf(familyId));
    }

    @Override
    @SneakyThrows
    public Void send(Session session)
    {
        addSessionHeaders(session, JoinFamilyRequest.ACTION_NAME);

        InputStream inputStream = send(JoinFamilyRequest.REQUEST_URI);

        if (mbCancelled)
        {
            throw new CancellationException();
        }

        // As in the other Void requests, a missing body is read as success and returns null
        // without parsing.
        if (inputStream == null)
        {
            return null;
        }

        ErrorAnalysis analysis = new ErrorAnalysis();
        Analysis.parser(analysis, inputStream);

        inputStream.close();

        // Only a parsed error reply fails the call; its code and message are passed on unchanged.
        if (!analysis.succeeded())
        {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }

        return null;
    }

}
