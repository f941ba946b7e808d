/*
 * Binds the fifteen views of a completed-transfer row onto a CompleteViewHolder, and later
 * releases them. inject looks up each view by resource id in the source through the Finder,
 * requires it to exist, casts it to the field's widget type and stores it on the holder. reset
 * nulls those same fields. ButterKnife.inject in the holder's constructor is what drives inject,
 * so every id listed here must exist in the inflated row layout.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

/**
 * The bound on T lets one injector fill any CompleteViewHolder, because it only writes the
 * holder's package-visible view fields.
 */
public class TransferCompletedListWorker$CompleteViewHolder$$ViewInjector<T extends TransferCompletedListWorker.CompleteViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws when its id is absent, putting the quoted field description in
   * the message. A layout lacking one view therefore stops injection at that view, and the fields
   * already assigned stay set. Each castView fails the same way when the found view is not of the
   * field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.uploaditem_file_img, "field 'uploaditemFileImg'");
    target.uploaditemFileImg = (ImageView) finder.castView(view, R.id.uploaditem_file_img, "field 'uploaditemFileImg'");
    view = finder.findRequiredView(source, R.id.item_status_img, "field 'itemStatusImg'");
    target.itemStatusImg = (ImageView) finder.castView(view, R.id.item_status_img, "field 'itemStatusImg'");
    view = finder.findRequiredView(source, R.id.rl_trans_img, "field 'rlTransImg'");
    target.rlTransImg = (RelativeLayout) finder.castView(view, R.id.rl_trans_img, "field 'rlTransImg'");
    view = finder.findRequiredView(source, R.id.upload_filename_txt, "field 'uploadFilenameTxt'");
    target.uploadFilenameTxt = (TextView) finder.castView(view, R.id.upload_filename_txt, "field 'uploadFilenameTxt'");
    view = finder.findRequiredView(source, R.id.tv_transfer_load_and_all_size, "field 'loadAndAllSize'");
    target.loadAndAllSize = (TextView) finder.castView(view, R.id.tv_transfer_load_and_all_size, "field 'loadAndAllSize'");
    view = finder.findRequiredView(source, R.id.uploaditem_sector_progress, "field 'sectorProgress'");
    target.sectorProgress = (RelativeLayout) finder.castView(view, R.id.uploaditem_sector_progress, "field 'sectorProgress'");
    view = finder.findRequiredView(source, R.id.tv_transfer_waiting, "field 'tvTransferWaiting'");
    target.tvTransferWaiting = (TextView) finder.castView(view, R.id.tv_transfer_waiting, "field 'tvTransferWaiting'");
    view = finder.findRequiredView(source, R.id.iv_select_file, "field 'ivSelectFile'");
    target.ivSelectFile = (ImageView) finder.castView(view, R.id.iv_select_file, "field 'ivSelectFile'");
    view = finder.findRequiredView(source, R.id.rl_transfer_show_more, "field 'rlTransferShowMore'");
    target.rlTransferShowMore = (RelativeLayout) finder.castView(view, R.id.rl_transfer_show_more, "field 'rlTransferShowMore'");
    view = finder.findRequiredView(source, R.id.iv_transfer_show_more, "field 'ivTransferShowMore'");
    target.ivTransferShowMore = (ImageView) finder.castView(view, R.id.iv_transfer_show_more, "field 'ivTransferShowMore'");
    view = finder.findRequiredView(source, R.id.transport_start_layout, "field 'transportStartLayout'");
    target.transportStartLayout = (LinearLayout) finder.castView(view, R.id.transport_start_layout, "field 'transportStartLayout'");
    view = finder.findRequiredView(source, R.id.transport_cancel_layout, "field 'transportCancelLayout'");
    target.transportCancelLayout = (LinearLayout) finder.castView(view, R.id.transport_cancel_layout, "field 'transportCancelLayout'");
    view = finder.findRequiredView(source, R.id.ll_transfer_more, "field 'llTransferMore'");
    target.llTransferMore = (LinearLayout) finder.castView(view, R.id.ll_transfer_more, "field 'llTransferMore'");
    view = finder.findRequiredView(source, R.id.ll_transfer_file_operate, "field 'llTransferFileOperate'");
    target.llTransferFileOperate = (LinearLayout) finder.castView(view, R.id.ll_transfer_file_operate, "field 'llTransferFileOperate'");
    // transferExpandLine is declared as a plain View, so the found view is stored without a cast
    // and any widget type is accepted.
    view = finder.findRequiredView(source, R.id.transfer_line, "field 'transferExpandLine'");
    target.transferExpandLine = view;
  }

  /**
   * Clears exactly the fields that inject assigned, so the holder drops its view references.
   * Binding code must not use these fields again until inject runs anew.
   */
  @Override public void reset(T target) {
    target.uploaditemFileImg = null;
    target.itemStatusImg = null;
    target.rlTransImg = null;
    target.uploadFilenameTxt = null;
    target.loadAndAllSize = null;
    target.sectorProgress = null;
    target.tvTransferWaiting = null;
    target.ivSelectFile = null;
    target.rlTransferShowMore = null;
    target.ivTransferShowMore = null;
    target.transportStartLayout = null;
    target.transportCancelLayout = null;
    target.llTransferMore = null;
    target.llTransferFileOperate = null;
    target.transferExpandLine = null;
  }
}
