/*
 * Looks up a file's details with a GET to getFileInfo.action. The file is addressed either by
 * numeric ID or by absolute path, one per constructor. Both also send mediaAttr and iconOption.
 * send(Session) parses the reply with FileAnalysis and returns the File, throwing
 * ECloudResponseException on an empty or failed reply.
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
 * <p>
 * 功能：查询文件信息
 * </p>
 * <p>
 * 接口名称：getFileInfo.action
 * </p>
 * <p>
 * 请求类型：GET
 * </p>
 * <p>
 * 示例代码：
 * 
 * <pre>
 * RestfulRequest<File&gt; request = new GetFileInfoRequest(fileId, mediaAttr,iconOption);
 * File file = request.send(session);
 * </pre>
 * 
 * @see RestfulRequest<File>
 */
public final class GetFileInfoRequest extends RestfulRequest<File> {
	private static final String ACTION_NAME = "getFileInfo.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<File> 的构造器
	 * 
	 * @param fileId
	 *            文件ID[long型]
	 * @param mediaAttr
	 *            获取媒体属性[int型]
	 * @param iconOption
	 *            图标选项[int型]
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public GetFileInfoRequest(long fileId, int mediaAttr, int iconOption) {
		// ID form: only "fileId" identifies the file; no filePath parameter is set.
		super("GET");
		setRequestParam("fileId", String.valueOf(fileId));
		// mediaAttr and iconOption are sent even when 0; unlike flag-style options elsewhere, zero
		// is not treated as "omit".
		setRequestParam("mediaAttr", String.valueOf(mediaAttr));
		setRequestParam("iconOption", String.valueOf(iconOption));
	}

	/**
	 * 创建 RestfulRequest<File> 的构造器
	 * 
	 * @param filePath
	 *            文件路径，利用绝对路径来确定一个文件
	 * @param mediaAttr
	 *            获取媒体属性[int型]
	 * @param iconOption
	 *            图标选项[int型]
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public GetFileInfoRequest(String filePath, int mediaAttr, int iconOption) {
		// Path form: "filePath" replaces "fileId", and the path is passed through with no
		// emptiness check.
		super("GET");
		setRequestParam("filePath", filePath);
		setRequestParam("mediaAttr", String.valueOf(mediaAttr));
		setRequestParam("iconOption", String.valueOf(iconOption));
	}

	@Override
	@SneakyThrows
	public File send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);

		// Cancellation is tested before the null check, so a cancelled lookup throws
		// CancellationException whatever the body was.
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (null == in) {
			throw new ECloudResponseException("No response content!");
		}

		FileAnalysis analysis = new FileAnalysis();
		Analysis.parser(analysis, in);
		in.close();

		// Both constructors share this single parsing path, so lookup by ID and by path fail the
		// same way.
		if (!analysis.succeeded()) {
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
		}
		return analysis._file;
	}

}
