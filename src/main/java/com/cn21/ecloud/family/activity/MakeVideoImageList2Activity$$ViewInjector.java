/*
 * Binds the activity's bottom-bar layout and make-video text view to its fields. inject looks each
 * view up by resource id through the Finder as a required view and casts it to the field's type,
 * and reset sets both fields back to null.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class MakeVideoImageList2Activity$$ViewInjector<T extends MakeVideoImageList2Activity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.local_bottom_layout, "field 'mLocBottomLayout'");
    target.mLocBottomLayout = finder.castView(view, R.id.local_bottom_layout, "field 'mLocBottomLayout'");
    view = finder.findRequiredView(source, R.id.make_video_txt, "field 'mButtomText'");
    target.mButtomText = finder.castView(view, R.id.make_video_txt, "field 'mButtomText'");
  }

  @Override public void reset(T target) {
    target.mLocBottomLayout = null;
    target.mButtomText = null;
  }
}
