package com.cn21.sdk.service;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;

import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.report.counter.ReportCounters;

/**
 * 上传文件服务
 *
 */
public interface UploadService extends BaseService<ReportCounters>
{
	/**
	 * 文件上传监听器
	 */
	public interface UploadListener
	{
		/** 文件数据已经完成上传 */
		void onCommitFile( UploadService service);
		/** 
		 * 文件传输过程中的回调
		 * @param pos 已经完成上传的数据大小
		 */
		void onProgress( UploadService service, long pos );
	}

	/** 上传文件 */
	FileInfo uploadFile( long parentFolderId, 
						 File uploadFile, String uploadName, 
						 int meidaType, UploadListener listener )
						   	 throws ApiException, IOException, CancellationException;
}
