/*
 * Builds a GET request that asks the family cloud API for the download link of one file and
 * returns that link as a string. The constructor stores familyId and fileId as query parameters.
 * send then adds session headers for the action, issues the call, checks for cancellation and an
 * empty body, and parses the stream with FileDownloadUrlAnalysis. It either throws the server's
 * parsed error or returns the link.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FileDownloadUrlAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class GetFileDownloadUrlRequest extends RestfulRequest<String> {
    /**
     * The relative action name goes to addSessionHeaders, while REQUEST_URI is the full address
     * actually requested, so the two must name the same action.
     */
    private static final String ACTION_NAME = "family/file/getFileDownloadUrl.action";

    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/getFileDownloadUrl.action";

    /**
     * 获取文件下载链接
     * 
     * @param familyId   家庭云ID
     * @param fileId     文件ID
     * 
     */
    public GetFileDownloadUrlRequest(long familyId, long fileId) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("fileId", String.valueOf(fileId));
    }

    @Override
    @SneakyThrows
    public String send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream iStream = send(REQUEST_URI);

        // The cancel flag is checked before the null check, so a cancelled call reports
        // CancellationException even if a body came back.
        if (mbCancelled) {
            throw new CancellationException();
        }
        if (iStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        FileDownloadUrlAnalysis analy = new FileDownloadUrlAnalysis();
        Analysis.parser(analy, iStream);

        iStream.close();

        if (!analy.succeeded()) {
            throw new FamilyResponseException(analy._error._code, analy._error._message);
        }

        return analy.fileDownloadUrl;
    }
}
