/*
 * Asks the family service for the status of a business account within one family, and returns it
 * as a Long. The constructor turns the family id into text and sets both values as query
 * parameters. send attaches session headers for ACTION_NAME, performs the GET and parses the body
 * with a BusiAccountStatusAnalysis. Cancellation, an empty body and a reported failure each raise
 * an exception.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.BusiAccountStatusAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetBusiAccountStatusRequest extends RestfulRequest<Long> {
    private static final String REQUEST_URI =
            "https://api.cloud.189.cn/family/manage/getBusiAccountStatus.action";
    private static final String ACTION_NAME = "family/manage/getBusiAccountStatus.action";


    public GetBusiAccountStatusRequest(long familyId, String busiAccount) {
        super("GET");
        // The id goes out as decimal text; for example, 1024 becomes "1024".
        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("busiAccount", busiAccount);


    }
    @Override
    @SneakyThrows
    public Long send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream inputStream = send(REQUEST_URI);
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        // A null stream means nothing arrived to parse, and this is reported apart from a
        // server-side error.
        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        BusiAccountStatusAnalysis analysis = new BusiAccountStatusAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }

        // The value the analysis stored is returned as it is.
        return analysis.status;
    }
}
