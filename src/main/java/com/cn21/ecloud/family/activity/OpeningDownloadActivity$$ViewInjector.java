/*
 * Binds the views of OpeningDownloadActivity's layout into its fields and wires four action rows
 * to its click handlers. inject looks up each id in source through the Finder, casts the view to
 * the field's type and stores it on target. The rows ll_op_share, ll_op_open, ll_op_delete and
 * ll_op_more are kept as plain View and get listeners that call onShareClick, onOpenClick,
 * onDeleteClick and onMoreClick. reset nulls every field that inject set, so the target holds no
 * view reference after reset.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn21.ecloud.family.R;

public class OpeningDownloadActivity$$ViewInjector<T extends OpeningDownloadActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so each
    // id here must exist in the layout inflated before inject runs; castView likewise reports a
    // view of the wrong type.
    view = finder.findRequiredView(source, R.id.open_doc_icon, "field 'mFileIcon'");
    target.mFileIcon = (ImageView) finder.castView(view, R.id.open_doc_icon, "field 'mFileIcon'");
    view = finder.findRequiredView(source, R.id.transport_start_txt, "field 'mTextDownInfo'");
    target.mTextDownInfo = (TextView) finder.castView(view, R.id.transport_start_txt, "field 'mTextDownInfo'");
    view = finder.findRequiredView(source, R.id.open_doc_tv, "field 'mBtnOpenDoc'");
    target.mBtnOpenDoc = (TextView) finder.castView(view, R.id.open_doc_tv, "field 'mBtnOpenDoc'");
    view = finder.findRequiredView(source, R.id.button_resume, "field 'mBtnResumeOrPause'");
    target.mBtnResumeOrPause = (Button) finder.castView(view, R.id.button_resume, "field 'mBtnResumeOrPause'");
    view = finder.findRequiredView(source, R.id.down_progress, "field 'mDownProgress'");
    target.mDownProgress = (ProgressBar) finder.castView(view, R.id.down_progress, "field 'mDownProgress'");
    view = finder.findRequiredView(source, R.id.doc_tips_board, "field 'mTipsBoard'");
    target.mTipsBoard = (FrameLayout) finder.castView(view, R.id.doc_tips_board, "field 'mTipsBoard'");
    view = finder.findRequiredView(source, R.id.tip_text, "field 'mTipsText'");
    target.mTipsText = (TextView) finder.castView(view, R.id.tip_text, "field 'mTipsText'");
    view = finder.findRequiredView(source, R.id.tip_bg_frame, "field 'mTipsBg'");
    target.mTipsBg = (ImageView) finder.castView(view, R.id.tip_bg_frame, "field 'mTipsBg'");
    view = finder.findRequiredView(source, R.id.ll_op_share, "field 'mOpShare' and method 'onShareClick'");
    target.mOpShare = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap calls onShareClick once; the same holds for the three rows below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_op_open, "field 'mOpOpen' and method 'onOpenClick'");
    target.mOpOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOpenClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_op_delete, "field 'mOpDelete' and method 'onDeleteClick'");
    target.mOpDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_op_more, "field 'mOpMore' and method 'onMoreClick'");
    target.mOpMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreClick();
      }
    });
  }

  /**
   * Clears the twelve fields, the same set inject fills; the click listeners are not removed and
   * stay on the views.
   */
  @Override public void reset(T target) {
    target.mFileIcon = null;
    target.mTextDownInfo = null;
    target.mBtnOpenDoc = null;
    target.mBtnResumeOrPause = null;
    target.mDownProgress = null;
    target.mTipsBoard = null;
    target.mTipsText = null;
    target.mTipsBg = null;
    target.mOpShare = null;
    target.mOpOpen = null;
    target.mOpDelete = null;
    target.mOpMore = null;
  }
}
