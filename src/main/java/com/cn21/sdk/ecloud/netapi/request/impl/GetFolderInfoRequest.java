/*
 * Fetches one folder's description from the cloud API, picked by numeric id or by path, and
 * returns it as a Folder. A constructor chooses which query parameter names the folder. send then
 * adds session headers, performs the GET, rejects a cancelled call or an empty body, parses the
 * body with FolderAnalysis, and turns a failed parse result into an ECloudResponseException.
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

public final class GetFolderInfoRequest extends RestfulRequest<Folder>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/getFolderInfo.action";
	private static final String ACTION_NAME = "getFolderInfo.action";

	public GetFolderInfoRequest(long folderId)
	{
		super("GET");

		setRequestParam("folderId", String.valueOf(folderId));
	}

	/**
	 * A null path adds no parameter at all, so the request goes out with no folder selector.
	 */
	public GetFolderInfoRequest(String folderPath)
	{
		super("GET");

		if(folderPath != null)
		{
			setRequestParam("folderPath", folderPath);
		}
	}

	@Override
	@SneakyThrows
	public Folder send(Session session)
	{
		addSessionHeaders(session,ACTION_NAME);
		InputStream inputStream= send(REQUEST_URI);

		// Cancellation is tested before the null check, so a cancelled call always ends in
		// CancellationException, even when no body came back.
		if (mbCancelled)
		{
			throw new CancellationException();
		}

		if (inputStream == null)
		{
			throw new ECloudResponseException("No response content!");
		}

		FolderAnalysis fa = new FolderAnalysis();
		Analysis.parser(fa, inputStream);
		
		inputStream.close();

		if (!fa.succeeded())
		{
			throw new ECloudResponseException(fa._error._code, fa._error._message);
		}

		return fa._folder;
	}

}
