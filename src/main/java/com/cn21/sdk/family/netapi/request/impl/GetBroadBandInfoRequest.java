/*
 * Fetches the broadband details for one broadband number with an authenticated GET. The
 * constructor stores the number as the broadbandNumber query parameter. send adds session headers
 * for ACTION_NAME, calls REQUEST_URI and feeds the body to a BroadbandInfoAnalysis. A cancelled
 * request, an empty body or a failure reported by the analysis each ends in an exception instead
 * of a result.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.BroadbandInfoAnalysis;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetBroadBandInfoRequest extends RestfulRequest<BroadbandInfo> {
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/broadband/getBroadbandInfo.action";
    /**
     * The endpoint path without scheme and host, passed with the session to addSessionHeaders, so
     * it must name the same action as REQUEST_URI.
     */
    private static final String ACTION_NAME = "family/broadband/getBroadbandInfo.action";

    public GetBroadBandInfoRequest(String broadbandNumber) {
        super("GET");
        setRequestParam("broadbandNumber", broadbandNumber);
    }
    @Override
    @SneakyThrows
    public BroadbandInfo send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream inputStream = send(REQUEST_URI);
        // The flag is checked only after the call returns, so a cancel made during the transfer
        // discards whatever came back.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        BroadbandInfoAnalysis analysis = new BroadbandInfoAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        if (!analysis.succeeded()) {
            // The server's own error code and message are carried into the exception.
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis.info;
    }
}
