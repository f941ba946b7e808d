/*
 * Binds the three views of a more-tab row holder: inject finds each required view by id in the
 * source and casts it into the matching holder field. reset sets the same three fields back to
 * null.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class MoreTabItemAdapter$ViewHolder$$ViewInjector<T extends MoreTabItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws if the id is absent from the source, and the quoted
    // field name appears in that error message.
    view = finder.findRequiredView(source, R.id.moretab_item_text, "field 'name'");
    target.name = finder.castView(view, R.id.moretab_item_text, "field 'name'");
    view = finder.findRequiredView(source, R.id.moretab_item, "field 'currentIcon'");
    target.currentIcon = finder.castView(view, R.id.moretab_item, "field 'currentIcon'");
    view = finder.findRequiredView(source, R.id.moretab_item_new, "field 'newView'");
    target.newView = finder.castView(view, R.id.moretab_item_new, "field 'newView'");
  }

  @Override public void reset(T target) {
    target.name = null;
    target.currentIcon = null;
    target.newView = null;
  }
}
