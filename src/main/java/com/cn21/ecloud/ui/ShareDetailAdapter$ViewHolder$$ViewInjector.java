/*
 * Binds the user_icon and user_name views of one receiver row into a
 * ShareDetailAdapter.ViewHolder, and clears them on reset.
 */
package com.cn21.ecloud.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class ShareDetailAdapter$ViewHolder$$ViewInjector<T extends ShareDetailAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops with an error naming the field if the row layout lacks this id;
    // castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
  }

  /**
   * Nulls both view fields so the holder no longer references the row's views.
   */
  @Override public void reset(T target) {
    target.userIcon = null;
    target.userName = null;
  }
}
