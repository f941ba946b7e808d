/*
 * Binds the dialog's go-bind text view from the inflated layout into its field by id, and sets
 * that field back to null on reset; the lookup is required, so a layout without that id makes
 * inject fail.
 */
package com.cn21.ecloud.family.home;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class FamilyMainActivity$FirstEnterDialog$$ViewInjector<T extends FamilyMainActivity.FirstEnterDialog> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mGoBindTv = finder.<TextView>castView(finder.findRequiredView(source, R.id.go_bind_tv, "field 'mGoBindTv'"), R.id.go_bind_tv, "field 'mGoBindTv'");

    }
    @Override
    public void reset(T target) {
        target.mGoBindTv = null;
    }
}
