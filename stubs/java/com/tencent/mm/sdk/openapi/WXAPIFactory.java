// Stand-in for the WeChat SDK's factory. There is no WeChat app here: the API answers "not
// installed" (a test may set installed) and keeps the requests it is sent (sentRequests) instead of
// handing them to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();
    public static boolean installed;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) { return true; }
            // Never calls the handler; the SDK passes WeChat's answer to onReq or onResp.
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) { return false; }
            public boolean isWXAppInstalled() { return installed; }
            public boolean sendReq(BaseReq req) { sentRequests.add(req); return true; }
        };
    }
}
