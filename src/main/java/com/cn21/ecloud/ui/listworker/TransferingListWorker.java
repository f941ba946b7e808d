/*
 * Builds the rows of the in-progress transfer list and renders them. The rows are an optional
 * automatic-backup summary row, one row per active task, and, when any task has failed, a header
 * with the failure count followed by the failed tasks. Incoming ProgressData are wrapped in
 * TaskItem objects that carry a selection flag. createDataList splits them by state into items and
 * failedItems, which the renderers and selection helpers then read, so both lists are shared state
 * rewritten on every rebuild. Each row type maps to a renderer by ItemType ordinal, and user
 * actions on rows go out through the Listener.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn21.a.cache.LruCache;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.ProgressData;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoBackupState;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoSyncManagerV2;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload.UploadTaskContext;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.ecloud.ui.widget.SectorProgressView;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 正在传输界面列表适配器
 * 
 */
public class TransferingListWorker extends AbstractListWorker {
	
	private final int thumbWidth = 200;
	private final int thumbHeight = 200;
	
	/**
	 * Used for inflating rows, loading images and reading strings; bindItemView also casts it to
	 * BaseActivity when a holder has a pending autoCancelTask.
	 */
	private Context mContext;
	private Listener listener;
	
	/** 常规任务项列表 */
	List<TaskItem> items;
	/** 传输异常任务项列表 */
	List<TaskItem> failedItems = new ArrayList<TaskItem>();
	
	/** 传输项列表项的渲染器 */
	TaskItemDelegate taskItemDelegate;
	
	/**
	 * When true, the backup summary row is never added, and upload reason 5 gives the shorter
	 * out-of-space message.
	 */
	private boolean familyMode = false;
	
	private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(50, 20);
	
	/**
	 * Every ProgressData is wrapped as an unselected TaskItem before reloadData, because
	 * createDataList reads items and returns no rows while it is null. setSelectable and
	 * setShowProgress do nothing until createRenderers has created taskItemDelegate.
	 */
	public TransferingListWorker(Context context, List<ProgressData> data, boolean familyMode, Listener listener) {
		mContext = context;
		this.familyMode = familyMode;
		this.listener = listener;
		
		items = new ArrayList<TaskItem>();
		for (ProgressData progressData : data) {
			TaskItem item = new TaskItem();
			item.progressData = progressData;
			item.selected = false;
			items.add(item);
		}
		
		reloadData();
		reloadRenderers();
	}
	
	/**
	 * Replaces the task list and rebuilds the rows, keeping each task's selection by matching
	 * progressDataId. At this point items holds only the active tasks left by the previous
	 * createDataList, and failedItems holds the failed ones, so both are searched. A match in
	 * failedItems wins because it is checked second. New tasks, and tasks that were completed,
	 * start unselected. The search is a nested loop, so its cost is old count times new count.
	 */
	public void setData(List<ProgressData> data) {
		List<TaskItem> oldItems = items;
		List<TaskItem> newItems = new ArrayList<TaskItem>();
		for (ProgressData progressData : data) {
			TaskItem item = new TaskItem();
			item.progressData = progressData;
			item.selected = false;
			
			//如果原列表项里有此文件项，保留选中状态
			for (TaskItem oldItem : oldItems) {
				if (oldItem.progressData.progressDataId == progressData.progressDataId) {
					item.selected = oldItem.selected;
					break;
				}
			}
			for (TaskItem failedItem : failedItems) {
				if (failedItem.progressData.progressDataId == progressData.progressDataId) {
					item.selected = failedItem.selected;
					break;
				}
			}
			
			newItems.add(item);
		}
		// items is swapped before reloadData so the rebuild sees the new list; createDataList then
		// narrows it to active tasks again.
		items = newItems;
		reloadData();
	}
	
	/**
	 * Pairs one transfer's ProgressData with its row's selection flag. toggleSelection compares
	 * these objects by identity, not by their data.
	 */
	public static class TaskItem {
		public ProgressData progressData;
		public boolean selected;
	}
	
	/* delegate items' type */
	public enum ItemType {
		/**
		 * Each ordinal is stored as Item.type in createDataList and used as the renderer key in
		 * createRenderers. updateSelection treats every type other than TASK_ITEM as a row without
		 * a checkbox.
		 */
		TASK_ITEM, FAILED_TITLE, BACKUP_TASK_INFO
	}
	
	public interface Listener
	{		
		/**
		 * 显示更多面板的事件
		 */
		void onShowMore(TaskItem item, int position);

		/**
		 * 暂停、开始按钮的点击事件
		 */
		void onStartClick(TaskItem item);

		/**
		 * 取消按钮的点击事件
		 */
		void onCancelClick(TaskItem item);

		/**
		 * 传输项列表项的点击事件
		 */
		void onItemClick(TaskItem item, int position);

		/**
		 * 选中项填发生变化
		 */
		void onSelectChanged(Boolean isCheckBoxClick);

		/**
		 * 自动备份项点击
		 */
		void onBackupClick(); 
		/**
		 * 重新上传
		 */
		void onRetryFailed(List<TaskItem> failedItems);
	}
	
	/**
	 * Turns selected row positions back into ProgressData by reading the row object at each
	 * position. The backup row and the failure header are skipped because their objects are not
	 * TaskItems. A null selection state gives an empty list.
	 */
	public List<ProgressData> getSelectedData(DefaultSelectionState selectionState) {
		List<ProgressData> selectedData = new ArrayList<ProgressData>();
		if (selectionState != null) {
			for (Integer position : selectionState.getSelectedItems()) {
				Object obj = super.getItem(position);
				if (obj instanceof TaskItem) {
					TaskItem item = (TaskItem)obj;
					selectedData.add(item.progressData);
				}
			}
		}
		return selectedData;
	}
	
	/**
	 * 设置传输列表项是否可以被用户操作选择为勾选
	 * @param selectable
	 */
	public void setSelectable(boolean selectable) {
		if (taskItemDelegate != null) {
			taskItemDelegate.setSelectable(selectable);
		}
	}
	
	/**
	 * Like setSelectable, this has no effect before taskItemDelegate exists.
	 */
	public void setShowProgress(boolean showProgress) {
		if (null != taskItemDelegate) {
			taskItemDelegate.setShowProgress(showProgress);
		}
	}
	
	@Override
	public List<AbstractListWorker.Item> createDataList() {
		List<AbstractListWorker.Item> dataList = new ArrayList<AbstractListWorker.Item>();
		if (items == null)
			return dataList;

		// failedItems is cleared and refilled on each rebuild, so a list handed to onRetryFailed
		// earlier changes along with it.
		failedItems.clear();
		
		if (!familyMode) {
			AutoSyncManagerV2 manager = AutoSyncManagerV2.getInstance();
			int leftCount = manager.getLeftCount();
			// && binds tighter than ||, so the row shows when files remain or the status is
			// neither COMPLETED nor STOPPED. For example, a RUNNING backup with zero left shows
			// it, and a STOPPED backup with three left shows it too.
			if (leftCount > 0
					|| manager.getStatus() != AutoBackupState.COMPLETED
					&& manager.getStatus() != AutoBackupState.STOPPED) {
				Item item = new Item();
				item.type = ItemType.BACKUP_TASK_INFO.ordinal();
				// The row's object is the manager itself; BackupInfoDelegate checks for this type
				// before binding.
				item.obj = AutoSyncManagerV2.getInstance();
				dataList.add(item);
			}
		}

		List<TaskItem> validItems = new ArrayList<TaskItem>();
		// State 4 tasks get no row at all. State 5 tasks are held back so they can be listed under
		// the failure header after every other task.
		for (TaskItem item : items) {
			// 4: 已完成
			if (item.progressData.state == 4) {
				continue;
			}

			// 5: 出错
			if (item.progressData.state == 5) {
				failedItems.add(item);
				continue;
			}

			validItems.add(item);

			Item dataItem = new Item();
			dataItem.type = ItemType.TASK_ITEM.ordinal();
			dataItem.obj = item;
			dataList.add(dataItem);
		}
		
		if (!failedItems.isEmpty()) {
			// 有错误任务需要显示
			Item dataItem = new Item();
			dataItem.type = ItemType.FAILED_TITLE.ordinal();
			dataItem.obj = failedItems.size();
			dataList.add(dataItem);
			
			for (TaskItem taskItem : failedItems) {
				Item item = new Item();
				item.type = ItemType.TASK_ITEM.ordinal();
				item.obj = taskItem;
				dataList.add(item);
			}
		}
		
		// From here on, items holds only tasks with a normal row. FailedTitleDelegate's
		// items.isEmpty() test therefore means there are no active rows, and setData and
		// toggleSelection must look in failedItems for the rest.
		this.items = validItems;
		
		return dataList;
	}

	/**
	 * Resets the selection range to every row and marks each non-task row as having no checkbox.
	 * Example: a backup row, two tasks, a failure header and one failed task give count 5, range 0
	 * to 4, and hidden positions 0 and 3. With no rows the range becomes -1 to -1.
	 */
	public void updateSelection(DefaultSelectionState selectionState) {
		Set<Integer> hideCheckboxItems = new HashSet<Integer>(5);
		int count = super.getCount();
		for (int i=0; i<count; i++) {
			int type = super.getItemViewType(i);
			if (type != ItemType.TASK_ITEM.ordinal()) {
				hideCheckboxItems.add(i);
			}
		}
		
		if (count > 0) {
			selectionState.reset(0, count-1, hideCheckboxItems);
		} else {
			selectionState.reset(-1, -1, hideCheckboxItems);
		}
	}

	/**
	 * taskItemDelegate is replaced on each call, so its selectable and showProgress flags return
	 * to true whenever renderers are recreated.
	 */
	@Override
	public Map<Integer, ItemRenderer> createRenderers() {
		Map<Integer, ItemRenderer> renderers = new HashMap<Integer, ItemRenderer>();
		
		renderers.put(ItemType.FAILED_TITLE.ordinal(), new FailedTitleDelegate(listener));
		renderers.put(ItemType.BACKUP_TASK_INFO.ordinal(), new BackupInfoDelegate(listener));
		taskItemDelegate = new TaskItemDelegate(listener);
		renderers.put(ItemType.TASK_ITEM.ordinal(), taskItemDelegate);
		
		return renderers;
	}

	/**
	 * Converts bytes to KB, then picks the unit by strict comparisons: above 1 MB it shows MB,
	 * above 1 GB it shows G, otherwise KB, each with two decimals. Examples: 1536 bytes gives
	 * 1.50KB, 3145728 gives 3.00MB, exactly 1048576 is not above 1 MB and gives 1024.00KB, and 0
	 * gives 0.00KB. The #.00 pattern is only reached for values above 1, so no leading digit is
	 * lost.
	 */
	private String formatSize(long sizeSrc) {
		String sizeStr = null;
		double size = sizeSrc;
		size = size / 1024;
		// 转换为MB
		double tmp = size / 1024;

		if (tmp > 1) {
			// 转换为大于1G的单位
			double tmpg = tmp / 1024;
			if (tmpg > 1) {
				// 显示2个小数位
				sizeStr = new java.text.DecimalFormat("#.00").format(tmpg) + "G";
			} else {
				// 显示2个小数位
				sizeStr = new java.text.DecimalFormat("#.00").format(tmp) + "MB";
			}

		} else {
			// 显示2个小数位
			sizeStr = new java.text.DecimalFormat("#0.00").format(size) + "KB";

		}

		return sizeStr;
	}
	
	/**
	 * 格式化网络速度
	 * @param speed 单位为B/s
	 */
	private String formatSpeed(long speed){
		// Uses 1024-based steps. Below 10 of a unit it keeps two decimals; from 10 up it shows the
		// whole number, truncated by integer division. Examples: 800 gives 800B/s, 5632 gives
		// 5.50KB/s, 21080 gives 20KB/s, and 15728640 gives 15MB/s.
		String res = null;
		if(speed<1024){
			res = speed + "B/s";
		}else if(speed<1024*1024){
			long kb = speed/1024;
			if(kb<10){
				res = new java.text.DecimalFormat("#0.00").format(speed/1024f) + "KB/s";
			}else {
				res = kb+"KB/s";
			}
		}else{
			long mb = speed/(1024*1024);
			if(mb<10){
				res = new java.text.DecimalFormat("#0.00").format(speed/(1024f*1024f)) + "MB/s";
			}else {
				res = mb + "MB/s";
			}
		}
		return res;
	}
	
	/**
	 * Shows defaultRes when there is no path or the network state is anything other than
	 * NETWORK_OTHER. Only otherwise does Glide fetch the path, with defaultRes as placeholder and
	 * error image. Glide.clear runs before the default is set, so a request still pending for a
	 * recycled view cannot overwrite it later.
	 */
	private void loadThumbnail(ImageView imgView, String path, int defaultRes) {
		if (imgView == null) {
			return ;
		}
		
		if (TextUtils.isEmpty(path)) {
			Glide.clear(imgView);
			imgView.setImageResource(defaultRes);
			return ;
		}
		
		if (NetworkStateHelper.getInstance().getNetworkState() != NetworkStateHelper.NETWORK_OTHER) {
			Glide.clear(imgView);
			imgView.setImageResource(defaultRes);
			return ;
		}
		
		Glide.with(mContext).load(path)
		.crossFade()
		.diskCacheStrategy(DiskCacheStrategy.RESULT)
		.error(defaultRes)
		.placeholder(defaultRes)
		.into(imgView);
	}
	
	/**
	 * Holds one transfer row's views, filled by ButterKnife in the constructor, plus state about
	 * what the row last showed.
	 */
	class TransViewHolder {
		@InjectView(R.id.uploaditem_file_img) ImageView uploaditemFileImg;
		@InjectView(R.id.manual_file_progress_bar)
		SectorProgressView manualProgressBar;
		
		@InjectView(R.id.transfer_task_rate) TextView transferSpeed;
		@InjectView(R.id.txt_transfer_speed_up) TextView transferSpeedUp;
		@InjectView(R.id.item_status_img) ImageView itemStatusImg;
		@InjectView(R.id.rl_trans_img) RelativeLayout rlTransImg;
		@InjectView(R.id.upload_filename_txt) TextView uploadFilenameTxt;
		@InjectView(R.id.upload_progressIv) ProgressBar uploadProgressIv;
		@InjectView(R.id.load_percent) TextView loadPercent;
		@InjectView(R.id.tv_transfer_load_and_all_size) TextView loadAndAllSize;
		@InjectView(R.id.ll_transfer_progress) LinearLayout llTransferProgress;
		@InjectView(R.id.tv_transfer_waiting) TextView tvTransferWaiting;
		@InjectView(R.id.iv_select_file) ImageView ivSelectFile;
		@InjectView(R.id.transport_start) ImageView transportStart;
		@InjectView(R.id.transport_start_txt) TextView transportStartTxt;
		@InjectView(R.id.transport_start_layout) LinearLayout transportStartLayout;
		
		@InjectView(R.id.transport_delete) ImageView transportDelete;
		@InjectView(R.id.transport_delete_txt) TextView transportDeleteTxt;
		@InjectView(R.id.transport_cancel_layout) LinearLayout transportCancelLayout;
		@InjectView(R.id.transfer_status_btn) ImageView transferStatusBtn;
		@InjectView(R.id.transfer_status_layout) RelativeLayout transferStatusLayout;
		
		/**
		 * bindItemView compares this with the incoming item to decide whether to work out the
		 * thumbnail source again.
		 */
		TaskItem boundItem;
		/**
		 * When set, bindItemView cancels it and removes it from the activity's auto-cancel list
		 * before rebinding.
		 */
		Cancelable autoCancelTask;
		
		TransViewHolder(View convertView){
			ButterKnife.inject(this, convertView);
		}
	}
	
	/**
	 * Holds the failure header's count text, its retry text and the separator above it.
	 */
	class ErrorViewHolder {
		@InjectView(R.id.tv_transit_reupload) TextView tvTransitReupload;
		@InjectView(R.id.tv_error_num) TextView tvErrorNum;
		@InjectView(R.id.transit_auto_line)
		View transitAutoLine;
		ErrorViewHolder(View v) {
			ButterKnife.inject(this, v);
		}
	}
	
	/**
	 * 传输失败的标题RENDERER
	 */
	class FailedTitleDelegate implements ItemRenderer {
		Listener listener;
		public FailedTitleDelegate(Listener listener) {
			this.listener = listener;
		}
		@Override
		public View createView(int position, ViewGroup parent) {
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied.
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.transfer_error_show, null, false);
			ErrorViewHolder holder = new ErrorViewHolder(convertView);
			convertView.setTag(holder);
			return convertView;
		}

		/**
		 * Left empty, so this hook does nothing for the header row; only the retry text reacts,
		 * through bindItemView.
		 */
		@Override
		public void bindView(int position, View convertView, ViewGroup parent, Object obj) {
			
		}

		@Override
		public void bindItemView(View convertView, Object obj, ViewGroup parent, int position) {
			// obj is the Integer failure count set in createDataList.
			int failedItemNum = (int) obj;
			
			String name = null;
			ErrorViewHolder holder = (ErrorViewHolder)convertView.getTag();
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// items now holds only active tasks. With none above, the separator is hidden.
			// Otherwise it is shown with a 50-pixel top margin.
			if (items.isEmpty()) {
				params.setMargins(0, 0, 0, 0);
				holder.transitAutoLine.setVisibility(View.GONE);
			} else {
				params.setMargins(0, 50, 0, 0);
				holder.transitAutoLine.setVisibility(View.VISIBLE);
				holder.transitAutoLine.setLayoutParams(params);
			}

			// Counts of 100 or more are capped, so 120 failures show 99+.
			if (failedItemNum < 100)
				name = "传输失败（" + failedItemNum + "）";
			else
				name = "传输失败（99+）";
			holder.tvErrorNum.setText(name);

			// The listener is reattached on each bind and passes failedItems itself, so the
			// receiver sees the list as of the last rebuild.
			holder.tvTransitReupload
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onRetryFailed(failedItems);
							}
						}
					});
		}
	}
	
	class ManualViewHolder {
		@InjectView(R.id.manual_file_img) ImageView manualFileIcon;
		@InjectView(R.id.manual_file_progress_bar) SectorProgressView manualProgressBar;
		@InjectView(R.id.manual_file_status_icon) ImageView manualFileStatusIcon;
		@InjectView(R.id.manual_task_info) TextView tvManualTaskInfo;
		@InjectView(R.id.manual_task_status) TextView tvManualTaskStatus;
		@InjectView(R.id.manual_task_completed) TextView tvManualTaskCompleted;
		@InjectView(R.id.manual_task_rate) TextView tvManualTaskRate;
		@InjectView(R.id.manual_btn) ImageView ivManualBtn;
		
		ManualViewHolder(View convertView) {
			ButterKnife.inject(this, convertView);
		}
	}
	
	/**
	 * 传输项列表项的RENDERER
	 */
	class TaskItemDelegate implements ItemRenderer {
		Listener listener;
		
		/**
		 * Both start true and change only through the outer setSelectable and setShowProgress.
		 */
		boolean selectable = true;
		boolean showProgress = true;
		
		private TaskItemDelegate(Listener listener) {
			this.listener = listener;
		}
		
		private void setSelectable(boolean selectable) {
			this.selectable = selectable;
		}
		
		private void setShowProgress(boolean showProgress) {
			this.showProgress  = showProgress;
		}
		
		@Override
		public View createView(int position, ViewGroup parent) {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.uploaditem_transfering, null, false);
			convertView.setTag(new TransViewHolder(convertView));
			return convertView;
		}

		@Override
		public void bindView(int position, View convertView, ViewGroup parent, Object obj) {
			TaskItem item = (TaskItem)obj;
			if (listener != null) {
				listener.onItemClick(item, position);
			}
		}

		@Override
		public void bindItemView(View convertView, Object obj, ViewGroup parent, final int position) {
			final TaskItem item = (TaskItem)obj;
			
			TransViewHolder viewHolder = (TransViewHolder) convertView.getTag();

			ProgressData progressData = item.progressData;
			int fileType = -1;
			int res = FileIconHelper.getInstance().getFileIcon(progressData.fileName);
			String thumbUrl = null;
			// The thumbnail source is worked out again when the row has no bound item, when its
			// bound task's ProgressData has a different hashCode, or when it has no
			// autoCancelTask; otherwise thumbUrl stays null.
			if (viewHolder.boundItem == null
					|| (item != null && item.progressData.hashCode() != viewHolder.boundItem.progressData
					.hashCode()) || viewHolder.autoCancelTask == null) {
				
				// Cancelling the previous binding's task and unregistering it needs mContext to be
				// a BaseActivity.
				if (viewHolder.autoCancelTask != null) {
					viewHolder.autoCancelTask.cancel();
					((BaseActivity) mContext).removeAutoCancel(viewHolder.autoCancelTask);
					viewHolder.autoCancelTask = null;
				}

				fileType = FileUtil.getFileType(progressData.fileName);
				// Only file types 1 and 3 get a thumbnail source. Other types keep thumbUrl null
				// and show the icon chosen from the file name.
				if (fileType == 1 || fileType == 3) {
					// 类型0为下载，取网络地址；其余为上传，取本地路径
					thumbUrl = item.progressData.type == 0
							? FamilyUrls.familyFileUrl(item.progressData.fileId)
							: item.progressData.localPath;
				}
				viewHolder.boundItem = item;
			}

			// Downloads go through loadThumbnail and its network check. Uploads load the local
			// path through BitmapUtils, with the same icon as placeholder and error image.
			if (item.progressData.type == 0) {
				loadThumbnail(viewHolder.uploaditemFileImg, thumbUrl, res);
			} else {
				BitmapUtils.loadImage(mContext, viewHolder.uploaditemFileImg, thumbUrl, res, res);
			}
			viewHolder.uploadFilenameTxt.setText(progressData.fileName);
			
			//如果不可选择，强制设置为未选中状态
			if (!selectable) {
				item.selected = false;
			}
			
			// Types 1 and 2 count as uploads and type 0 as a download. In the QoS support type,
			// bit 1 enables the speed-up icon for uploads and bit 2 for downloads, so a value of 3
			// enables both. Either icon also needs QosManager2 running. Other types leave the icon
			// unchanged.
			boolean isUpload = progressData.type == 1 || progressData.type == 2;
			boolean isDownload = progressData.type == 0;
			boolean isUploadSpeedOptimize = (QosManager.getInstance()
					.getSupportType() & 1) != 0;
			boolean isDownSpeedOptimize = (QosManager.getInstance()
					.getSupportType() & 2) != 0;
			if(isUpload){
				if (isUploadSpeedOptimize && QosManager2.getInstance().isRunning()) {
					viewHolder.itemStatusImg.setImageResource(R.drawable.transport_speeding);
				} else {
					viewHolder.itemStatusImg.setImageResource(R.drawable.transport_uploading);
				}
			} else if(isDownload){
				if (isDownSpeedOptimize && QosManager2.getInstance().isRunning()) {
					viewHolder.itemStatusImg.setImageResource(R.drawable.transport_speeding);
				} else {
					viewHolder.itemStatusImg.setImageResource(R.drawable.transport_downloading);
				}
			}
			
			// 0: 暂停，1: 等待
			if(progressData.state == 0
					|| progressData.state == 1
					){
				viewHolder.itemStatusImg.setVisibility(View.GONE);
			} else {
				viewHolder.itemStatusImg.setVisibility(View.VISIBLE);
			}
			
			// Failed rows never show the status button or progress, and showProgress false hides
			// them for every row.
			if (showProgress) {
				if (progressData.state == 5) {
					viewHolder.transferStatusLayout.setVisibility(View.GONE);
					viewHolder.manualProgressBar.setVisibility(View.GONE);
				} else {
					viewHolder.transferStatusLayout.setVisibility(View.VISIBLE);
					viewHolder.manualProgressBar.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.transferStatusLayout.setVisibility(View.GONE);
				viewHolder.manualProgressBar.setVisibility(View.GONE);
			}

			// Only a running transfer that is not waiting for network sets this; in every other
			// state both speed views are hidden after the branch.
			boolean showSpeed = false;
			if(progressData.state == 0){
				viewHolder.transferStatusBtn.setImageResource(R.drawable.transfer_item_start_selector);//paused
				viewHolder.transportStart.setImageResource(R.drawable.transfer_begin_selector);
				viewHolder.transportStartTxt.setText("开始");
				viewHolder.loadAndAllSize.setVisibility(View.GONE);
				viewHolder.tvTransferWaiting.setVisibility(View.VISIBLE);
				viewHolder.tvTransferWaiting.setText("暂停中...");
				viewHolder.tvTransferWaiting.setTextColor(Color.parseColor("#999999"));
			} else if(progressData.state == 5){
				//出错
				viewHolder.itemStatusImg.setImageResource(R.drawable.transport_error);//error
				viewHolder.loadAndAllSize.setVisibility(View.GONE);
				viewHolder.tvTransferWaiting.setVisibility(View.VISIBLE);
				
				viewHolder.transportStart.setImageResource(R.drawable.transfer_begin_selector);
				viewHolder.transportStartTxt.setText("开始");
				
				//显示错误信息
				String errorMsg = getErrorMessage(progressData.exception, progressData.type);
				viewHolder.tvTransferWaiting.setText(errorMsg);
				viewHolder.tvTransferWaiting.setTextColor(Color.parseColor("#ff794a"));
			} else if(progressData.state == 1){
				viewHolder.itemStatusImg.setImageResource(R.drawable.transport_wait);//waiting
				viewHolder.loadAndAllSize.setVisibility(View.GONE);
				viewHolder.tvTransferWaiting.setVisibility(View.VISIBLE);
				viewHolder.transportStart.setImageResource(R.drawable.transfer_pause_selector);
				viewHolder.transportStartTxt.setText("暂停");
				if(progressData.type==0)
					viewHolder.tvTransferWaiting.setText("等待下载...");
				else
					viewHolder.tvTransferWaiting.setText("等待安全上传");
				viewHolder.tvTransferWaiting.setTextColor(Color.parseColor("#FF888888"));
			} else if(progressData.state == 2){
				// 子状态1: 等待网络
				if (progressData.runningSubState == 1) {
					viewHolder.tvTransferWaiting.setVisibility(View.VISIBLE);
					viewHolder.tvTransferWaiting.setText("正在等待网络");
					viewHolder.loadAndAllSize.setVisibility(View.GONE);
				} else {
					viewHolder.tvTransferWaiting.setVisibility(View.GONE);
					viewHolder.loadAndAllSize.setVisibility(View.VISIBLE);
					viewHolder.transferSpeed.setVisibility(View.VISIBLE);
					viewHolder.transferSpeedUp.setVisibility(View.GONE);
					
					//显示网速
					if(progressData.speed>0){
						// qosCapacity tells calcQosSplit which direction it is for: 1 for an
						// upload with upload support, 2 for a download with download support, 0
						// otherwise. If QoS is not running or no split comes back, the raw speed
						// is shown. Otherwise the first part is shown and the second follows as a
						// + value.
						long totalSpeed = progressData.speed;
						int qosCapacity = 2;
						if((isUpload == true) && (isUploadSpeedOptimize == true)){
							qosCapacity = 1;
						}else if((isDownload == true) && (isDownSpeedOptimize == true)){
							qosCapacity = 2;
						}else{
							qosCapacity = 0;
						}
						
						long[] spds = CommonUtils.calcQosSplit(totalSpeed, qosCapacity);
						viewHolder.transferSpeed.setVisibility(View.VISIBLE);
						Logger2.info("TransferingListWorker", "isQosStarted: " + QosManager2.getInstance().isRunning());
						if (!QosManager2.getInstance().isRunning() || spds == null) {
							Logger2.info("TransferingListWorker", "speeds == null ");
							viewHolder.transferSpeed.setText(formatSpeed(progressData.speed));
						}else{
					    	viewHolder.transferSpeed.setText(formatSpeed(spds[0]));
					    	viewHolder.transferSpeedUp.setVisibility(View.VISIBLE);
					    	viewHolder.transferSpeedUp.setText("+"+formatSpeed(spds[1]));
					    }
					}else{
						viewHolder.transferSpeed.setVisibility(View.GONE);
						viewHolder.transferSpeedUp.setVisibility(View.GONE);
					}
					showSpeed = true;
				}

				viewHolder.transportStart.setImageResource(R.drawable.transfer_pause_selector);
				viewHolder.transportStartTxt.setText("暂停");
				viewHolder.transferStatusBtn.setImageResource(R.drawable.transfer_item_pause_selector);
			} else if(progressData.state == 4){
				viewHolder.itemStatusImg.setImageResource(R.drawable.transport_complete);//success
			}
			if (!showSpeed) {
				viewHolder.transferSpeed.setVisibility(View.GONE);
				viewHolder.transferSpeedUp.setVisibility(View.GONE);
			}
			
			long value = 0;
			// Integer percentage, with zero size treated as 0%. For example, 512 of 2048 bytes
			// gives 25, and because the division truncates, 1023 of 1024 gives 99.
			if (progressData.fileSize != 0) {
				value = progressData.transferedSize * 100 / progressData.fileSize;
			}
			viewHolder.manualProgressBar.setPercent(value);
			
			long loadSize = progressData.transferedSize;
			long allSize = progressData.fileSize;
			String loadValue = formatSize(loadSize);
			viewHolder.loadAndAllSize.setText(loadValue + "/" + formatSize(allSize));
			// A new listener on each bind captures this item and position, so a recycled row
			// reports the task it currently shows.
			View.OnClickListener transportListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.iv_select_file:
						if (listener != null) {
							listener.onSelectChanged(true);
						}
						break;
					case R.id.transport_start_layout:
						if (listener != null) {
							listener.onStartClick(item);
						}
						break;
					case R.id.transport_cancel_layout:
						if (listener != null) {
							listener.onCancelClick(item);
						}
						break;
					case R.id.rl_transfer_show_more:
					case R.id.iv_transfer_show_more:
						toggleSelection(item);
						
						if (listener != null) {
							listener.onShowMore(item, position);
						}
						break;
					default:
						break;
					}
				}
			};

            viewHolder.ivSelectFile.setOnClickListener(transportListener);
            viewHolder.transportStartLayout.setOnClickListener(transportListener);
            viewHolder.transportCancelLayout.setOnClickListener(transportListener);
		}
	}
	
	/**
	 * Renders the single automatic-backup summary row, whose object is the AutoSyncManagerV2
	 * singleton.
	 */
	class BackupInfoDelegate implements ItemRenderer {
		Listener listener;
		
		public BackupInfoDelegate(Listener listener) {
			this.listener = listener;
		}
		@Override
		public View createView(int position, ViewGroup parent) {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.transfer_manual_task, null, false);
			ManualViewHolder holder = new ManualViewHolder(convertView);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public void bindItemView(View convertView, Object obj, ViewGroup parent, int position) {
			ManualViewHolder holder = (ManualViewHolder) convertView.getTag();
			// If the object is not the manager, the row is left as inflated.
			if (obj instanceof AutoSyncManagerV2) {
				AutoSyncManagerV2 manager = (AutoSyncManagerV2) obj;
				bindBackupInfo(manager, holder);
			}
		}

		@Override
		public void bindView(int position, View convertView, ViewGroup parent, Object obj) {
			// The tap is reported without a null check, so this renderer needs a non-null
			// listener.
			if (obj instanceof AutoSyncManagerV2) {
				listener.onBackupClick();
			}
		}
		
		private void bindBackupInfo(final AutoSyncManagerV2 autoSyncManager, ManualViewHolder viewHolder) {
			String infoStr = "相册自动备份";
			
			// The remaining count is appended only when it is positive; three files left give
			// (剩余3个) after the label.
			if (autoSyncManager.getLeftCount() > 0) {
				infoStr += String.format("(剩余%d个)", autoSyncManager.getLeftCount());
			}
			viewHolder.tvManualTaskInfo.setText(infoStr);
			// The completed and rate views are hidden and the completed text reset to grey first,
			// because rows are reused, PAUSE_BY_USER turns that text red, and RUNNING makes both
			// views visible.
			viewHolder.tvManualTaskCompleted.setVisibility(View.GONE);
			viewHolder.tvManualTaskCompleted.setTextColor(Color.parseColor("#FF888888"));
			viewHolder.tvManualTaskRate.setVisibility(View.GONE);
			
			// May be null; the progress text, thumbnail and progress bar are updated only when it
			// exists.
			UploadTaskContext context = autoSyncManager.getCurrBackupContext();
			
			//设置文件状态和状态icon
			switch (autoSyncManager.getStatus()) {
			case RUNNING:
				viewHolder.tvManualTaskStatus.setText("备份中");
				viewHolder.ivManualBtn.setImageResource(R.drawable.transfer_item_pause_selector);//paused
				viewHolder.manualFileStatusIcon.setImageResource(R.drawable.transport_uploading);//uploading
				
				if (context != null) {
					String completedVal = formatSize(context.byteCompleted);
					String allVal = formatSize(context.contentLength);
					String rateStr = formatSpeed(context.txRate);
					viewHolder.tvManualTaskCompleted.setText(completedVal + "/" + allVal);
					viewHolder.tvManualTaskCompleted.setVisibility(View.VISIBLE);
					viewHolder.tvManualTaskRate.setText(rateStr);
					viewHolder.tvManualTaskRate.setVisibility(View.VISIBLE);
				}
				break;
			case PAUSE_WAIT_WIFI:
			case PAUSE_NO_NETWORK:
				viewHolder.tvManualTaskStatus.setText("等待Wi-Fi");
				viewHolder.ivManualBtn.setImageResource(R.drawable.transfer_item_pause_selector);//paused
				viewHolder.manualFileStatusIcon.setImageResource(R.drawable.transport_wait);//wait
				break;
			case PAUSE_LOW_BATTERY:
			case PAUSE_WAIT_CHARGE:
				viewHolder.tvManualTaskStatus.setText("充电时为您备份");
				viewHolder.ivManualBtn.setImageResource(R.drawable.transfer_item_pause_selector);//paused
				viewHolder.manualFileStatusIcon.setImageResource(R.drawable.transport_uploading);//uploading
				break;
			case PREPAREING:
				viewHolder.tvManualTaskStatus.setText("正在查找待备份的文件");
				viewHolder.ivManualBtn.setImageResource(R.drawable.transfer_item_pause_selector);//paused
				viewHolder.manualFileStatusIcon.setImageResource(R.drawable.transport_wait);//wait
				break;
			case PAUSE_BY_USER:
				viewHolder.tvManualTaskStatus.setText("暂停中");
				viewHolder.ivManualBtn.setImageResource(R.drawable.transfer_item_start_selector);//stated
				viewHolder.manualFileStatusIcon.setImageResource(R.drawable.transport_stop);//stoped
				
				// An empty tip means the last error has no known message, and the completed view
				// stays hidden.
				String errorTip = getBackupErrorMessage(autoSyncManager);
				if (!TextUtils.isEmpty(errorTip)) {
					viewHolder.tvManualTaskCompleted.setText(errorTip);
					viewHolder.tvManualTaskCompleted.setVisibility(View.VISIBLE);
					viewHolder.tvManualTaskCompleted.setTextColor(Color.parseColor("#ff0000"));
				}
				break;
			case COMPLETED:
				viewHolder.tvManualTaskStatus.setText("已完成");
				viewHolder.ivManualBtn.setImageResource(R.drawable.transfer_item_pause_selector);//paused
				viewHolder.manualFileStatusIcon.setImageResource(R.drawable.transport_uploading);//uploading
				break;
			default:
				break;
			}
			
			if (context != null) {
				Glide.with(mContext).load(context.localFilePath).crossFade()
						.diskCacheStrategy(DiskCacheStrategy.RESULT).into(viewHolder.manualFileIcon);
				// Float percentage; for example, 3 MB done of 12 MB gives 25.0.
				float value = context.byteCompleted * 100f / context.contentLength;
				viewHolder.manualProgressBar.setPercent(value);
			}
			
			// Toggles the backup between paused and resumed, then calls onSelectChanged with false
			// as isCheckBoxClick.
			viewHolder.ivManualBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (autoSyncManager != null) {
						toggleBackup(autoSyncManager);
					}
					listener.onSelectChanged(false);
				}
			});
		}
		
		/**
		 * 根据异常类型，获取自动备份错误提示
		 * @return 错误提示字符串；如果错误类型未定义，返回空串
		 */
		private String getBackupErrorMessage(AutoSyncManagerV2 autoSyncManager) {
			// Starts empty, which the caller reads as no tip. Only ECloudResponseException reasons
			// 86 and 5 and ApiException reason 49 produce text.
			String message = "";
			
			if (autoSyncManager == null) {
				return message;
			}
			
			Throwable throwable = autoSyncManager.getLastException();
			if (throwable != null && throwable instanceof ECloudResponseException) {
				int reason = ((ECloudResponseException)(throwable)).getReason();
				if (reason == 86) {
					message = "当日上传流量已用完";
				} else if (reason == 5) {
					message = "晴空网盘空间不足";
				}
			} else if (throwable != null && throwable instanceof ApiException) {
				int reason = ((ApiException)(throwable)).getReason();
				if (reason == 49) {
					message = "空间不足";
				}
			}
			
			return message;
		}
	}
	
	/**
	 * 根据异常的reason，显示不同的错误提示
	 */
	private String getErrorMessage(Throwable throwable, int trafficType) {
		// trafficType为0表示下载，其余为上传
		String errorInfo = trafficType == 0 ? "下载失败" : "上传失败";
		// Anything that is not an ECloudResponseException, null included, keeps the generic
		// download or upload failure text. Most reason codes apply to one direction only; for
		// example, reason 38 on an upload still gives the generic upload text. Reason 5 on uploads
		// depends on familyMode, and reasons 59, 60, 64 and 262 read one string resource per
		// direction.
		if (throwable != null && throwable instanceof ECloudResponseException) {
			
			switch (((ECloudResponseException) throwable).getReason()) {
			case 5:
				if (trafficType != 0) {
					if (familyMode) {
						errorInfo = "空间不足";
					} else {
						errorInfo = "晴空网盘空间不足";
					}
				}
				break;
			case 16:
				if (trafficType != 0)
					errorInfo = "校验失败";
				break;
			case 18:
				if (trafficType != 0)
					errorInfo = "源文件不存在";
				break;
			case 19:
				if (trafficType != 0)
					errorInfo = "保存至云存储失败";
				break;
			case 38:
				if (trafficType == 0)
					errorInfo = "源文件不存在";
				break;
			case 39:
				if (trafficType == 0)
					errorInfo = "源文件已被删除";
				break;
			case 43:
				if (trafficType == 0)
					errorInfo = "分享文件超时";
				break;
			case 59:
			case 60:
			case 64:
			case 262:
				if (trafficType == 0) {
					errorInfo = mContext.getString(R.string.transfer_download_result_infoSecurityErrorMessage);
				} else {
					errorInfo = mContext.getString(R.string.transfer_upload_result_infoSecurityErrorMessage);
				}
				break;
			case 78:
				if (trafficType != 0)
					errorInfo = "源文件访问冲突";
				break;
			case 80:
				if (trafficType != 0)
					errorInfo = "文件ID无效";
				break;
			default:
				break;
			}
		}

		return errorInfo;
	}
	
	/**
	 * Keeps at most one task selected across active and failed items. The chosen item flips and
	 * every other item is cleared, so tapping the selected item again leaves none selected.
	 * Matching is by identity, so the argument must be an object from these lists.
	 */
	private void toggleSelection(TaskItem selectedItem) {
		List<TaskItem> allItem = new ArrayList<TaskItem>();
		allItem.addAll(items);
		allItem.addAll(failedItems);
		for (TaskItem item : allItem) {
			if (item == selectedItem) {
				item.selected = !item.selected;
			} else {
				item.selected = false;
			}
		}
	}
	
	/**
	 * 根据自动备份任务状态，暂停或恢复备份
	 **/
	private void toggleBackup(AutoSyncManagerV2 manager)  {
		// A user-paused backup resumes, a completed one is left alone, and any other state,
		// including waiting for Wi-Fi or for charging, is paused.
		if ( manager.getStatus() == AutoBackupState.PAUSE_BY_USER ) {
			manager.resume();
		} else if ( manager.getStatus() != AutoBackupState.COMPLETED ){
			manager.pause();
		}
	}
	
}
