/*
 * Declares the folder and file operations available to a signed-in account. These cover looking
 * up, creating and deleting folders; querying and deleting files; creating a file node from its
 * name, size and MD5 digest; paging through folder or media listings; and fetching download URLs
 * singly or for a batch of file ids. Every method can fail with ApiException, IOException or
 * CancellationException. ServiceManager.obtainPlatformService returns a pooled or new FileApi
 * bound to the given AccountSession as this interface.
 */
package com.cn21.sdk.service;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.DownloadInfoList;
import com.cn21.sdk.model.FolderInfo;
import com.cn21.sdk.model.RevisionInfo;
import com.cn21.sdk.model.UploadCheckInfo;
import com.cn21.sdk.model.UploadInitInfo;
import com.cn21.sdk.report.counter.ReportCounters;

/**
 * Extending BaseService also gives callers getHeaders, for headers returned by the API, and
 * shutdown, to close the request channel at once. Unlike the primitive parameters, the Long and
 * Integer parameters let callers pass null.
 */
public interface PlatformService extends BaseService<ReportCounters>
{
	/** 获取文件或是目录详细 */
	FolderInfo getFolderById( long folderId )
		throws ApiException, IOException, CancellationException;
	/** 获取文件或是目录详细 */
	FolderInfo getFolderByPath( String folderPath )
		throws ApiException, IOException, CancellationException;
	/** 创建或获取目录 */
	FolderInfo getFolderByName( Long parentFolderId, String noCrossRoadFolderName )
		throws ApiException, IOException, CancellationException;
	/** 创建或获取目录 */
	FolderInfo getFolderByNameAndPath( Long parentFolderId, String noCrossRoadFolderName , String pathOrder)
		throws ApiException, IOException, CancellationException;
	/** 删除目录 */
	void deleteFolder( long folderId )
		throws ApiException, IOException, CancellationException;

	/** 获取详细文件信息 */
	UploadCheckInfo getFileById( long fileId )
		throws ApiException, IOException, CancellationException;

	/** 删除文件 */
	void deleteFile( long fileId )
		throws ApiException, IOException, CancellationException;

	/** 创建文件节点 */
	UploadInitInfo createFile( Long parentFolderId, Long folderId, String fileName, 
				long fileSize, String fileMd5, 
				long scanCacheRev, String scanCachePath, int scanCacheFlag )
				throws ApiException, IOException, CancellationException;
	/**
	 * 创建文件节点
	 * @param mode  文件保存模式
     */
	UploadInitInfo createFileWithMode( Long parentFolderId, Long folderId, String fileName,
									   long fileSize, String fileMd5,
									   long scanCacheRev, String scanCachePath, int scanCacheFlag, int mode )
			throws ApiException, IOException, CancellationException;


	/** 列出目录文件 */
	RevisionInfo listFiles(Long folderId, int pageNum, int pageSize, int orderBy, int order, String mediaType, Boolean cache, Integer mediaAttr, Integer cloudAttr)
			throws ApiException, IOException, CancellationException;
	/** 查询媒体文件信息*/
	RevisionInfo listMediaFiles(Long folderId, String path, Integer mediaType, Integer pageNum, Integer pageSize, Integer orderBy, Integer order, String fileName, boolean cache, Integer mediaAttr, Integer cloudAttr)
		throws ApiException, IOException, CancellationException;

	/**
	 * 获取实际的下载URL
	 * @return String
	 * @throws IOException
	 * @throws ApiException
	 * @throws CancellationException
	 */
	String getDownloadUrl(long file_id) throws ApiException, IOException, CancellationException;
	
	/** 获取文件列表的详细信息 */
	DownloadInfoList getFileInfos(long[] batchFileIds, boolean withDownUrl)throws ApiException, IOException, CancellationException;
	
}
