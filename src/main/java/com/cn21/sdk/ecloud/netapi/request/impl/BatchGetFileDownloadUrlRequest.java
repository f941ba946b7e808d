/*
 * Fetches download URLs for several files in one GET and parses the XML reply with
 * BatchFileDownloadUrlAnalysis into a FileDownloadUrlList. The constructors put every file ID
 * under the same fileId parameter name and add the short-link flag. send adds session headers for
 * the action name before sending, then checks for cancellation and an empty body. A failed
 * analysis becomes an ECloudResponseException that carries the server's code and message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.BatchFileDownloadUrlAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrlList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

/** 批量获取文件下载地址
 */
public final class BatchGetFileDownloadUrlRequest extends RestfulRequest<FileDownloadUrlList>{
	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/batchGetFileDownloadUrl.action";
	private static final String ACTION_NAME = "batchGetFileDownloadUrl.action"; 
	
	/**
	 * @param fileIdList  欲获取下载地址的文件ID列表
	 * @param is64URL    是否获取短连接
	 */
	public BatchGetFileDownloadUrlRequest(long[] fileIdList, boolean is64URL){
		super("GET");
		// A null array adds no fileId at all. Each ID goes to setRequestParam under the name
		// fileId, and the boolean is sent as the text "true" or "false".
		if(fileIdList != null) {
			for(long fileId : fileIdList) {
				setRequestParam("fileId", String.valueOf(fileId));	
			}
		}
		setRequestParam("short", String.valueOf(is64URL));						
	}
	
	/**
	 * @param fileIdList  欲获取下载地址的文件ID列表
	 * @param is64URL    是否获取短连接
	 * @param forcedGet	是否是强制弹框   1：是，0：否
	 */
	public BatchGetFileDownloadUrlRequest(long[] fileIdList, boolean is64URL, int forcedGet){
		super("GET");
		if(fileIdList != null) {
			for(long fileId : fileIdList) {
				setRequestParam("fileId", String.valueOf(fileId));	
			}
		}
		setRequestParam("short", String.valueOf(is64URL));		
		// forcedGet is sent exactly as given, with no range check.
		setRequestParam("forcedGet", String.valueOf(forcedGet));
	}
	
	@Override
	public FileDownloadUrlList send(Session session) {
		try {
			// Session headers are derived from ACTION_NAME and must be in place before
			// send(REQUEST_URI) issues the request.
			addSessionHeaders(session, ACTION_NAME);

			InputStream in = send(REQUEST_URI);
	        if(mbCancelled) throw new CancellationException();
	        if(null == in) throw new ECloudResponseException("No response content!");
	        
	        BatchFileDownloadUrlAnalysis analysis = new BatchFileDownloadUrlAnalysis();
	        Analysis.parser(analysis, in);
	        // The stream is closed only after the analysis has consumed it; the result is read
	        // from the analysis fields afterward.
	        in.close();
	        if(!analysis.succeeded())
	        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
			return analysis._downloadUrlList;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
