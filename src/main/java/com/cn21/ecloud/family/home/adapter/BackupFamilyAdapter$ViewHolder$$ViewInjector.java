/*
 * Binds the two views of a BackupFamilyAdapter.ViewHolder from the given source: findRequiredView
 * looks each one up by resource id and castView assigns it to its field, with the quoted field
 * name used in ButterKnife's error if the view is missing; reset clears both references.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class BackupFamilyAdapter$ViewHolder$$ViewInjector<T extends BackupFamilyAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.family_name_tv, "field 'name'");
    target.name = finder.castView(view, R.id.family_name_tv, "field 'name'");
    view = finder.findRequiredView(source, R.id.current_family_iv, "field 'currentIcon'");
    target.currentIcon = finder.castView(view, R.id.current_family_iv, "field 'currentIcon'");
  }

  @Override public void reset(T target) {
    target.name = null;
    target.currentIcon = null;
  }
}
