/*
 * Turns screen-off and close-system-dialogs broadcasts into a delayed lock flag. When gesture lock
 * is enabled in Prefs, each broadcast restarts a 60-second timer whose runnable sets lockPending
 * to true. Activities read the flag with getLockPending and reset it with cancelLockTimer followed
 * by setLockPending(false).
 */
package com.cn21.base.ecloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

/**
 * Application 基类
 */
public class ApplicationBase extends MultiDexApplication {

  //是否锁屏
  private boolean lockPending = false;
  //定时锁屏Handler
  private Handler lockHandler = new Handler();

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }



  @Override
  public void onCreate() {
    super.onCreate();

    //注册系统锁屏等事件广播
    ScreenOffReceiver mReceiver = new ScreenOffReceiver();
    // Close-system-dialogs is sent when, for example, the home key is pressed, so leaving the app
    // also starts the timer, not only turning the screen off.
    IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    registerReceiver(mReceiver, filter);

  }

  /**
   * 是否在锁屏待检查状态
   *
   * @param lockPending 状态
   */
  public void setLockPending(boolean lockPending) {
    this.lockPending = lockPending;
  }

  public boolean getLockPending() {
    return this.lockPending;
  }

  public void cancelLockTimer() {
    lockHandler.removeCallbacks(lockRunnable);
  }

  /**
   * Runs on lockHandler's thread, the thread that built this Application, so the flag is set there
   * and not on a binder thread.
   */
  private Runnable lockRunnable = new Runnable() {
    @Override
    public void run() {
      setLockPending(true);
    }
  };


  private class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      //当程序进入后台时候开始计时,用户设置开启手势功能时设置刷新时间
      if (Prefs.isGestureEnabled(getApplicationContext())) {
        lockHandler.removeCallbacks(lockRunnable);
        // Removing the callback first keeps at most one timer pending, so a repeated broadcast
        // pushes the deadline back instead of queuing a second run; 60 * 1000 = 60000 ms.
        lockHandler.postDelayed(lockRunnable, 60 * 1000);
      }
    }
  }


}
