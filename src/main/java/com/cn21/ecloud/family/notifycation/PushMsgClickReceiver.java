/*
 * Handles a push message broadcast in two steps: it tracks an arrival event, then reports a
 * "messageDisplay" user action built from the PushMessageInfo in the "push_message" extra. The
 * report is sent only when the message id is non-empty. If the message type does not parse, -1 is
 * reported instead. Any other failure, such as a missing extra or missing extraInfo, is printed
 * and swallowed, so the receiver never throws.
 */
package com.cn21.ecloud.family.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.bean.PushMessageInfo;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class PushMsgClickReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
        CommonUtils.trackEventWithParams(context, "family_push_message_arrived", null);

        reportPushClick(intent);
	}

    private void reportPushClick(Intent intent) {
        try {
            PushMessageInfo pushMessage = (PushMessageInfo) intent.getSerializableExtra("push_message");
            String msgId = pushMessage.extraInfo.id;
            if(!TextUtils.isEmpty(msgId)) {
                // Stays -1 when op is null or not a decimal integer; for example "newhand" makes
                // Integer.valueOf throw, so -1 is reported.
                int msgType = -1;
                try {
                    msgType = Integer.valueOf(pushMessage.extraInfo.act.op);
                } catch (Exception e) {
                    Logger2.warn("PushMsgClickReceiver", "消息类型转换错误");
                }
                Map<String, Object> objectMap = new HashMap<String, Object>();
                objectMap.put("msgId", msgId);
                objectMap.put("msgType", msgType);
                objectMap.put("result", 1);

                CommonUtils.reportUserAction("messageDisplay", objectMap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
