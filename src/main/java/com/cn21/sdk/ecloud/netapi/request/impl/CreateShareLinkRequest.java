/*
 * Asks the server for share links to one or more files with a GET to createShareLink.action. Each
 * ID in the constructor's array becomes a "fileId" parameter. send(Session) parses the reply with
 * CreateShareLinkListAnalysis into a ShareLinkList, throwing ECloudResponseException on an empty
 * or failed reply.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.CreateShareLinkListAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.ShareLinkList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class CreateShareLinkRequest extends RestfulRequest<ShareLinkList> {
	private static final String ACTION_NAME = "createShareLink.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<ShareLinkList> 的构造器
	 * 
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public CreateShareLinkRequest(long[] fileIds) {
		super("GET");
		// A null array adds no fileId parameter at all, and the request is still sent.
		if (fileIds != null) {
			// Every ID uses the same key. For {5, 9}, setRequestParam is called twice with
			// "fileId" and the values "5" then "9"; whether both reach the server depends on how
			// RestfulRequest handles a repeated key.
			for (long fileId : fileIds) {
				setRequestParam("fileId", String.valueOf(fileId));
			}
		}
	}

	@Override
	@SneakyThrows
	public ShareLinkList send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (null == in) {
			throw new ECloudResponseException("No response content!");
		}

		CreateShareLinkListAnalysis analysis = new CreateShareLinkListAnalysis();
		Analysis.parser(analysis, in);
		in.close();

		if (!analysis.succeeded()) {
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
		}

		// The whole list object from the parser is returned, not a single link.
		return analysis._sharedLinkList;
	}
}
