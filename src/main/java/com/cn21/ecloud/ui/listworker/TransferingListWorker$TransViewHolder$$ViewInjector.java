/*
 * Fills a TransViewHolder with the twenty-one views of one transfer row: thumbnail, name,
 * progress, speed, status icons and the start, cancel and select controls. reset clears them
 * again. Each field is resolved by id from the row view and cast to its declared type, so every
 * field bindItemView writes to is non-null once this has run. If the row layout lacks any of these
 * ids, or holds a view of another type under one, the lookup fails at inject time, and the quoted
 * field text names the field in that failure.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class TransferingListWorker$TransViewHolder$$ViewInjector<T extends TransferingListWorker.TransViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The lookups are independent; the local view is only scratch between findRequiredView and
   * castView. Adding a field means adding one more such pair with its id and field text.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.uploaditem_file_img, "field 'uploaditemFileImg'");
    target.uploaditemFileImg = finder.castView(view, R.id.uploaditem_file_img, "field 'uploaditemFileImg'");
    // This progress view shares its id with the one in the backup row's holder, so each holder
    // gets its own from the row view it is given.
    view = finder.findRequiredView(source, R.id.manual_file_progress_bar, "field 'manualProgressBar'");
    target.manualProgressBar = finder.castView(view, R.id.manual_file_progress_bar, "field 'manualProgressBar'");
    view = finder.findRequiredView(source, R.id.transfer_task_rate, "field 'transferSpeed'");
    target.transferSpeed = finder.castView(view, R.id.transfer_task_rate, "field 'transferSpeed'");
    view = finder.findRequiredView(source, R.id.txt_transfer_speed_up, "field 'transferSpeedUp'");
    target.transferSpeedUp = finder.castView(view, R.id.txt_transfer_speed_up, "field 'transferSpeedUp'");
    view = finder.findRequiredView(source, R.id.item_status_img, "field 'itemStatusImg'");
    target.itemStatusImg = finder.castView(view, R.id.item_status_img, "field 'itemStatusImg'");
    view = finder.findRequiredView(source, R.id.rl_trans_img, "field 'rlTransImg'");
    target.rlTransImg = finder.castView(view, R.id.rl_trans_img, "field 'rlTransImg'");
    view = finder.findRequiredView(source, R.id.upload_filename_txt, "field 'uploadFilenameTxt'");
    target.uploadFilenameTxt = finder.castView(view, R.id.upload_filename_txt, "field 'uploadFilenameTxt'");
    view = finder.findRequiredView(source, R.id.upload_progressIv, "field 'uploadProgressIv'");
    target.uploadProgressIv = finder.castView(view, R.id.upload_progressIv, "field 'uploadProgressIv'");
    view = finder.findRequiredView(source, R.id.load_percent, "field 'loadPercent'");
    target.loadPercent = finder.castView(view, R.id.load_percent, "field 'loadPercent'");
    // loadAndAllSize and tvTransferWaiting are toggled against each other in bindItemView. Paused,
    // failed, waiting and network-waiting states show the waiting text, and a running transfer
    // shows the size text.
    view = finder.findRequiredView(source, R.id.tv_transfer_load_and_all_size, "field 'loadAndAllSize'");
    target.loadAndAllSize = finder.castView(view, R.id.tv_transfer_load_and_all_size, "field 'loadAndAllSize'");
    view = finder.findRequiredView(source, R.id.ll_transfer_progress, "field 'llTransferProgress'");
    target.llTransferProgress = finder.castView(view, R.id.ll_transfer_progress, "field 'llTransferProgress'");
    view = finder.findRequiredView(source, R.id.tv_transfer_waiting, "field 'tvTransferWaiting'");
    target.tvTransferWaiting = finder.castView(view, R.id.tv_transfer_waiting, "field 'tvTransferWaiting'");
    view = finder.findRequiredView(source, R.id.iv_select_file, "field 'ivSelectFile'");
    target.ivSelectFile = finder.castView(view, R.id.iv_select_file, "field 'ivSelectFile'");
    // The start and cancel layouts found below and ivSelectFile above are the views bindItemView
    // attaches its click listener to.
    view = finder.findRequiredView(source, R.id.transport_start, "field 'transportStart'");
    target.transportStart = finder.castView(view, R.id.transport_start, "field 'transportStart'");
    view = finder.findRequiredView(source, R.id.transport_start_txt, "field 'transportStartTxt'");
    target.transportStartTxt = finder.castView(view, R.id.transport_start_txt, "field 'transportStartTxt'");
    view = finder.findRequiredView(source, R.id.transport_start_layout, "field 'transportStartLayout'");
    target.transportStartLayout = finder.castView(view, R.id.transport_start_layout, "field 'transportStartLayout'");
    view = finder.findRequiredView(source, R.id.transport_delete, "field 'transportDelete'");
    target.transportDelete = finder.castView(view, R.id.transport_delete, "field 'transportDelete'");
    view = finder.findRequiredView(source, R.id.transport_delete_txt, "field 'transportDeleteTxt'");
    target.transportDeleteTxt = finder.castView(view, R.id.transport_delete_txt, "field 'transportDeleteTxt'");
    view = finder.findRequiredView(source, R.id.transport_cancel_layout, "field 'transportCancelLayout'");
    target.transportCancelLayout = finder.castView(view, R.id.transport_cancel_layout, "field 'transportCancelLayout'");
    view = finder.findRequiredView(source, R.id.transfer_status_btn, "field 'transferStatusBtn'");
    target.transferStatusBtn = finder.castView(view, R.id.transfer_status_btn, "field 'transferStatusBtn'");
    view = finder.findRequiredView(source, R.id.transfer_status_layout, "field 'transferStatusLayout'");
    target.transferStatusLayout = finder.castView(view, R.id.transfer_status_layout, "field 'transferStatusLayout'");
  }

  /**
   * Nulls all twenty-one fields, so the holder no longer references the row's views; inject must
   * run again before the holder is bound.
   */
  @Override public void reset(T target) {
    target.uploaditemFileImg = null;
    target.manualProgressBar = null;
    target.transferSpeed = null;
    target.transferSpeedUp = null;
    target.itemStatusImg = null;
    target.rlTransImg = null;
    target.uploadFilenameTxt = null;
    target.uploadProgressIv = null;
    target.loadPercent = null;
    target.loadAndAllSize = null;
    target.llTransferProgress = null;
    target.tvTransferWaiting = null;
    target.ivSelectFile = null;
    target.transportStart = null;
    target.transportStartTxt = null;
    target.transportStartLayout = null;
    target.transportDelete = null;
    target.transportDeleteTxt = null;
    target.transportCancelLayout = null;
    target.transferStatusBtn = null;
    target.transferStatusLayout = null;
  }
}
