/*
 * Fetches the details of a family-cloud folder as a Folder bean through a GET request. The folder
 * is addressed by id or by path. The two constructors decide which query parameters exist. send
 * then follows the shared flow: it adds session headers, makes the request, checks for
 * cancellation and a missing body, parses with FolderAnalysis, and throws on a parsed error.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FolderAnalysis;
import com.cn21.sdk.family.netapi.bean.Folder;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class GetFolderInfoRequest extends RestfulRequest<Folder> {
    private static final String ACTION_NAME = "family/file/getFolderInfo.action";

    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/getFolderInfo.action";

    /**
     * 获取文件夹信息
     * 
     * @param familyId   家庭云ID
     * @param folderId   文件夹ID
     * 
     */
    public GetFolderInfoRequest(long familyId, long folderId) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("folderId", String.valueOf(folderId));
    }

    /**
     * 根据文件夹路径获取对应的文件夹信息
     * 
     * @param familyId   家庭云ID
     * @param folderPath 文件夹路径，为null时不传
     * 
     */
    public GetFolderInfoRequest(long familyId, String folderPath) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
        // With folderPath null, only familyId is sent, for example new GetFolderInfoRequest(7,
        // null) sends familyId=7 alone, and the server decides which folder that means.
        if (folderPath != null)
            setRequestParam("folderPath", folderPath);
    }

    @Override
    @SneakyThrows
    public Folder send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream iStream = send(REQUEST_URI);

        if (mbCancelled) {
            throw new CancellationException();
        }
        if (iStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        FolderAnalysis analy = new FolderAnalysis();
        Analysis.parser(analy, iStream);

        // The stream is closed only after parsing, because FolderAnalysis consumes it directly.
        iStream.close();

        if (!analy.succeeded()) {
            throw new FamilyResponseException(analy._error._code, analy._error._message);
        }

        // The result is the _folder field that the analysis fills on success.
        return analy._folder;
    }
}
