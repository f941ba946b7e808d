package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 该接口作为文件下载主要方法
 * <p>
 * 如果需要处理断点续传的问题请使用带有起始字节和结束字节的函数
 */
public interface DownloadService extends ECloudService<BasicServiceParams> {
	/**
	 * 文件下载回调函数
	 *
	 */
	public interface DownloadObserver {
		/**
		 * 连接开始时调用
		 *
		 * @param service DownloadService对象
		 */
		public void onConnected(DownloadService service);

		/**
		 * 下载进度
		 *
		 * @param service     DownloadService对象
		 * @param totalLength 已经下载的文件大小
		 * @param fileSize    文件大小，即该文件全部被下载时的大小
		 */
		public void onProgress(DownloadService service, long totalLength, long fileSize);
	}

	/**
	 * 下载文件
	 *
	 * @param fileId   文件id，可以在创建文件夹、上传文件等接口返回的实体中获得
	 * @param outputStream   下载到文件的输出流
	 * @param ob 下载回调，不传可为null
	 * @return 返回下载文件的大小
	 */
	public long download(long fileId, long startPos, long endPos, OutputStream outputStream, DownloadObserver ob) throws IOException;

	/**
	 * @see #download(long, long, long, OutputStream, DownloadObserver)
	 */
	@Deprecated
	public long download(String fileId, long startPos, long endPos, OutputStream outputStream, DownloadObserver ob) throws IOException;

}
