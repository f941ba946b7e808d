/*
 * Binds DateViewHolder's only field, the date TextView, to its required view in the row layout,
 * and reset sets that field back to null.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class MyShareDateListWorker$DateViewHolder$$ViewInjector<T extends MyShareDateListWorker.DateViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so a date layout
    // without this view cannot be bound.
    view = finder.findRequiredView(source, R.id.share_date_show_txt, "field 'dateShowTxt'");
    target.dateShowTxt = finder.castView(view, R.id.share_date_show_txt, "field 'dateShowTxt'");
  }

  @Override public void reset(T target) {
    target.dateShowTxt = null;
  }
}
