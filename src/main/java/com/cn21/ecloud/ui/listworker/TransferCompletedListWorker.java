/*
 * Turns completed transfer records into list rows with selection, an operation panel of which at
 * most one is open, and an optional leading summary row for a finished auto-backup. Records are
 * wrapped in CompletedItem with an expanded flag. createDataList turns them into typed rows,
 * prepends the summary row when its conditions hold, and records itemOffset so list positions map
 * back to items. createRenderers keys a delegate to each ItemType ordinal: CompleteItemDelegate
 * fills transfer rows and routes taps to TaskActionListener, while ManualTaskDelegate fills the
 * summary row from AutoSyncManagerV2 and stored settings. Selection is kept over list positions,
 * so getSelectedItems subtracts itemOffset, and setData keeps each row's expanded flag by recId.
 */
package com.cn21.ecloud.ui.listworker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.a.cache.LruCache;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoBackupState;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoSyncManagerV2;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.download.store.CompletionRecord;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.glide.CloudFileUrls;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.TimeFormatUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransferCompletedListWorker extends AbstractListWorker {
    /**
     * Holds the row state for each record. setData replaces this list wholesale, so an item
     * captured by a bound row may belong to the previous list.
     */
    List<CompletedItem> items;
    DefaultSelectionState selectionManager;
    CompleteItemDelegate itemDelegate;
    /**
     * The same set object is handed to selectionManager at construction and on every reset in
     * createDataList. It holds selected list positions, which count the summary row when that row
     * is present.
     */
    Set<Integer> selectedPositions;
    private final int thumbWidth = 200;
    private final int thumbHeight = 200;
    private TaskActionListener listener;
    private LruCache<Long, Bitmap> bitmapCache;
    private Context mContext;
    /**
     * Shared formatter for completion times. SimpleDateFormat is not thread-safe, and here it is
     * used only from row binding.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * When true, no summary row is added, and HEIC thumbnails load from the family file URL
     * instead of the cloud file URL.
     */
    private boolean autoBackup = false;
    /**
     * Only the value 1 allows the summary row to appear.
     */
    private int listType;
    /**
     * The number of rows placed before the first transfer row, either 0 or 1. It is recomputed on
     * each createDataList and turns a list position into an index in items.
     */
    private int itemOffset = 0;

    public TransferCompletedListWorker(Context context, ArrayList<CompletionRecord> infoList,
                                       boolean autoBackup, int listType, TaskActionListener l) {
        mContext = context;
        this.autoBackup = autoBackup;
        this.listType = listType;
        listener = l;

        bitmapCache = new LruCache<>(50, 20);
        items = new ArrayList<>();
        selectedPositions = new HashSet<>(5);
        // The range -1, -1 marks an empty selectable range until createDataList sets the real
        // bounds.
        selectionManager = new DefaultSelectionState(-1, -1, selectedPositions);

        // Every record starts collapsed. Wrapping finishes before reloadData runs, so the first
        // row build sees all records.
        for (CompletionRecord rec : infoList) {
            CompletedItem item = new CompletedItem();
            item.info = rec;
            item.expanded = false;

            items.add(item);
        }
        reloadData();
        reloadRenderers();
    }

    public DefaultSelectionState getSelectionManager() {
        return selectionManager;
    }

    /**
     * Replaces the records while carrying each row's expanded flag over from the old item with the
     * same recId. If the old list holds a recId twice, the first match wins. Example: with old
     * recId 7 expanded, new records 7 and 12 leave 7 open and 12 closed.
     */
    public void setData(List<CompletionRecord> infoList) {
        List<CompletedItem> newItems = new ArrayList<>();

        for (CompletionRecord rec : infoList) {
            CompletedItem newItem = new CompletedItem();
            newItem.info = rec;
            newItem.expanded = false;

            // Scans the old list once per new record, so the merge costs old size times new size
            // comparisons.
            for (CompletedItem item : items) {
                if (item.info.recId == newItem.info.recId) {
                    newItem.expanded = item.expanded;
                    break;
                }
            }

            newItems.add(newItem);
        }
        items = newItems;
        reloadData();
    }

    /**
     * Accordion toggle: the given item flips and every other row collapses, so at most one row is
     * open afterwards. Items are matched by reference, so a null item, or one not in the current
     * list, collapses every row.
     */
    private void toggleExpanded(CompletedItem item) {
        for (CompletedItem v : items) {
            if (item != null && item == v) {
                v.expanded = !v.expanded;
            } else {
                v.expanded = false;
            }
        }
    }

    /**
     * Selected indices are looked up in items after skipping any summary row. The summary row, indices past the end, null rows and rows
     * without info are skipped. The result is empty, never null, when nothing is selected.
     */
    public List<CompletionRecord> getSelectedItems() {
        List<CompletionRecord> selectedItems = new ArrayList<>();
        if (selectionManager == null || items == null || items.isEmpty()) {
            return selectedItems;
        }

        List<Integer> indices = selectionManager.getSelectedItems();
        if (indices == null || indices.isEmpty()) {
            return selectedItems;
        }

        for (int selectedPosition : indices) {
            // Example: with the summary row present, itemOffset is 1. Selected position 3 then
            // reads items index 2, and position 0 gives -1 and is dropped.
            int selectedItemIndex = selectedPosition - itemOffset;
            if (selectedItemIndex >= 0 && items.size() > selectedItemIndex && items.get(selectedItemIndex) != null
                && items.get(selectedItemIndex).info != null) {
                selectedItems.add(items.get(selectedItemIndex).info);
            }
        }

        return selectedItems;
    }

    /**
     * Does nothing until createRenderers has created the delegate. The flag is read as rows bind,
     * so rows already drawn change only when they are rebound.
     */
    public void setShowMoreEnabled(boolean enabled) {
        if (itemDelegate != null) {
            itemDelegate.setShowMoreEnabled(enabled);
        }
    }

    @Override
    public List<Item> createDataList() {
        List<Item> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        // The summary row appears only for a non-auto-backup list of type 1 whose auto-sync status
        // is COMPLETED. Its payload is the AutoSyncManagerV2 instance itself, which
        // ManualTaskDelegate checks for.
        if (!autoBackup && listType == 1 && AutoSyncManagerV2.getInstance().getStatus() == AutoBackupState.COMPLETED) {
            Item item = new Item();
            item.type = ItemType.BACKUP_TASK_INFO.ordinal();
            item.obj = AutoSyncManagerV2.getInstance();
            list.add(item);
        }
        // Read after the optional summary row has been added, so it is 1 when that row exists and
        // 0 otherwise.
        itemOffset = list.size();
        for (CompletedItem completedItem : items) {
            Item item = new Item();
            item.type = ItemType.TASK_ITEM.ordinal();
            item.obj = completedItem;
            list.add(item);
        }

        // The selectable range covers every list position, including the summary row, and the same
        // selectedPositions set is passed back each time.
        if (list.isEmpty()) {
            selectionManager.reset(-1, -1, selectedPositions);
        } else {
            selectionManager.reset(0, list.size() - 1, selectedPositions);
        }
        return list;
    }

    /**
     * Keys renderers by ItemType ordinal, which matches the type values that createDataList
     * writes.
     */
    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> renderers = new HashMap<>();

        renderers.put(ItemType.BACKUP_TASK_INFO.ordinal(), new ManualTaskDelegate(listener));

        // A new delegate is made on every call, so showMore returns to true, and
        // setShowMoreEnabled afterwards reaches only the newest delegate.
        itemDelegate = new CompleteItemDelegate(listener);
        renderers.put(ItemType.TASK_ITEM.ordinal(), itemDelegate);
        return renderers;
    }

    /**
     * 根据传入大小的不同显示大小单位。
     */
    private String formatSize(long size) {
        String result = "";
        double v = 0.0;
        // Sizes are in bytes and v is in kilobytes. Each larger unit needs strictly more than 1024
        // of the smaller one, so exactly 1048576 bytes shows as "1024.0KB". For example, 1536
        // gives "1.5KB" and 5242880 gives "5.0MB".
        v = size / 1024d;
        if ((v / 1024d) > 1.0) { // MB
            double t = v / 1024d;
            if ((t / 1024d) > 1.0) {
                // DecimalFormat rounds half-even to one decimal and uses the default locale's
                // decimal separator.
                result = new DecimalFormat("#.0").format(t / 1024d) + "G";
            } else {
                result = new DecimalFormat("#.0").format(v / 1024d) + "MB";
            }
        } else {//KB
            // The pattern "#0.0" keeps a leading zero, so 512 bytes shows as "0.5KB" and 0 bytes
            // as "0.0KB".
            result = new DecimalFormat("#0.0").format(v) + "KB";
        }
        return result;
    }

    /**
     * The ordinals serve as both row type values and renderer keys, so reordering the constants
     * changes both together.
     */
    public enum ItemType {
        TASK_ITEM,
        BACKUP_TASK_INFO
    }

    /**
     * expanded is view state only: it decides whether the row's operation panel is shown, and it
     * survives setData by recId.
     */
    public static class CompletedItem {
        public boolean expanded;
        public CompletionRecord info;
    }

    /**
     * Row callbacks: onItemClick comes from CompleteItemDelegate.bindView, onMoreClick follows the
     * accordion toggle and onCancelClick comes from the cancel layout. onSelectionChanged is
     * called with true after a selection tap, and onBackupInfoClick comes from the summary row.
     */
    public interface TaskActionListener {
        void onMoreClick(CompletedItem item, int position);

        void onBackupInfoClick();

        void onItemClick(CompletedItem item, int position);

        void onCancelClick(CompletedItem item);

        void onSelectionChanged(Boolean backAndNotifyListener);
    }

    class CompleteViewHolder {
        /**
         * When a task is present, it is cancelled and removed from the activity's auto-cancel list
         * before the thumbnail is rebound.
         */
        Cancelable task;
        /**
         * The item whose thumbnail this row last loaded. Its serverFileId is compared to decide
         * whether the image must load again.
         */
        CompletedItem boundItem;
        @InjectView(R.id.uploaditem_file_img)
        ImageView uploaditemFileImg;
        @InjectView(R.id.item_status_img)
        ImageView itemStatusImg;
        @InjectView(R.id.rl_trans_img)
        RelativeLayout rlTransImg;
        @InjectView(R.id.upload_filename_txt)
        TextView uploadFilenameTxt;
        @InjectView(R.id.tv_transfer_load_and_all_size)
        TextView loadAndAllSize;
        @InjectView(R.id.uploaditem_sector_progress)
        RelativeLayout sectorProgress;
        @InjectView(R.id.tv_transfer_waiting)
        TextView tvTransferWaiting;
        @InjectView(R.id.iv_select_file)
        ImageView ivSelectFile;
        @InjectView(R.id.rl_transfer_show_more)
        RelativeLayout rlTransferShowMore;
        @InjectView(R.id.iv_transfer_show_more)
        ImageView ivTransferShowMore;
        @InjectView(R.id.transport_start_layout)
        LinearLayout transportStartLayout;
        @InjectView(R.id.transport_cancel_layout)
        LinearLayout transportCancelLayout;
        @InjectView(R.id.ll_transfer_more)
        LinearLayout llTransferMore;
        @InjectView(R.id.ll_transfer_file_operate)
        LinearLayout llTransferFileOperate;
        @InjectView(R.id.transfer_line)
        View transferExpandLine;

        CompleteViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Draws transfer rows; showMore decides whether the expand button appears at all.
     */
    class CompleteItemDelegate implements ItemRenderer {
        TaskActionListener listener;
        boolean showMore = true;

        public CompleteItemDelegate(TaskActionListener l) {
            listener = l;
        }

        public void setShowMoreEnabled(boolean enabled) {
            showMore = enabled;
        }

        @Override
        public View createView(int type, ViewGroup parent) {
            // Inflated without a parent, with the holder stored as the tag. bindItemView reads
            // that tag back, so only views made here may reach it.
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.uploaditem_new2, null, false);
            CompleteViewHolder cvo = new CompleteViewHolder(contentView);
            contentView.setTag(cvo);
            return contentView;
        }

        /**
         * Sets no views: it forwards the row's item and position to onItemClick, and does nothing
         * without a listener.
         */
        @Override
        public void bindView(int position, View view, ViewGroup parent, Object item) {
            CompletedItem completedItem = (CompletedItem) item;
            if (listener != null) {
                listener.onItemClick(completedItem, position);
            }
        }

        @Override
        public void bindItemView(View itemView, final Object obj, ViewGroup parent, final int position) {
            final CompletedItem item = (CompletedItem) obj;
            final CompletionRecord rec = item.info;
            // Views are reused, so everything below sets visibility and text on every bind rather
            // than relying on layout defaults.
            final CompleteViewHolder holder = (CompleteViewHolder) itemView.getTag();
            //该view被重新绑定
            if (holder.boundItem == null || (item != null && item.info.serverFileId != holder.boundItem.info.serverFileId)
                    || holder.task == null) {
                // Reached when the holder has no bound item, holds no task, or last showed another
                // serverFileId. Dropping a held task casts mContext to BaseActivity, so the
                // context must be one.
                if (holder.task != null) {
                    holder.task.cancel();
                    ((BaseActivity) mContext).removeAutoCancel(holder.task);
                    holder.task = null;
                }

                int localFileType = FileUtil.getFileType(item.info.localFilePath);
                String filePath = item.info.localFilePath;
                int fileIcon = FileIconHelper.getInstance().getFileIcon(rec.taskName);

                // image or video
                if (localFileType == 1 || localFileType == 3) {
                    String url;
                    //使用原图，还是heic图
                    if (!CommonUtils.isHeicFile(rec.taskName)) {
                        // Non-HEIC images and videos load from the local file path.
                        url = filePath;
                    } else {
                        // HEIC files load from the server by serverFileId: the family file URL for
                        // auto-backup lists and the cloud file URL otherwise.
                        url = autoBackup ? FamilyUrls.familyFileUrl(item.info.serverFileId) : CloudFileUrls.cloudFileUrl(item.info.serverFileId, 0);
                    }

                    BitmapUtils.display(mContext, holder.uploaditemFileImg, url, fileIcon, fileIcon);

                } else {
                    // Other file types show only the icon chosen from the task name.
                    holder.uploaditemFileImg.setImageResource(fileIcon);
                    Logger2.info("CusHttpUrlFetcher", "不是图片或者视频类型");
                }

                // Recorded after loading, so a later bind with the same serverFileId skips the
                // reload whenever the holder also holds a task.
                holder.boundItem = item;
            }

            holder.uploadFilenameTxt.setText(rec.taskName);
            // Completed rows always hide the start layout and show the cancel layout, and the
            // waiting text carries the completion time.
            holder.transportStartLayout.setVisibility(View.GONE);
            holder.transportCancelLayout.setVisibility(View.VISIBLE);
            //隐藏扇形进度条
            holder.sectorProgress.setVisibility(View.GONE);
            holder.loadAndAllSize.setVisibility(View.VISIBLE);
            holder.tvTransferWaiting.setVisibility(View.VISIBLE);
            // Date reads completeTime as epoch milliseconds, and the time is printed in the form
            // "yyyy-MM-dd HH:mm".
            Date date = new Date(rec.completeTime);
            holder.tvTransferWaiting.setText(sdf.format(date));
            holder.tvTransferWaiting.setTextColor(Color.parseColor("#999999"));
            holder.loadAndAllSize.setText(formatSize(rec.contentLength));

            holder.itemStatusImg.setVisibility(View.GONE);

            // The checkbox shows only in selection mode. Its state is looked up by list position,
            // which counts the summary row.
            holder.ivSelectFile.setVisibility(selectionManager.isSelectionMode() ? View.VISIBLE : View.GONE);
            if (selectionManager.isSelected(position)) {
                holder.ivSelectFile.setImageResource(R.drawable.transfer_select_press);
            } else {
                holder.ivSelectFile.setImageResource(R.drawable.transfer_select_normal);
            }

            holder.ivTransferShowMore.setVisibility(showMore ? View.VISIBLE : View.GONE);
            holder.rlTransferShowMore.setVisibility(showMore ? View.VISIBLE : View.GONE);
            // With the button hidden, the item is forced to collapse, and that change to the
            // item's state remains after this bind.
            if (!showMore) {
                item.expanded = false;
            }

            holder.llTransferMore.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
            holder.llTransferFileOperate.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
            holder.ivTransferShowMore.setImageResource(item.expanded ? R.drawable.transfer_operate_pressed : R.drawable.transfer_operate_normal);
            // The divider line shows only while the row is collapsed.
            holder.transferExpandLine.setVisibility(item.expanded ? View.GONE : View.VISIBLE);

            // A new listener per bind captures this row's item and position, so a reused view
            // never acts on the row it showed before.
            View.OnClickListener oc = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.iv_select_file:
                            // Flips selection at this list position and then notifies the listener
                            // with true; the checkbox image is not redrawn here.
                            selectionManager.setItemSelected(position, !selectionManager.isSelected(position));
                            if (listener != null) {
                                listener.onSelectionChanged(true);
                            }
                            break;
                        case R.id.rl_transfer_show_more:
                        case R.id.iv_transfer_show_more:
                            // Updates every row's state, but only this row's divider is changed
                            // here. The panels and the other rows show the new state once they are
                            // rebound.
                            toggleExpanded(item);
                            holder.transferExpandLine.setVisibility(item.expanded ? View.GONE : View.VISIBLE);
                            if (listener != null) {
                                listener.onMoreClick(item, position);
                            }
                            break;
                        case R.id.transport_cancel_layout:                                                    //取消提交按钮.
                            if (listener != null) {
                                listener.onCancelClick(item);
                            }
                            break;
                    }
                }
            };

            // One listener serves all four views, and onClick tells them apart by view id.
            holder.ivSelectFile.setOnClickListener(oc);
            holder.transportCancelLayout.setOnClickListener(oc);
            holder.ivTransferShowMore.setOnClickListener(oc);
            holder.rlTransferShowMore.setOnClickListener(oc);
        }

    }

    class ManualViewHolder {
        @InjectView(R.id.manual_file_img)
        ImageView manualFileIcon;
        @InjectView(R.id.manual_task_time)
        TextView tvManualTaskTime;
        @InjectView(R.id.manual_task_path)
        TextView tvManualTaskPath;
        @InjectView(R.id.manual_task_unsafe)
        TextView tvManualTaskUnsafe;

        ManualViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Draws the summary row for a completed auto-backup, and acts only on AutoSyncManagerV2
     * objects.
     */
    class ManualTaskDelegate implements ItemRenderer {
        TaskActionListener listener;

        public ManualTaskDelegate(TaskActionListener l) {
            listener = l;
        }

        @Override
        public View createView(int type, ViewGroup parent) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.transfer_manual_task_completed, null, false);
            ManualViewHolder holder = new ManualViewHolder(contentView);
            contentView.setTag(holder);
            return contentView;
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent, Object item) {
            // Only the summary row's payload triggers onBackupInfoClick; other objects are
            // ignored.
            if (item instanceof AutoSyncManagerV2) {
                listener.onBackupInfoClick();
            }
        }

        @Override
        public void bindItemView(View itemView, final Object obj, ViewGroup parent, final int position) {
            ManualViewHolder holder = (ManualViewHolder) itemView.getTag();
            if (obj instanceof AutoSyncManagerV2) {
                AutoSyncManagerV2 autoSyncManagerV2 = (AutoSyncManagerV2) obj;
                bindManualTask(autoSyncManagerV2, holder);
            }
        }

        private void bindManualTask(AutoSyncManagerV2 task, ManualViewHolder holder) {

            // The last backup time is a string kept in shared preferences, and an empty or missing
            // value hides the time view.
            String lastBackupTime = ApiEnvironment.getSharedPreferences().getString("lastImagesBackupTime", "");

            if (!TextUtils.isEmpty(lastBackupTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date = TimeFormatUtils.formatRelativeTime(sdf, lastBackupTime);
                holder.tvManualTaskTime.setText(date);
                holder.tvManualTaskTime.setVisibility(View.VISIBLE);
            } else {
                holder.tvManualTaskTime.setVisibility(View.GONE);
            }

            // The target path places the custom device name from Settings inside a fixed text.
            String dirPath = "(备份至：云盘/我的图片/" + Settings.getCustomedDeviceNameSetting() + "相册)";
            holder.tvManualTaskPath.setText(dirPath);

            // The ignored-content hint appears only for a positive count, which is written into
            // the fixed text. A count of zero or a null task hides it.
            if (task != null && task.getUnsecureCount() > 0) {
                String hint = String.format("（已忽略%d个违规内容）", task.getUnsecureCount());
                holder.tvManualTaskUnsafe.setText(hint);
                holder.tvManualTaskUnsafe.setVisibility(View.VISIBLE);
            } else {
                holder.tvManualTaskUnsafe.setVisibility(View.GONE);
            }
        }
    }
}
