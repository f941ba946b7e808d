/*
 * Fills the two view fields of a bind-list row holder: inject looks up each required view by
 * resource id inside the source and casts it into the holder's field, and reset sets both fields
 * back to null.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class GatewayBindAdapter$ViewHolder$$ViewInjector<T extends GatewayBindAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bind_yueme_btn, "field 'mBindBtn'");
    target.mBindBtn = finder.castView(view, R.id.bind_yueme_btn, "field 'mBindBtn'");
    view = finder.findRequiredView(source, R.id.bind_yueme_name_tv, "field 'mBindNameTv'");
    target.mBindNameTv = finder.castView(view, R.id.bind_yueme_name_tv, "field 'mBindNameTv'");
  }

  @Override public void reset(T target) {
    target.mBindBtn = null;
    target.mBindNameTv = null;
  }
}
