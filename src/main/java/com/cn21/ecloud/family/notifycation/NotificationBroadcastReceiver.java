/*
 * Handles taps on push notifications. For "family_notification_clicked" it validates the
 * PushMessageInfo; if CommonUtils.handlePushMessage accepts it, the click is rebroadcast,
 * otherwise the app's launch activity is started when the app is not on top. For
 * "family_notification_newhand" it reports the guide click and routes by a numeric command id
 * taken from the message to one screen.
 */
package com.cn21.ecloud.family.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.bean.PushMessageInfo;
import com.cn21.ecloud.cloudbackup.ui.BackupImagesActivity;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.activity.WebViewMessageActivity;
import com.cn21.ecloud.family.home.FamilySettingActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.support.NewHandGuideManager;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("NotificationBroadcastReceiver","无链接推送消息广播接收");
        String action = intent.getAction();
        if (action.equals("family_notification_clicked")) {

            PushMessageInfo clickedMessage = (PushMessageInfo) intent.getSerializableExtra("push_message");
            // An invalid message is dropped without any action.
            if (!clickedMessage.validate()) {
                return;
            }

            // When the message is handled, the original extras are forwarded in a new broadcast
            // and nothing is launched here.
            if (CommonUtils.handlePushMessage(context, clickedMessage)) {
                Intent intent1 = new Intent("ecloud.ACTION_PUSH_MSG_CLICK");
                intent1.putExtras(intent.getExtras());
                context.sendBroadcast(intent1);
                return;
            }

            if (!CommonUtils.isAppOnTop(context, "com.cn21.ecloud.family")) { //start home page if app is not at foreground
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.cn21.ecloud.family"));
            }

        } else if (action.equals("family_notification_newhand")) {

            PushMessageInfo msgInfo = (PushMessageInfo) intent.getSerializableExtra("pushInfo");
            if (msgInfo != null) {
                // With no family session or a family id of 0, the command id is forced to "0",
                // which routes to the web view page.
                if (FamilySessionManager.getInstance().getSession() == null || FamilySessionManager.getInstance().getFamilyId() == 0) {
                    msgInfo.extraInfo.id = String.valueOf(0);
                }

                handleNewhandPush(context, msgInfo);
            }
        }
    }

    private void handleNewhandPush(Context context, PushMessageInfo msgInfo){
        // act.gId and extraInfo.id are parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException before any screen opens.
        recordNewhandClick(Integer.valueOf(msgInfo.extraInfo.act.gId));

        Intent intent = new Intent();// 跳转页面
        int cmdCode = Integer.valueOf(msgInfo.extraInfo.id);
        // Routing: 5 opens backup images; 2 opens the speed-up package with no activity start; 4
        // opens family settings; 1 and 3 open the main page with tab 3 and picture tab 1 or 3; 0
        // opens the web view with a URL built from act.url; any other value does nothing.
        if (cmdCode == 5) {
            intent = new Intent(context, BackupImagesActivity.class);
        } else if (cmdCode == 2) {
            CommonUtils.openSpeedUpPackage(context);
            return;
        } else if (cmdCode == 4) {
            intent = new Intent(context, FamilySettingActivity.class);
        } else if (cmdCode == 1) {
            intent = new Intent(context, MainPageActivity.class);
            intent.putExtra("show_tab", 3);
            intent.putExtra("show_pic_tab", 1);
        } else if (cmdCode == 3) {
            intent = new Intent(context, MainPageActivity.class);
            intent.putExtra("show_tab", 3);
            intent.putExtra("show_pic_tab", 3);
        } else if (cmdCode == 0) {
            intent = new Intent(context, WebViewMessageActivity.class);
            intent.putExtra("loadUrl", UrlHelper.buildWebUrl(msgInfo.extraInfo.act.url));
        } else {
            return;
        }

        // NEW_TASK is required when starting from a receiver; SINGLE_TOP reuses the target if it
        // is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void recordNewhandClick(int groupId) {
        Map<String, Object> extra = new HashMap<>();
        // The message id has the form guide_<groupId>_<version>; for example, group 2 with guide
        // version 5 gives "guide_2_5".
        String msgId = String.format((Locale) null, "guide_%d_%d", groupId, NewHandGuideManager.getInstance().getGuideVersion(groupId));
        extra.put("msgId", msgId);
        extra.put("result", 1);
        // Reported as a "messageDisplay" action with result 1.
        CommonUtils.reportUserAction("messageDisplay", extra);
        Logger2.info("NotificationBroadcastReceiver", "insertClickNewhandMsgEvent day:" + groupId + ", msgId:" + msgId);
    }
}
