/*
 * Tracks an analytics event at most once per calendar day, triggered when the sync service
 * broadcasts that an automatic mission has started. onReceive checks the action and the isAuto
 * extra. backupOncePerDay then compares now with the time stored under the same preference key.
 */
package com.cn21.ecloud.family.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;

import java.util.Date;

public class OneKeyBackupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService.missionStart".equals(action)) {
            boolean isAuto = intent.getBooleanExtra("isAuto", false);
            if(isAuto) {
                backupOncePerDay(context);
            }
        }
    }

    private void backupOncePerDay(Context context) {
        Date lastBackupTime = AppPreferences.getLastTimeByKey(ApplicationEx.app,
                "family_picture_backup_per_day");
        Date now = new Date();
        // The event is tracked only when the stored time falls on a different day from now.
        if (!DateUtil.isSameDay(now, lastBackupTime)) { // 不是同一天

            CommonUtils.trackEvent("family_picture_backup_per_day"); // 记录当天备份

            // The time is saved after the event is tracked, so a later automatic start on the same
            // day finds it and skips the event.
            AppPreferences.setLastTimeByKey(ApplicationEx.app,
                    "family_picture_backup_per_day", now);
        }


    }
}
