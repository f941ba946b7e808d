/*
 * Launches the system installer for one downloaded app package. It looks for the apk under the
 * import directory by the app's cloud file name and compares the file's MD5 hex digest with the
 * stored package hash. On a mismatch it deletes the file and fails. Otherwise it starts an
 * ACTION_VIEW activity with the package-archive MIME type and returns the AppInfo under
 * RESULT_APP_INFO.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;

import java.io.File;

/**
 * 执行apk包
 *
 */
public class ExecuteApkStep extends Step {
    public static final String RESULT_APP_INFO = "appInfo";

    private static final long serialVersionUID = 1L;

    private AppInfo appInfo;

    public ExecuteApkStep(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    protected StepResult doStep() throws Exception {
        String apkPath = ApiConstants.APP_IMPORT_PATH + appInfo.cloudAppFileName();
        File file = new File(apkPath);
        if (!file.exists()) {
            return new StepResult(false, "没有找到apk文件，执行失败");
        }
        // String comparison is case-sensitive, so the stored hash must use the same letter case
        // that HashUtils.toHexString produces.
        String hash = HashUtils.toHexString(HashUtils.getMd5Hash(file));
        if (!hash.equals(appInfo.getPackageHash())) {
            file.delete();
            return new StepResult(false, "apk文件md5不正确，执行失败");
        }

        Context appContext = ApiEnvironment.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkPath),
                "application/vnd.android.package-archive");
        // The step returns as soon as the installer is launched; it does not observe whether the
        // install completes.
        appContext.startActivity(intent);

        StepResult stepResult = new StepResult(true, "执行apk文件成功");
        stepResult.putData(RESULT_APP_INFO, appInfo);
        return stepResult;
    }
}
