/*
 * Creates a folder in a family cloud with a GET to a fixed action and returns the Folder parsed
 * from the reply. Both constructors always send familyId and folderName and add parentId only when
 * it is non-null. The four-argument constructor also adds relativePath when it is non-empty. send
 * adds session headers for ACTION_NAME, performs the call, and turns a cancel, an empty reply or
 * an unsuccessful parse into an exception.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FolderAnalysis;
import com.cn21.sdk.family.netapi.bean.Folder;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 创建文件夹的请求。<br/>
 * 该请求的结果由客户端定义数据模型。<br/>
 */
public final class CreateFolderRequest extends RestfulRequest<Folder> {
    /**
     * 接口URI
     */
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/createFolder.action";

    /**
     * 接口的URI path
     */
    private static final String ACTION_NAME = "family/file/createFolder.action";

    /**
     * @param familyId     家庭云ID
     * @param parentId     创建文件夹所在的家庭云父目录ID，为 null 时不传
     * @param relativePath 文件夹所在相对路径，为空时不传
     * @param folderName   新创建文件夹名称
     */
    public CreateFolderRequest(long familyId, Long parentId,
                               String relativePath, String folderName) {
        super("GET");
        setRequestParam("familyId", String.valueOf(familyId));
        if (parentId != null) {
            setRequestParam("parentId", String.valueOf(parentId));
        }
        // With an empty relativePath this constructor sends the same query as the three-argument
        // one; for example, (5, null, "", "a") sends only familyId=5 and folderName=a.
        if (!TextUtils.isEmpty(relativePath)) {
            setRequestParam("relativePath", relativePath);
        }
        setRequestParam("folderName", folderName);
    }

    /**
     * @param familyId   家庭云ID
     * @param parentId   创建文件夹所在的家庭云父目录ID，为 null 时不传
     * @param folderName 新创建文件夹名称
     */
    public CreateFolderRequest(long familyId, Long parentId, String folderName) {
        super("GET");
        setRequestParam("familyId", String.valueOf(familyId));
        if (parentId != null) {
            setRequestParam("parentId", String.valueOf(parentId));
        }
        setRequestParam("folderName", folderName);
    }

    @SneakyThrows
    @Override
    public Folder send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream inputStream = send(REQUEST_URI);

        if (mbCancelled)
            throw new CancellationException();

        if (inputStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        // The parsed folder is held in the analysis's _folder field, which is returned once the
        // result check passes.
        FolderAnalysis analysis = new FolderAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }

        return analysis._folder;
    }
}
