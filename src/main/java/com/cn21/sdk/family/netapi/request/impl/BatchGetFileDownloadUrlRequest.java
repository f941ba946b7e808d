/*
 * GET request that gets download URLs for several files of one family at once. Each file id
 * becomes its own fileIdList parameter, so ids 7 and 9 give familyId=…&fileIdList=7&fileIdList=9.
 * Unlike the requests that return Void, send(Session) needs a body: null raises
 * FamilyResponseException. Otherwise BatchFileDownloadUrlAnalysis parses the body and its list is
 * returned on success.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.BatchFileDownloadUrlAnalysis;
import com.cn21.sdk.family.netapi.bean.FileDownloadUrlList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class BatchGetFileDownloadUrlRequest extends
        RestfulRequest<FileDownloadUrlList> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/family/file/batchGetFileDownloadUrl.action";
    private static final String ACTION_NAME = "family/file/batchGetFileDownloadUrl.action";

    public BatchGetFileDownloadUrlRequest(long familyId, List<Long> fileIdList) {
        super(METHOD_GET);
        setRequestParam("familyId", String.valueOf(familyId));
        // A null or empty list sends only familyId.
        if (fileIdList != null) {
            for (int i = 0; i < fileIdList.size(); i++)
                setRequestParam("fileIdList",
                        String.valueOf(fileIdList.get(i).longValue()));
        }
    }

    @Override
    @SneakyThrows
    public FileDownloadUrlList send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream is = send(REQUEST_URI);
        if (mbCancelled) throw new CancellationException();
        // A missing body is an error here, because this method must return a parsed list.
        if (is == null) throw new FamilyResponseException("No response content!");
        BatchFileDownloadUrlAnalysis analysis = new BatchFileDownloadUrlAnalysis();
        Analysis.parser(analysis, is);
        is.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }

        // Returns the list exactly as the analysis object holds it after parsing.
        return analysis._downloadUrlList;
    }

}
