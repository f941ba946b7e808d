/*
 * Binds the gateway name text, the name row and the unbind text from the source into the
 * activity's fields by id. Each lookup is required, so a missing view makes inject fail; reset
 * sets all three to null.
 */
package com.cn21.ecloud.family.home;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class GatewayAttributeActivity$$ViewInjector<T extends GatewayAttributeActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mDeviceNameTv = finder.<TextView>castView(finder.findRequiredView(source, R.id.device_name_tv, "field 'mDeviceNameTv'"), R.id.device_name_tv, "field 'mDeviceNameTv'");
        target.mDeviceNamellyt = finder.<LinearLayout>castView(finder.findRequiredView(source, R.id.device_name_llyt, "field 'mDeviceNamellyt'"), R.id.device_name_llyt, "field 'mDeviceNamellyt'");
        target.mCancelBindTv = finder.<TextView>castView(finder.findRequiredView(source, R.id.cancel_bind_tv, "field 'mCancelBindTv'"), R.id.cancel_bind_tv, "field 'mCancelBindTv'");
    }
    @Override
    public void reset(T target) {
        // Setting the fields to null drops the references to the bound views.
        target.mDeviceNameTv = null;
        target.mDeviceNamellyt = null;
        target.mCancelBindTv = null;
    }
}
