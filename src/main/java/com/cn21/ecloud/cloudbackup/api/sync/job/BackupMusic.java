/*
 * Backs up local music files to a cloud folder through a chain of steps: two nested cloud folders
 * are created, local music files are listed, a filter step picks the files to upload, and one
 * upload step is queued per file. afterStepDone checks the finished step's id, updates counts,
 * messages and progress on jobStatus, and queues the next step at the front of incompletedSteps.
 * Progress is set to 5, 5, 10 and 20, then 80 points are shared among the uploads. SimpleDbHelper
 * is opened in prepareNewJob and closed in the upload case once the queue is empty.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.CreateCloudFolderStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.UploadFileToCloudStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.music.FilterNeedUploadMusicFileStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.music.GetLocalMusicFilesStep;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;

import java.io.File;
import java.util.List;

public class BackupMusic extends AbstractJob {
	
	private static final long serialVersionUID = 1L;
	
	private static final int ID_CREATE_BACKUP_MUSIC_FOLDER_1 = 1; //创建备份音乐文件上层目录
	private static final int ID_CREATE_BACKUP_MUSIC_FOLDER_2 = 2; //创建备份音乐文件目录
	private static final int ID_GET_LOCAL_MUSIC_FILES = 3; // 获取本地音乐文件列表
	private static final int ID_GET_UPLOAD_MUSIC_LIST = 4; // 需要上传的音乐文件
	private static final int ID_UPLOAD_MUSIC_FILE = 5; // 上传音乐文件
	
	/**
	 * Set from the second folder step's createdFolderId; the filter step and every upload step use
	 * it.
	 */
	private Long cloudMusicFolderId; // 音乐的云端Id
	private int localMusicCount; // 本地Music文件数 
	private int needUploadMusicCount; // 需要上传的Music文件数
	private int uploadSuccessMusicCount; // 成功上传的Music文件数
	private int remoteMusicCount; //云端Music数
	
	/**
	 * When true, the job stops after the filter step sets the counts; no uploads are queued and
	 * the status is not marked.
	 */
	private boolean mOnlyGetCount;
	
	public BackupMusic(String jobName, boolean onlyGetLocalCount) {
		super(jobName);
		mOnlyGetCount = onlyGetLocalCount;
	}

	@Override
	protected void prepareNewJob() {
		// Creates the parent folder, named after the device name setting; its result is only
		// checked for success.
		CreateCloudFolderStep createCloudFolderStep = new CreateCloudFolderStep(
				-16L, "手机备份/备份/" + Settings.getCustomedDeviceNameSetting(), "音乐");
		createCloudFolderStep.setId(ID_CREATE_BACKUP_MUSIC_FOLDER_1);
		incompletedSteps.add(createCloudFolderStep);
		
		//初始化db操作
		SimpleDbHelper.getInstance().open(ApiEnvironment.getAppContext());
	}

	@Override
	protected void afterStepDone(StepResult stepResult) {
		// Each finished step's message is copied to the local message before its case is handled.
		jobStatus.setLocalMessage(stepResult.getMessage());
		// 创建上层目录
		if (currentStep.getId() == ID_CREATE_BACKUP_MUSIC_FOLDER_1) {
			if (!stepResult.isSuccess()) {
				jobStatus.markFailure();
				return;
			} else {
				jobStatus.setProgress(5);
				CreateCloudFolderStep createCloudFolderStep = new CreateCloudFolderStep(
						-14L,Settings.getCustomedDeviceNameSetting());
				createCloudFolderStep.setId(ID_CREATE_BACKUP_MUSIC_FOLDER_2);
				incompletedSteps.addFirst(createCloudFolderStep);
				return;
			}
		}

		if (currentStep.getId() == ID_CREATE_BACKUP_MUSIC_FOLDER_2) {
			if (!stepResult.isSuccess()) {
				jobStatus.markFailure();
				return;
			} else {
				cloudMusicFolderId = (Long) stepResult
						.getData("createdFolderId");

				if (cloudMusicFolderId == null) {
					jobStatus.markFailure();
					return;
				} else {
					jobStatus.setProgress(5);
					GetLocalMusicFilesStep getLocalMusicFilesStep = new GetLocalMusicFilesStep();
					getLocalMusicFilesStep.setId(ID_GET_LOCAL_MUSIC_FILES);
					incompletedSteps.addFirst(getLocalMusicFilesStep);
					jobStatus.setMessage("获取本地音乐文件列表...");
					return;
				}
			}
		}

		if (currentStep.getId() == ID_GET_LOCAL_MUSIC_FILES) {
			if (!stepResult.isSuccess()) {
				jobStatus.markFailure();
				return;
			} else {
				List<File> localMusicFiles = (List<File>) stepResult
						.getData("localMusicFiles");
				
				// A null file list ends the chain here without queueing anything or marking the
				// status.
				if (localMusicFiles == null) {
					return;
				}
				{
					localMusicCount = localMusicFiles.size();
					jobStatus.setLocalCount(localMusicCount);
					// Both outcomes of isNewDb("2") queue the same filter step at 10 percent.
					if(SimpleDbHelper.getInstance().isNewDb("2")) {
						jobStatus.setProgress(10);
						FilterNeedUploadMusicFileStep filterNeedUploadMusicFileStep = 
								new FilterNeedUploadMusicFileStep(cloudMusicFolderId, localMusicFiles);
						filterNeedUploadMusicFileStep.setId(ID_GET_UPLOAD_MUSIC_LIST);
						incompletedSteps.addFirst(filterNeedUploadMusicFileStep);
						jobStatus.setMessage("准备备份...");
					} else {
						jobStatus.setProgress(10);
						FilterNeedUploadMusicFileStep filterNeedUploadMusicFileStep = 
								new FilterNeedUploadMusicFileStep(cloudMusicFolderId, localMusicFiles);
						filterNeedUploadMusicFileStep.setId(ID_GET_UPLOAD_MUSIC_LIST);
						incompletedSteps.addFirst(filterNeedUploadMusicFileStep);
						jobStatus.setMessage("准备备份...");
					}
				}
			}
			return;
		}
		
		//差异化计算，
		if (currentStep.getId() == ID_GET_UPLOAD_MUSIC_LIST) {
			if (!stepResult.isSuccess()) {
				jobStatus.markFailure();
				return;
			} else { // 获取需要上传的音乐文件列表
				jobStatus.setProgress(20);
				List<File> needUploadMusicFiles = (List<File>) stepResult
						.getData("needUploadMusicFiles");
				needUploadMusicCount = needUploadMusicFiles.size();
				remoteMusicCount = (Integer)stepResult.
						getData("remoteMusicFilesCount");
				jobStatus.setRemoteCount(remoteMusicCount);
				// With nothing to upload the job succeeds, even in count-only mode.
				if (needUploadMusicCount == 0) {
					jobStatus.markSuccess();
					return;
				} else {
					if(mOnlyGetCount)
						return;
					// Each upload is added at the front, so the last file in the list is uploaded
					// first.
					for (File needUploadMusicFile : needUploadMusicFiles) {
						UploadFileToCloudStep uploadFileToCloudStep = new UploadFileToCloudStep(
								cloudMusicFolderId, needUploadMusicFile.getPath(), "2");
						uploadFileToCloudStep.setId(ID_UPLOAD_MUSIC_FILE);
						incompletedSteps.addFirst(uploadFileToCloudStep);
					}
					jobStatus.setMessage("正在上传（0/" + needUploadMusicCount + "）");
				}
			}

			return;
		}

		if (currentStep.getId() == ID_UPLOAD_MUSIC_FILE) {
			// A failed upload adds no progress and is not counted; the remaining uploads still
			// run.
			if (!stepResult.isSuccess()) {
				//处理单个音乐文件上传异常，后面根据实际情况添加处理逻辑即可
			} else {
				// Each success adds 80 / needUploadMusicCount points, so 4 files add 20 each and
				// end at 20 + 80 = 100.
				double progress = 5;
				if (needUploadMusicCount > 0) {
					progress = (80.0d / needUploadMusicCount); 
				}
				jobStatus.increaseProgress(progress);
				
				uploadSuccessMusicCount++;
				jobStatus.setMessage("正在上传（" + uploadSuccessMusicCount + "/"
						+ needUploadMusicCount + "）");
				// The remote count shown is the filter step's count plus the uploads done so far.
				jobStatus.setRemoteCount(remoteMusicCount + uploadSuccessMusicCount);
				ReportHelper.reportActionPerFile(SubEvent.Action.BackupMusic);
				
				// An empty queue after a success means this was the last upload; the db is closed
				// and the total is reported.
				if (incompletedSteps.isEmpty()) {//所有音乐文件上传完毕
					//上传完毕时关闭db
					SimpleDbHelper.getInstance().close();
					
					ReportHelper.reportAction(SubEvent.Action.BackupMusic, uploadSuccessMusicCount);
				}
				return;
			}

		}
		
	}

}
