/*
 * Backs up installed apps to the cloud as a chain of steps, where each handled result puts the
 * next step at the head of the queue. The chain creates the backup folder, reads local apps,
 * splits them by whether the market lists them, finds which packages still need uploading and
 * uploads them. It then updates cloud app info, fetches or recreates app.xml and uploads it. The
 * step ids let afterStepDone tell which step just finished, and fields carry the folder id and
 * counts between steps. With onlyGetCount set, the chain stops once the upload count is known.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.CheckCloudFileExistStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.CreateCloudFolderStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.DownloadFileFromCloudStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.UploadFileToCloudStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.AnalyzeAppXmlStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.CompareMarketAppInfosStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.CreateAppXmlFileStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.GetLocalAppInfosStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.GetNeedUploadAppInfosStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.UpdateAppInfosOnCloudStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.UploadAppToCloudStep;

import java.util.List;

public class BackupApp extends AbstractJob {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 运行时参数，云端应用备份文件夹id
	 */
	private Long cloudAppFolderId;
	
	/**
	 * 运行时参数，云端应用备份列表明细文件app.xml的id
	 */
	private Long cloudAppXmlId;
	
	/**
	 * When true, the job ends with success once local and remote counts are known, and no package
	 * upload is queued.
	 */
	private boolean mOnlyGetCount;

	/**
	 * 运行时参数，可以在市场找到的应用列表
	 */
	private List<AppInfo> marketFoundAppInfos;

	/**
	 * 运行时参数，无法在市场找到的应用列表
	 */
	private List<AppInfo> marketNotFoundAppInfos;
	
	/**
	 * 可以在市场找到的应用数量
	 */
	private int marketFoundAppCount;

	/**
	 * 运行时参数，本地应用数量
	 */
	private int localAppCount;

	/**
	 * 运行时参数，云端应用数量
	 */
	private int remoteAppCount;

	/**
	 * 运行时参数，需要上传的应用数量
	 */
	private int needUploadAppCount;
	
	/**
	 * 实际上传成功应用数量
	 */
	private int uploadSuccessAppCount;
	
	// 创建云端应用备份文件夹
	private static final int ID_CREATE_BACKUP_APP_FOLDER = 1;

	// 获取本地应用列表
	private static final int ID_GET_LOCAL_APP_PACKAGE_NAMES = 2;

	// 对比本地应用和市场信息
	private static final int ID_COMPARE_MARKET_APP_INFOS = 3;

	// 获取需要上传的安装包列表
	private static final int ID_GET_UPLOAD_APP_LIST = 4;

	// 上传安装包
	private static final int ID_UPLOAD_APP = 5;
	
	// 更新云端应用信息
	private static final int ID_UPDATE_NEED_UPLOAD_APP_LIST = 6;

	// 检查云端应用文件列表 "app.xml"
	private static final int ID_GET_APP_XML_CLOUD_ID = 7;

	// 下载云端应用列表
	private static final int ID_DOWNLOAD_APP_XML = 8;

	// 解析下载的应用xml
	private static final int ID_PARSE_APP_XML = 9;

	// 重新创建应用xml
	private static final int ID_CREATE_APP_XML = 10;

	// 上传应用列表
	private static final int ID_UPLOAD_APP_XML = 11;
	
	public BackupApp(String jobName, boolean onlyGetCount) {
		super(jobName);
		mOnlyGetCount = onlyGetCount;
	}

	@Override
	protected void prepareNewJob() {
		// Only this first step is queued up front; every later step is added by afterStepDone from
		// the previous result.
		CreateCloudFolderStep createBackupAppFolderStep = new CreateCloudFolderStep(
				-11L, "我的应用/手机备份/备份/" + Settings.getCustomedDeviceNameSetting(),
				"应用程序");
		createBackupAppFolderStep.setId(ID_CREATE_BACKUP_APP_FOLDER);
		incompletedSteps.add(createBackupAppFolderStep);
	}

	@Override
	protected void afterStepDone(StepResult result) {
		jobStatus.setLocalMessage(result.getMessage());
		// Base progress unit: the first four steps set progress to 5, 10, 15 and 20 in turn, and
		// later steps add fractions of it.
		double percentPerStep = 5.0;
		if (currentStep.getId() == ID_CREATE_BACKUP_APP_FOLDER) {
			if(!result.isSuccess()) {
				jobStatus.markFailure();
			} else {
				//缓存创建出来的id
				cloudAppFolderId = (Long) result.getData("createdFolderId");
				// A successful step that still gives no folder id fails the job, because every
				// later step needs cloudAppFolderId.
				if(cloudAppFolderId == null) {
					jobStatus.markFailure();
				} else {
					jobStatus.setProgress(percentPerStep);
					GetLocalAppInfosStep getLocalAppInfosStep = new GetLocalAppInfosStep();
					getLocalAppInfosStep.setId(ID_GET_LOCAL_APP_PACKAGE_NAMES);
					incompletedSteps.addFirst(getLocalAppInfosStep);
					jobStatus.setMessage("读取本地应用列表...");
				}
			}
		} else if(currentStep.getId() == ID_GET_LOCAL_APP_PACKAGE_NAMES) {
			if(!result.isSuccess()) {
				jobStatus.markFailure();
			} else {
				List<AppInfo> localAppInfos = (List<AppInfo>) result.getData("localAppInfos");
				//缓存本地应用总数
				localAppCount = localAppInfos.size();
				jobStatus.setLocalCount(localAppCount);
				// With zero local apps the job ends here with success, and no cloud app info or
				// app.xml is written.
				if(localAppInfos.size() == 0) {//若无app则算成功
					jobStatus.markSuccess();
				} else {
					jobStatus.setProgress(percentPerStep * 2);
					CompareMarketAppInfosStep compareMarketAppInfosStep = new CompareMarketAppInfosStep(localAppInfos);
					compareMarketAppInfosStep.setId(ID_COMPARE_MARKET_APP_INFOS);
					incompletedSteps.addFirst(compareMarketAppInfosStep);
					jobStatus.setMessage("准备备份...");
				}
			}
		} else if(currentStep.getId() == ID_COMPARE_MARKET_APP_INFOS) {
			if(!result.isSuccess()) {
				jobStatus.markFailure();
			} else {
				jobStatus.setProgress(percentPerStep * 3);
				
				marketFoundAppInfos = (List<AppInfo>) result.getData("marketFoundAppInfos");
				// 缓存市场查询到的app数量
				marketFoundAppCount = marketFoundAppInfos.size();
				
				marketNotFoundAppInfos = (List<AppInfo>) result.getData("marketNotFoundAppInfos");

				// 更新云端应用信息
				UpdateAppInfosOnCloudStep updateAppInfosStep = new UpdateAppInfosOnCloudStep(cloudAppFolderId, marketNotFoundAppInfos);
				updateAppInfosStep.setId(ID_UPDATE_NEED_UPLOAD_APP_LIST);
				incompletedSteps.addFirst(updateAppInfosStep);
				
				// Both steps go to the head, so this one, pushed last, runs first; its upload
				// steps are then pushed ahead of the update step, giving the order: find uploads,
				// upload each package, then update cloud info.
				GetNeedUploadAppInfosStep getNeedUploadAppInfosStep = new GetNeedUploadAppInfosStep(cloudAppFolderId, marketNotFoundAppInfos);
				getNeedUploadAppInfosStep.setId(ID_GET_UPLOAD_APP_LIST);
				incompletedSteps.addFirst(getNeedUploadAppInfosStep);
			}
		} else if(currentStep.getId() == ID_GET_UPLOAD_APP_LIST) {
			if(!result.isSuccess()) {
				jobStatus.markFailure();
			} else {
				jobStatus.setProgress(percentPerStep * 4);
				List<AppInfo> needUploadAppInfos = (List<AppInfo>) result.getData("needUploadAppInfos");
				
				// 缓存需要上传的app数量
				needUploadAppCount = needUploadAppInfos.size();
				// 本地应用总数减去需要上传的，即为远程已经备份的数量
				jobStatus.setRemoteCount((localAppCount - needUploadAppCount));
				// Returns before any upload step is queued.
				if(mOnlyGetCount) {
					jobStatus.markSuccess();
					return;
				}
				
				// 把每个需要上传的安装包加入到作业中
				for (AppInfo appInfo : needUploadAppInfos) {
					// Each addFirst puts the new step ahead of the one before it, so packages
					// upload in reverse list order.
					UploadAppToCloudStep uploadAppToCloudStep = new UploadAppToCloudStep(
							cloudAppFolderId, appInfo);
					uploadAppToCloudStep.setId(ID_UPLOAD_APP);
					incompletedSteps.addFirst(uploadAppToCloudStep);
				}
				jobStatus.setMessage("正在上传（0/" + localAppCount + "）");
			}
		} else if(currentStep.getId() == ID_UPLOAD_APP) {
			
			// A failed upload does not mark the job as failed: it adds no progress, and the job
			// goes on with the next step.
			if (result.isSuccess()) {
				// The 70 percent set aside for uploads is split evenly, so 7 packages add 10 each;
				// the shown count starts from the apps already in the cloud, so with 30 local apps
				// and 8 to upload the first success shows 23/30.
				percentPerStep = needUploadAppCount > 0 ? 70d / needUploadAppCount
						: percentPerStep;
				jobStatus.increaseProgress(percentPerStep);
				uploadSuccessAppCount++;
				// 累加上传成功app数量，更新数量
				jobStatus.setMessage("正在上传（"
						+ (localAppCount - needUploadAppCount + uploadSuccessAppCount)
						+ "/" + localAppCount + "）");
			}
		} else if(currentStep.getId() == ID_UPDATE_NEED_UPLOAD_APP_LIST) {
			if (!result.isSuccess()) {
				jobStatus.markFailure();
			} else {
				// 检查云端应用备份明细文件app.xml是否存在
				jobStatus.increaseProgress(percentPerStep * 2 / 5);
				CheckCloudFileExistStep CheckAppXmlStep = new CheckCloudFileExistStep(cloudAppFolderId, "app.xml");
				CheckAppXmlStep.setId(ID_GET_APP_XML_CLOUD_ID);
				incompletedSteps.addFirst(CheckAppXmlStep);
			}
		} else if(currentStep.getId() == ID_GET_APP_XML_CLOUD_ID) {
			if(!result.isSuccess()) {
				jobStatus.markFailure();
			} else {
				jobStatus.increaseProgress(percentPerStep * 2 / 5);
				
				// A null id means app.xml is not in the folder; the value is kept and later passed
				// to the upload step as well.
				cloudAppXmlId = (Long) result.getData("existCloudFileId");
				
				// 如果云端存在app.xml则下载
				if (cloudAppXmlId != null) {
					DownloadFileFromCloudStep downloadAppXmlStep = new DownloadFileFromCloudStep(cloudAppXmlId, ApiConstants.APP_IMPORT_PATH, "app.xml");
					downloadAppXmlStep.setId(ID_DOWNLOAD_APP_XML);
					incompletedSteps.addFirst(downloadAppXmlStep);
					
				} else {
					// 云端不存在app.xml，创建本地新的app.xml
					CreateAppXmlFileStep createAppXmlFileStep = new CreateAppXmlFileStep(marketFoundAppInfos, marketNotFoundAppInfos);
					createAppXmlFileStep.setId(ID_CREATE_APP_XML);
					incompletedSteps.addFirst(createAppXmlFileStep);
				}
			}
		} else if(currentStep.getId() == ID_DOWNLOAD_APP_XML) {
			if (!result.isSuccess()) {
				jobStatus.markFailure();
			} else {
				jobStatus.increaseProgress(percentPerStep / 5);
				// 解析下载的app.xml
				AnalyzeAppXmlStep analyzeAppXmlStep = new AnalyzeAppXmlStep();
				analyzeAppXmlStep.setId(ID_PARSE_APP_XML);
				incompletedSteps.addFirst(analyzeAppXmlStep);
			}
		} else if(currentStep.getId() == ID_PARSE_APP_XML) {
			if(!result.isSuccess()) {
				jobStatus.markFailure();
			} else {
				jobStatus.increaseProgress(percentPerStep / 5);
				List<AppInfo> backupedAppInfos = (List<AppInfo>) result.getData("appInfos");
				// 更新本地xml内容
				CreateAppXmlFileStep createAppXmlFileStep = new CreateAppXmlFileStep(marketFoundAppInfos, marketNotFoundAppInfos, backupedAppInfos);
				createAppXmlFileStep.setId(ID_CREATE_APP_XML);
				incompletedSteps.addFirst(createAppXmlFileStep);
			}
		} else if(currentStep.getId() == ID_CREATE_APP_XML) {
			if(!result.isSuccess()) {
				jobStatus.markFailure();
			} else {
				jobStatus.increaseProgress(percentPerStep * 2 / 5);
				// The count from the newly created xml becomes the final remote count, replacing
				// the earlier local-minus-upload figure.
				remoteAppCount = (Integer) result.getData("appCount");
				// 上传app.xml到云端
				UploadFileToCloudStep uploadAppXmlFileStep = new UploadFileToCloudStep(cloudAppFolderId, ApiConstants.LOCAL_APP_XML_FILE_PATH, cloudAppXmlId);
				uploadAppXmlFileStep.setId(ID_UPLOAD_APP_XML);
				incompletedSteps.addFirst(uploadAppXmlFileStep);
			}
		} else if(currentStep.getId() == ID_UPLOAD_APP_XML) {
			if(!result.isSuccess()) {
				jobStatus.markFailure();
			} else {
				// Reports only the packages uploaded in this run, not those already in the cloud.
				ReportHelper.reportAction(SubEvent.Action.BackupApp, uploadSuccessAppCount);
				jobStatus.setLocalCount(localAppCount);
				jobStatus.setRemoteCount(remoteAppCount);
			}
		}
		
	}

}
