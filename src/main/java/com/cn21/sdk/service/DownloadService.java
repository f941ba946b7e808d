package com.cn21.sdk.service;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.report.counter.ReportCounters;

/**
 * 文件下载接口
 */
public interface DownloadService extends BaseService<ReportCounters>
{	
	/**
	 * 文件下载监听器
	 */
	public interface DownloadListener2
	{
		/** 文件下载获取到网络连接后的回调 */
		void onConnected( DownloadService service );
		/** 
		 * 文件下载数据接收过程中的回调
		 * @param downloadedSize 已经完成下载的数据大小
		 * @param totalSize      本任务总大小
		 */
		void onProgress( DownloadService service, long downloadedSize, long totalSize );
	}
	/** 
	 * 下载文件
	 * 
	 *返回 实际下载的数据大小
	 */
	@Deprecated
	long download( String downloadUrl, long pos, long size, OutputStream output, DownloadListener2 listener ) 
		throws ApiException, IOException, CancellationException;
}
