/*
 * Binds the name text and two icon views of a FamilyAdapter.ViewHolder row by layout id, and
 * clears them on reset. inject fetches each required view from the source, casts it and assigns it
 * to the matching field.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class FamilyAdapter$ViewHolder$$ViewInjector<T extends FamilyAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.family_name_tv, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.family_name_tv, "field 'name'");
        view = finder.findRequiredView(source, R.id.current_family_iv, "field 'currentIcon'");
        target.currentIcon = (ImageView) finder.castView(view, R.id.current_family_iv, "field 'currentIcon'");
        view = finder.findRequiredView(source, R.id.family_list_icon, "field 'familyIcon'");
        target.familyIcon = (ImageView) finder.castView(view, R.id.family_list_icon, "field 'familyIcon'");
    }

    /**
     * Sets to null the three fields that inject filled.
     */
    @Override
    public void reset(T target) {
        target.name = null;
        target.currentIcon = null;
        target.familyIcon = null;
    }
}
