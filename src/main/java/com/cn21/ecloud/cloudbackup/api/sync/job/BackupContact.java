/*
 * Backs up the device's contacts to the cloud as a chain of steps. Each finished step's result
 * goes to afterStepDone, which queues the next step into incompletedSteps, so the job moves
 * forward one step per callback. prepareNewJob starts the chain with the folder-creation step and
 * records the start time. A failed step, except the watcher stop, marks the job failed and queues
 * nothing more. The counts read along the way are held in fields and written into jobStatus at the
 * end, either after a count-only pass or after the upload and a second cloud count.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import android.util.Log;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.cloudbackup.api.data.VCardWrapper;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.CreateCloudFolderStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.BuildLocalContactCommandStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.GetCloudContactCountStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.ReadLocalContactsToVCardsStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.StartOrStopWatcherStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.contact.UploadContactToCloudStep;

import java.util.List;

public class BackupContact extends AbstractJob {
	private static final long serialVersionUID = 1L;
	
	/**
	 * afterStepDone matches currentStep.getId() against these ids to choose the next step, so each
	 * queued step must get one and the ids must stay distinct.
	 */
	private static final int ID_CREATE_BACKUP_FOLDER = 1;
	private static final int ID_GET_CLOUD_CONTACT_COUNT = 2;
	private static final int ID_STOP_WATCHING_CONTACTS = 3;
	private static final int ID_GET_LOCAL_CONTACT_VCARDS = 4;
	private static final int ID_BUILD_CONTACT_COMMAND = 5;
	private static final int ID_UPLOAD_CONTACT_TO_CLOUD = 6;
	private static final int ID_GET_CLOUD_CONTACT_COUNT_AGAIN = 7;
	private static final int ID_START_WATCHING_CONTACTS = 8;
	
	/**
	 * Read once from settings in the constructor and passed unchanged to both the command-building
	 * step and the upload step.
	 */
	private boolean override;
	/**
	 * Filled in by the count and read steps, then copied into jobStatus when the chain ends.
	 */
	private int remoteContactCount, localContactCount;
	/**
	 * Both stay -1 until prepareNewJob sets start; they only feed the SpendTime log lines.
	 */
	private long start = -1;
	private long spend = -1;
	/**
	 * When true, the job reads both counts but never builds or uploads a command.
	 */
	private boolean mOnlyGetCount;

	public BackupContact(String deviceId, boolean onlyGetCount) {
		super(deviceId);
		mOnlyGetCount = onlyGetCount;
		this.override = Settings.getContactSetting(); 
	}

	@Override
	protected void prepareNewJob() {
		start = System.currentTimeMillis();
		CreateCloudFolderStep createCloudFolderStep =
				new CreateCloudFolderStep(
						-11L,
						"我的应用/手机备份/备份/" + Settings.getCustomedDeviceNameSetting(),
						"联系人");
		createCloudFolderStep.setId(ID_CREATE_BACKUP_FOLDER);
		this.incompletedSteps.add(createCloudFolderStep);
	}

	@Override
	protected void afterStepDone(StepResult stepResult) {
		// Copied before branching, so every step's message reaches jobStatus, failures included.
		jobStatus.setLocalMessage(stepResult.getMessage());
		Logger2.writeToFile(getClass().getName(), "afterStepDone currentStep.getId():" + currentStep.getId()+ ", stepResult.isSuccess():" + stepResult.isSuccess() + ", stepResult.getMessage():" + stepResult.getMessage(), Logger2.backupLogPath);
		if (this.currentStep.getId() == ID_CREATE_BACKUP_FOLDER) {
			if (!stepResult.isSuccess()) {
				jobStatus.markFailure();
			} else {
				spend = System.currentTimeMillis() - start;
				Log.w("SpendTime", "ID_CREATE_BACKUP_FOLDER: " + spend);
				//create folder success
				jobStatus.setProgress(10);
				GetCloudContactCountStep getContactCountStep =
						new GetCloudContactCountStep();
				getContactCountStep.setId(ID_GET_CLOUD_CONTACT_COUNT);
				// addFirst puts the cloud count ahead of anything already queued.
				this.incompletedSteps.addFirst(getContactCountStep);
			}
		} else if (this.currentStep.getId() == ID_GET_CLOUD_CONTACT_COUNT) {
			if (!stepResult.isSuccess()) {
				jobStatus.markFailure();
			} else {
				spend = System.currentTimeMillis() - start - spend;
				Log.w("SpendTime", "ID_GET_CLOUD_CONTACT_COUNT: " + spend);
				jobStatus.setProgress(20);
				
				// The count step must store an Integer under this key; a null here would fail on
				// unboxing.
				remoteContactCount = (Integer) stepResult.getData("cloudContactCount");
				Logger2.writeToFile(getClass().getName(), "ID_GET_CLOUD_CONTACT_COUNT 读取云端记录完成，记录数：" + remoteContactCount, Logger2.backupLogPath);
				
				StartOrStopWatcherStep stopWatcherStep =
						new StartOrStopWatcherStep(true);
				stopWatcherStep.setId(ID_STOP_WATCHING_CONTACTS);
				// The stop step goes to the front and the start step to the back, so later steps
				// added with addFirst sit ahead of the restart.
				this.incompletedSteps.addFirst(stopWatcherStep);
				
				StartOrStopWatcherStep startWatcherStep=
						new StartOrStopWatcherStep(false);
				startWatcherStep.setId(ID_START_WATCHING_CONTACTS);
				this.incompletedSteps.add(startWatcherStep);
			}
		} else if (this.currentStep.getId() == ID_STOP_WATCHING_CONTACTS) {
			// The step's result is not checked here, so reading local contacts follows whether or
			// not the watcher stopped.
			ReadLocalContactsToVCardsStep getLocalContactVCardsStep =
					new ReadLocalContactsToVCardsStep(true);
			getLocalContactVCardsStep.setId(ID_GET_LOCAL_CONTACT_VCARDS);
			this.incompletedSteps.addFirst(getLocalContactVCardsStep);
			jobStatus.setMessage("读取本地联系人...");
		} else if (this.currentStep.getId() == ID_GET_LOCAL_CONTACT_VCARDS) {
			if (!stepResult.isSuccess()) {
				jobStatus.markFailure();
			} else {
				spend = System.currentTimeMillis() - start - spend;
				Log.w("SpendTime", "ID_GET_LOCAL_CONTACT_VCARDS: " + spend);
				jobStatus.setProgress(25);
				
				@SuppressWarnings("unchecked")
				List<VCardWrapper> vCardsList = (List<VCardWrapper>) stepResult.getData("localContactVCards");
				// A missing list counts as zero contacts, which sends the job into the counts-only
				// branch below.
				if(vCardsList == null){
					localContactCount = 0;
				}else{
					localContactCount = vCardsList.size();
				}
				Logger2.writeToFile(getClass().getName(), "ID_GET_LOCAL_CONTACT_VCARDS 读取本地记录完成，记录数：" + localContactCount, Logger2.backupLogPath);
				
				// With 40 local contacts and mOnlyGetCount false, a command is built; with 0
				// contacts, or in count-only mode, the two counts are stored and no further step
				// is queued.
				if (localContactCount > 0 && !mOnlyGetCount) {
					BuildLocalContactCommandStep buildContactCommandStep =
							new BuildLocalContactCommandStep(vCardsList, override);
					buildContactCommandStep.setId(ID_BUILD_CONTACT_COMMAND);
					this.incompletedSteps.addFirst(buildContactCommandStep);
					jobStatus.setMessage("准备备份...");
				} else {
					jobStatus.setLocalCount(localContactCount);
					jobStatus.setRemoteCount(remoteContactCount);
				}
			}
		} else if (this.currentStep.getId() == ID_BUILD_CONTACT_COMMAND) {
			if (!stepResult.isSuccess()) {
				jobStatus.markFailure();
			} else {
				spend = System.currentTimeMillis() - start - spend;
				Log.w("SpendTime", "ID_BUILD_CONTACT_COMMAND: " + spend);
				jobStatus.setProgress(30);
				
				// The command string produced by the build step is handed as-is to the upload
				// step, and the same override flag goes with it.
				String command = (String) stepResult.getData("contactUploadCommand");
				UploadContactToCloudStep uploadContactToCloudStep =
						new UploadContactToCloudStep(command, override);
				uploadContactToCloudStep.setId(ID_UPLOAD_CONTACT_TO_CLOUD);
				// This uses add rather than addFirst, so the upload is appended after the
				// start-watcher step queued earlier.
				this.incompletedSteps.add(uploadContactToCloudStep);
				jobStatus.setMessage("正在提交（0/" + localContactCount + "）");
				if(Logger2.isEnabled())Logger2.writeToFile(getClass().getName(), "ID_BUILD_CONTACT_COMMAND 生成命令完成，准备提交:" + command, Logger2.backupLogPath);
			}
		} else if (this.currentStep.getId() == ID_UPLOAD_CONTACT_TO_CLOUD) {
			if (!stepResult.isSuccess()) {
				jobStatus.markFailure();
			} else {
				Logger2.writeToFile(getClass().getName(), "ID_UPLOAD_CONTACT_TO_CLOUD 提交数据完成", Logger2.backupLogPath);
				spend = System.currentTimeMillis() - start - spend;
				Log.w("SpendTime", "ID_UPLOAD_CONTACT_TO_CLOUD: " + spend);
				jobStatus.setProgress(100);
				GetCloudContactCountStep getCountAgainStep =
						new GetCloudContactCountStep();
				getCountAgainStep.setId(ID_GET_CLOUD_CONTACT_COUNT_AGAIN);
				// The second cloud count goes to the front so the final remote total is read right
				// after the upload.
				this.incompletedSteps.addFirst(getCountAgainStep);
				jobStatus.setMessage("正在提交（" + localContactCount + "/" + localContactCount + "）");
				ReportHelper.reportAction(SubEvent.Action.BackupContact, jobStatus.getLocalCount());
			}
		} else if (this.currentStep.getId() == ID_GET_CLOUD_CONTACT_COUNT_AGAIN) {
			// If the recount fails, 40 local contacts plus an earlier remote count of 100 are
			// reported as 140 remote.
			if (!stepResult.isSuccess()) {
				//cannot get count on cloud, estimate it from local plus previous remote count
				jobStatus.setRemoteCount(localContactCount + remoteContactCount);
			} else {
				spend = System.currentTimeMillis() - start - spend;
				Log.w("SpendTime", "ID_GET_CLOUD_CONTACT_COUNT_AGAIN: " + spend);
				Integer remoteContactCountAfterUpload = (Integer) stepResult.getData("cloudContactCount");
				jobStatus.setRemoteCount(remoteContactCountAfterUpload);
				Logger2.writeToFile(getClass().getName(), "ID_GET_CLOUD_CONTACT_COUNT_AGAIN 再次查询云端数据，数量为：" + remoteContactCountAfterUpload, Logger2.backupLogPath);
			}
			// Runs on both outcomes, so the local count is always recorded once the job finishes.
			jobStatus.setLocalCount(localContactCount);
		}
	}
}
