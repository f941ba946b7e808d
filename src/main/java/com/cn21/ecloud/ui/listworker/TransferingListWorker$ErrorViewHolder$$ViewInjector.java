/*
 * Binds the three views of the failed-transfers header row into an ErrorViewHolder, and reset
 * clears them; inject fills each field from the row view found under its id.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class TransferingListWorker$ErrorViewHolder$$ViewInjector<T extends TransferingListWorker.ErrorViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_transit_reupload, "field 'tvTransitReupload'");
    target.tvTransitReupload = finder.castView(view, R.id.tv_transit_reupload, "field 'tvTransitReupload'");
    view = finder.findRequiredView(source, R.id.tv_error_num, "field 'tvErrorNum'");
    target.tvErrorNum = finder.castView(view, R.id.tv_error_num, "field 'tvErrorNum'");
    // The separator field is a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.transit_auto_line, "field 'transitAutoLine'");
    target.transitAutoLine = view;
  }

  @Override public void reset(T target) {
    target.tvTransitReupload = null;
    target.tvErrorNum = null;
    target.transitAutoLine = null;
  }
}
