/*
 * Binds the seven views of one EnjoyPackAdapter.ViewHolder row to its fields, and unbinds them
 * again. inject looks up each view by layout id in the source, requires it to exist, casts it to
 * the field's type and stores it. reset sets the same seven fields back to null, so the holder
 * drops its references to the row's views.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class EnjoyPackAdapter$ViewHolder$$ViewInjector<T extends EnjoyPackAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {
    /**
     * Each pair of steps first finds a view that must be present and then casts it. The quoted
     * field name is passed along so that a failure message names the field that could not be
     * bound. The source is the row view that the holder's constructor hands to ButterKnife.inject.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.content_layout, "field 'mItemLayout'");
        target.mItemLayout = (RelativeLayout) finder.castView(view, R.id.content_layout, "field 'mItemLayout'");
        view = finder.findRequiredView(source, R.id.size_top_tv, "field 'mSizeTopTv'");
        target.mSizeTopTv = (TextView) finder.castView(view, R.id.size_top_tv, "field 'mSizeTopTv'");
        view = finder.findRequiredView(source, R.id.size_bottom_tv, "field 'mSizeBottomTv'");
        target.mSizeBottomTv = (TextView) finder.castView(view, R.id.size_bottom_tv, "field 'mSizeBottomTv'");
        view = finder.findRequiredView(source, R.id.price_tv, "field 'mPriceTv'");
        target.mPriceTv = (TextView) finder.castView(view, R.id.price_tv, "field 'mPriceTv'");
        view = finder.findRequiredView(source, R.id.up_referval_tv, "field 'mUpRefervalTv'");
        target.mUpRefervalTv = (TextView) finder.castView(view, R.id.up_referval_tv, "field 'mUpRefervalTv'");
        view = finder.findRequiredView(source, R.id.down_referval_tv, "field 'mDownRefervalTv'");
        target.mDownRefervalTv = (TextView) finder.castView(view, R.id.down_referval_tv, "field 'mDownRefervalTv'");
        view = finder.findRequiredView(source, R.id.selected_tag, "field 'mSelectedTag'");
        target.mSelectedTag = (ImageView) finder.castView(view, R.id.selected_tag, "field 'mSelectedTag'");
    }

    /**
     * Clears every field that inject assigned, in the same order.
     */
    @Override
    public void reset(T target) {
        target.mItemLayout = null;
        target.mSizeTopTv = null;
        target.mSizeBottomTv = null;
        target.mPriceTv = null;
        target.mUpRefervalTv = null;
        target.mDownRefervalTv = null;
        target.mSelectedTag = null;
    }
}
