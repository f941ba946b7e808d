/*
 * Base screen that ties each activity into ActivityStack, Umeng analytics, UEDAgent touch tracking
 * and a gesture-lock flow. Two paths lead to startGestureLock. One is a per-activity 15-minute
 * idle timer (mRunnableRef on mHdler), restarted by onResume and by every user interaction and
 * cancelled in onPause, onStop and onDestroy. The other is the application's lockPending flag,
 * read and cleared in onResume. On Android M and later, onResume also asks for any missing
 * phone-state or storage permission, and the result handler finishes the activity if either is
 * still denied.
 */
package com.cn21.base.ecloud;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cn21.base.common.util.Logger2;
import com.cn21.ued.apm.util.UEDAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 基类
 */
public class BaseActivity extends FragmentActivity {

  /**
   * Created on the thread that constructs the activity, so the idle runnable later runs on the
   * main thread.
   */
  protected Handler mHdler = new Handler();
  //Activity 声明周期
  private long mInTime;
  private long mOutTime;

  //无操作15分钟后启动手势密码
  private final static long SCREEN_LOCK_WAITTING_TIME = 15 * 60 * 1000;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //友盟crash收集
    MobclickAgent.onError(this);

    ApplicationBase app = (ApplicationBase) getApplication();
    // Pushed here and popped in onDestroy, so ActivityStack holds each BaseActivity for its whole
    // life.
    ActivityStack.push(BaseActivity.this);
    mInTime = System.currentTimeMillis();
    Logger2.i(getClass().getSimpleName(), "in time ------>> " + mInTime);
  }

  /**
   * The framework calls this for each touch, key or trackball event, so the lock fires only after
   * 15 minutes with no interaction (15 * 60 * 1000 = 900000 ms).
   */
  @Override public void onUserInteraction() {
    mHdler.removeCallbacks(mRunnableRef);
    mHdler.postDelayed(mRunnableRef, SCREEN_LOCK_WAITTING_TIME);
  }

  /**
   * mOutTime is set here, and getStayTime subtracts mInTime from it; the idle timer is removed so
   * it cannot open the lock screen after destruction.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    ActivityStack.pop(BaseActivity.this);
    mOutTime = System.currentTimeMillis();
    Logger2.i(getClass().getSimpleName(), "out time ------>> " + mOutTime);
    mHdler.removeCallbacks(mRunnableRef);
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    mHdler.removeCallbacks(mRunnableRef);
    //设置15分钟的runnable
    mHdler.postDelayed(mRunnableRef, SCREEN_LOCK_WAITTING_TIME);

    ApplicationBase app = (ApplicationBase) getApplication();
    String pkgName = app.getPackageName();
    // The flag is read before the next two lines reset it; the timer is stopped before the reset
    // so it cannot set the flag again straight after.
    boolean _locked = app.getLockPending();
    //先停止计时器，再设置锁屏状态为false
    app.cancelLockTimer();
    app.setLockPending(false);
    //如果是进入栈初始化页面和设置手势密码页不启动手势密码
    if (_locked && !getClass().getName().equals(pkgName + ".activity.StartActivity") && !getClass()
        .getName()
        .equals(pkgName + ".activity.SetGesturePasswordActivity")) {
      // The start and set-gesture screens are matched by full class name under the app package,
      // e.g. package p gives p.activity.StartActivity.
      startGestureLock();
    }

    // Runtime permissions exist only from API 23; on older versions the permissions are granted at
    // install time and nothing is requested.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> listPermissionsNeeded = new ArrayList<String>();

      for (String per : M_PEMISSIONS) {
        int permission = ContextCompat.checkSelfPermission(this, per);
        if (permission != PackageManager.PERMISSION_GRANTED) {
          listPermissionsNeeded.add(per);
        }
      }

      // Only the permissions not yet granted are requested, under REQUEST_CODE_ASK_PERMISSIONS, so
      // that onRequestPermissionsResult can recognise the reply.
      if (listPermissionsNeeded.size() > 0) {
        //申请缺少的权限
        ActivityCompat.requestPermissions(this,
            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
            REQUEST_CODE_ASK_PERMISSIONS);
      }
    }

  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    mHdler.removeCallbacks(mRunnableRef);
  }

  @Override protected void onStop() {
    super.onStop();
    mHdler.removeCallbacks(mRunnableRef);
  }

  protected Runnable mRunnableRef = new Runnable() {
    @Override public void run() {
      //手势密码
      startGestureLock();
    }
  };

  /**
   * Clears the app-level timer and flag before launching, so the next onResume does not open the
   * lock a second time. The lock screen is reached by an implicit action; a failure such as no
   * matching activity is caught and printed.
   */
  protected void startGestureLock() {
    ApplicationBase app = (ApplicationBase) getApplication();
    app.cancelLockTimer();
    app.setLockPending(false);

    try {
      Intent intent =
          new Intent("com.cn21.ecloud.family.action.startGesturePasswordActivity");
      intent.putExtra("which", "lock");
      intent.putExtra("unLock", true);
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Whole seconds between onCreate and onDestroy, truncated by integer division, e.g. 125400 ms
   * gives 125; the result has meaning only once onDestroy has set mOutTime.
   */
  public long getStayTime() {
    Logger2.i(getClass().getSimpleName(),
        "mOutTime - mInTime >>>" + mOutTime + "-" + mInTime + "=" + (mOutTime - mInTime));
    return (mOutTime - mInTime) / 1000;
  }

  public long getStayMilliTime() {
    return (mOutTime - mInTime);
  }

  /**
   * Request codes for requestPermissions; the handler in this class acts only on 100.
   */
  public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
  public static final int REQUEST_CODE_ASK_CAMERA_PERMISSION = 66;
  public static final int REQUEST_CODE_ASK_CONTACTS_PERMISSION = 67;
  public static final int REQUEST_CODE_ASK_READ_SMS_PERMISSION = 68;

  /**
   * This is the set onResume requests; onRequestPermissionsResult checks the same two permissions
   * by name, so a change here needs that check changed too.
   */
  public static final String[] M_PEMISSIONS = new String[] {
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  public static final String[] M_CAMERA_PERMISSION = new String[] {
      Manifest.permission.CAMERA
  };

  public static final String[] M_CONTACTS_PERMISSION = new String[] {
      Manifest.permission.READ_CONTACTS
  };

  public static final String[] M_READ_SMS_PERMISSION = new String[] {
          Manifest.permission.READ_SMS
  };

  /**
   * Each touch is reported to UEDAgent before normal dispatch; the returned value comes only from
   * the superclass.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent motionEvent) {
    //UX行为
    UEDAgent.uxDispatchTouchEvent(this, motionEvent);
    return super.dispatchTouchEvent(motionEvent);
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    //UX new page
    UEDAgent.uxOnWindowFocusChanged(this, hasFocus);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The current grant state is read with checkSelfPermission, not from grantResults, so the
    // decision reflects both permissions whatever this particular request contained.
    if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
      //存储或电话权限未授予时关闭页面
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED
          || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
          != PackageManager.PERMISSION_GRANTED) {
        finish();
      }
    }
  }
}
