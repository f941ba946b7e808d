/*
 * Finds the cloud files in one folder that have no identical local copy, where identical means a
 * matching name and the same MD5. doStep lists the cloud folder once and lists the local folder.
 * For each cloud file it scans the local files for a name match with an equal MD5, and collects
 * the unmatched cloud files. That list is returned under RESULT_CLOUD_ADDITIONAL_FILES together
 * with the cloud and local file counts. Local MD5s are computed on demand and cached by index, so
 * each local file is hashed at most once.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.RevisionInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetCloudFolderAdditionalFilesStep extends NetworkStep{
	public static final String RESULT_CLOUD_ADDITIONAL_FILES = "cloudAdditionalFiles";
	public static final String RESULT_CLOUD_FILES_COUNT = "cloudFilesCount";
	public static final String RESULT_LOCAL_FILES_COUNT = "localFilesCount";
	
	private static final long serialVersionUID = 1L;
	
	private Long cloudFolderId;
	private String localFolderPath;
	
	public GetCloudFolderAdditionalFilesStep(Long cloudFolderId, String localFolderPath) {
		this.cloudFolderId = cloudFolderId;
		this.localFolderPath = localFolderPath;
	}
	//extensionNames is ignored
	public GetCloudFolderAdditionalFilesStep(Long cloudFolderId, String localFolderPath, String[] extensionNames) {
		this(cloudFolderId, localFolderPath);
	}

	@Override
	protected StepResult doStep() throws Exception {
		PlatformService pService = ApiEnvironment.getCloudCoreService();
		RevisionInfo cloudRevInfo = pService.listFiles(cloudFolderId, 1, 0, 0, 0, "lastOpTime", true, 1, 65535);
		//从云端文件列表中去掉未通过扩展名检查的文件
		List<FileInfo> cloudFileList = (cloudRevInfo.children != null && cloudRevInfo.children.fileList != null)
				? cloudRevInfo.children.fileList : new ArrayList<FileInfo>();
		// Dropping entries through the iterator's remove lets the list shrink during the loop.
		// When children or fileList is null, an empty ArrayList is filtered instead, so the step
		// does not throw on a missing listing.
		Iterator<FileInfo> cloudIterator = cloudFileList.iterator();
		while (cloudIterator.hasNext()) {
			FileInfo file = cloudIterator.next();
			if (!checkFileExtension(file.name)) {
				cloudIterator.remove();
			}
		}
		File localFolder = new File(localFolderPath);
		File[] localFiles = localFolder.listFiles(new FileFilter(){
			@Override
			public boolean accept(File file) {
				return checkFileExtension(file.getName());
			}
		});
		
		List<FileInfo> tempList = new ArrayList<FileInfo>();
		
		// If the local folder has no accepted files, or listFiles returns null because the path is
		// not a readable directory, every cloud file counts as additional.
		if ((localFiles == null || localFiles.length == 0)) {
			for (FileInfo cloudFileInfo : cloudFileList) {
				tempList.add(cloudFileInfo);
			}
		} else {
			// md5s runs parallel to localFiles; a null slot means that local file has not been
			// hashed yet.
			String[] md5s = new String[localFiles.length];
			//比较云端子文件和本地文件, 找出本地没有的云端文件(名字一样但是md5不一样的也算做本地没有)
			for (FileInfo cloudFileInfo : cloudFileList) {
				boolean localExist = false;		//本地是否存在该云端文件(名字和md5都一样的话视为存在)
				for (int i = 0; i < md5s.length; ++i) {
					File localFile = localFiles[i];
					// Names are compared through FileUtils.compareFileName. A name match whose MD5
					// differs does not stop the scan, so the loop keeps looking through the
					// remaining local files.
					if (FileUtils.compareFileName(localFile.getName(), cloudFileInfo.name)) {
						// Hashing happens only on a name match, so local files whose names match
						// no cloud file are never read.
						if (md5s[i] == null) {
							// 是16进制的md5字符串
							md5s[i] = HashUtils.toHexString(HashUtils.getMd5Hash(localFile), true);
						}
						// Compare file md5 value
						if (md5s[i].equals(cloudFileInfo.md5)) {
							localExist = true;
							break;
						}
					}
				}
				if (!localExist) {
					tempList.add(cloudFileInfo);
				}
			}
		}
		StepResult result = new StepResult(true, "比较云端和本地文件完成");
		result.putData(RESULT_CLOUD_ADDITIONAL_FILES, tempList);
		// The counts reflect the filtered lists: cloudFileList after iterator removal, and the
		// local files the FileFilter accepted. A null local array is reported as 0.
		result.putData(RESULT_CLOUD_FILES_COUNT, cloudFileList.size());
		if (localFiles == null) {
			result.putData(RESULT_LOCAL_FILES_COUNT, 0);
		}else{
			result.putData(RESULT_LOCAL_FILES_COUNT, localFiles.length);
		}
		return result;
	}
	
	/**
	 * Both the cloud filter and the local FileFilter call this method, so the two sides pass the
	 * same test. It returns true for every name, so no file is dropped from either side.
	 */
	private boolean checkFileExtension(String fileName) {
		return true;
	}

}
