/*
 * Binds GroupFileFragment's list view, error layout, feedback button and refresh button from the
 * inflated layout, and clears them again. inject looks up each required view by id and casts it to
 * the field's type. ButterKnife treats these ids as required, so a layout that lacks one fails at
 * injection.
 */
package com.cn21.ecloud.filemanage.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class GroupFileFragment$$ViewInjector<T extends GroupFileFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mListView = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
        target.mErrorLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.service_error_layout, "field 'mErrorLayout'"), R.id.service_error_layout, "field 'mErrorLayout'");
        target.mFeedingBackBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.feeding_back, "field 'mFeedingBackBtn'"), R.id.feeding_back, "field 'mFeedingBackBtn'");
        target.mRefreshBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.refresh_btn, "field 'mRefreshBtn'"), R.id.refresh_btn, "field 'mRefreshBtn'");
    }

    /**
     * Nulls the same four fields that inject set, so the fragment holds no views after this call
     * until inject runs again.
     */
    @Override
    public void reset(T target) {
        target.mListView = null;
        target.mErrorLayout = null;
        target.mFeedingBackBtn = null;
        target.mRefreshBtn = null;
    }
}
