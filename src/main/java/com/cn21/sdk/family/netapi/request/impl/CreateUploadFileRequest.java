/*
 * Registers a new file upload in a family cloud with a GET to a fixed action and returns the
 * UploadFile parsed from the reply. The query always carries familyId, fileName, fileSize and
 * fileMd5, and adds parentId and resumePolicy only when they are non-null. The five-argument
 * constructor delegates with a null resumePolicy, so it never sends that parameter. send adds
 * session headers for ACTION_NAME, performs the call, and turns a cancel, an empty reply or an
 * unsuccessful parse into an exception.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.UploadFileAnalysis;
import com.cn21.sdk.family.netapi.bean.UploadFile;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 创建家庭云文件上传的请求。<br/>
 * 该请求的结果由客户端定义数据模型。<br/>
 */
public final class CreateUploadFileRequest extends
        RestfulRequest<UploadFile> {

    /**
     * 接口URI
     */
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/createFamilyFile.action";

    /**
     * 接口的URI path
     */
    private static final String ACTION_NAME = "family/file/createFamilyFile.action";

    /**
     * @param familyId 家庭云ID
     * @param parentId 上传文件在家庭云内的父目录，为 null 时不传
     * @param fileName 文件名
     * @param fileSize 文件大小
     * @param fileMd5  整个文件的Md5码
     */
    public CreateUploadFileRequest(long familyId, Long parentId,
                                   String fileName, long fileSize, String fileMd5) {
        this(familyId, parentId, fileName, fileSize, fileMd5, null);
    }

    /**
     * resumePolicy 为 null 时不传该参数
     */
    public CreateUploadFileRequest(long familyId, Long parentId,
                                   String fileName, long fileSize, String fileMd5, Long resumePolicy) {
        super("GET");
        setRequestParam("familyId", String.valueOf(familyId));
        if (parentId != null) {
            setRequestParam("parentId", String.valueOf(parentId));
        }
        setRequestParam("fileName", fileName);
        // fileSize is sent as decimal text; for example, a 1 MiB file is sent as 1048576.
        setRequestParam("fileSize", String.valueOf(fileSize));
        setRequestParam("fileMd5", String.valueOf(fileMd5));
        if (resumePolicy != null)
            setRequestParam("resumePolicy", String.valueOf(resumePolicy));
    }

    @SneakyThrows
    @Override
    public UploadFile send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream inputStream = send(REQUEST_URI);

        // The cancel check comes before the null check, so a cancelled request throws
        // CancellationException even when no reply arrived.
        if (mbCancelled)
            throw new CancellationException();

        if (inputStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        // On success, the parsed upload description is taken from the analysis's _uploadFile
        // field.
        UploadFileAnalysis analysis = new UploadFileAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }

        return analysis._uploadFile;
    }
}
