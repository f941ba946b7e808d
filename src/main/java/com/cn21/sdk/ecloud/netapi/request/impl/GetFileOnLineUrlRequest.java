/*
 * Requests an online-reading URL for a document by POSTing its uri to a conversion service action,
 * convSvc.action. The service lives on a separate host rather than the API host the other requests
 * use. send(Session) parses the reply with FileOnLineReadUrlAnalysis and returns the
 * FileOnLineReadUrl. An empty or failed reply becomes an ECloudResponseException.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileOnLineReadUrlAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.FileOnLineReadUrl;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetFileOnLineUrlRequest extends RestfulRequest<FileOnLineReadUrl>{
	private static final String ACTION_NAME = "convSvc.action";
	/**
	 * The request URI is a fixed absolute address with its own port and path, while ACTION_NAME
	 * alone is what addSessionHeaders receives.
	 */
	private static final String REQUEST_URI = "http://203.0.113.10:8081/admin/approxy/" + ACTION_NAME;
	
	/**
	 * 创建 RestfulRequest<FileOnLineReadUrl> 的构造器
	 *
	 * @see com.cn21.sdk.ecloud.netapi.Session Session
	 */
	public GetFileOnLineUrlRequest(String uri){
		super("POST");
		// The single "uri" parameter is set without any null or empty check.
		setRequestParam("uri", uri);
	}
	
	@Override
	@SneakyThrows
	public FileOnLineReadUrl send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);

		if (mbCancelled) {
			throw new CancellationException();
		}

		if (null == in) {
			throw new ECloudResponseException("No response content!");
		}

		FileOnLineReadUrlAnalysis analysis = new FileOnLineReadUrlAnalysis();
		Analysis.parser(analysis, in);
		in.close();

		// On failure the parsed error code and message are rethrown, so the returned bean always
		// comes from a successful reply.
		if (!analysis.succeeded()) {
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
		}
		return analysis._fileonlinereadurl;
	}

}
