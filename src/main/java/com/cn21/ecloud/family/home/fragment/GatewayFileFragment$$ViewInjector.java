/*
 * Binds the view with id listview into the fragment's mListView field when injected, with
 * ButterKnife's finder failing if that view is missing or of the wrong type, and clears the field
 * on reset.
 */
package com.cn21.ecloud.family.home.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class GatewayFileFragment$$ViewInjector<T extends com.cn21.ecloud.family.home.fragment.GatewayFileFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    }

    @Override public void reset(T target) {
        target.mListView = null;
    }
}
