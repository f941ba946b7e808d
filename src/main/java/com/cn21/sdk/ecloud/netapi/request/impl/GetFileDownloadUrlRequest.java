/*
 * Resolves a file ID to a download address with a GET to getFileDownloadUrl.action. The
 * constructor sets the fileId and an optional segment flag. send(Session) parses the reply with
 * FileDownloadUrlAnalysis and returns just the URL string from the parsed bean. An empty or failed
 * reply raises ECloudResponseException.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileDownloadUrlAnalysis;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class GetFileDownloadUrlRequest extends RestfulRequest<String> {
	private static final String ACTION_NAME = "getFileDownloadUrl.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<String> 的构造器
	 * 
	 * @param fileId
	 *            要获取文件下载地址的fileId[long型]
	 * @param flag
	 *             分段标识（为0时不传值）[int型]
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public GetFileDownloadUrlRequest(long fileId, int flag) {
		super("GET");

		setRequestParam("fileId", String.valueOf(fileId));
		// 分段标识，为0时不传值
		if(flag != 0){
			// Only a nonzero flag is sent; flag 0 produces a request carrying fileId alone.
			setRequestParam("flag", String.valueOf(flag));
		}
	}

	@Override
	@SneakyThrows
	public String send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);
		// Checked before the body is touched, so a cancelled call never parses a partial reply.
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (null == in) {
			throw new ECloudResponseException("No response content!");
		}

		FileDownloadUrlAnalysis analysis = new FileDownloadUrlAnalysis();
		Analysis.parser(analysis, in);
		in.close();

		if (!analysis.succeeded()) {
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
		}
		// The nested fileDownloadUrl field is unwrapped so callers get the plain string rather
		// than the bean that wraps it.
		return analysis._fileDownloadUrl.fileDownloadUrl;
	}
}
