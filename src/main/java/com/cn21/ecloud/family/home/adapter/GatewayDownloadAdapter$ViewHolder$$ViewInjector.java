/*
 * Fills the fourteen view fields of a download-list row holder. inject finds each required view by
 * id in the source and casts it to the field's type; the divider is the exception and is stored as
 * a plain View. reset sets every field back to null.
 */
package com.cn21.ecloud.family.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class GatewayDownloadAdapter$ViewHolder$$ViewInjector<T extends GatewayDownloadAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The field name passed to findRequiredView is only a description, used in the error
    // ButterKnife raises when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.item_content, "field 'itemContentRlyt'");
    target.itemContentRlyt = finder.castView(view, R.id.item_content, "field 'itemContentRlyt'");
    view = finder.findRequiredView(source, R.id.remote_file_icon, "field 'remoteFileIcon'");
    target.remoteFileIcon = finder.castView(view, R.id.remote_file_icon, "field 'remoteFileIcon'");
    view = finder.findRequiredView(source, R.id.remote_filename_txt, "field 'remoteFileNameTv'");
    target.remoteFileNameTv = finder.castView(view, R.id.remote_filename_txt, "field 'remoteFileNameTv'");
    view = finder.findRequiredView(source, R.id.file_status_img, "field 'fileStatusImg'");
    target.fileStatusImg = finder.castView(view, R.id.file_status_img, "field 'fileStatusImg'");
    view = finder.findRequiredView(source, R.id.file_status_tv, "field 'fileStatusTv'");
    target.fileStatusTv = finder.castView(view, R.id.file_status_tv, "field 'fileStatusTv'");
    view = finder.findRequiredView(source, R.id.remote_file_size, "field 'fileSize'");
    target.fileSize = finder.castView(view, R.id.remote_file_size, "field 'fileSize'");
    view = finder.findRequiredView(source, R.id.select_file_iv, "field 'selectFileIv'");
    target.selectFileIv = finder.castView(view, R.id.select_file_iv, "field 'selectFileIv'");
    view = finder.findRequiredView(source, R.id.expand_btn_rlyt, "field 'expandBtnRlyt'");
    target.expandBtnRlyt = finder.castView(view, R.id.expand_btn_rlyt, "field 'expandBtnRlyt'");
    view = finder.findRequiredView(source, R.id.expand_btn, "field 'expandBtn'");
    target.expandBtn = finder.castView(view, R.id.expand_btn, "field 'expandBtn'");
    view = finder.findRequiredView(source, R.id.expand_operate_llyt, "field 'expandOperateLlyt'");
    target.expandOperateLlyt = finder.castView(view, R.id.expand_operate_llyt, "field 'expandOperateLlyt'");
    view = finder.findRequiredView(source, R.id.divider_line, "field 'dividerLine'");
    // The divider field is declared as View, so the found view is assigned without a cast.
    target.dividerLine = view;
    view = finder.findRequiredView(source, R.id.remote_pause_layout, "field 'pauseLayout'");
    target.pauseLayout = finder.castView(view, R.id.remote_pause_layout, "field 'pauseLayout'");
    view = finder.findRequiredView(source, R.id.remote_start_layout, "field 'startLayout'");
    target.startLayout = finder.castView(view, R.id.remote_start_layout, "field 'startLayout'");
    view = finder.findRequiredView(source, R.id.remote_delete_layout, "field 'deleteLayout'");
    target.deleteLayout = finder.castView(view, R.id.remote_delete_layout, "field 'deleteLayout'");
  }

  /**
   * Clearing every field drops the holder's references to the row's views.
   */
  @Override public void reset(T target) {
    target.itemContentRlyt = null;
    target.remoteFileIcon = null;
    target.remoteFileNameTv = null;
    target.fileStatusImg = null;
    target.fileStatusTv = null;
    target.fileSize = null;
    target.selectFileIv = null;
    target.expandBtnRlyt = null;
    target.expandBtn = null;
    target.expandOperateLlyt = null;
    target.dividerLine = null;
    target.pauseLayout = null;
    target.startLayout = null;
    target.deleteLayout = null;
  }
}
