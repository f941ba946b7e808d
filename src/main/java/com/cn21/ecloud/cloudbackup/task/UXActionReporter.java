/*
 * Reports a one-key backup, restore, import or export action to two independent analytics
 * channels. A legacy event key, looked up in a fixed switch, is sent through both MobclickAgent
 * and UEDAgent. A second key, looked up by ReportHelper, is sent through ActionBroadcast. Each
 * channel is skipped on its own when its lookup yields no key.
 */
package com.cn21.ecloud.cloudbackup.task;

import android.content.Context;

import com.cn21.ecloud.cloudbackup.api.report.ActionBroadcast;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ued.apm.util.UEDAgent;
import com.umeng.analytics.MobclickAgent;

public class UXActionReporter {
    /**
     * Neither lookup depends on the other, so an action missing from the legacy table can still be
     * broadcast under a new key, and the reverse also holds; a null key skips only its own
     * channel.
     */
    public static void reportAction(Context context, SubEvent.OneKeyNewAction action) {
        String oldActionKey = getUxActionKey(action);
        if (oldActionKey != null) reportUxAction(context, oldActionKey);
        String newKey = ReportHelper.getNewActionKey(action);
        if (newKey != null) ActionBroadcast.sendUserActionNew(newKey);
    }

    /**
     * Sends the same key unchanged to both analytics SDKs, with no extra attributes (a null map
     * for UEDAgent), so callers holding a raw key can report without going through an action.
     */
    public static void reportUxAction(Context context, String key) {
        MobclickAgent.onEvent(context, key);
        UEDAgent.trackCustomKVEvent(context, key, null);
    }

    /**
     * Only the manual backup and restore actions and the four import or export actions have keys
     * here; any other action falls through to default and returns null. For example,
     * BackupSmsManual gives "backup_sms_manual".
     */
    private static String getUxActionKey(SubEvent.OneKeyNewAction action) {
        String event = null;
        switch (action) {
            case BackupMusicManual:
                event = "backup_music_manual";
                break;
            case BackupSmsManual:
                event = "backup_sms_manual";
                break;
            case BackupScheduleManual:
                event = "backup_schedule_manual";
                break;
            case BackupAppManual:
                event = "backup_app_manual";
                break;
            case BackupContactManual:
                event = "backup_contact_manual";
                break;
            case BackupCalllogManual:
                event = "backup_calllog_manual";
                break;
            case RestoreMusicManual:
                event = "restore_music_manual";
                break;
            case RestoreSmsManual:
                event = "restore_sms_manual";
                break;
            case RestoreScheduleManual:
                event = "restore_schedule_manual";
                break;
            case RestoreAppManual:
                event = "restore_app_manual";
                break;
            case RestoreContactManual:
                event = "restore_contact_manual";
                break;
            case RestoreCalllogManual:
                event = "restore_calllog_manual";
                break;
            case ImportExecute:
                event = "import_execute_count";
                break;
            case ExportExecute:
                event = "export_execute_count";
                break;
            case ImportCloudExecute:
                event = "import_cloud_execute_count";
                break;
            case ExportCloudExecute:
                event = "export_cloud_execute_count";
                break;
            default:
                break;
        }
        return event;
    }
}
