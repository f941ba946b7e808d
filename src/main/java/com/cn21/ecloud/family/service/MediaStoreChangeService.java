/*
 * Logs its creation and immediately calls stopSelf, then logs its destruction. Each start produces
 * only these two log lines and leaves no service running and no album monitoring in place. The
 * Handler field is created with the service but never posted to.
 */
package com.cn21.ecloud.family.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.cn21.common.log.Logger2;

public class MediaStoreChangeService extends Service {

    private Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info("MediaStoreChangeService", "create MediaStoreChangeService for monitoring album change");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info("MediaStoreChangeService", "destroy MediaStoreChangeService for don't monitoring album change");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
