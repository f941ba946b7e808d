/*
 * Binds the single name text view of a GatewayAdapter.ViewHolder row by layout id through the
 * Finder. reset clears it, so the holder drops its reference to the view.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class GatewayAdapter$ViewHolder$$ViewInjector<T extends GatewayAdapter.ViewHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.yueme_name_tv, "field 'yuemeNameTv'");
        target.yuemeNameTv = (TextView) finder.castView(view, R.id.yueme_name_tv, "field 'yuemeNameTv'");
    }

    @Override
    public void reset(T target) {
        target.yuemeNameTv = null;
    }
}
