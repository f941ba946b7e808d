/*
 * Binds a date-header holder to its layout: inject looks up the required share_date_show_txt view
 * under the source and casts it into dateShowTxt, and reset sets that field back to null.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class  BeShareDateListWorker$DateViewHolder$$ViewInjector<T extends BeShareDateListWorker.DateViewHolder> implements ButterKnife.Injector<T>{
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.share_date_show_txt, "field 'dateShowTxt'");
		target.dateShowTxt = finder.castView(view, R.id.share_date_show_txt, "field 'dateShowTxt'");
	}

	@Override public void reset(T target) {
		target.dateShowTxt = null;
	}
}
