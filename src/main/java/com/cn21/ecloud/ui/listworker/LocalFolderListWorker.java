/*
 * Shows each LocalFolderBean as one directory-type ListItem, all handled by one
 * DirectoryItemWorker that receives this worker and the listener. Folder icons go through
 * loadFolderIcon, which returns a cached bitmap or starts a FolderIconTask on the activity's image
 * executor. setFolders rebuilds only the items; the bitmap cache and item workers stay.
 */
package com.cn21.ecloud.ui.listworker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.cloudbackup.adapter.LocalFolderBean;
import com.cn21.ecloud.common.list.BaseListWorker;
import com.cn21.ecloud.common.list.ItemWorker;
import com.cn21.ecloud.common.list.ListItem;
import com.cn21.lib.cache.MemoryCache;
import com.cn21.lib.util.BackgroundTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalFolderListWorker extends BaseListWorker
{
  MemoryCache<Long, Bitmap> bitmapCache;
  /**
   * Cast to BaseActivity by loadFolderIcon, so it must be one whenever icons are loaded.
   */
  Context mContext;
  private List<LocalFolderBean> folders;
  private LocalFolderListener listener;

  public LocalFolderListWorker(Context paramContext, List<LocalFolderBean> paramList, LocalFolderListener paramLocalFolderListener)
  {
    this.mContext = paramContext;
    this.folders = paramList;
    this.listener = paramLocalFolderListener;
    this.bitmapCache = new MemoryCache<>(50, 20);
    refreshItems();
    refreshItemWorkers();
  }

  public void setFolders(List<LocalFolderBean> paramList)
  {
    // The bitmap cache is not cleared, so bitmaps already stored under existing keys keep being
    // returned.
    this.folders = paramList;
    refreshItems();
  }

  @Override
  protected Map<Integer, ItemWorker> createItemWorkers()
  {
    Map<Integer, ItemWorker> localHashMap = new HashMap<>();
    localHashMap.put(LocalFolderItemType.DIRECTORY.ordinal(), new DirectoryItemWorker(this, this.listener));
    return localHashMap;
  }

  @Override
  protected List<ListItem> createItems()
  {
    List<ListItem> localArrayList = new ArrayList<>();
    // size() is called directly, so a null folder list throws here, and an empty list gives no
    // rows.
    for (int i = 0; i < this.folders.size(); i++)
    {
      ListItem localItem = new ListItem(this);
      localItem.type = LocalFolderItemType.DIRECTORY.ordinal();
      localItem.obj = this.folders.get(i);
      localArrayList.add(localItem);
    }
    return localArrayList;
  }

  /**
   * paramLong is the cache key. The view, int and boolean go unchanged to FolderIconTask.
   */
  final void loadFolderIcon(LocalFolderListWorker$ViewHolder paramViewHolder, ImageView paramImageView, int paramInt, long paramLong, boolean paramBoolean)
  {
    // A cache hit sets the bitmap at once and starts no task, leaving the holder's previous
    // pendingTask in place.
    Bitmap localBitmap = this.bitmapCache.get(paramLong);
    if (localBitmap != null)
    {
      paramImageView.setImageBitmap(localBitmap);
      return;
    }
    // The task gets an empty String array from execute; all of its inputs come through the
    // constructor.
    BackgroundTask localFolderIconTask = new FolderIconTask(this, (BaseActivity)this.mContext, paramImageView, paramInt, paramLong, paramBoolean).execute(((BaseActivity)this.mContext).getImageExecutor(), new String[0]);
    ((BaseActivity)this.mContext).registerTask(localFolderIconTask);
    paramViewHolder.pendingTask = new WeakReference<>(localFolderIconTask);
  }
}
