/*
 * Looks up the date header's text view and select-all image view by resource id in the given
 * source, stores them in a DateViewHolder, and nulls both again on reset.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class PictureDateListWorker$DateViewHolder$$ViewInjector<T extends PictureDateListWorker.DateViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id or a view of the wrong type fails here with the quoted field description
        // instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.loc_date_show_txt, "field 'dateShowTxt'");
        target.dateShowTxt = finder.castView(view, R.id.loc_date_show_txt, "field 'dateShowTxt'");
        view = finder.findRequiredView(source, R.id.loc_date_selall_iv, "field 'selAllIv'");
        target.selAllIv = finder.castView(view, R.id.loc_date_selall_iv, "field 'selAllIv'");
    }

    @Override public void reset(T target) {
        target.dateShowTxt = null;
        target.selAllIv = null;
    }
}
