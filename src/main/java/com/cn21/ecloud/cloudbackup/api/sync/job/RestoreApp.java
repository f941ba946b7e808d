/*
 * Restores apps backed up from a named phone by chaining steps. The chain reads local apps, finds
 * the phone's cloud backup folder, finds and downloads app.xml, parses it, filters installed apps
 * and refreshes download URLs, then downloads and installs each app and recounts local apps.
 * afterStepDone dispatches on the finished step's id: on success each stage pushes the next step
 * to the front of incompletedSteps, and on failure it marks the job failed. Missing cloud data
 * ends the chain early, with counts set and no further step queued.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.CheckCloudFileExistStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.CheckCloudFolderExistStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.DownloadFileFromCloudStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.DownloadFileFromUrlStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.AnalyzeAppXmlStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.ExecuteApkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.FilterInstalledAppStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.GetLocalAppCountStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.GetLocalAppInfosStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.app.UpdateAppInfoDownloadUrlsStep;

import java.util.List;

/**
 * @Description : 恢复应用
 */
public class RestoreApp extends AbstractJob {

    /**
     * These ids are what afterStepDone branches on; each step is tagged with one before it is
     * queued.
     */
    private static final int ID_GET_LOCAL_APP_INFOS = 1;
    private static final int ID_GET_BACKUP_APP_FOLDER = 2;
    private static final int ID_GET_APP_XML_CLOUD_FILE_ID = 3;
    private static final int ID_DOWNLOAD_APP_XML = 4;
    private static final int ID_ANALYZE_APP_XML = 5;
    private static final int ID_FILTER_INSTALLED_APP = 6;
    private static final int ID_UPDATE_DOWNLOAD_URLS = 7;
    private static final int ID_DOWNLOAD_APK = 8;
    private static final int ID_EXECUTE_APK = 9;
    private static final int ID_GET_LOCAL_APP_COUNT = 10;

    private static final long serialVersionUID = 1L;

    /**
     * Installed apps from the first step, kept for FilterInstalledAppStep.
     */
    private List<AppInfo> localAppInfos;
    /**
     * Id of this phone's backup folder in the cloud; null when the folder doesn't exist.
     */
    private Long cloudAppFolderId;
    /**
     * Apps listed in the downloaded app.xml; they drive filtering, the URL refresh and the
     * download/install steps.
     */
    private List<AppInfo> remoteAppInfos;

    private int localAppCount;
    private int remoteAppCount;
    private int needDownloadAppCount;
    private int downloadSuccessAppCount;

    /**
     * Becomes one folder level in the cloud path, so each phone's backup is looked up separately.
     */
    private String phoneName;

    public RestoreApp(String jobName, String phoneName) {
        super(jobName);
        this.phoneName = phoneName;
    }

    @Override
    protected void prepareNewJob() {
        GetLocalAppInfosStep getLocalApp = new GetLocalAppInfosStep();
        getLocalApp.setId(ID_GET_LOCAL_APP_INFOS);
        incompletedSteps.add(getLocalApp);
    }

    @Override
    protected void afterStepDone(StepResult previousStepResult) {
        // Every finished step's message becomes the local message, whatever its id.
        jobStatus.setLocalMessage(previousStepResult.getMessage());
        if (currentStep.getId() == ID_GET_LOCAL_APP_INFOS) {
            if (!previousStepResult.isSuccess()) {
                jobStatus.markFailure();
                return;
            }
            jobStatus.setProgress(5);
            // localAppCount here is the count before restoring; the final recount step replaces
            // it.
            localAppInfos = (List<AppInfo>) previousStepResult.getData("localAppInfos");
            localAppCount = localAppInfos.size();

            StringBuilder parent = new StringBuilder();
            // Builds the path 我的应用/手机备份/备份/<phoneName>/应用程序 from '/'-joined segments.
            parent.append("我的应用").append('/').append("手机备份").append('/').append("备份")
                    .append('/').append(phoneName)
                    .append('/').append("应用程序");
            CheckCloudFolderExistStep getApp = new CheckCloudFolderExistStep(parent.toString());
            getApp.setId(ID_GET_BACKUP_APP_FOLDER);
            incompletedSteps.addFirst(getApp);
        } else if (currentStep.getId() == ID_GET_BACKUP_APP_FOLDER) {
            if (!previousStepResult.isSuccess()) {
                jobStatus.markFailure();
                return;
            }
            jobStatus.setProgress(10);
            cloudAppFolderId = (Long) previousStepResult.getData("existCloudFolderId");
            // No backup folder for this phone: the counts show the local apps against zero remote
            // apps, and no step is queued.
            if (cloudAppFolderId == null) {
                jobStatus.setLocalCount(localAppCount);
                jobStatus.setRemoteCount(0);
                return;
            }
            CheckCloudFileExistStep getAppXml = new CheckCloudFileExistStep(cloudAppFolderId, "app.xml");
            getAppXml.setId(ID_GET_APP_XML_CLOUD_FILE_ID);
            incompletedSteps.addFirst(getAppXml);
            jobStatus.setMessage("读取云端数据...");
        } else if (currentStep.getId() == ID_GET_APP_XML_CLOUD_FILE_ID) {
            if (!previousStepResult.isSuccess()) {
                jobStatus.markFailure();
                return;
            }
            jobStatus.setProgress(20);
            Long cloudAppXmlId = (Long) previousStepResult.getData("existCloudFileId");
            // No app.xml in the folder is treated like no folder: counts are set and the chain
            // stops.
            if (cloudAppXmlId == null) {
                jobStatus.setLocalCount(localAppCount);
                jobStatus.setRemoteCount(0);
                return;
            }
            DownloadFileFromCloudStep downloadAppXml = new DownloadFileFromCloudStep(
                    cloudAppXmlId, ApiConstants.APP_IMPORT_PATH, "app.xml");
            downloadAppXml.setId(ID_DOWNLOAD_APP_XML);
            incompletedSteps.addFirst(downloadAppXml);
        } else if (currentStep.getId() == ID_DOWNLOAD_APP_XML) {
            if (!previousStepResult.isSuccess()) {
                jobStatus.markFailure();
                return;
            }
            jobStatus.setProgress(30);
            AnalyzeAppXmlStep analyzeAppXml = new AnalyzeAppXmlStep();
            analyzeAppXml.setId(ID_ANALYZE_APP_XML);
            incompletedSteps.addFirst(analyzeAppXml);
        } else if (currentStep.getId() == ID_ANALYZE_APP_XML) {
            if (!previousStepResult.isSuccess()) {
                jobStatus.markFailure();
                return;
            }
            jobStatus.setProgress(40);
            remoteAppInfos = (List<AppInfo>) previousStepResult.getData("appInfos");
            remoteAppCount = remoteAppInfos.size();
            // An empty app list skips filtering and ends the chain with the counts shown.
            if (remoteAppInfos.size() > 0) {
                FilterInstalledAppStep filter = new FilterInstalledAppStep(localAppInfos,
                        remoteAppInfos);
                filter.setId(ID_FILTER_INSTALLED_APP);
                incompletedSteps.addFirst(filter);
            } else {
                jobStatus.setLocalCount(localAppCount);
                jobStatus.setRemoteCount(remoteAppCount);
            }
        } else if (currentStep.getId() == ID_FILTER_INSTALLED_APP) {
            if (!previousStepResult.isSuccess()) {
                jobStatus.markFailure();
                return;
            }
            jobStatus.setProgress(50);
            // After filtering, the URL refresh runs only if the list still has entries.
            if(remoteAppInfos.size() > 0){
                UpdateAppInfoDownloadUrlsStep updateFile = new UpdateAppInfoDownloadUrlsStep(remoteAppInfos);
                updateFile.setId(ID_UPDATE_DOWNLOAD_URLS);
                incompletedSteps.addFirst(updateFile);
            } else {
                jobStatus.setLocalCount(localAppCount);
                jobStatus.setRemoteCount(remoteAppCount);
            }
        } else if (currentStep.getId() == ID_UPDATE_DOWNLOAD_URLS) {
            if (!previousStepResult.isSuccess()) {
                jobStatus.markFailure();
                return;
            }
            jobStatus.setProgress(60);

            // Counts every remote app, while downloadSuccessAppCount counts only downloads that
            // actually ran and succeeded.
            needDownloadAppCount = remoteAppInfos.size();
            jobStatus.setNeedDownloadCount(needDownloadAppCount);
            // Steps are appended rather than pushed to the front, so for apps A and B the order is
            // download A, install A, download B, install B, then the recount. An app whose APK
            // already exists, or that has no URL, gets only the install step.
            for (AppInfo info : remoteAppInfos) {
                if (!info.isApkExist() && !TextUtils.isEmpty(info.getDownloadUrl())) {
                    DownloadFileFromUrlStep tmpStep = new DownloadFileFromUrlStep(info.getDownloadUrl(),
                            ApiConstants.APP_IMPORT_PATH, info.cloudAppFileName());
                    tmpStep.setId(ID_DOWNLOAD_APK);
                    incompletedSteps.add(tmpStep);
                }
                ExecuteApkStep exeStep = new ExecuteApkStep(info);
                exeStep.setId(ID_EXECUTE_APK);
                incompletedSteps.add(exeStep);
            }
            GetLocalAppCountStep countStep = new GetLocalAppCountStep();
            countStep.setId(ID_GET_LOCAL_APP_COUNT);
            incompletedSteps.add(countStep);

            jobStatus.setMessage("正在恢复应用（0/" + needDownloadAppCount + "）");
        } else if (currentStep.getId() == ID_DOWNLOAD_APK) {
            // A failed APK download doesn't fail the job, and the app's install step still runs.
            if (!previousStepResult.isSuccess()) {
                return;
            }
            // Each download adds 5 points on top of 60, clamped at 100 by setProgress, so eight
            // successful downloads reach 100.
            jobStatus.increaseProgress(5);
            downloadSuccessAppCount++;
            jobStatus.setMessage("正在恢复应用（" + downloadSuccessAppCount + "/"
                    + needDownloadAppCount + "）");
        } else if (currentStep.getId() == ID_EXECUTE_APK) {
            // The download total is reported only when the finished install step leaves no step
            // queued.
            if (!incompletedSteps.isEmpty()) {
                return;
            }
            ReportHelper.reportAction(SubEvent.Action.RestoreApp, downloadSuccessAppCount);
        } else if (currentStep.getId() == ID_GET_LOCAL_APP_COUNT) {
            // If the recount fails, the count from the first step is kept.
            if (previousStepResult.isSuccess()) {
                localAppCount = (Integer) previousStepResult.getData("localAppCount");
            }
            jobStatus.setLocalCount(localAppCount);
            jobStatus.setRemoteCount(remoteAppCount);
        }
    }
}
