/*
 * Binds the eight view fields of ShareEntryActivity to views in its layout and clears them again.
 * inject looks up each id through the Finder in the given source and fails if the view is missing.
 * It casts each view to the field's declared type, except the two fields declared as plain View,
 * which are assigned directly. reset sets the same eight fields to null so the activity holds no
 * view references after unbinding.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ShareEntryActivity$$ViewInjector<T extends com.cn21.ecloud.family.activity.ShareEntryActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, so the error for a missing view points at it;
    // castView gets the same id and text for a failed cast.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.edit, "field 'mSearchEdit'");
    target.mSearchEdit = view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptytextView'");
    target.mEmptytextView = finder.castView(view, R.id.empty, "field 'mEmptytextView'");
    view = finder.findRequiredView(source, R.id.ll_share_camera, "field 'mShareCameraLayout'");
    target.mShareCameraLayout = finder.castView(view, R.id.ll_share_camera, "field 'mShareCameraLayout'");
    view = finder.findRequiredView(source, R.id.ll_share_other, "field 'mShareOtherLayout'");
    target.mShareOtherLayout = finder.castView(view, R.id.ll_share_other, "field 'mShareOtherLayout'");
    view = finder.findRequiredView(source, R.id.ll_input_number_share, "field 'mInputNumberShare'");
    target.mInputNumberShare = view;
    view = finder.findRequiredView(source, R.id.innerloading, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.innerloading, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.doc_tips_board, "field 'mTipsBoard'");
    target.mTipsBoard = finder.castView(view, R.id.doc_tips_board, "field 'mTipsBoard'");
  }

  @Override
  public void reset(T target) {
    // Must cover every field that inject sets, so a field added to inject needs a matching null
    // here.
    target.mListView = null;
    target.mSearchEdit = null;
    target.mEmptytextView = null;
    target.mShareCameraLayout = null;
    target.mShareOtherLayout = null;
    target.mInputNumberShare = null;
    target.mLoadingView = null;
    target.mTipsBoard = null;
  }
}
