/*
 * Queries the status of the broadband flow pack and returns it as a FlowPackStatusInfo bean. The
 * constructor takes no arguments and only fixes the method to GET, so the request carries nothing
 * beyond the session headers. send adds those headers, calls REQUEST_URI, checks for cancellation
 * and an empty body, parses with FlowPackStatusInfoAnalysis, and throws the parsed error code and
 * message when the server reports failure.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FlowPackStatusInfoAnalysis;
import com.cn21.sdk.family.netapi.bean.FlowPackStatusInfo;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetFlowPackStatusRequest extends RestfulRequest<FlowPackStatusInfo> {
    private static final String ACTION_NAME = "family/broadband/getFlowPackStatus.action";

    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/broadband/getFlowPackStatus.action";

    /**
     * 获取流量包状态
     * 
     */
    public GetFlowPackStatusRequest() {
        super("GET");
    }

    @Override
    @SneakyThrows
    public FlowPackStatusInfo send(Session session) {
        // Session headers must be added before send(REQUEST_URI), because they are part of the
        // outgoing request.
        addSessionHeaders(session, ACTION_NAME);

        InputStream iStream = send(REQUEST_URI);

        if (mbCancelled) {
            throw new CancellationException();
        }
        if (iStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        FlowPackStatusInfoAnalysis analy = new FlowPackStatusInfoAnalysis();
        Analysis.parser(analy, iStream);

        iStream.close();

        if (!analy.succeeded()) {
            throw new FamilyResponseException(analy._error._code, analy._error._message);
        } 
        return analy.info;
    }
}
