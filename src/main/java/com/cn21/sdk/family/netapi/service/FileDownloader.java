package com.cn21.sdk.family.netapi.service;

import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.bean.FileUploadResult;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * 文件下载接口定义
 *
 */
public interface FileDownloader extends UploadService {
	/**
	 * 文件下载
	 * @param localParentFileId 指定本地下载文件存放的{@code parentFolderId}
	 * @param fileInfo 文件信息
	 * @param targetFile 目标文件
	 * @param encoding 指定要下载的文件名编码方式
	 * @param transferListener 文件下载回调
	 * @return File 返回下载成功文件对象
	 * @throws ApiException
	 * @throws IOException
	 * @throws CancellationException
	 */
	public com.cn21.sdk.family.netapi.bean.File download(long localParentFileId, FileUploadResult fileInfo, java.io.File targetFile, String encoding, TransferListener transferListener) throws ApiException, IOException, CancellationException;

	/**
	 * 文件下载回调接口
	 */
	interface TransferListener {
		/**
		 * 下载开始调用
		 * @param fileDownloader FileDownloader实例
		 */
		void onStart(FileDownloader fileDownloader);

		/**
		 * 下载时调用获取下载进度
		 * @param fileDownloader FileDownloader实例
		 * @param transfered 已下载大小
		 */
		void onProgress(FileDownloader fileDownloader, long transfered);
	}
}
