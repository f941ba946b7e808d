/*
 * Restores music from a per-phone cloud folder into a local music path. prepareNewJob queues a
 * check that the cloud folder exists. afterStepDone then queues a listing of the cloud files to
 * fetch, and after that one download step per file, updating counts, progress and reports as each
 * download completes. A failure before the downloads marks the job failed and queues nothing more.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.CheckCloudFolderExistStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.DownloadFileFromCloudStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.GetCloudFolderAdditionalFilesStep;
import com.cn21.sdk.model.FileInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RestoreMusic extends AbstractJob {

	private static final long serialVersionUID = 1L;
	private static final int ID_GET_BACKUP_MUSIC_FOLDER = 1;
	private static final int ID_GET_NEED_DOWNLOAD_MUSIC_FILES = 2;
	private static final int ID_DOWNLOAD_MUSIC = 3;
	
	/**
	 * localMusicCount comes from the listing step; the displayed local count is that value plus
	 * downloadSuccessMusicCount.
	 */
	private int localMusicCount;
	private int needDownloadMusicCount;
	private int downloadSuccessMusicCount;
	
	private String phoneName;
	private Long cloudMusicFolderId;
	
	public RestoreMusic(String jobName,String phoneName) {
		super(jobName);
		this.phoneName = phoneName;
	}

	@Override
	protected void prepareNewJob() {
		CheckCloudFolderExistStep checkCloudFolderExistStep = new CheckCloudFolderExistStep("我的音乐/" + phoneName);
		checkCloudFolderExistStep.setId(ID_GET_BACKUP_MUSIC_FOLDER);
		this.incompletedSteps.add(checkCloudFolderExistStep);
		
	}

	@Override
	protected void afterStepDone(StepResult result) {
		// Each step's message is copied to the local status message before branching.
		jobStatus.setLocalMessage(result.getMessage());
		if(this.currentStep.getId() == ID_GET_BACKUP_MUSIC_FOLDER){
			if(!result.isSuccess())
			{
				jobStatus.markFailure();
			} else {
				jobStatus.setProgress(10.0);
				cloudMusicFolderId = (Long) result.getData("existCloudFolderId");
				// A successful result that carries no folder id is still treated as a failure.
				if(cloudMusicFolderId == null){
					jobStatus.markFailure();
				}else{
					GetCloudFolderAdditionalFilesStep folderAdditionalFilesStep = new GetCloudFolderAdditionalFilesStep(cloudMusicFolderId, ApiConstants.RESTORE_MUSIC_PATH + phoneName, ApiConstants.DEFAULT_MUSIC_EXTENSIONS);
					folderAdditionalFilesStep.setId(ID_GET_NEED_DOWNLOAD_MUSIC_FILES);
					this.incompletedSteps.addFirst(folderAdditionalFilesStep);
					jobStatus.setMessage("获取需要下载的音乐文件列表...");
				}
			}
			
		} else if(this.currentStep.getId() == ID_GET_NEED_DOWNLOAD_MUSIC_FILES){
			if(!result.isSuccess())
			{
				jobStatus.markFailure();
			} else {
				jobStatus.setProgress(20.0);
				List<FileInfo> files = (List<FileInfo>) result.getData("cloudAdditionalFiles");
				this.jobStatus.setRemoteCount((Integer) result.getData("cloudFilesCount"));
				
				localMusicCount = (Integer) result.getData("localFilesCount");
				this.jobStatus.setLocalCount(localMusicCount);
				// The needed count covers every listed file, including any skipped below because
				// its name resolves outside the target folder.
				needDownloadMusicCount = files.size();
				
				for(FileInfo fi : files){
					// Names that resolve outside the phone's music folder get no download step.
					if(!isWithinFolder(ApiConstants.RESTORE_MUSIC_PATH + phoneName, fi.name)){
						continue;
					}
					DownloadFileFromCloudStep downloadFileFromCloudStep = new DownloadFileFromCloudStep(fi.id, ApiConstants.RESTORE_MUSIC_PATH + phoneName, fi.name, "2");
					downloadFileFromCloudStep.setId(ID_DOWNLOAD_MUSIC);
					this.incompletedSteps.add(downloadFileFromCloudStep);
				}
			}
			
		} else if(this.currentStep.getId() == ID_DOWNLOAD_MUSIC){
			if(result.isSuccess()){
				// Each success adds five points on top of the 20 set after listing. Failed
				// downloads add nothing and are not counted.
				jobStatus.increaseProgress(5.0);
				downloadSuccessMusicCount += 1;
				jobStatus.setMessage("正在恢复音乐（" + String.valueOf(downloadSuccessMusicCount) + "/" + String.valueOf(needDownloadMusicCount) + "）");
				jobStatus.setLocalCount(localMusicCount + downloadSuccessMusicCount);
			}
			// A per-file report is sent for each finished download, successful or not. The total
			// report, carrying the success count, fires once the queue is empty.
			ReportHelper.reportActionPerFile(SubEvent.Action.RestoreMusic);
			if(this.incompletedSteps.isEmpty()){
				ReportHelper.reportAction(SubEvent.Action.RestoreMusic,downloadSuccessMusicCount);
			}
		}
	}

	/**
	 * Canonical containment check: the target must lie strictly under the folder. For example,
	 * folder /m with name "../x" resolves to /x and fails. A null name or an I/O error gives
	 * false.
	 */
	private static boolean isWithinFolder(String folder, String name) {
		if(name == null){
			return false;
		}
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(base, name).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
