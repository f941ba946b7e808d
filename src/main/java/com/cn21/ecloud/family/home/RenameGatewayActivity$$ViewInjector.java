/*
 * Binds RenameGatewayActivity's mEdittext to the required view yme_rename_edit on inject and
 * clears the field back to null on reset.
 */
package com.cn21.ecloud.family.home;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class RenameGatewayActivity$$ViewInjector<T extends RenameGatewayActivity> implements ButterKnife.Injector<T> {
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yme_rename_edit, "field 'mEdittext'");
    target.mEdittext = finder.castView(view, R.id.yme_rename_edit, "field 'mEdittext'");
  }

  public void reset(T target) {
    target.mEdittext = null;
  }
}
