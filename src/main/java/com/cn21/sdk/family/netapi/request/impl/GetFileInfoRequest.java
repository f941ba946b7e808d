/*
 * Fetches the metadata of one family-cloud file as a File bean through a GET request. The file can
 * be identified either by id or by path. Each constructor fills in query parameters, and send runs
 * the shared sequence: it adds session headers, requests REQUEST_URI, rejects cancellation or a
 * missing body, parses with FileAnalysis, and converts a parsed failure into
 * FamilyResponseException. Both constructors always send iconOption, so thumbnail selection
 * applies to either lookup.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FileAnalysis;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class GetFileInfoRequest extends RestfulRequest<File> {
    private static final String ACTION_NAME = "family/file/getFileInfo.action";

    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/getFileInfo.action";

    /**
     * 根据fileId获取文件信息
     * 
     * @param familyId   家庭云ID
     * @param fileId     文件ID
     * @param iconOption 缩略图选项
     * 
     */
    public GetFileInfoRequest(long familyId, long fileId, int iconOption) {
        // Id lookup: only familyId, fileId and iconOption are sent, and no filePath parameter is
        // set.
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("fileId", String.valueOf(fileId));
        setRequestParam("iconOption", String.valueOf(iconOption));
    }

    /**
     * 根据文件路径获取对应的文件信息
     * 
     * @param familyId   家庭云ID
     * @param filePath   文件路径
     * @param iconOption 缩略图选项
     * 
     */
    public GetFileInfoRequest(long familyId, String filePath, int iconOption) {
        // Path lookup: filePath replaces fileId, so the server resolves the file by path inside
        // the given family.
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("filePath", filePath);
        setRequestParam("iconOption", String.valueOf(iconOption));
    }

    @Override
    @SneakyThrows
    public File send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        // The stream is parsed completely before it is closed, because the analysis reads directly
        // from it.
        InputStream iStream = send(REQUEST_URI);

        if (mbCancelled) {
            throw new CancellationException();
        }
        if (iStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        FileAnalysis analy = new FileAnalysis();
        Analysis.parser(analy, iStream);

        iStream.close();

        // On failure, the code and message come from the analysis's _error, which is filled while
        // parsing the error body.
        if (!analy.succeeded()) {
            throw new FamilyResponseException(analy._error._code, analy._error._message);
        }

        return analy.file;
    }
}
