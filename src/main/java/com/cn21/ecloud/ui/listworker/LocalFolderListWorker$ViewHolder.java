/*
 * Holder for a local-folder row whose constructor injects its three annotated views from the row
 * view.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.family.R;
import com.cn21.lib.util.TaskHandle;

import java.lang.ref.WeakReference;

public class LocalFolderListWorker$ViewHolder
{
  /**
   * Weak reference to the row's last icon task, set by loadFolderIcon, so the holder alone does
   * not keep that task reachable.
   */
  WeakReference<TaskHandle> pendingTask;

  @InjectView(R.id.iv_local_folder_icon)
  ImageView ivLocalFolderIcon;

  @InjectView(R.id.tv_folder_count)
  TextView tvCount;

  @InjectView(R.id.tv_local_folder)
  TextView tvLocalFolder;
  final LocalFolderListWorker listWorker;

  LocalFolderListWorker$ViewHolder(LocalFolderListWorker paramLocalFolderListWorker, View paramView)
  {
    this.listWorker = paramLocalFolderListWorker;
    ButterKnife.inject(this, paramView);
  }
}
