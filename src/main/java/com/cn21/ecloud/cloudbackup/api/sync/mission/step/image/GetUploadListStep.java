/*
 * Decides which local photos, and videos when the video backup setting is on, still need
 * uploading. For each local path with a non-null hash and an allowed extension, it looks for a
 * cloud entry whose name matches by FileUtils.compareFileName and whose MD5 equals the local hash,
 * ignoring case. Matches are recorded in SimpleDbHelper as already backed up under album "1"; the
 * rest go into the upload list. The result carries the list of paths, its size, and the number of
 * local files that passed both filters.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.image;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.sdk.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * 获取上传文件列表
 */
@SuppressWarnings({"unused", "unchecked"})
public class GetUploadListStep extends Step{
	
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger();

    private ArrayList<Long> idList;

    private HashMap<Long,String> md5HashMap;

    private HashMap<Long,String> nameHashMap;

    private HashMap<Long,String> dateHashMap;

    /**
     * 本地文件的hash值
     */
    private HashMap<String,String> localFileHashMap;
    
    // Starts at 3 and drops by one on each doStep run; this class never reads it.
    public int ttl = 3;
    
    public static final String UPLOAD_LIST = "uploadList";
    public static final String UPLOAD_COUNT = "uploadCount";
    
    //本地文件的总数
    public static final String LOCAL_TOTAL = "localTotal";
    
	public GetUploadListStep(ArrayList<FileInfo> cloudFiles, HashMap<String,String> localFileHashMap){
		
		this.localFileHashMap = localFileHashMap;
        this.md5HashMap=new HashMap<Long, String>();
        this.nameHashMap = new HashMap<Long,String>();
        this.dateHashMap = new HashMap<Long, String>();
        this.idList = new ArrayList<Long>();

		for(FileInfo item : cloudFiles){
            idList.add(item.id);
            md5HashMap.put(item.id, item.md5);
            nameHashMap.put(item.id, item.name);
            dateHashMap.put(item.id, item.createDate);

		}

	}

	@Override
	protected StepResult doStep() throws Exception {
		
		ttl--;
		
		// Rebuilt on every run, so a change to the video setting applies from the next run.
		ArrayList<String> imageExtensions = new ArrayList<String>();
		for (String item : ApiConstants.DEFAULT_PHOTO_EXTENSIONS) {
			imageExtensions.add(item);
		}
		
	    //是否备份视频
	    if( Settings.getBackupVedioSetting()){
	    	for (String item : ApiConstants.DEFAULT_VEDIO_EXTENSIONS) {
	    		imageExtensions.add(item);
	    	}
	    }		

		ArrayList<String> uploadList = new ArrayList<String>();
		
		int totalLocalFileCount = 0;
		
		int count=0;
		
		for(String localPath: this.localFileHashMap.keySet()){
			String fileName = FileUtils.getFileName(localPath);
			String localFileHash = localFileHashMap.get(localPath);

			// Entries without a hash are skipped before counting, so they are neither uploaded nor
			// included in localTotal.
			if (localFileHash == null) {
				continue;
			}
			
			if (!imageExtensions.contains(FileUtils.getFileExtensionName(localPath))) {
				continue;
			}
			
			// Counts only files that passed both the hash check and the extension check.
			totalLocalFileCount++;
			
			boolean isCloudContainsTheSameFile=false;
			
			for(long cloudFileId : idList){
				String cloudFileName= nameHashMap.get(cloudFileId);
				String cloudFileMd5 = md5HashMap.get(cloudFileId);
				// Cloud entries without a name or an MD5 cannot match any local file.
				if(cloudFileName == null || cloudFileMd5 == null) continue;
				// A local hash abc matches a cloud hash ABC, provided compareFileName accepts the
				// two names; the first match ends the loop.
				if(FileUtils.compareFileName(fileName, cloudFileName) && localFileHash.equalsIgnoreCase(cloudFileMd5)){
					//当且仅当本地和云端均存在同名文件且md5值相同时，才认为云端已存在
					isCloudContainsTheSameFile = true;
					break;
				}
			}
			
			if(isCloudContainsTheSameFile){
				//本地添加到数据库
				addToDb(fileName,localPath, localFileHash);
			}else{
				count++;
				uploadList.add(localPath);
			}
		}
	
		// Here count equals the size of uploadList, so the message shows the number of queued
		// paths.
		StepResult result = new StepResult(true, "正在备份" + count + "张相片等待备份");

		result.putData(UPLOAD_COUNT, count);
		result.putData(UPLOAD_LIST, uploadList);
		result.putData(LOCAL_TOTAL, totalLocalFileCount);
		
		LOGGER.debug("Upload list generated.");
		LOGGER.debug("No. of files to upload is " + count);
		
		return result;
	}
	
	@Override
	public String messageBeforeExecute() {
		return "生成上传文件列表";
	}
	
	// Records the path with its hash under album "1", passing true as the final flag.
	// DownloadFileStep writes to the same album, and QueryLocalPhotoFileStep checks it with
	// isNewDb.
	private void addToDb(String fileName, String filePath, String localFileHash) {
		String albumId = "1";
		
		if (TextUtils.isEmpty(albumId)) {
			return;
		}
		
		LOGGER.info("Add To SimpleDb(" + fileName + ", " + albumId + ", " + filePath
				+ ", " + localFileHash + ", " + true + ");");
		SimpleDbHelper.getInstance().add(fileName, albumId,
				filePath, localFileHash, true); 
	}

}
