/*
 * Service that runs one shared Runnable on its own HandlerThread. onCreate builds the thread and
 * handler, takes the network client and copies the screen density into AppGlobals. Each start
 * command re-posts the task, and onDestroy removes it. onStartCommand uses the handler that
 * onCreate creates, so it depends on the system calling onCreate first.
 */
package com.cn21.ecloud.family.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.cn21.ecloud.base.AppGlobals;
import com.cn21.ecloud.netapi.NetApiClient;
import com.cn21.lib.util.LogUtil;

public class TimerService extends Service {
  Handler handler;
  private float density;
  private NetApiClient netApi;
  private final int refreshIntervalMs = 2700000;
  private final int syncIntervalMs = 14400000;
  Runnable timerTask = new TimerRunnable(this);

  public IBinder onBind(Intent paramIntent) {
    return null;
  }

  public void onCreate() {
    LogUtil.i("TimerService", "TimerService-------start !!!");
    super.onCreate();
    this.netApi = ServiceLocator.getInstance().getNetApiClient();
    HandlerThread localHandlerThread = new HandlerThread("timer service thread");
    // The thread must be started first, since HandlerThread.getLooper returns null for a thread
    // that is not alive.
    localHandlerThread.start();
    this.handler = new Handler(localHandlerThread.getLooper());
    this.density = getResources().getDisplayMetrics().density;
    AppGlobals.density = this.density;
  }

  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
    LogUtil.i("TimerService", "TimerService-------onStartCommand !!!");
    try {
      // Removing before posting keeps at most one queued copy of timerTask when the service is
      // started repeatedly.
      this.handler.removeCallbacks(this.timerTask);
      this.handler.post(this.timerTask);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    // 1 is Service.START_STICKY, so the system recreates the service if it is killed.
    return 1;
  }

  public void onDestroy() {
    if (this.handler != null)
      this.handler.removeCallbacks(this.timerTask);
    super.onDestroy();
  }
}
