/*
 * Fetches the set of download addresses used for speed testing and returns them as a
 * TestSpeedDownloadUrls bean. The request has no parameters of its own, only the session headers
 * added in send. send requests REQUEST_URI and rejects cancellation before checking for a missing
 * body. It parses the stream with GetTestSpeedDownloadUrlsAnalysis and raises the parsed error
 * when the call did not succeed.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.GetTestSpeedDownloadUrlsAnalysis;
import com.cn21.sdk.family.netapi.bean.TestSpeedDownloadUrls;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetTestSpeedDownloadUrlsRequest extends RestfulRequest<TestSpeedDownloadUrls> {
    private static final String ACTION_NAME = "family/file/getTestSpeedDownloadUrl.action";

    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/getTestSpeedDownloadUrl.action";

    /**
     * 获取测速下载地址
     * 
     */
    public GetTestSpeedDownloadUrlsRequest() {
        super("GET");
    }

    @Override
    @SneakyThrows
    public TestSpeedDownloadUrls send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream iStream = send(REQUEST_URI);

        // Cancellation is checked first, so a cancelled call throws CancellationException even
        // when a stream was returned.
        if (mbCancelled) {
            throw new CancellationException();
        }
        if (iStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        GetTestSpeedDownloadUrlsAnalysis analy = new GetTestSpeedDownloadUrlsAnalysis();
        Analysis.parser(analy, iStream);
        
        iStream.close();

        if(!analy.succeeded()) {
            throw new FamilyResponseException(analy._error._code, analy._error._message);
        }

        // Reached only on success, so the returned value is whatever the analysis filled in from
        // the response.
        return analy.testSpeedDownloadUrls;
    }
}
