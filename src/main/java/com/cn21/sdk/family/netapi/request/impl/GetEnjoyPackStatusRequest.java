/*
 * Queries the status of the enjoy pack tied to a broadband number through an authenticated GET.
 * The constructor sets the number as the broadbandNo query parameter. send adds session headers
 * for ACTION_NAME, calls REQUEST_URI and parses the reply with an EnjoyPackStatusInfoAnalysis. A
 * cancel, an empty body or a failure that the analysis reports each raises an exception. Otherwise
 * the parsed info is returned.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.EnjoyPackStatusInfoAnalysis;
import com.cn21.sdk.family.netapi.bean.EnjoyPackStatusInfo;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetEnjoyPackStatusRequest extends RestfulRequest<EnjoyPackStatusInfo> {
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/broadband/getEnjoyPackStatus.action";
    private static final String ACTION_NAME = "family/broadband/getEnjoyPackStatus.action";

    public GetEnjoyPackStatusRequest(String broadbandNo) {
        super("GET");
        // The parameter name here is broadbandNo.
        setRequestParam("broadbandNo", broadbandNo);

    }

    @Override
    @SneakyThrows
    public EnjoyPackStatusInfo send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream inputStream = send(REQUEST_URI);
        // Checked after the transfer completes, so a cancellation discards the response even when
        // one arrived.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        EnjoyPackStatusInfoAnalysis analysis = new EnjoyPackStatusInfoAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis.info;
    }
}
