/*
 * Restores a file from the recycle bin and returns the parent folder id reported in the reply. One
 * constructor names a destination folder. The other sends only the file id. send adds the session
 * headers, sends, and throws on cancellation or a null reply. It then parses the stream with
 * RestoreFileFromRecycleBinAnalysis and closes it. A failed parse becomes ECloudResponseException
 * with the parsed code and message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.RestoreFileFromRecycleBinAnalysis;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 从回收站还原文件到指定目录接口
 */
public final class RestoreFileFromRecycleBinRequest extends RestfulRequest<Long> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/restoreFileFromRecycleBin.action";
    private static final String ACTION_NAME = "restoreFileFromRecycleBin.action";
    
    /**
     * The destination folder is placed before fileId. Both are sent as decimal strings.
     */
    public RestoreFileFromRecycleBinRequest(long destParentFolderId, long fileId) {    	
    	super("POST");
    	setRequestParam("destParentFolderId", String.valueOf(destParentFolderId));
    	setRequestParam("fileId", String.valueOf(fileId));
    }
    
    /**
     * destParentFolderId is not sent at all. The folder used is then whatever the reply's
     * parentFolderId says.
     */
    public RestoreFileFromRecycleBinRequest(long fileId) {    	
    	super("POST");
    	setRequestParam("fileId", String.valueOf(fileId));
    }
    
    @Override
    @SneakyThrows
    public Long send(Session session) {
    	addSessionHeaders(session, ACTION_NAME);
    	
    	InputStream response = send(REQUEST_URI);    	
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");
        
        RestoreFileFromRecycleBinAnalysis analysis = new RestoreFileFromRecycleBinAnalysis();
        Analysis.parser(analysis, response);        
        response.close();
        if (!analysis.succeeded()) {
        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
    	}
        // The Long result is read from the parse, and only after succeeded() returned true.
        return analysis.parentFolderId; 
    }
}
