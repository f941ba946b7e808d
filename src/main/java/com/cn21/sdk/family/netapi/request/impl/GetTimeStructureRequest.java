/*
 * Retrieves the photo time structure of a family, optionally limited to a date range, as a
 * PhotoTimeStructure bean. The constructor always sends familyId and adds beginDate and endDate
 * only when they are non-null. send then adds session headers, calls REQUEST_URI, checks for
 * cancellation and an empty body, parses with GetTimeStructureAnalysis, and throws the parsed
 * error on failure.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.GetTimeStructureAnalysis;
import com.cn21.sdk.family.netapi.bean.PhotoTimeStructure;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetTimeStructureRequest extends RestfulRequest<PhotoTimeStructure> {
    private static final String ACTION_NAME = "family/file/getTimeStructure.action";

    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/getTimeStructure.action";

    /**
     * 获取时间结构
     * 
     * @param familyId    家庭云ID
     * @param beginDate   开始日期，为null时不传
     * @param endDate     结束日期，为null时不传
     * 
     */
    public GetTimeStructureRequest(long familyId, String beginDate, String endDate) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
        // Each bound is optional on its own; passing only beginDate sends familyId and beginDate,
        // leaving the end of the range to the server.
        if(beginDate != null) {
            setRequestParam("beginDate", beginDate);
        }
        // The date strings are passed through unchanged, so their format must already be what the
        // server expects.
        if(endDate != null) {
            setRequestParam("endDate", endDate);
        }
    }

    @Override
    @SneakyThrows
    public PhotoTimeStructure send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream iStream = send(REQUEST_URI);

        if (mbCancelled) {
            throw new CancellationException();
        }
        if (iStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        GetTimeStructureAnalysis analy = new GetTimeStructureAnalysis();
        Analysis.parser(analy, iStream);

        iStream.close();

        // The exception's code and message come from the analysis's _error, which is filled while
        // parsing a failure response.
        if(!analy.succeeded()) {
            throw new FamilyResponseException(analy._error._code, analy._error._message);
        }

        return analy.photoTimeStructure;
    }
}
