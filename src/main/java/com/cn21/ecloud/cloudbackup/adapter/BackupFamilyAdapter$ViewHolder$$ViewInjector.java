/*
 * Binds the three views of a family list row to the holder's fields by resource id, and clears
 * them again in reset; inject must run on an inflated row before any holder field is read.
 */
package com.cn21.ecloud.cloudbackup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class BackupFamilyAdapter$ViewHolder$$ViewInjector<T extends BackupFamilyAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a row layout missing any of these ids fails here instead of
   * leaving a null field behind.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.family_name_tv, "field 'name'");
    target.name = finder.castView(view, R.id.family_name_tv, "field 'name'");
    view = finder.findRequiredView(source, R.id.current_family_iv, "field 'currentIcon'");
    target.currentIcon = finder.castView(view, R.id.current_family_iv, "field 'currentIcon'");
    view = finder.findRequiredView(source, R.id.family_backup_icon, "field 'familyIcon'");
    target.familyIcon = finder.castView(view, R.id.family_backup_icon, "field 'familyIcon'");
  }

  /**
   * Drops the view references so the holder stops holding on to the row's views.
   */
  @Override public void reset(T target) {
    target.name = null;
    target.currentIcon = null;
    target.familyIcon = null;
  }
}
