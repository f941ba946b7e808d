/*
 * Gives each app a source for its apk before restore. An app whose apk already sits in the import
 * directory with the expected MD5 is marked apkExist and skipped. Otherwise a market app gets a
 * URL built from the market base and its marketId, and a cloud-only app is queued. Queued apps are
 * resolved in one getFileInfos call and matched back by file id. The AppInfo objects are changed
 * in place, and nothing is put into the result.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;
import com.cn21.sdk.model.DownloadInfo;
import com.cn21.sdk.model.DownloadInfoList;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpdateAppInfoDownloadUrlsStep extends NetworkStep {
    /**
     * Base of the market download URL; the marketId is appended as app_id.
     */
    private static final String MARKET_DOWNLOAD_URL = "http://api.cloud.example/app/downloadApp.action?"
            + "clientid="
            + "YOUR_CLIENT_ID"
            + "&source="
            + "YOUR_CLIENT_ID_1"
            + "&app_id=";

    private static final long serialVersionUID = 1L;

    private List<AppInfo> appInfos;

    public UpdateAppInfoDownloadUrlsStep(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    @Override
    protected StepResult doStep() throws Exception {
        // 获取本地应用导入目录下的所有apk文件
        File parentPath = new File(ApiConstants.APP_IMPORT_PATH);
        if (!parentPath.exists()) {
            // Creates only the last directory level if it is missing.
            parentPath.mkdir();
        }
        File[] apkFiles = parentPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Keeps files whose extension is apk in any letter case, for example "Foo.APK".
                String ext = FileUtils.getFileExtensionName(file).toLowerCase(Locale.US);
                if ("apk".equals(ext)) {
                    return true;
                }
                return false;
            }
        });

        // 更新那些在市场上的和不在市场但在云端存在的apk包的downloadUrl
        List<AppInfo> cloudAppList = new ArrayList<AppInfo>();
        for (AppInfo appInfo : appInfos) {
            // 先检查应用导入目录下有没有存在的apk文件
            boolean isExist = false;
            for (File f : apkFiles) {
                // A name match alone is not enough: a file with the same name but a different MD5
                // is treated as absent.
                if (f.getName().equals(appInfo.cloudAppFileName())) {// 还要检查md5值，到底是不是我要的
                    String hash = HashUtils.toHexString(HashUtils.getMd5Hash(f));
                    if (hash.equals(appInfo.getPackageHash())) {
                        isExist = true;
                        break;
                    }
                }
            }

            if (isExist) {
                appInfo.setApkExist(true);
                continue;
            }

            // Apps with neither a positive marketId nor a positive cloudFileId get no download
            // URL.
            int marketId = appInfo.getMarketId();
            if (marketId > 0) {// 在市场上的
                // For example, marketId 42 yields the base URL followed by 42.
                String downloadUrl = MARKET_DOWNLOAD_URL + marketId;
                appInfo.setDownloadUrl(downloadUrl);
            } else if (appInfo.getCloudFileId() > 0) {// 放到云端上了，而且apk包当前并不在本地
                cloudAppList.add(appInfo);
            }
        }

        if (cloudAppList.size() > 0) {
            // The ids are collected in list order so that a single request covers every cloud-only
            // app.
            long[] cloudFileIds = new long[cloudAppList.size()];
            for (int i = 0; i < cloudAppList.size(); i++) {
                cloudFileIds[i] = cloudAppList.get(i).getCloudFileId();
            }
            DownloadInfoList downloadInfoList = ApiEnvironment.getCloudCoreService().getFileInfos(
                    cloudFileIds, false);
            // If the list is null, every queued app is left without a URL, and the step still
            // reports success.
            if (downloadInfoList.downloadInfos != null) {
                for (DownloadInfo downloadInfo : downloadInfoList.downloadInfos) {
                    for (AppInfo appInfo : cloudAppList) {
                        // The response carries file ids as strings, so the numeric id is converted
                        // before comparing. A returned entry with no matching app is ignored.
                        String cloudFileId = String.valueOf(appInfo.getCloudFileId());
                        if (cloudFileId.equals(downloadInfo.fileId)) {
                            appInfo.setDownloadUrl(downloadInfo.fileDownloadUrl);
                            break;
                        }
                    }
                }
            }
        }

        return new StepResult(true, "更新apk包下载链接完成");
    }
}
