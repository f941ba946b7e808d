/*
 * Hands a push payload to a target app by starting that app's message service with an explicit
 * intent carrying pubId and data.
 */
package com.cn21.push.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class MessageSender
{
    
    @TargetApi(26)
    public static boolean sendToApp2(Context context, String packageName , long pubId, String data, boolean isServiceAlive) {
        // Returns true once the start call returns without throwing; this does not confirm that
        // the service ran.
        boolean flag = false;
        try {
            PushLogger.logDebug("SendMsgUtils" , "sendToApp() searching service.. packageName: " +packageName + " context:" + context);
            Intent intent = buildServiceIntent(context , packageName);
            PushLogger.logDebug("SendMsgUtils" , "sendToApp() intent: " + intent);

            if (intent != null) {
                PushLogger.logDebug("SendMsgUtils" , "sendToApp() service found, starting service.. pubId: "+ pubId);
                intent.putExtra("pubId", pubId);
                intent.putExtra("data", data);
                //android 8.0
                if(DeviceInfo2.isOreoOrLater()) {
                	// On API 26 and above, the started service must call startForeground soon
                	// after, or the platform treats the start as failed.
                	context.startForegroundService(intent);
                } else {
                	context.startService(intent);
                }
                flag = true;
            }else{
                PushLogger.logDebug("SendMsgUtils" , "sendToApp： there is not this intent");
            }
            
        } catch (Exception e) {
        	// Any exception from starting the service is logged twice and gives false.
        	PushLogger.logDebug("SendMsgUtils" , "分发消息异常: " + e.toString());
        	PushLogger.logException("SendMsgUtils" , "sendToApp",  e);
        }
        return flag;
    }
    
    
    private static Intent buildServiceIntent(final Context context , String packageName) {
        // The action, package and component together target MsgService inside packageName. The
        // copy made by new Intent(intent) keeps the action and package before the component is
        // set.
        Intent intent = new Intent("com.cn21.push.NEW_ACTION_HANDLE_MSG");
        intent.setPackage(packageName);
        ComponentName comp = new ComponentName(packageName, "com.cn21.push.service.MsgService");
        intent = new Intent(intent);
        intent.setComponent(comp);
        return intent;
    }
    
}
