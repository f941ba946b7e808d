/*
 * Moves or renames a family file and returns the File record from the reply, parsed by
 * FileAnalysis. The constructor always sets familyId and fileId. It adds destFileName only when it
 * is non-empty and destParentId only when it is non-null. send follows the shared path: session
 * headers, request, cancellation and empty-body checks, parsing, and error translation.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FileAnalysis;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class MoveFileRequest extends RestfulRequest<File> {
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/moveFile.action";

    private static final String ACTION_NAME = "family/file/moveFile.action";

    public MoveFileRequest(long familyId, long fileId, String destFileName,
            Long destParentId) {
        super("GET");
        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("fileId", String.valueOf(fileId));

        // TextUtils.isEmpty treats both null and "" as empty, so either leaves destFileName out.
        // For example, a name with a null destParentId sends only familyId, fileId and
        // destFileName.
        if (!TextUtils.isEmpty(destFileName)) {
            setRequestParam("destFileName", destFileName);
        }

        // A null destParentId leaves destParentId out of the query.
        if (destParentId != null) {
            setRequestParam("destParentId", String.valueOf(destParentId));
        }
    }

    @Override
    @SneakyThrows
    public File send(Session session) {
        addSessionHeaders(session, MoveFileRequest.ACTION_NAME);

        InputStream inputStream = send(MoveFileRequest.REQUEST_URI);

        if (mbCancelled) {
            throw new CancellationException();
        }

        // An absent body is an error, since a File must be returned.
        if (inputStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        FileAnalysis analysis = new FileAnalysis();
        Analysis.parser(analysis, inputStream);

        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }

        // The File returned is the one parsed from the reply, not built from the constructor
        // arguments.
        return analysis.file;
    }
}
