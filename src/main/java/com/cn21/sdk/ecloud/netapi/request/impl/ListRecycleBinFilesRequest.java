/*
 * Lists recycle-bin files one page at a time and returns them as a FileList. The constructor
 * always sends both paging values. send adds session headers and performs the GET, rejecting a
 * cancelled call or an empty body. It then parses the reply with RecycleFileListAnalysis and
 * returns the parsed list or throws the parsed error.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.RecycleFileListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.FileList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class ListRecycleBinFilesRequest extends RestfulRequest<FileList>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/listRecycleBinFiles.action";
	private static final String ACTION_NAME = "listRecycleBinFiles.action";

	/**
	 * Both values go out as given; pageNum 3 and pageSize 20 put pageNum=3 and pageSize=20 in the
	 * query.
	 */
	public ListRecycleBinFilesRequest(int pageNum, int pageSize)
	{
		super("GET");

		setRequestParam("pageNum", String.valueOf(pageNum));
		setRequestParam("pageSize", String.valueOf(pageSize));

	}

	@Override
	@SneakyThrows
	public FileList send(Session session)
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

		// RecycleFileListAnalysis, not FileListAnalysis, parses this body, though the result is
		// the same FileList type.
		RecycleFileListAnalysis analysis = new RecycleFileListAnalysis();
		Analysis.parser(analysis, inputStream);

		inputStream.close();

		if (!analysis.succeeded())
		{
			throw new ECloudResponseException(analysis._error._code, analysis._error._message);
		}

		return analysis._fileList;
	}

}
