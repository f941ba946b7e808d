/*
 * Turns a list of FolderOrFile entries into rows of a list adapter and sends row actions to a
 * FileActionListener. createDataList wraps each entry in one item kind and resets the shared
 * selection state to the new index range, marking certain special folders as unselectable.
 * createRenderers creates the single ItemBinder, which inflates rows, then sets which operation
 * buttons show based on listMode, selection mode, the expanded position and the file type. The
 * setters swap the list and mode and reload. listMode must be set before rows are inflated,
 * because createView reads it only at inflate time.
 */
package com.cn21.ecloud.filemanage.ui.listworker;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.thumbnail.ThumbNailCanceller;
import com.cn21.ecloud.common.thumbnail.ThumbNailLoaderAgent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.glide.CloudFileUrls;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudFileListWorker extends AbstractListWorker {

	/**
	 * The ordinal of each kind is the type key in both createDataList and createRenderers, so the
	 * two must use the same constant for rows to find their renderer.
	 */
	private enum ItemKind {
		FILE_ITEM,
		TITLE_LINE
	}
	
	/**
	 * Every click handler in ItemBinder checks for a null listener first, so a null listener
	 * silently ignores all row actions.
	 */
	public interface FileActionListener{
		public void onOperateClick(FolderOrFile file, int position);
		public void onDownloadClick(FolderOrFile file, boolean isPicDownload, int position);
		public void onShareClick(FolderOrFile file);
		public void onDeleteClick(FolderOrFile file); 
		public void onMoreClick(FolderOrFile file);
		public void onUnstarClick(FolderOrFile file);
		public void onSelectClick(FolderOrFile file, int position, boolean bChecked);
		public void onRenameClick(FolderOrFile file); //重命名
		public void onSaveClick(FolderOrFile file); 
		public void onMoveClick(FolderOrFile file);
		public void onItemClick2(FolderOrFile file, int position);
	}
	
	/**
	 * Chooses the row layout in createView and the set of visible operation buttons in
	 * bindItemView and applyListModeVisibility.
	 */
	private enum ListMode {
		CLOUD_FILE_LISTWORKER, //云盘根目录
		BESHARE_FILE_LISTWORKER, //共享给我页面
		STAR_FILE_LISTWORKER, //收藏页面
		HOME_FILE_LISTWORKER, //家庭云页面
		GATEWAY_FILE_LISTWORKER, //Dlna页面
		SEARCH_CLOUD_FILE_LISTWORKER, //搜索页面
		SEARCH_GROUP_FILE_LISTWORKER,
		BACKUP_CLOUD_FILE_LISTWORKER //云盘备份 页面
		
	}
	
	private Context mContext;
	/**
	 * Positions passed to the renderer index into this list; the setters replace the reference and
	 * then reload.
	 */
	private List<FolderOrFile> files;		// 要显示的文件列表，对象可以是云文件或者家庭云文件
	/**
	 * Starts with an empty range (-1, -1) and is reset to the item range each time createDataList
	 * runs.
	 */
	private DefaultSelectionState selection;
	private LruCache<Long,Bitmap> bitmapCache;
	private FileActionListener listener;
	private ListMode listMode = ListMode.CLOUD_FILE_LISTWORKER;
	/**
	 * Read only in the final else branch of applyListModeVisibility, so it affects the share
	 * button only in CLOUD_FILE_LISTWORKER mode.
	 */
	private boolean	shareEnabled = true;//默认分享可用
	private boolean showSelection = false;
	
	
	/**
	 * mContext must be a BaseActivity, because ItemBinder casts it to one to get the thumbnail
	 * executor. itemBinder exists only after createRenderers has run; until then,
	 * setExpandedPosition and setSelectVisible do nothing.
	 */
	public CloudFileListWorker(Context context,List<FolderOrFile> files,FileActionListener listener)
	{
		this.mContext = context;
		this.files = files;
		this.listener = listener;
		selection = new DefaultSelectionState(-1, -1, null);
		reloadData();
		reloadRenderers();
		bitmapCache = new LruCache<Long, Bitmap>(50, 20);
	}
	
	/**
	 * The mode switches to HOME only when isDisplayMode is true; otherwise the previous mode is
	 * kept and only the list changes.
	 */
	public void setHomeFiles(List<FolderOrFile> files, boolean isDisplayMode){
		if(isDisplayMode)
			listMode = ListMode.HOME_FILE_LISTWORKER;
		this.files = files;
		reloadData();
	}
	
	public void setBeshareFiles(List<FolderOrFile> files){
		listMode = ListMode.BESHARE_FILE_LISTWORKER;
		this.files = files;
		reloadData();
	}
	
	public void setStarFiles(List<FolderOrFile> files){
		listMode = ListMode.STAR_FILE_LISTWORKER;
		this.files = files;
		reloadData();
	}
	
	public void setGatewayFiles(List<FolderOrFile> files){
		listMode = ListMode.GATEWAY_FILE_LISTWORKER;
		this.files = files;
		
		reloadData();
	}
	
	/**
	 * A searchScene of 0 selects cloud search mode; any other value selects group search mode.
	 */
	public void setSearchFiles(List<FolderOrFile> files,int searchScene){
		if(searchScene == 0)
			listMode = ListMode.SEARCH_CLOUD_FILE_LISTWORKER;
		else
			listMode = ListMode.SEARCH_GROUP_FILE_LISTWORKER;
		this.files = files;
		reloadData();
	}

	public SelectionState getSelection() {
		return selection;
	}
	
	/**
	 * Only stores the position on the binder; rows show the new expanded state the next time they
	 * are bound.
	 */
	public void setExpandedPosition(int position){
		if(itemBinder != null)
			itemBinder.setExpandedPosition(position);
	}
	
	public void setSelectVisible(boolean visible){
		if(itemBinder != null)
			itemBinder.setSelectVisible(visible);
	}
	
	public void setShareEnabled(boolean enabled){
		shareEnabled = enabled;
	}
	
	/**
	 * Unlike the other mode setters, this one does not reload. Rows already inflated keep the
	 * layout chosen when they were created, and only rows inflated afterwards use the backup
	 * layout.
	 */
	public void setBackupMode(){
		listMode = ListMode.BACKUP_CLOUD_FILE_LISTWORKER;
	}
	public List<FolderOrFile> getSelectedItems() {
		return getSelectedFiles();
	}

	/**
	 * Maps each selected position back to its item through getItem, skipping positions that return
	 * null. The result follows the order of selection.getSelectedItems.
	 */
	public List<FolderOrFile> getSelectedFiles(){
		List<FolderOrFile> selectedFiles = new ArrayList<FolderOrFile>();
		List<Integer> selectedSet = selection.getSelectedItems();
		for(Integer i : selectedSet){
			FolderOrFile currentFile = (FolderOrFile) getItem(i);
			if(currentFile != null){
				selectedFiles.add(currentFile);
			}
		}
		
		return selectedFiles;
	}
	
	@Override
	public List<Item> createDataList() {
		List<Item> items = new ArrayList<AbstractListWorker.Item>();
		if(files == null)
			return items;
		Set<Integer> unselectableItemsSet = new HashSet<Integer>();
		for(FolderOrFile file : files){
			if(!isSelectable(file)) {
				// remember unselectable position
				unselectableItemsSet.add(items.size());
			} 
			Item item = new Item();
			item.type = ItemKind.FILE_ITEM.ordinal();
			item.obj = file;
			items.add(item);
		}
		if(items.isEmpty()) {
			selection.reset(-1, -1, unselectableItemsSet);
		} else {
			selection.reset(0, items.size() - 1, unselectableItemsSet);
		}
		return items;
	}

	ItemBinder itemBinder;
	
	@Override
	public Map<Integer,ItemRenderer> createRenderers() {
		Map<Integer,ItemRenderer> renderers = new HashMap<Integer,ItemRenderer>();
		itemBinder = new ItemBinder(listener);
		renderers.put(ItemKind.FILE_ITEM.ordinal(), itemBinder);
		return renderers;
	}

	/**
	 * Files are always selectable. A folder is unselectable when its id, narrowed to int, is one
	 * of the listed values; these are the same ids that get fixed icons in the switch in
	 * bindItemView.
	 */
	private boolean isSelectable(FolderOrFile file) {
		if(!file.isFile) {
			int fileId = (int)file.nfolder.id;
			if(fileId == 0 || fileId == -10 || fileId == -12 || fileId == -13 || fileId == -14 || fileId == -15 || fileId == -16) {
				return false;
			}
		} 
		return true;
	}
	
	/**
	 * Shared by every bind. bindItemView assigns a new instance for each row before
	 * hideAndResetLayout or the folder cases apply it to the time view.
	 */
	RelativeLayout.LayoutParams itemLayoutParams;

	
	/**
	 * Serves as both the row renderer and the long-click handler. expandedPosition (-1 means none)
	 * and selectVisible are shared across all rows it binds.
	 */
	class ItemBinder implements ItemRenderer, ItemLongClickListener {
		FileActionListener listener;
		ThumbNailCanceller picLoader;
		int expandedPosition = -1;
		boolean selectVisible = true;
		public ItemBinder(FileActionListener listener) {
			this.listener = listener;
			// Throws ClassCastException if mContext is not a BaseActivity.
			picLoader = new ThumbNailLoaderAgent(((BaseActivity)mContext).getPicExcutor(),((BaseActivity)mContext).getAutoCancelController());
		}
		
		public void setExpandedPosition(int position){
			expandedPosition = position;
		}
		
		public void setSelectVisible(boolean visible){
			selectVisible = visible;
		}

		@Override
		public View createView(int viewType, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View content;
			if(listMode == ListMode.BACKUP_CLOUD_FILE_LISTWORKER){
				content = inflater.inflate(R.layout.file_item_backup_cloud, null, false);
			}else{
				content = inflater.inflate(R.layout.file_item_cloud, null, false);
			}
			ViewHolder holder = new ViewHolder(content);
			content.setTag(holder);
			
			return content;
		}

		@Override
		public void bindItemView(View view, Object item, ViewGroup parent, int position) {
			FolderOrFile file = (FolderOrFile)item;
			ViewHolder holder = (ViewHolder)view.getTag();
			
			if(holder.boundFile != null && holder.boundFile != file && holder.boundFile.nfile != null) {
				picLoader.cancelLoad(holder.boundFile.nfile);
			}
			holder.boundFile = file;
			
			applyListModeVisibility(holder, listMode, file);
			
			// A recycled row may have this hidden by a special-folder case, so it is shown again
			// before the folder switch can hide it.
			holder.fileDescription.setVisibility(View.VISIBLE);
			
			holder.rlSelectFile.setVisibility(selectVisible ? View.VISIBLE : View.GONE);
			
			holder.position = position;
			
			// 根据是否是选择模式，设置选择按钮的显示
			if (selection.isSelectionMode()) {
				holder.rlSelectFile.setVisibility(View.GONE);
				// 有样式，禁选和选择
				if (selection.isSelectable(position)) {
					holder.action.setVisibility(View.VISIBLE);
					if(selection.isSelected(position)) {
						holder.action.setImageResource(R.drawable.transfer_select_press);
					} else {
						holder.action.setImageResource(R.drawable.transfer_select_normal);
					}
				} else {
					holder.action.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.action.setVisibility(View.INVISIBLE);
				// Outside selection mode, unselectable rows also lose the select area even when
				// selectVisible is true.
				if (!selection.isSelectable(position)) {// 非选择模式，并且不可选
					holder.rlSelectFile.setVisibility(View.GONE);
				}
			}
			
			if(position == expandedPosition){
				holder.showOp.setImageResource(R.drawable.transfer_operate_pressed);
			}else{
				holder.showOp.setImageResource(R.drawable.transfer_operate_normal);
			}
			
			// The divider is hidden for the expanded row and for the last row. For example, with 5
			// files, position 4 never shows it.
			holder.expandLine.setVisibility(position == expandedPosition?View.GONE:View.VISIBLE);
			if(files != null){
				if(position == files.size() - 1){
					holder.expandLine.setVisibility(View.GONE);
				}
			}
			
			if(selection.isSelectionMode()) {
				holder.showOp.setVisibility(View.INVISIBLE);
				
				holder.opLayout.setVisibility(View.GONE);
			} else {
				if (selection.isSelectable(position)){
					holder.showOp.setVisibility(View.VISIBLE);
				}else{
					holder.showOp.setVisibility(View.INVISIBLE);
				}
				
				// Outside selection mode, only the expanded row shows the operation panel.
				holder.opLayout.setVisibility(position == expandedPosition?View.VISIBLE:View.GONE);
			}
			
			itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int iconRes = 0;
			if(file.isFile) { // 文件
				File nfile = file.nfile;
				holder.time.setVisibility(View.VISIBLE);
				// Types 1, 2 and 3 take a category icon; any other type takes an icon looked up
				// from the file name.
				if (nfile.type != -1 && 
						(nfile.type == 1 || nfile.type == 3 || nfile.type == 2)) {
					iconRes = FileIconHelper.getInstance().getCategoryIcon(nfile.type);
				} else {
					iconRes = FileIconHelper.getInstance().getFileIcon(nfile.name);
				}
				
				holder.name.setText(nfile.name);
				holder.time.setText(nfile.lastOpTime);
				holder.size.setText(FileUtil.formatSize(nfile.size));
				holder.size.setVisibility(View.VISIBLE);
				
				holder.star.setVisibility(View.VISIBLE);
				// The star is made visible here, but hideAndResetLayout then sets it to GONE and
				// gives the time view zero margins.
				hideAndResetLayout(holder.star,holder.time,nfile.starLabel);
				
				// For type 1 outside home mode, opDownPic replaces opDown, and its click reports
				// isPicDownload as true.
				if(nfile.type == 1 && listMode != ListMode.HOME_FILE_LISTWORKER ){
					holder.opDown.setVisibility(View.GONE);
					holder.opDownPic.setVisibility(View.VISIBLE);
				}else{
					holder.opDown.setVisibility(View.VISIBLE);
					holder.opDownPic.setVisibility(View.GONE);
					holder.opDown.setEnabled(true);
				}
				
				// Outside backup mode this overrides what applyListModeVisibility set for save,
				// rename and more.
				if(listMode != ListMode.BACKUP_CLOUD_FILE_LISTWORKER){
					holder.opSave.setVisibility(View.VISIBLE);
					holder.opRename.setVisibility(View.VISIBLE);
					holder.opMore.setVisibility(View.GONE);
				}
				
				// Types 1 and 3 load a remote image, with iconRes as the placeholder and
				// album_error_photo on error. The backup URL is used in backup mode and the family
				// URL otherwise. The thumbnail URL replaces it only when it is non-empty, is not
				// HEIC and the type is not 3.
				if(nfile.type == 1 || nfile.type == 3){
					String secretUrl;
					if(listMode == ListMode.BACKUP_CLOUD_FILE_LISTWORKER)
						secretUrl = CloudFileUrls.cloudFileUrl(nfile.id, 0);
					else
						secretUrl = FamilyUrls.familyFileUrl(nfile.id);
					String thumbnailUrl = BitmapUtils.getThumbnailUrl(nfile.id,listMode == ListMode.HOME_FILE_LISTWORKER?true:false);
					String url = secretUrl;
					// 非 HEIC 的图片直接使用缩略图地址
					if(!TextUtils.isEmpty(thumbnailUrl) && !CommonUtils.isHeicFile(thumbnailUrl) && nfile.type != 3){
						Logger2.info("CusHttpUrlFetcher", "不是 HEIC ,地址："+thumbnailUrl);
						url = thumbnailUrl;
					}
					int resId = iconRes;
					BitmapUtils.loadImage(mContext, holder.icon, url, resId, R.drawable.album_error_photo);
				}else{
					holder.icon.setImageResource(iconRes);
					// Local icons clear the tag under the app_name key, so a recycled view does
					// not keep the value left by a remote image load.
					holder.icon.setTag(R.string.app_name, "");
				}
			} else { // 文件夹
				holder.icon.setTag(R.string.app_name, "");
				Folder nfolder = file.nfolder;
				holder.time.setVisibility(View.GONE);
				// The text is set even though the time view is hidden; cases 0 and -10 replace it
				// with a fixed subtitle and show it again.
				holder.time.setText(nfolder.lastOpTime);
				int fileId = (int)nfolder.id;
				
				// Each listed id gets a fixed icon, an invisible or gone star and a hidden
				// description area. Any other folder shows the star and time, and takes the group
				// icon when groupSpaceId is greater than 0.
				switch (fileId) {
				case 0:
					holder.icon.setImageResource(R.drawable.icon_syn_folder);
					
					holder.time.setText(R.string.tongbupan_second_title);
					holder.time.setVisibility(View.VISIBLE);
					holder.star.setVisibility(View.GONE);
					
					itemLayoutParams.setMargins(0, 0, 0, 0);
					holder.time.setLayoutParams(itemLayoutParams);
					
					holder.fileDescription.setVisibility(View.GONE);
					break;
				case -10:
					holder.icon.setImageResource(R.drawable.icon_safe_folder);
					
					holder.time.setText(R.string.safebox_second_title);
					holder.time.setVisibility(View.VISIBLE);
					holder.star.setVisibility(View.GONE);
					
					itemLayoutParams.setMargins(0, 0, 0, 0);
					holder.time.setLayoutParams(itemLayoutParams);
					
					holder.fileDescription.setVisibility(View.GONE);
					break;
				case -12:
					holder.icon.setImageResource(R.drawable.icon_pic_folder);
					
					holder.star.setVisibility(View.INVISIBLE);
					
					holder.fileDescription.setVisibility(View.GONE);
					break;
				case -13:
					holder.icon.setImageResource(R.drawable.icon_video_folder);

					holder.star.setVisibility(View.INVISIBLE);
					
					holder.fileDescription.setVisibility(View.GONE);
					break;
				case -14:
					holder.icon.setImageResource(R.drawable.icon_music_folder);

					holder.star.setVisibility(View.INVISIBLE);
					
					holder.fileDescription.setVisibility(View.GONE);
					break;
				case -15:
					holder.icon.setImageResource(R.drawable.icon_doc_folder);

					holder.star.setVisibility(View.INVISIBLE);
					
					holder.fileDescription.setVisibility(View.GONE);
					break;
				case -16:
					holder.icon.setImageResource(R.drawable.icon_app_folder);
					holder.action.setVisibility(View.INVISIBLE);
					holder.star.setVisibility(View.INVISIBLE);
					
					holder.fileDescription.setVisibility(View.GONE);
					break;	
				default:
					holder.time.setVisibility(View.VISIBLE);
					holder.star.setVisibility(View.VISIBLE);
					hideAndResetLayout(holder.star,holder.time,nfolder.starLabel);
					holder.icon.setImageResource(nfolder.groupSpaceId > 0 ? R.drawable.icon_group_folder : R.drawable.icon_folder);
					break;
				}
				holder.name.setText(nfolder.name);
				holder.size.setVisibility(View.GONE);
				
				// Folders never offer download: opDownPic is always hidden, and opDown and opDlna
				// are disabled even where they stay visible.
				if(listMode != ListMode.BACKUP_CLOUD_FILE_LISTWORKER){
					holder.opSave.setVisibility(View.VISIBLE);
					holder.opRename.setVisibility(View.VISIBLE);
					holder.opMore.setVisibility(View.GONE);
					
					holder.opDown.setVisibility(View.GONE);
				}
				holder.opDownPic.setVisibility(View.GONE);
				holder.opDown.setEnabled(false);
				holder.opDlna.setEnabled(false);
			}
			
			// dlna特点: 屏蔽下载
			if(listMode == ListMode.GATEWAY_FILE_LISTWORKER){
				holder.opDown.setVisibility(View.GONE);
				holder.opDownPic.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind so they capture the file and position now
			// shown in this recycled view.
			bindClickListeners(holder, file, position);
			
			holder.menuLine.requestLayout();
		}
	
		
		@Override
		public void bindView(int position, View view, ViewGroup parent, Object item) {
			FolderOrFile file = (FolderOrFile)item;
			if(listener != null)
				listener.onOperateClick(file, position);
		}

		/**
		 * Each mode sets only some buttons, so any button a mode leaves alone keeps its value from
		 * the layout or from this view's previous bind. CLOUD_FILE_LISTWORKER falls into the final
		 * else branch and only sets whether share is enabled.
		 */
		private void applyListModeVisibility(ViewHolder holder,ListMode mode,FolderOrFile file){
			if(mode == ListMode.BESHARE_FILE_LISTWORKER){
				holder.opShare.setVisibility(View.GONE);
				holder.opDelete.setVisibility(View.GONE);
				holder.opMore.setVisibility(View.GONE);
			}else if(mode == ListMode.STAR_FILE_LISTWORKER){
				holder.opShare.setVisibility(View.VISIBLE);
				holder.opDown.setVisibility(View.VISIBLE);
				holder.opDelete.setVisibility(View.GONE);
				holder.opMore.setVisibility(View.GONE);
				holder.opUnstar.setVisibility(View.VISIBLE);
			}else if(mode == ListMode.HOME_FILE_LISTWORKER){
				holder.opShare.setVisibility(View.GONE);
				holder.opDlna.setVisibility(View.GONE);
				holder.opMove.setVisibility(View.VISIBLE);
			}else if(mode == ListMode.GATEWAY_FILE_LISTWORKER){
				holder.opShare.setVisibility(View.GONE);
				holder.opDown.setVisibility(View.GONE);
				holder.opDlna.setVisibility(View.VISIBLE);
				holder.opDlna.setEnabled(FolderOrFileUtils.isMediaFile(file));
				holder.opRename.setVisibility(View.VISIBLE);
				holder.opMore.setVisibility(View.GONE);
			}else if(mode == ListMode.SEARCH_CLOUD_FILE_LISTWORKER){
				holder.opDelete.setEnabled(false);
				holder.opMore.setEnabled(false);
			}else if(mode == ListMode.SEARCH_GROUP_FILE_LISTWORKER){
				holder.opShare.setVisibility(View.GONE);
				holder.opDelete.setEnabled(false);
				holder.opMore.setEnabled(false);
			}else if(mode == ListMode.BACKUP_CLOUD_FILE_LISTWORKER){
				holder.opRename.setVisibility(View.VISIBLE);
				holder.opMore.setVisibility(View.GONE);
				holder.opMove.setVisibility(View.VISIBLE);
				if(!file.isFile)
					holder.opDown.setVisibility(View.GONE);

			}else{
			    holder.opShare.setEnabled(shareEnabled);
			}
		}
		
		/**
		 * Each listener captures this bind's file and position.
		 */
		private void bindClickListeners(final ViewHolder holder,final FolderOrFile file, final int position) {
			holder.showOp.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// bChecked is true when this row is not the expanded one. The divider is
					// toggled here, but the expanded position only changes if the listener calls
					// setExpandedPosition.
					if(listener != null){
						if(position != expandedPosition){
							holder.expandLine.setVisibility(View.VISIBLE);
						}else{
							holder.expandLine.setVisibility(View.GONE);
						}
						listener.onSelectClick(file, position, position== expandedPosition?false:true);
					}
				}
			});
			holder.opShare.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onShareClick(file);
				}});
			holder.opDown.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onDownloadClick(file, false ,position);
				}});
			holder.opDownPic.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onDownloadClick(file, true, position);
				}});
			holder.opDelete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onDeleteClick(file);
				}});
			holder.opMore.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onMoreClick(file);
				}});
			holder.opRename.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onRenameClick(file);
				}});
			
			holder.opUnstar.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onUnstarClick(file);
				}});
			
			// Sends the same onSelectClick as showOp but leaves the divider alone.
			holder.rlSelectFile.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onSelectClick(file, position, position==expandedPosition?false:true);
				}});
			if (holder.opMove != null) {
				holder.opMove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onMoveClick(file);
					}
				});
			}
			if (holder.opSave != null) {
				holder.opSave.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onSaveClick(file);
					}
				});
			}
		}

		@Override
		public void handleLongClick(int position, View view, ViewGroup parent, Object item) {
			FolderOrFile file = (FolderOrFile)item;
			if(listener != null) {
				listener.onItemClick2(file, position);
			}
			
		}
	}
	
	/**
	 * Its view fields are filled by the generated injector. boundFile records the last file bound,
	 * so a recycled view can cancel that file's thumbnail load; position records the last bound
	 * index.
	 */
	public static class ViewHolder {
		FolderOrFile boundFile;
		@InjectView(com.cn21.yj.R.id.icon)
		public ImageView icon;
		@InjectView(R.id.name)
		TextView         name;
		@InjectView(com.cn21.yj.R.id.time)
		TextView         time;
		@InjectView(R.id.size)
		TextView         size;
		@InjectView(R.id.iv_select_file)
		ImageView        action;
		@InjectView(R.id.star_icon)
		ImageView        star;
		@InjectView(R.id.file_item_show_op)
		ImageView		showOp;
		
		@InjectView(R.id.ll_file_operate)
		LinearLayout	opLayout;
		@InjectView(R.id.ll_op_share)
		LinearLayout	opShare;
		@InjectView(R.id.ll_op_down)
		LinearLayout	opDown;
		@InjectView(R.id.ll_op_downpic)
		LinearLayout	opDownPic;
		@InjectView(R.id.ll_op_dlna)
		LinearLayout	opDlna;
		@InjectView(R.id.ll_op_delete)
		LinearLayout	opDelete;
		@InjectView(R.id.ll_op_more)
		LinearLayout	opMore;
		@InjectView(R.id.ll_op_unstar)
		LinearLayout	opUnstar;
		@InjectView(R.id.ll_op_save)
		LinearLayout	opSave;
		@InjectView(R.id.ll_op_rename)
		LinearLayout	opRename;
		@InjectView(R.id.ll_op_move)
		LinearLayout opMove;
		@InjectView(R.id.rl_file_description)
		RelativeLayout fileDescription;
		@InjectView(R.id.rl_select_file)
		RelativeLayout rlSelectFile;
		@InjectView(R.id.expand_line)
		View expandLine;
		@InjectView(R.id.ll_op_menu)
		LinearLayout	menuLine;
		public int position;
		
		public ViewHolder(final View content) {
			// ButterKnife finds the generated injector for this class and binds the fields from
			// content. It fails if any id is missing.
			ButterKnife.inject(this, content);
		}
	}
	/**
	 * Hides the star and applies the shared itemLayoutParams, with zero margins, to the time view.
	 * It must run after bindItemView has assigned that field for the current row.
	 */
	private void hideAndResetLayout(ImageView star,View time,int starLabel){
			star.setVisibility(View.GONE);
			itemLayoutParams.setMargins(0, 0, 0, 0);
			time.setLayoutParams(itemLayoutParams);
	}
}
