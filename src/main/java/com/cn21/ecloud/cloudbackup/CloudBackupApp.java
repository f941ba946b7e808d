package com.cn21.ecloud.cloudbackup;

import android.content.Context;

import com.cn21.base.ecloud.ApplicationBase;
import com.cn21.ecloud.cloudbackup.api.data.CloudFolderCache;
import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.ApiPathManager;
import com.cn21.ecloud.cloudbackup.api.security.CloudSecret;
import com.cn21.ecloud.cloudbackup.api.sync.auto.AutoSyncNotification;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoSyncManagerV2;
import com.cn21.ecloud.cloudbackup.api.sync.manual.ManualBackupManager;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.LoginByE189AccessTokenStep;
import com.cn21.ecloud.cloudbackup.api.util.SessionHelper;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.ecloud.cloudbackup.ui.BackupImagesActivity;
import com.cn21.ecloud.family.R;
import com.cn21.msclib.HelperWraper;
import com.cn21.sdk.service.AppConfig;

public class CloudBackupApp {

    public static final boolean DEBUG = true;

    /**
     * The log folder is "logs/" under API_LOCAL_ROOT, read only after initRootPath has run.
     */
    public static void onCreate(ApplicationBase app) {
        //需要初始化云备份根文件夹
        ApiPathManager.get().initRootPath(app);
        AppConfig.LOG_PATH = ApiConstants.API_LOCAL_ROOT + "logs/";

        initApiEnvironment();
        // The backup services take the app's own key and secret (hidden, like the family API's);
        // the session of the last sign-in is taken up again from its cache.
        String appKey = new String(HelperWraper.sa4907());
        String appSecret = new String(HelperWraper.sa998e());
        SessionHelper.builApiEnvironment(app, new CloudSecret(appKey, appSecret, appKey, appSecret), null);
    }

    /**
     * Called at sign-in with the access token the family sign-in used: signs the backup services
     * (cloud files and contact server) in, so the backup and restore missions have a session.
     */
    public static void signIn(String loginName, String e189AccessToken) {
        new LoginByE189AccessTokenStep(loginName, e189AccessToken).execute();
    }

    private static void initApiEnvironment() {

        // The same activity class is passed for both targets of the automatic photo backup
        // notification.
        ApiEnvironment.setAutoBackupImageNotification(new AutoSyncNotification(
                R.drawable.icon_notification, "家庭云备份",
                "正在为您备份照片", BackupImagesActivity.class,
                BackupImagesActivity.class));
    }

    /**
     * Each manager is shut down only when isNull reports an instance. The shared session,
     * environment and folder cache are cleared after the database helper and managers.
     */
    public static void clearApiEnvironment(Context context) {
        SimpleDbHelper.getInstance().shutdown();
        if (!ManualBackupManager.isNull())
            ManualBackupManager.getInstance().shutdown();

        if (!AutoSyncManagerV2.isNull())
            AutoSyncManagerV2.getInstance().release();

        SessionHelper.clearCahceSession(context);
        ApiEnvironment.clearEnvironment();
        CloudFolderCache.releaseInstance();
    }
}
