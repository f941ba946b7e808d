/*
 * Copies the folder icon, folder name and count views of a local-folder row onto its holder by
 * required lookup and cast, and reset clears all three.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife$Finder;
import butterknife.ButterKnife$Injector;

import com.cn21.ecloud.family.R;

public class LocalFolderListWorker$ViewHolder$$ViewInjector<T extends LocalFolderListWorker$ViewHolder>
  implements ButterKnife$Injector<T>
{
  @Override
  public void inject(ButterKnife$Finder paramFinder, T paramT, Object paramObject)
  {
    paramT.ivLocalFolderIcon = ((ImageView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.iv_local_folder_icon, "field 'ivLocalFolderIcon'"), R.id.iv_local_folder_icon, "field 'ivLocalFolderIcon'"));
    paramT.tvLocalFolder = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_local_folder, "field 'tvLocalFolder'"), R.id.tv_local_folder, "field 'tvLocalFolder'"));
    // The count field is read from the tv_folder_count id, whose name differs from the field name.
    paramT.tvCount = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(paramObject, R.id.tv_folder_count, "field 'tvCount'"), R.id.tv_folder_count, "field 'tvCount'"));
  }

  @Override
  public void reset(T paramT)
  {
    paramT.ivLocalFolderIcon = null;
    paramT.tvLocalFolder = null;
    paramT.tvCount = null;
  }
}
