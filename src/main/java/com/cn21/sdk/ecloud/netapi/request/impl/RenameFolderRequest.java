/*
 * Renames a folder given its id and returns the Folder from the server's reply. The constructor
 * stores folderId and destFolderName as POST parameters. send adds the session headers, sends, and
 * rejects a cancelled request or a null reply. It then parses the stream with FolderAnalysis and
 * closes it. A failed parse becomes ECloudResponseException carrying the parsed error code and
 * message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FolderAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 重命名文件夹接口
 */
public final class RenameFolderRequest extends RestfulRequest<Folder> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/renameFolder.action";
    private static final String ACTION_NAME = "renameFolder.action";
    
    /**
     * 指定的文件夹id和新名称，重命名文件夹。
     * 
     * @param folderId - 文件夹id
     * @param destFolderName - 新文件夹名称
     */
    public RenameFolderRequest(long folderId, String destFolderName) {
    	super("POST");
    	setRequestParam("folderId", String.valueOf(folderId));
    	// The new name is always sent as given, with no emptiness check.
    	setRequestParam("destFolderName", destFolderName);
    }
    
    @Override
    @SneakyThrows
    public Folder send(Session session) {
    	addSessionHeaders(session, ACTION_NAME);
    	
    	InputStream response = send(REQUEST_URI);    	
        // The cancel check runs first, so a cancelled request never reaches parsing.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");
        
        FolderAnalysis analysis = new FolderAnalysis();
        Analysis.parser(analysis, response);        
        response.close();
        // Only a successful parse lets _folder be returned.
        if (!analysis.succeeded()) {
        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
    	}
        return analysis._folder; 
    }
}
