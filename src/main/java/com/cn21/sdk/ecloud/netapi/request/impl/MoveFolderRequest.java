/*
 * Moves a folder by id under another parent folder, optionally renaming it, and returns the
 * resulting Folder. The constructor stores folderId, the optional new name and destParentFolderId
 * as POST parameters. send follows a fixed order: session headers, send, cancel check, empty-reply
 * check, FolderAnalysis parse, close. A reply that parses as a failure is thrown as
 * ECloudResponseException with the server's code and message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import android.text.TextUtils;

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
 * 移动文件夹接口
 */
public final class MoveFolderRequest extends RestfulRequest<Folder> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/moveFolder.action";
    private static final String ACTION_NAME = "moveFolder.action";
    
    /**
     * 指定的文件夹新名称和目标目录id，移动文件夹。
     * 
     * @param folderId - 文件夹id
     * @param destFolderName - 目标路径的新文件夹名称(可以不传)
     * @param destParentFolderId - 目标路径的目录id
     */
    public MoveFolderRequest(long folderId, String destFolderName, long destParentFolderId) {
    	super("POST");
    	setRequestParam("folderId", String.valueOf(folderId));
    	// destFolderName is sent only when non-empty. With null or "" the folder moves under its
    	// existing name.
    	if (!TextUtils.isEmpty(destFolderName)) {
    		setRequestParam("destFolderName", destFolderName);
		}
    	setRequestParam("destParentFolderId", String.valueOf(destParentFolderId));
    	
    	
    }
    
    @Override
    @SneakyThrows
    public Folder send(Session session) {
    	addSessionHeaders(session, ACTION_NAME);
    	
    	InputStream response = send(REQUEST_URI);    	
        // A cancelled request throws here before the reply is inspected, even if no stream came
        // back.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");
        
        FolderAnalysis analysis = new FolderAnalysis();
        Analysis.parser(analysis, response);        
        // The stream is closed only after the parse has consumed it.
        response.close();
        if (!analysis.succeeded()) {
        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
    	}
        // Reached only when succeeded() is true, so this is the Folder the parse filled in.
        return analysis._folder; 
    }
}
