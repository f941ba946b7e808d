/*
 * Base activity that registers itself in ActivityStack when created and unregisters when
 * destroyed. It paints the status bar white whenever content is set, and on API 26 and above it
 * also paints the navigation bar white.
 */
package com.cn21.yj.app.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cn21.yj.app.util.DeviceUtils;

public class BaseActivity2 extends Activity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityStack.getInstance().push(this);

    // 兼容 >= 26
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | 0x80000000);
      getWindow().setNavigationBarColor(Color.WHITE);
    }

  }

  @Override
  protected void onDestroy() {
    // Removes this instance, along with any cleared references, from the shared stack before the
    // framework teardown runs.
    ActivityStack.getInstance().remove(this);
    super.onDestroy();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Runs after the layout is attached, in both overloads, so every subclass gets a white status
    // bar without extra code.
    DeviceUtils.setStatusBarColor(this, Color.WHITE);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    DeviceUtils.setStatusBarColor(this, Color.WHITE);
  }
}
