/*
 * Renames a file given its id and returns the File from the server's reply. The constructor stores
 * both values as POST parameters. send adds the session headers, sends, and throws on cancellation
 * or on an empty reply. It then parses the stream with FileAnalysis, closes it, and throws
 * ECloudResponseException with the parsed code and message when the parse did not succeed.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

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
 * 重命名文件接口
 */
public final class RenameFileRequest extends RestfulRequest<File> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/renameFile.action";
    private static final String ACTION_NAME = "renameFile.action";
    
    /**
     * 指定的文件id和新名称，重命名文件。
     * 
     * @param fileId - 文件id
     * @param destFileName - 新文件名称
     */
    public RenameFileRequest(long fileId, String destFileName) {
    	super("POST");
    	setRequestParam("fileId", String.valueOf(fileId));
    	// The new name is always set here. The move request, by contrast, drops an empty one.
    	setRequestParam("destFileName", destFileName);
    }
    
    @Override
    @SneakyThrows
    public File send(Session session) {
    	addSessionHeaders(session, ACTION_NAME);
    	
    	InputStream response = send(REQUEST_URI);    	
        // The cancel check precedes the null check, so cancellation wins even when there is no
        // reply.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");
        
        FileAnalysis analysis = new FileAnalysis();
        Analysis.parser(analysis, response);        
        // The stream is closed after Analysis.parser has read it.
        response.close();
        if (!analysis.succeeded()) {
        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
    	}
        return analysis._file; 
    }
}
