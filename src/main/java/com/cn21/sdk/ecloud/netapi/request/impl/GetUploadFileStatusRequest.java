/*
 * Looks up the status of an upload by its numeric id and returns an UploadFileStatus. The
 * constructor stores the id as the uploadFileId parameter. send adds session headers and performs
 * the GET. It throws CancellationException if the request was cancelled and
 * ECloudResponseException if there is no body, and otherwise parses the body with
 * UploadFileStatusAnalysis.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UploadFileStatusAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UploadFileStatus;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class GetUploadFileStatusRequest extends RestfulRequest<UploadFileStatus>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/getUploadFileStatus.action";
	private static final String ACTION_NAME = "getUploadFileStatus.action";

	public GetUploadFileStatusRequest(long uploadFileId)
	{
		super("GET");

		setRequestParam("uploadFileId", String.valueOf(uploadFileId));
	}

	@Override
	@SneakyThrows
	public UploadFileStatus send(Session session)
	{
		addSessionHeaders(session,ACTION_NAME);
		InputStream inputStream= send(REQUEST_URI);

		if (mbCancelled)
		{
			throw new CancellationException();
		}

		if (inputStream == null)
		{
			throw new ECloudResponseException("No response content!");
		}

		UploadFileStatusAnalysis ufsa = new UploadFileStatusAnalysis();
		Analysis.parser(ufsa, inputStream);

		inputStream.close();

		// A parsed failure is rethrown with the server's error code and message; on success the
		// parsed _uploadFileStatus is returned.
		if (!ufsa.succeeded())
		{
			throw new ECloudResponseException(ufsa._error._code, ufsa._error._message);
		}

		return ufsa._uploadFileStatus;
	}

}
