/*
 * Creates a folder on the server. The constructor turns the optional parent ID, the optional
 * relative path and the folder name into request parameters. send(Session) attaches session
 * headers for createFolder.action, POSTs, and parses the body with FolderAnalysis. It returns the
 * created Folder or throws ECloudResponseException with the server's error code and message.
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
 * 创建文件夹请求
 *<br>请求接口：createFolder.action<br> 请求方式：POST <br>调用示例：<br>
 *<pre>{@code  Long parentFolderId = 10L;
 *  String relativePath = null;
 *  String folderName = "TestFolder";
 *	RestfulRequest<Folder> request = new CreateFolderRequest(parentFolderId, relativePath, folderName);
 *	Folder folder = request.send(session);
 * }</pre>
 */
public final class CreateFolderRequest extends RestfulRequest<Folder> {
	private static final String ACTION_NAME = "createFolder.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<Folder> 的构造器
	 * 
	 * @param parentFolderId 指定父目录ID。[Long型，可为null]
	 * @param relativePath 指定父目录相对路径。[String型，可为空]
	 * @param folderName 指定新建文件夹的名称[String型]
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public CreateFolderRequest(Long parentFolderId, String relativePath,
			String folderName) {
		super("POST");
		// The parent is given as a boxed Long so that null can mean "no parentFolderId parameter".
		if (null != parentFolderId) {
			setRequestParam("parentFolderId", String.valueOf(parentFolderId));
		}
		// An empty relativePath is dropped the same way, so a caller can pass null, an ID, a path,
		// or both.
		if(!TextUtils.isEmpty(relativePath)){
			setRequestParam("relativePath", relativePath);
		}
		// folderName is added without any emptiness check, unlike the two optional parameters
		// above.
		setRequestParam("folderName", folderName);
	}

	@Override
	@SneakyThrows
	public Folder send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);
		// The cancellation flag is inherited from RestfulRequest and checked right after the
		// exchange, before any parsing is tried.
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (null == in) {
			throw new ECloudResponseException("No response content!");
		}

		FolderAnalysis analysis = new FolderAnalysis();
		Analysis.parser(analysis, in);
		in.close();

		// A parsed reply that reports failure is turned into an exception carrying the server's
		// code and message, so a null _folder is never returned silently.
		if (!analysis.succeeded()) {
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
		}

		return analysis._folder;
	}
}
