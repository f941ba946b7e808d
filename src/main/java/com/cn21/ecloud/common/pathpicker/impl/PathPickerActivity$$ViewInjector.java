/*
 * Binds the picker's layout to PathPickerActivity: inject looks up five views by id, casts them
 * into the activity's fields and gives the confirm view a click handler that calls onConfirmClick;
 * reset clears the same fields.
 */
package com.cn21.ecloud.common.pathpicker.impl;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class PathPickerActivity$$ViewInjector<T extends PathPickerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so the layout must contain all five views;
    // the quoted text only names the field in that error.
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (XListView) finder.castView(view, R.id.listview, "field 'mListView'");
    view = (View) finder.findRequiredView(source, R.id.confirm_tv, "field 'mConfirmTv' and method 'onConfirmClick'");
    target.mConfirmTv = (TextView) finder.castView(view, R.id.confirm_tv, "field 'mConfirmTv'");
    // The debouncing listener drops a repeat tap until the first is handled, so a quick double tap
    // runs onConfirmClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.newfolder_tv, "field 'mNewFolderTv'");
    target.mNewFolderTv = (TextView) finder.castView(view, R.id.newfolder_tv, "field 'mNewFolderTv'");
    view = (View) finder.findRequiredView(source, R.id.movefold_tv, "field 'mMoveFolderTv'");
    target.mMoveFolderTv = (TextView) finder.castView(view, R.id.movefold_tv, "field 'mMoveFolderTv'");
    view = (View) finder.findRequiredView(source, R.id.action_tv, "field 'mActionTv'");
    target.mActionTv = (TextView) finder.castView(view, R.id.action_tv, "field 'mActionTv'");
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.mConfirmTv = null;
    target.mNewFolderTv = null;
    target.mMoveFolderTv = null;
    target.mActionTv = null;
  }
}
