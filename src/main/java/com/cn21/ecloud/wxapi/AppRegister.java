/*
 * Each time this receiver gets a broadcast, it creates an IWXAPI from the bytes returned by
 * HelperWraper.sacdb3() and registers the app with it. It then logs whether registration
 * succeeded.
 */
package com.cn21.ecloud.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.common.log.Logger2;
import com.cn21.msclib.HelperWraper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override

    public void onReceive(Context context, Intent intent) {
        // A new API object is built for every broadcast, and nothing is kept between calls.
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, new String(HelperWraper.sacdb3()), false);
        Logger2.info("AppRegister", "app注册结果=========》" + wxapi.registerApp(new String(HelperWraper
                .sacdb3())));
    }
}
