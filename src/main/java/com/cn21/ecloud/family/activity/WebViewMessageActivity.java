/*
 * Shows a push-message page; when the screen was opened from a push notification it broadcasts a
 * click event with the original extras, and after setup it calls the platform service with the
 * message id.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn21.ecloud.support.PlatformServiceCaller;

/**
 *  推送消息页面，打开时以消息id调用平台接口
 */
public class WebViewMessageActivity extends WebViewYunYouActivity{

    private String pushMsgId;
    private boolean addPreInsert;

    private static final String PUSH_MSG_CLICK = "ecloud.ACTION_PUSH_MSG_CLICK";

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        if(intent != null){
            pushMsgId = intent.getStringExtra("pushMsgId");
            addPreInsert = intent.getBooleanExtra("isAddPreInsert", false);

            boolean fromPush = intent.getBooleanExtra("fromPush", false);
            if(fromPush){
                //推送过来，发送点击事件
                Intent pushIntent = new Intent(PUSH_MSG_CLICK);
                pushIntent.putExtras(intent.getExtras());
                sendBroadcast(pushIntent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!TextUtils.isEmpty(pushMsgId)){
            // Passes 1 when isAddPreInsert was true, otherwise null.
            new PlatformServiceCaller(this).callPlatformService(pushMsgId, addPreInsert ? Long.valueOf(1L) : null);
        }
    }


}
