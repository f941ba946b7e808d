/*
 * Network step that produces a local copy of one cloud file in the cache folder, named by name. It
 * reuses the copy already there when caching is on and its MD5 matches the expected digest.
 * Otherwise it downloads the file by id and checks the digest again. Only a verified file is
 * passed on, under DATA_FILE.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;

import java.io.File;
import java.io.FileOutputStream;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class GetRemoteFileStep extends NetworkStep {

	@Override
	protected StepResult doStep() throws Exception {
		LOGGER.debug("Getting remote files");
		String filePath = cachFolderPath + File.separator + name;
		File returnedFile = new File(filePath);
		// The download branch runs when caching is off, when the path is missing or not a regular
		// file, or when its digest differs. Opening the stream truncates any stale copy first.
		if(!caching||!IndexingUtils.validateFileWithMd5(returnedFile, md5)){
			LOGGER.debug("Caching failed, download from server.");
			FileOutputStream ramStream = new FileOutputStream(returnedFile);
			String downloadUrl = ApiEnvironment.getCloudCoreService().getDownloadUrl(id);
			
			ApiEnvironment.getCloudDownloadService().download(downloadUrl, 0L, 0L, ramStream, null);
			ramStream.flush();
			ramStream.close();
			// A downloaded file whose digest still differs yields a failure result, and the
			// mismatched file stays on disk.
			if(!IndexingUtils.validateFileWithMd5(returnedFile, md5)){
				return new StepResult(false, "获取文件失败");
			}
		}
		LOGGER.debug("Caching successful.");
		

		StepResult result = new StepResult(true, "成功获取远程文件");
		result.putData(DATA_FILE, returnedFile);
		return result;
	}

	String name;
	long id;
	String md5;
	String cachFolderPath;
	boolean caching;
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger();
	public static final String DATA_FILE = "returned_file";
	
	/**
	 * id is unboxed on assignment, so a null Long throws here.
	 */
	public GetRemoteFileStep(String name, Long id, String md5,boolean caching, String cachFolderPath) {
		super();
		this.name = name;
		this.id = id;
		this.md5 = md5;
		this.caching = caching;
		this.cachFolderPath = cachFolderPath;
	}

	@Override
	public String messageBeforeExecute() {
		return "获取云端文件";
	}

}
