/*
 * Finds the local files in one folder that have no cloud file with the same name, and returns
 * their paths under RESULT_LOCAL_ADDITIONAL_FILE_PATHS. doStep lists the cloud folder once and
 * lists the local files through a filter on the lower-cased extension. For each local file it
 * scans the cloud listing for an exact name match. Only names are compared, never content, so a
 * changed local file with an existing cloud name is not reported.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.RevisionInfo;
import com.cn21.sdk.service.PlatformService;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetLocalFolderAdditionalFilesStep extends NetworkStep{
	public static final String RESULT_LOCAL_ADDITIONAL_FILE_PATHS = "localAdditionalFilePaths";
	
	private static final long serialVersionUID = 1L;
	
	private Long cloudFolderId;
	private String localFolderPath;
	private String[] extensionNames;
	
	//if extensionNames is null, then means to traverse all local files
	public GetLocalFolderAdditionalFilesStep(Long cloudFolderId, String localFolderPath, String[] extensionNames) {
		// Delegates to the two-argument constructor and then stores the extensions. Each entry
		// must be lower case to match, because only the local side is lowered before comparing.
		this(cloudFolderId,localFolderPath);
		this.extensionNames = extensionNames;
	}

	/**
	 * This form leaves extensionNames null, so the filter accepts every entry that listFiles
	 * returns.
	 */
	public GetLocalFolderAdditionalFilesStep(Long cloudFolderId, String localFolderPath) {
		this.cloudFolderId = cloudFolderId;
		this.localFolderPath = localFolderPath;
	}

	@Override
	protected StepResult doStep() throws Exception {
		PlatformService pService = ApiEnvironment.getCloudCoreService();
		RevisionInfo revInfo = pService.listFiles(cloudFolderId, 1, 0, 0, 0, "lastOpTime", true, 1, 65535);
		
		File localFolder = new File(localFolderPath);
		File[] localFiles = localFolder.listFiles(new FileFilter(){
			@Override
			public boolean accept(File file) {
				if(extensionNames == null){
					return true;
				}
				// Locale.US keeps the lower-casing independent of the device locale, so an
				// extension lowers the same way on every device.
				String lowerCaseFileName = FileUtils.getFileExtensionName(file).toLowerCase(Locale.US);
				for (String extensionName : extensionNames) {
					if (lowerCaseFileName.equals(extensionName)) {
						return true;
					}
				}
				return false;
			}
		});
		
		// Paths come from File.getPath, so each one is localFolderPath joined with the file's
		// name.
		List<String> tempList = new ArrayList<String>();
		if (revInfo.children == null) {
			//云端没有文件列表时,所有本地文件都视为未上传的
			for (File file : localFiles) {
				tempList.add(file.getPath());
			}
		}
		else{
			for(File localFile: localFiles){
				boolean cloudExist = false;
				// The test is an exact, case-sensitive equals; a local file counts as present as
				// soon as any cloud entry shares its name.
				for(FileInfo cloudFile: revInfo.children.fileList){
					if(cloudFile.name.equals(localFile.getName())){
						cloudExist = true;
						break;
					}
				}
				if(!cloudExist){
					tempList.add(localFile.getPath());
				}
			}
		}
		
		StepResult result = new StepResult(true, "比较云端和本地文件完成");
		result.putData(RESULT_LOCAL_ADDITIONAL_FILE_PATHS, tempList);
		return result;
	}

}
