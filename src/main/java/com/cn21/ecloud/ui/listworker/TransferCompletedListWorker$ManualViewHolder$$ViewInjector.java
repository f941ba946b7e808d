/*
 * Binds the four views of the auto-backup summary row onto a ManualViewHolder through
 * ButterKnife's Finder: icon, time, target path and ignored-content hint. reset nulls them again.
 * Each lookup requires its id to exist in the inflated layout and throws otherwise.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class TransferCompletedListWorker$ManualViewHolder$$ViewInjector<T extends TransferCompletedListWorker.ManualViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.manual_file_img, "field 'manualFileIcon'");
    target.manualFileIcon = (ImageView) finder.castView(view, R.id.manual_file_img, "field 'manualFileIcon'");
    view = finder.findRequiredView(source, R.id.manual_task_time, "field 'tvManualTaskTime'");
    target.tvManualTaskTime = (TextView) finder.castView(view, R.id.manual_task_time, "field 'tvManualTaskTime'");
    view = finder.findRequiredView(source, R.id.manual_task_path, "field 'tvManualTaskPath'");
    target.tvManualTaskPath = (TextView) finder.castView(view, R.id.manual_task_path, "field 'tvManualTaskPath'");
    view = finder.findRequiredView(source, R.id.manual_task_unsafe, "field 'tvManualTaskUnsafe'");
    target.tvManualTaskUnsafe = (TextView) finder.castView(view, R.id.manual_task_unsafe, "field 'tvManualTaskUnsafe'");
  }

  /**
   * Mirrors inject field by field, so a field added to one method needs the same entry in the
   * other.
   */
  @Override public void reset(T target) {
    target.manualFileIcon = null;
    target.tvManualTaskTime = null;
    target.tvManualTaskPath = null;
    target.tvManualTaskUnsafe = null;
  }
}
