/*
 * Restores photos from the phone's cloud album folder into a per-user local directory. The chain
 * queries local photo hashes, looks up the cloud folder and lists its files, computes which files
 * to download against the local hashes, then runs one download step per file. Steps before the
 * downloads retry while their ttl is positive by becoming the only queued step, and otherwise mark
 * the job failed. A shared database helper is opened in prepareNewJob and closed after the last
 * download.
 */
package com.cn21.ecloud.cloudbackup.api.sync.job;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.cn21.ecloud.cloudbackup.api.data.CloudFolderCache;
import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.security.SecurityHelper;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.image.DownloadFileStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.image.GetDownloadListStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.image.QueryCloudFileStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.image.QueryLocalPhotoFileStep;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.sdk.model.FolderInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class RestorePhotoAlbum extends AbstractJob {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * Step ids that afterStepDone switches on to pick the next step.
     */
    public static final int ID_OBTAIN_RESTORED_IMAGE = 0;
    public static final int ID_OBTAIN_CLOUD_FILE = 1;
    public static final int ID_GET_DOWNLOAD_LIST = 2;
    public static final int ID_DOWNLOAD_FILE = 3;

    /**
     * downloaded and failed together measure how much of downloadCount has been dealt with. failed
     * also counts files never queued because of their name.
     */
    int remoteCount = 0;
    int downloadCount = 0;
    int downloaded = 0;
    int localCount = 0;
    int failed = 0;

    /**
     * File map from the local query step, handed to the download list step for comparison with the
     * cloud listing.
     */
    HashMap<String, String> localFileHashMap;
    String phoneName;

    public RestorePhotoAlbum(String name, String phoneName) {
        super(name);
        this.phoneName = phoneName;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void afterStepDone(StepResult result) {
        switch (this.currentStep.getId()) {
            case ID_OBTAIN_RESTORED_IMAGE: {
                // The cast holds because this id is only set on the QueryLocalPhotoFileStep built
                // in prepareNewJob, whose ttl drives retries.
                QueryLocalPhotoFileStep step0 = (QueryLocalPhotoFileStep) currentStep;
                if (result.isSuccess()) {
                    jobStatus.setProgress(2);
                    jobStatus.setMessage("正在加密");
                    localFileHashMap = (HashMap<String, String>) result
                            .getData("data_local_hash");
                    localCount = localFileHashMap.size();
                    jobStatus.setLocalCount(localCount);
                    FolderInfo folder = null;
                    try {
                        // The album folder is resolved through the folder cache by the phone name
                        // plus a fixed suffix, under the parent id shown. A missing folder or an
                        // exception marks the job failed.
                        folder = CloudFolderCache.getInstance().getFolderInfo(-12L, phoneName + "相册");
                        if (folder == null) {
                            jobStatus.markFailure();
                        } else {
                            QueryCloudFileStep step1 = new QueryCloudFileStep(folder.id);
                            step1.setId(ID_OBTAIN_CLOUD_FILE);
                            localCount = this.localFileHashMap.size();
                            // addFirst puts the cloud listing ahead of anything else queued.
                            this.incompletedSteps.addFirst(step1);
                        }
                    } catch (Exception fee) {
                        jobStatus.markFailure();
                        LOGGER.error(fee);
                        return;
                    }
                } else {
                    // Retry: the queue is cleared and the same step object is put back, so it runs
                    // again while its ttl is positive.
                    if (step0.ttl > 0) {
                        incompletedSteps.clear();
                        incompletedSteps.addFirst(currentStep);
                    } else
                        jobStatus.markFailure();
                }
                break;
            }
            case ID_OBTAIN_CLOUD_FILE: {
                jobStatus.setMessage("正在恢复");
                QueryCloudFileStep step1 = (QueryCloudFileStep) currentStep;
                if (result.isSuccess()) {
                    jobStatus.setProgress(8);
                    // The listing's total and file list arrive here; the list goes, together with
                    // the local hashes, into the download list step.
                    remoteCount = (Integer) result
                            .getData("remoteTotal");
                    jobStatus.setRemoteCount(remoteCount);
                    ArrayList remoteFileList = (ArrayList) result
                            .getData("remoteFileList");
                    Step step2 = new GetDownloadListStep(remoteFileList,
                            localFileHashMap);
                    step2.setId(ID_GET_DOWNLOAD_LIST);
                    this.incompletedSteps.addFirst(step2);
                } else {
                    if (step1.ttl > 0) {
                        incompletedSteps.clear();
                        incompletedSteps.addFirst(currentStep);
                    } else
                        jobStatus.markFailure();
                }
                break;
            }
            case ID_GET_DOWNLOAD_LIST: {
                GetDownloadListStep step2 = (GetDownloadListStep) currentStep;
                if (result.isSuccess()) {
                    jobStatus.setProgress(10);
                    String localPath = ApiConstants.RESTORE_IMAGE_PATH
                            + SecurityHelper.getCurrentUsername(false);
                    // downloadList maps a cloud file id to a file name, and each name becomes a
                    // path under the user's restore folder.
                    downloadCount = (Integer) result
                            .getData("downloadCount");
                    jobStatus.setNeedDownloadCount(downloadCount);
                    HashMap<Long, String> downloadList = (HashMap<Long, String>) result
                            .getData("downloadList");
                    for (Long dfid : downloadList.keySet()) {
                        // Names that resolve outside the restore folder are counted as failed
                        // instead of queued, so downloaded plus failed can still reach
                        // downloadCount.
                        if (!isWithinFolder(localPath, downloadList.get(dfid))) {
                            failed++;
                            continue;
                        }
                        Step step3 = new DownloadFileStep(localPath
                                + File.separator + downloadList.get(dfid), dfid);
                        step3.setId(ID_DOWNLOAD_FILE);
                        incompletedSteps.add(step3);
                    }
                    // The message starts from downloaded plus failed, which is already nonzero
                    // when some names were rejected.
                    jobStatus.setMessage("正在恢复  （" + String.valueOf(downloaded + failed) + "/" + downloadCount
                            + "）");
                } else {
                    if (step2.ttl > 0) {
                        incompletedSteps.clear();
                        incompletedSteps.add(currentStep);
                    } else
                        jobStatus.markFailure();
                }
                break;
            }
            case ID_DOWNLOAD_FILE: {
                // The message is written before this result is counted, so it shows the totals
                // from before this download.
                jobStatus.setMessage("正在恢复  （" + String.valueOf(downloaded + failed) + "/" + downloadCount
                        + "）");
                if (result.isSuccess()) {
                    downloaded++;
                    jobStatus.increaseDownloadSuccessCount();
                    jobStatus.setLocalCount(jobStatus.getLocalCount() + 1);
                } else
                    failed++;
                // 90 / downloadCount is computed in integers before widening to float, so 40
                // downloads add 2 points per file and more than 90 add 0. The new progress is then
                // truncated to an int.
                float stepVal = 90 / downloadCount;
                int val = (int) (jobStatus.getProgress() + stepVal);
                jobStatus.setProgress(val);
                ReportHelper.reportActionPerFile(SubEvent.Action.RestoreImage);
                // On the last download, the total success count is reported and the database
                // helper opened in prepareNewJob is closed.
                if (this.incompletedSteps.isEmpty()) {
                    ReportHelper.reportAction(SubEvent.Action.RestoreImage, downloaded);
                    SimpleDbHelper.getInstance().close();
                }
                // Below API level 19, a media-mounted broadcast for external storage is sent after
                // each download, which those Android versions answer by rescanning media so
                // restored photos show up.
                if (android.os.Build.VERSION.SDK_INT < 19) {
                    ApiEnvironment
                            .getAppContext()
                            .sendBroadcast(
                                    new Intent(
                                            Intent.ACTION_MEDIA_MOUNTED,
                                            Uri.parse("file://"
                                                    + Environment
                                                    .getExternalStorageDirectory())));
                }
                break;
            }
        }
    }

    @Override
    protected void prepareNewJob() {
        // Clears any leftover steps so the chain always starts from the local query.
        this.incompletedSteps.clear();
        QueryLocalPhotoFileStep step0 = new QueryLocalPhotoFileStep(
                ApiConstants.RESTORE_IMAGE_PATH
                        + SecurityHelper.getCurrentUsername(false)
        );
        step0.setId(ID_OBTAIN_RESTORED_IMAGE);
        this.incompletedSteps.add(step0);
        // Opened here and closed in the download branch once the queue empties.
        SimpleDbHelper.getInstance().open(ApiEnvironment.getAppContext());
    }

    /**
     * Canonical containment check: the target must lie strictly under the folder. For example,
     * folder /p with name "../q.jpg" resolves to /q.jpg and fails. A null name or an I/O error
     * gives false.
     */
    private static boolean isWithinFolder(String folder, String name) {
        if (name == null) {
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
