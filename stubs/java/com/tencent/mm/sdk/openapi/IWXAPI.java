// Stand-in for the WeChat SDK's API object (WeChat is another app; not served under this package).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
    boolean isWXAppInstalled();
    boolean sendReq(BaseReq req);
}
