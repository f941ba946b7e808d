/*
 * Copies a file within a family cloud with a GET to a fixed copy action and returns the File
 * parsed from the reply. The constructor puts familyId and fileId into the query and adds
 * destFileName and destParentId only when given, so leaving both out sends just the two ids. send
 * adds session headers for ACTION_NAME, performs the call, and turns a cancel, an empty reply or
 * an unsuccessful parse into an exception.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FileAnalysis;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 复制文件的请求。<br/>
 * 该请求的结果由客户端定义数据模型。<br/>
 */
public final class CopyFileRequest extends RestfulRequest<File> {
	/** 接口URI */
	private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/copyFile.action";

	/** 接口的URI path */
	private static final String ACTION_NAME = "family/file/copyFile.action";

	/**
	 * @param familyId
	 *            家庭云ID
	 * @param fileId
	 *            要复制的文件ID
	 * @param destFileName
	 *            目标文件名称，为空时不传
	 * @param destParentId
	 *            目标父文件夹ID，为 null 时不传
	 */
	public CopyFileRequest(long familyId, long fileId, String destFileName,
                           Long destParentId) {
		super("GET");
		setRequestParam("familyId", String.valueOf(familyId));
		setRequestParam("fileId", String.valueOf(fileId));
		if (!TextUtils.isEmpty(destFileName)) {
			setRequestParam("destFileName", destFileName);
		}
		if (destParentId != null) {
			setRequestParam("destParentId", String.valueOf(destParentId));
		}
	}

	@SneakyThrows
	@Override
	public File send(Session session) {
		addSessionHeaders(session, ACTION_NAME);

		// mbCancelled is read only after this call returns, so a cancel during the transfer
		// surfaces as CancellationException instead of a parse.
		InputStream inputStream = send(REQUEST_URI);

		if (mbCancelled)
			throw new CancellationException();

		if (inputStream == null) {
			throw new FamilyResponseException("No response content!");
		}

		FileAnalysis analysis = new FileAnalysis();
		Analysis.parser(analysis, inputStream);
		inputStream.close();

		if (!analysis.succeeded()) {
			throw new FamilyResponseException(analysis._error._code,
					analysis._error._message);
		}

		return analysis.file;
	}

}
