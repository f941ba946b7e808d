/*
 * Requests an upload address for a family and returns it as a string. The constructor puts
 * familyId into the GET query. send adds session headers for ACTION_NAME, calls REQUEST_URI, and
 * throws CancellationException or FamilyResponseException for a cancelled call or missing body. It
 * parses with PutUploadUrlAnalysis and returns its fileUploadUrl, or throws the parsed server
 * error instead.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.PutUploadUrlAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetPutUploadUrlRequest extends RestfulRequest<String> {
    private static final String ACTION_NAME = "family/file/getFamilyPutUploadUrl.action";

    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/getFamilyPutUploadUrl.action";

    /**
     * 获取上传地址
     * 
     * @param familyId   家庭云ID
     * 
     */
    public GetPutUploadUrlRequest(long familyId) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
    }

    @Override
    @SneakyThrows
    public String send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream iStream = send(REQUEST_URI);

        if (mbCancelled) {
            throw new CancellationException();
        }
        if (iStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        PutUploadUrlAnalysis analy = new PutUploadUrlAnalysis();
        Analysis.parser(analy, iStream);

        // Closing happens after parsing, because the analysis reads straight from the stream.
        iStream.close();

        if (!analy.succeeded()) {
            throw new FamilyResponseException(analy._error._code, analy._error._message);
        }

        // The field is read only after succeeded() is confirmed, so callers get either a URL or an
        // exception.
        return analy.fileUploadUrl;
    }
}
