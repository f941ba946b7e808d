/*
 * Looks up the eight views of the automatic-backup row, stores them in a ManualViewHolder, and
 * nulls them again in reset. Each lookup is findRequiredView followed by castView to the field's
 * declared type. The quoted field text only labels the failure raised when a view is absent or of
 * the wrong type. A layout missing any of these ids therefore fails at inject time rather than
 * when the row is bound.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class TransferingListWorker$ManualViewHolder$$ViewInjector<T extends TransferingListWorker.ManualViewHolder> implements ButterKnife.Injector<T> {
  /**
   * ButterKnife.inject in the ManualViewHolder constructor lands here, so the holder is usable
   * only after every view below is found; the order of the lookups does not matter.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.manual_file_img, "field 'manualFileIcon'");
    target.manualFileIcon = finder.castView(view, R.id.manual_file_img, "field 'manualFileIcon'");
    view = finder.findRequiredView(source, R.id.manual_file_progress_bar, "field 'manualProgressBar'");
    target.manualProgressBar = finder.castView(view, R.id.manual_file_progress_bar, "field 'manualProgressBar'");
    view = finder.findRequiredView(source, R.id.manual_file_status_icon, "field 'manualFileStatusIcon'");
    target.manualFileStatusIcon = finder.castView(view, R.id.manual_file_status_icon, "field 'manualFileStatusIcon'");
    view = finder.findRequiredView(source, R.id.manual_task_info, "field 'tvManualTaskInfo'");
    target.tvManualTaskInfo = finder.castView(view, R.id.manual_task_info, "field 'tvManualTaskInfo'");
    view = finder.findRequiredView(source, R.id.manual_task_status, "field 'tvManualTaskStatus'");
    target.tvManualTaskStatus = finder.castView(view, R.id.manual_task_status, "field 'tvManualTaskStatus'");
    view = finder.findRequiredView(source, R.id.manual_task_completed, "field 'tvManualTaskCompleted'");
    target.tvManualTaskCompleted = finder.castView(view, R.id.manual_task_completed, "field 'tvManualTaskCompleted'");
    view = finder.findRequiredView(source, R.id.manual_task_rate, "field 'tvManualTaskRate'");
    target.tvManualTaskRate = finder.castView(view, R.id.manual_task_rate, "field 'tvManualTaskRate'");
    view = finder.findRequiredView(source, R.id.manual_btn, "field 'ivManualBtn'");
    target.ivManualBtn = finder.castView(view, R.id.manual_btn, "field 'ivManualBtn'");
  }

  /**
   * Drops every reference set by inject, so the holder cannot be bound again until inject runs.
   */
  @Override public void reset(T target) {
    target.manualFileIcon = null;
    target.manualProgressBar = null;
    target.manualFileStatusIcon = null;
    target.tvManualTaskInfo = null;
    target.tvManualTaskStatus = null;
    target.tvManualTaskCompleted = null;
    target.tvManualTaskRate = null;
    target.ivManualBtn = null;
  }
}
