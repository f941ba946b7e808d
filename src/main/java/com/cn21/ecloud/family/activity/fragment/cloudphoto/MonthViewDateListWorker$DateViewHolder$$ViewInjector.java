/*
 * Binds the two text views of a month header layout into a DateViewHolder's fields by resource id,
 * and reset sets both fields back to null.
 */
package com.cn21.ecloud.family.activity.fragment.cloudphoto;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class MonthViewDateListWorker$DateViewHolder$$ViewInjector<T extends MonthViewDateListWorker.DateViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails, naming the quoted field, when the id is absent from source, so
        // the header layout must contain both ids.
        target.dateShowTxt = finder.castView((View) finder.findRequiredView(source, R.id.month_of_year_txt, "field 'dateShowTxt'"), R.id.month_of_year_txt, "field 'dateShowTxt'");
        target.yearTv = finder.castView((View) finder.findRequiredView(source, R.id.year_txt, "field 'yearTv'"), R.id.year_txt, "field 'yearTv'");
    }

    @Override public void reset(T target) {
        target.dateShowTxt = null;
        target.yearTv = null;
    }
}
