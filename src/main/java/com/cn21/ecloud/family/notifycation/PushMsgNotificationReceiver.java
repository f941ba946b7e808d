/*
 * Turns push message broadcasts into system notifications or direct in-app handling. onReceive
 * accepts only the push notification action and reads the message and its type, which defaults to
 * 1. It passes both to showNotification. That method drops invalid messages and does nothing when
 * no user name is stored. It picks a notification id from the message's pro value, go code or op
 * code, and drops messages that match none of them. Type 2 messages go to
 * CommonUtils.handlePushMessage. Other types get a notification whose tap intent comes from
 * buildClickIntent, which also reports a "messageArrived" action through insertNewhandEvent.
 */
package com.cn21.ecloud.family.notifycation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.bean.PushMessageInfo;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.support.NewHandGuideManager;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PushMsgNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if(!TextUtils.isEmpty(action) && action.equals("com.cn21.family.broadcast.push.msg.notification")) {
                PushMessageInfo pushMessage = (PushMessageInfo)intent.getSerializableExtra("push_message");
                // Only the value 2 skips the notification; a missing extra falls back to 1 and
                // produces a notification.
                int msgType = intent.getIntExtra("push_message_type", 1);
                showNotification(context, pushMessage, msgType);
            }
        } catch (Exception e) {
            // Catching here means a bad extra or a failure anywhere in showNotification or
            // buildClickIntent is printed and ignored instead of crashing the receiver.
            e.printStackTrace();
        }

    }

    private void showNotification(Context context, PushMessageInfo pushMsg, int msgType) {
        if(pushMsg == null || !pushMsg.validate()) {
            return;
        }

        String userName = AppPreferences.getUserName(context);
        if(TextUtils.isEmpty(userName)) {
            return;
        }
        String optCode = pushMsg.extraInfo.act.op;

        // 点击统计
        CommonUtils.trackEventWithParams(context, "family_push_msg_click", null);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notify = null;
        // -1 means "show nothing" and survives only when none of the branches below matches.
        int notifyId = -1;
        // Branches are tried in order. A pro of "3" or a go code of 106 wins over the op code, so
        // such a message gets a clock-based id even if its op starts with "newhand". The cast
        // keeps only the low 32 bits of the millisecond clock, so the id can be negative. Because
        // it changes on every message, these messages never replace one another. Ops "1" and "2"
        // reuse fixed ids 201 and 202, so each newer message of that kind replaces the shown one.
        // Ops starting with "newhand" share id 400, which also selects the guide branch in
        // buildClickIntent.
        if( (pushMsg.extraInfo != null && pushMsg.extraInfo.pro != null && pushMsg.extraInfo.pro.equals("3"))
            || (pushMsg.extraInfo != null && pushMsg.extraInfo.act != null && pushMsg.extraInfo.act.go == 106) ) {
            notifyId = (int)System.currentTimeMillis();
        } else if("1".equals(optCode)) {
            notifyId = 201;
        } else if ("2".equals(optCode)) {
            notifyId = 202;
        } else if(optCode != null && optCode.startsWith("newhand")) {
            notifyId = 400;
        }

        if(notifyId != -1) {

            // This path builds no PendingIntent, so buildClickIntent's arrival report and read
            // events are not sent for type 2 messages.
            if(msgType == 2) {

                CommonUtils.handlePushMessage(context, pushMsg);

            } else {

                PendingIntent pendingIntent = buildClickIntent(context, pushMsg, notifyId);

                // Both branches build the same notification. Above API level 16 it is produced
                // with build(), otherwise with getNotification().
                if (Build.VERSION.SDK_INT > 16) {
                    Notification.Builder builder = new Notification.Builder(context)
                            .setAutoCancel(true)
                            .setContentTitle(pushMsg.title)
                            .setContentText(pushMsg.content)
                            .setTicker(pushMsg.content)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.icon_notification);
                    notify = builder.build();

                } else {
                    Notification.Builder builder = new Notification.Builder(context)
                            .setAutoCancel(true)
                            .setContentTitle(pushMsg.title)
                            .setContentText(pushMsg.content)
                            .setTicker(pushMsg.content)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.icon_notification);
                    notify = builder.getNotification();

                }
                // Default sound and vibration are set only while the screen is locked; this code
                // adds neither when the screen is unlocked.
                if (PhoneStateHelper.isScreenLocked()) {
                    notify.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                }
                // Posting with an id that is already shown replaces that notification, which is
                // how the fixed ids 201, 202 and 400 collapse repeats.
                notificationManager.notify(notifyId, notify);
            }

        }

    }

    /**
     * Besides returning the tap intent for NotificationBroadcastReceiver, this reports a
     * "messageArrived" action and a read event, so both fire once per notification shown. The
     * notification id is used as the request code, so FLAG_CANCEL_CURRENT replaces only an earlier
     * pending intent with the same id and action.
     */
    private PendingIntent buildClickIntent(Context context, PushMessageInfo pushMsg, int notifyId) {
        String activeUrl = pushMsg.extraInfo.act.url;
        String registerMsgId = pushMsg.extraInfo.id;
        if(notifyId == 400) {
            // The guide branch stores the message under "pushInfo", while the other branch uses
            // "push_message", so the receiver must read the key that matches the action.
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction("family_notification_newhand");
            intent.putExtra("pushInfo", pushMsg);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            // 事件统计
            insertNewhandEvent(Integer.valueOf(pushMsg.extraInfo.act.gId), "");
            CommonUtils.trackEventWithParams(context, "read_newuser_message", null);

            return pendingIntent;

        } else {
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction("family_notification_clicked");
            intent.putExtra("push_message", pushMsg);

            // FLAG_ONE_SHOT makes this ordinary-message intent usable for a single tap; the guide
            // intent above is built without it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

            // 事件统计
            insertNewhandEvent(-1, pushMsg.msgId);
            CommonUtils.trackEventWithParams(context, "read_push_message", null);

            return pendingIntent;
        }
    }

    /**
     * Always reports result 1. For a guide day, say day 3 whose guide version is 2, the id becomes
     * "guide_3_2". For day -1 the given msgId is sent unchanged, even if empty.
     */
    private void insertNewhandEvent(int day, String msgId) {
        // 事件统计
        Map<String, Object> objectMap = new HashMap<String, Object>();
        if(day != -1) {
            // A null Locale makes String.format apply no localization, so the digits in the id are
            // plain ASCII whatever the device language.
            msgId = String.format((Locale) null, "guide_%d_%d", day, NewHandGuideManager.getInstance().getGuideVersion(day));
        }
        objectMap.put("msgId", msgId);
        objectMap.put("result", 1);
        CommonUtils.reportUserAction("messageArrived", objectMap);
        Logger2.info("PushMsgNotificationReceiver","insertPushNewhandMsgEvent day:" + day + ", msgId:" + msgId);
    }




}
