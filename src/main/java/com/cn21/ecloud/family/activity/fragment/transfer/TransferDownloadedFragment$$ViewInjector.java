/*
 * Binds the fragment's three @InjectView fields to views looked up by id in the inflated source.
 * `reset` clears them again. `findRequiredView` fails when an id is missing from the layout, and
 * `castView` checks the found view against the field's type.
 */
package com.cn21.ecloud.family.activity.fragment.transfer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.XListView;

public class TransferDownloadedFragment$$ViewInjector<T extends TransferDownloadedFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.transportDownloadDirTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.transport_download_dir_txt, "field 'transportDownloadDirTxt'"), R.id.transport_download_dir_txt, "field 'transportDownloadDirTxt'");
    target.llTransferDownloadPrompt = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_transfer_download_prompt, "field 'llTransferDownloadPrompt'"), R.id.ll_transfer_download_prompt, "field 'llTransferDownloadPrompt'");
    target.mListView = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
  }

  @Override
  public void reset(T target) {
    // The fragment's `onDestroyView` reaches this through `ButterKnife.reset`, so no field keeps a
    // view from a destroyed layout.
    target.transportDownloadDirTxt = null;
    target.llTransferDownloadPrompt = null;
    target.mListView = null;
  }
}
