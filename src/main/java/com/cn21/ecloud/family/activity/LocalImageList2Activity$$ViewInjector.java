/*
 * Binds the four views that LocalImageList2Activity marks with @InjectView. inject looks each one
 * up by resource id in source, casts it to the field's type and stores it on the target. reset
 * sets the same four fields back to null so the target no longer holds those views.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class LocalImageList2Activity$$ViewInjector<T extends LocalImageList2Activity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name goes with each id so that a failed lookup names the field it was for.
    view = finder.findRequiredView(source, R.id.local_dir_current, "field 'mLocDirCur'");
    target.mLocDirCur = finder.castView(view, R.id.local_dir_current, "field 'mLocDirCur'");
    view = finder.findRequiredView(source, R.id.local_dir_txt, "field 'mLocDirTxt'");
    target.mLocDirTxt = finder.castView(view, R.id.local_dir_txt, "field 'mLocDirTxt'");
    view = finder.findRequiredView(source, R.id.local_bottom_layout, "field 'mLocBottomLayout'");
    target.mLocBottomLayout = finder.castView(view, R.id.local_bottom_layout, "field 'mLocBottomLayout'");
    view = finder.findRequiredView(source, R.id.rl_local_dir, "field 'mLocDir'");
    target.mLocDir = finder.castView(view, R.id.rl_local_dir, "field 'mLocDir'");
  }

  @Override public void reset(T target) {
    target.mLocDirCur = null;
    target.mLocDirTxt = null;
    target.mLocBottomLayout = null;
    target.mLocDir = null;
  }
}
