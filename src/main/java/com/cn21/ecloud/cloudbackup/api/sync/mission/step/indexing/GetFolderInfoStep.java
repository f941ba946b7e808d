/*
 * Network step that fetches the cloud folder described by a parent path and a name through the
 * shared CloudFolderCache. It hands the resulting FolderInfo to later steps under
 * DATA_FOLDER_INFO.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.data.CloudFolderCache;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.model.FolderInfo;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class GetFolderInfoStep extends NetworkStep{
	@Override
	protected StepResult doStep() throws Exception{
		LOGGER.debug("Getting info of folder "+path+"/"+name);
		FolderInfo folderInfo = CloudFolderCache.getInstance().getFolderInfo(-11L, path, name);

		// A null lookup is the only failure signal; the step then returns a failure result with no
		// data attached.
		if (folderInfo!=null) {
			LOGGER.debug("Success! id =  "+folderInfo.id);
			StepResult result = new StepResult(true, "成功获取云端目录信息");
			result.putData(DATA_FOLDER_INFO, folderInfo);
			return result;
		} else {
			return new StepResult(false, "获取云端目录信息失败");
		}
	}


	public GetFolderInfoStep(String path, String name) {
		super();
		this.path = path;
		this.name = name;
	}

	public static final String DATA_FOLDER_INFO = "folder_info";

	/**
	 * Set once by the constructor and used only for the lookup and the log line.
	 */
	String path;
	String name;
	private static final long serialVersionUID = -7485179289271597680L;
	private static final Logger LOGGER = LoggerFactory.getLogger();

	@Override
	public String messageBeforeExecute() {
		return "获取云端目录信息";
	}

}
