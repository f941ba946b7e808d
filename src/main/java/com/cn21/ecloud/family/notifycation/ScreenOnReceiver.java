/*
 * Runs SimulationLogin on every broadcast it receives. It then may post at most one new-user guide
 * message per calendar day. It stops if a tip was already recorded today or the hour is before 9.
 * Otherwise it counts whole days since the first app start and takes the first guide item whose
 * day equals that count plus dayOffset. The item becomes a push message with op "newhand" and is
 * sent as a local broadcast with the action PushMsgNotificationReceiver filters on. The send time
 * is then stored, so later broadcasts that day return early.
 */
package com.cn21.ecloud.family.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cn21.ecloud.analysis.bean.NewHandGuideItem;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.PushMessageInfo;
import com.cn21.ecloud.support.NewHandGuideManager;
import com.cn21.ecloud.support.SimulationLogin;
import com.cn21.ecloud.utils.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ScreenOnReceiver extends BroadcastReceiver {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Added to the day count. It starts at 0 and nothing in this class changes it, so an item
     * matches exactly when its day equals the days since first start.
     */
    private int dayOffset = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before any of the early returns below, so login is attempted on every broadcast,
        // even when no tip is due.
        startAppTasks();

        // 上次推的是否是今天
        String date = formatDate(new Date(System.currentTimeMillis()));
        String lastStimulateDay = formatDate(new Date(AppPreferences.getOperationalMessageTipTime(context)));
        // Comparing yyyyMMdd strings in the default time zone means a tip at 23:50 and a broadcast
        // at 00:05 count as different days.
        if (date.equals(lastStimulateDay)) {
            return;
        }

        // 推送时间范围
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs from 0 to 23, so only hours 0 to 8 are rejected here.
        if (hour > 23 || hour < 9) {
            return;
        }

        // 首次启动后多少天
        int days1 = daysBetween(new Date(AppPreferences.getFirstStartAppTime(context)), new Date(System.currentTimeMillis()));

        // 新手体验list gen pushMessage
        List<NewHandGuideItem> items = NewHandGuideManager.getInstance().getItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        for (NewHandGuideItem item: items) {
            // For example, first start yesterday gives days1 = 1, so only an item with day 1
            // matches. break keeps any later items for the same day from being sent.
            if (item.day == days1 + dayOffset) {
                PushMessageInfo pushMsg = buildPushMessage(item);

                // 发送系统通知
                Intent unreadTipIntent = new Intent("com.cn21.family.broadcast.push.msg.notification");
                unreadTipIntent.putExtra("push_message", pushMsg);
                // No push_message_type extra is added, so a receiver reading it with default 1
                // shows a notification instead of handling the message in-app.
                LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(unreadTipIntent);

                // 记录最近一次推送时间
                AppPreferences.setOperationalMessageTipTime(context, System.currentTimeMillis());

                break;
            }
        }
    }

    // gen push message
    private PushMessageInfo buildPushMessage(NewHandGuideItem item) {
        PushMessageInfo pushMsg = new PushMessageInfo();
        pushMsg.title = item.title;
        pushMsg.content = item.content;
        pushMsg.extraInfo = pushMsg.new Extra();
        pushMsg.extraInfo.act = pushMsg.new Act();
        pushMsg.extraInfo.act.op = "newhand";
        pushMsg.extraInfo.id = String.valueOf(item.opType);
        pushMsg.extraInfo.act.gId = String.valueOf(item.day);
        pushMsg.extraInfo.act.url = item.link;

        return pushMsg;

    }

    /**
     * Both dates are truncated to local midnight before subtracting, so 23:00 on one day to 01:00
     * the next counts as 1, not 0. A first-start time after bdate gives a negative count.
     */
    private int daysBetween(Date smdate,Date bdate)
    {
            Calendar cal = Calendar.getInstance();
            cal.setTime(smdate);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            smdate = cal.getTime();

            cal = Calendar.getInstance();
            cal.setTime(bdate);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            bdate = cal.getTime();
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(bdate);
            long time2 = cal2.getTimeInMillis();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(smdate);
            long time1 = cal1.getTimeInMillis();
            // 1000*3600*24 is 86,400,000 ms per day; the long division drops any remainder.
            long between_days=(time2-time1)/(1000*3600*24);

            return new Long(between_days).intValue();
    }

    private void startAppTasks() {
        SimulationLogin.start();
    }

    public String formatDate(Date date) {
        // Builds a new formatter on every call and returns eight digits in year, month, day order
        // in the default time zone.
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }


}
