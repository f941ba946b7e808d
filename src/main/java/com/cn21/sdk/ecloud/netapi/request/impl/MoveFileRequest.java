/*
 * Moves a file by id into another folder, optionally under a new name, and returns the File the
 * server reports back. The constructor only stores POST parameters. send adds the session headers,
 * sends the request, and rejects a cancelled request or an empty reply. It then feeds the stream
 * to a FileAnalysis through Analysis.parser and closes it. If the parse reports failure, it throws
 * ECloudResponseException carrying the parsed error code and message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 移动文件接口
 */
public final class MoveFileRequest extends RestfulRequest<File> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/moveFile.action";
    private static final String ACTION_NAME = "moveFile.action";
    
    /**
     * 指定的文件对象新名称和目标目录id，移动文件。
     * 
     * @param fileId - 文件id
     * @param destFileName - 目标路径的新文件名称(可以不传)
     * @param destParentFolderId - 目标路径的目录id
     */
    public MoveFileRequest(long fileId, String destFileName, long destParentFolderId) {
    	super("POST");
    	setRequestParam("fileId", String.valueOf(fileId));
    	// The name parameter is left out when null or empty, so the file keeps its current name.
    	// For example, destFileName "" sends only fileId and destParentFolderId.
    	if (!TextUtils.isEmpty(destFileName)) {
    		setRequestParam("destFileName", destFileName);
		}
    	setRequestParam("destParentFolderId", String.valueOf(destParentFolderId));
    	
    }
    
    @Override
    @SneakyThrows
    public File send(Session session) {
    	addSessionHeaders(session, ACTION_NAME);
    	
    	InputStream response = send(REQUEST_URI);    	
        // Cancellation is tested before the null check, so a cancelled request always ends in
        // CancellationException, even when no stream came back.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");
        
        FileAnalysis analysis = new FileAnalysis();
        Analysis.parser(analysis, response);        
        // The stream is closed only after parsing, because the analysis reads from it.
        response.close();
        if (!analysis.succeeded()) {
        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
    	}
        return analysis._file; 
    }
}
