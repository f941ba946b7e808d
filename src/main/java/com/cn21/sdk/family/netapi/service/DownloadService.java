package com.cn21.sdk.family.netapi.service;

import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

/**
 * ServicePool keeps RangeDownloader instances for this and rebinds a reused one to the caller's
 * session. Hand it back with releaseDownloadService once download returns. DownloadListener2
 * callbacks are documented as running on the network thread, so post to the main thread before
 * touching views.
 */
public interface DownloadService extends BaseService<IntAttributes> {
	/**
	 * 下载文件数据
	 * @param url
	 *            地址
	 * @param start
	 *            起始位置
	 * @param end
	 *            结束位置
	 * @param out
	 *            输出流
	 * @param listener
	 *            下载监听
	 * @return 返回的偏移值
	 * @throws ApiException
	 * @throws IOException
	 * @throws CancellationException
	 *             无线程池或者HttpClient没有连接池可能会抛出该异常
	 */
	long download(String url, long start, long end, OutputStream out, DownloadListener2 listener) 
			throws ApiException, IOException, CancellationException;

	/**
	 * 下载时的进度接口(带服务
	 *
	 */
	public static interface DownloadListener2 {
		/**
		 * 已下载量和总大小更新(网络线程中回调
		 * @param downloadService 当前下载服务
		 * @param downloadedBytes
		 *            已下载量
		 * @param currentFileSize
		 *            当前下载文件大小(除去偏移量后)
		 */
		void onDownloadProgress(DownloadService downloadService, long downloadedBytes, long currentFileSize);
		
		/**
		 * 下载已经完成
		 * @param downloadService 当前下载服务
		 */
		void onDownloadFinished(DownloadService downloadService);
		
	}
}
