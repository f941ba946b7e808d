/*
 * Binds the five view fields of FamilyInfoEditActivity for Butter Knife: inject looks up each id
 * in source and casts the view into the matching field, and reset sets them all back to null.
 * ButterKnife.inject(this) in the activity finds this class by its name.
 */
package com.cn21.ecloud.family.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.EditTextWithDrawable;

public class FamilyInfoEditActivity$$ViewInjector<T extends FamilyInfoEditActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so a
        // layout that lacks any of these ids stops injection.
        view = finder.findRequiredView(source, R.id.head_out_left_rlyt, "field 'mBack'");
        target.mBack = finder.castView(view, R.id.head_out_left_rlyt, "field 'mBack'");
        view = finder.findRequiredView(source, R.id.head_title, "field 'title'");
        target.title = finder.castView(view, R.id.head_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.head_right_tv_layout, "field 'textButton'");
        target.textButton = finder.castView(view, R.id.head_right_tv_layout, "field 'textButton'");
        view = finder.findRequiredView(source, R.id.modify_content_et, "field 'contentET'");
        target.contentET = finder.castView(view, R.id.modify_content_et, "field 'contentET'");
        view = finder.findRequiredView(source, R.id.modify_couont_tv, "field 'countTV'");
        target.countTV = finder.castView(view, R.id.modify_couont_tv, "field 'countTV'");
    }

    @Override public void reset(T target) {
        // Nulling the fields releases the views; the activity must not use them after reset.
        target.mBack = null;
        target.title = null;
        target.textButton = null;
        target.contentET = null;
        target.countTV = null;
    }
}
