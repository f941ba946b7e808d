/*
 * Commits an upload with a GET to a caller-supplied commit URI and returns the File the server
 * reports. The constructor stores the family and upload ids, the URI and an optional date string,
 * may add a ResumePolicy header, and installs the transfer status-code resolver. send takes the
 * path from the URI, adds session headers for that path, and sets FamilyId and UploadFileId
 * headers. When a date is given it also sets a Date header and a signature computed over the path,
 * session key and secret, method and date.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FileAnalysis;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.cn21.sdk.family.netapi.request.StatusCodeResolverHelper;
import com.cn21.sdk.family.netapi.util.HelperUtil;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 提交家庭云文件上传的请求。<br/>
 * 该请求的结果由客户端定义数据模型。
 */
public final class CommitUploadFileRequest extends RestfulRequest<File> {
	private long mFamilyId;
	private long mUploadFileId;
	private String mCommitUri;

	/**
	 * Optional date text; when it is null or empty, neither the Date nor the Signature header is
	 * sent.
	 */
	private String mDateStr;

	public CommitUploadFileRequest(long familyId, long uploadFileId, String commitUri, String dateStr) {
		this(familyId, uploadFileId, commitUri, dateStr, null);
	}

	/**
	 * resumePolicy 为 null 时不设置 ResumePolicy 头
	 */
	public CommitUploadFileRequest(long familyId, long uploadFileId, String commitUri, String dateStr, Long resumePolicy) {
		super("GET");
		mFamilyId = familyId;
		mUploadFileId = uploadFileId;
		mCommitUri = commitUri;
		mDateStr = dateStr;
		if (resumePolicy != null)
			setHeader("ResumePolicy", String.valueOf(resumePolicy));
		init();
	}

	private void init() {
		setStatusCodeResolver(StatusCodeResolverHelper
				.createTransferResolver());
	}

	@SneakyThrows
	@Override
	public File send(Session session) {
		Uri uri = Uri.parse(mCommitUri);
		if (uri == null) {
			throw new IllegalArgumentException("url format error!");
		}
		String uriPath = uri.getPath();
		addSessionHeaders(session, uriPath);

		mHttpRequest.setHeader("FamilyId", String.valueOf(mFamilyId));
		mHttpRequest.setHeader("UploadFileId", String.valueOf(mUploadFileId));

		// The signature uses the same mDateStr that is sent as Date, and the URI path rather than
		// the full commit URI.
		if (!TextUtils.isEmpty(mDateStr)) {
			mHttpRequest.setHeader("Date", mDateStr);
			mHttpRequest.setHeader("Signature", HelperUtil.getSignatrue(
					uriPath, session.getSessionKey(),
					session.getSessionSecret(), mHttpRequest.getMethod(), mDateStr));
		}

		InputStream inputStream = send(mCommitUri);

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
