/*
 * Copies a file on the server. The constructor stores the source fileId, an optional new name and
 * the target folder as request parameters. send(Session) adds session headers for copyFile.action,
 * POSTs, and parses the reply with FileAnalysis into the copied File. An empty body or a failed
 * parse result becomes an ECloudResponseException, and @SneakyThrows lets checked exceptions such
 * as IOException from close() pass undeclared.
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

public final class CopyFileRequest extends RestfulRequest<File> {
	private static final String ACTION_NAME = "copyFile.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<File> 的构造器
	 * 
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public CopyFileRequest(long fileId, String destFileName,
			long destParentFolderId) {
		super("POST");
		setRequestParam("fileId", String.valueOf(fileId));
		// A null or empty destFileName leaves the parameter out entirely instead of sending a
		// blank name.
		if (!TextUtils.isEmpty(destFileName)) {
			setRequestParam("destFileName", destFileName);
		}
		setRequestParam("destParentFolderId", String.valueOf(destParentFolderId));
	}

	@Override
	@SneakyThrows
	public File send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);
		// Cancellation is tested before the null-body check, so a cancelled request always ends in
		// CancellationException, even when no stream came back.
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (null == in) {
			throw new ECloudResponseException("No response content!");
		}

		FileAnalysis analysis = new FileAnalysis();
		Analysis.parser(analysis, in);
		in.close();

		if (!analysis.succeeded()) {
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
		}

		return analysis._file;
	}
}
