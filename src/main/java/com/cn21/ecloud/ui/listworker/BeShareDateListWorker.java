/*
 * Builds and renders the rows of a list of files shared with the user, grouped under date headers.
 * createDataList turns the copied file list into a flat item list in which a date item comes
 * before each run of same-day files, and it resets the selection range to fit. createRenderers
 * maps each item type to DateDelegate or ShareFileDelegate. The file renderer shows the avatar,
 * name, size and time, plus either a selection mark or an expandable save and download panel, and
 * it forwards clicks to the OnShareFileActionListener. Avatars and thumbnails come from two
 * in-memory caches or from ImageLoadTask, which downloads, scales and caches them and checks the
 * view's position tag before drawing.
 */
package com.cn21.ecloud.ui.listworker;

import android.annotation.SuppressLint;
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
import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.analysis.bean.BeSharedFile;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.Md5Helper;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CancellationException;

public class BeShareDateListWorker extends AbstractListWorker {

    /**
     * Ordinals of these constants are the item type keys in both createDataList and
     * createRenderers, which keeps the two matched.
     */
    public enum ItemType{
        DATE,
        SHARE_FILE,
    }
    
    private BaseActivity mContext;
    
    /**
     * Own copy of the caller's files in display order; setData replaces it as a whole rather than
     * editing it.
     */
    List<BeSharedFile> shareFiles;
    /**
     * Each createDataList pass resets its range and disabled positions to the current item
     * indices, which include the date headers.
     */
    private DefaultSelectionState selectManager;
    ShareFileDelegate shareFileDelegate;
    /**
     * Thumbnails are keyed by file id as text, while avatarCache is keyed by account, so several
     * files from one user share one avatar entry.
     */
    private LruCache<String, Bitmap> thumbCache;
    private LruCache<String, Bitmap> avatarCache;
    
    private OnShareFileActionListener listener;
    
    public interface OnShareFileActionListener{
    	void onSelectToggled(BeSharedFile shareFile, int position);
        void onItemOpened(BeSharedFile shareFile, int position);
        void onCopyClicked(BeSharedFile shareFile);
        void onDownloadClicked(BeSharedFile shareFile);
    }
    
    /**
     * Copies the given list, so later changes to the caller's list do not alter the rows; a null
     * list throws in the loop. The selection state starts at -1 to -1, and the caches are created
     * before reloadData and reloadRenderers run.
     */
    public BeShareDateListWorker(BaseActivity context, List<BeSharedFile> shareFiles,OnShareFileActionListener listener){
        this.mContext = context;
        this.listener = listener;
        selectManager = new DefaultSelectionState(-1, -1, null);
        thumbCache = new LruCache<String, Bitmap>(50, 20);
        avatarCache = new LruCache<String, Bitmap>(50, 20);
        //初始化 shareFiles
        this.shareFiles = new ArrayList<>();
        for(BeSharedFile shareFile: shareFiles){
            this.shareFiles.add(shareFile);
        }
        reloadData();
        reloadRenderers();
    }
    
    /**
     * Replaces the files with a copy of the new list and rebuilds the items; unlike the
     * constructor, it does not call reloadRenderers.
     */
    public void setData(List<BeSharedFile> shareFiles){
        //重置 shareFiles
        this.shareFiles = new ArrayList<>();
        for(BeSharedFile shareFile: shareFiles){
            this.shareFiles.add(shareFile);
        }
        reloadData();
    }
    
    /**
     * Maps each selected position back to its item through the base class. Date headers hold a
     * Date, so the instanceof test drops them and only files are returned, in the order
     * getSelectedItems yields them.
     */
    public List<BeSharedFile> getSelectedFiles(){
        List<BeSharedFile> selectedFiles = new ArrayList<>();
        for(int position: selectManager.getSelectedItems()){
            Object o = super.getItem(position);
            if(o != null && o instanceof BeSharedFile){
                selectedFiles.add((BeSharedFile)o);
            }
        }
        return selectedFiles;
    }
    
    /**
     * Returns true at the first file with an empty md5, which the renderer treats as a folder; an
     * empty list gives false.
     */
    public boolean containsEmptyMd5(List<BeSharedFile> files){
		for(BeSharedFile shareFile: files){
			if(TextUtils.isEmpty(shareFile.md5)){
				return true;
			}
		}
		return false;
	}
    
    public SelectionState getSelectManager(){
        return selectManager;
    }
    
    /**
     * Walks the files once and adds a date item whenever a file's day differs from the previous
     * file's day, so the grouping relies on the input already being ordered by day. Example: files
     * on days A, A, B give DATE, FILE, FILE, DATE, FILE, with header positions 0 and 3 collected,
     * and the selection is reset to the range 0 to 4 with {0, 3} as the disabled set.
     */
    @Override
    public List<Item> createDataList() {
        List<Item> totalItems = new ArrayList<>();
        //已分享的原文件列表为空,则设置默认的selectManager
        if(shareFiles == null){
            selectManager.reset(-1, -1, null);
            return totalItems;
        }
        
        Set<Integer> disabledSet = new HashSet<Integer>();
        
        Date theLastDate = null;
        for(BeSharedFile shareFile:shareFiles){
            //添加时间分组Item
            Date date = null;
            try {
                // Only the date part is parsed, and parse(String) stops once the pattern is
                // matched, so any time that follows is ignored and files from the same day compare
                // equal. A file whose date fails to parse gets no row at all.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                date = formatter.parse(shareFile.shareDate);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if(theLastDate == null || !theLastDate.equals(date)){
                Item item = new Item();
                item.type = ItemType.DATE.ordinal();
                item.obj = date;
                totalItems.add(item);
                
                // The header's index at this moment is its final position in the list.
                disabledSet.add(totalItems.size() - 1);
                
                theLastDate = date;
            }
            
            Item item = new Item();
            item.type = ItemType.SHARE_FILE.ordinal();
            item.obj = shareFile;
            totalItems.add(item);
        }
        
        //若totalItems为空,要重置selectManager
        if(totalItems.isEmpty()){
            selectManager.reset(-1, -1, disabledSet);
        }else{
        	selectManager.reset(0, totalItems.size() - 1, disabledSet);
        }
        return totalItems;
    }
    
    public class DateViewHolder{
        @InjectView(R.id.share_date_show_txt) TextView dateShowTxt;
        
        public DateViewHolder(View root){
            ButterKnife.inject(this,root);
        }
    }

    /**
     * Per-row holder stored as the row view's tag. file records the bound file, and the two weak
     * task references let the next bind of this row cancel the image loads it started.
     */
    public class FileViewHolder {
    	@InjectView(R.id.user_avatar) ImageView userAvatar;
        @InjectView(R.id.user_name) TextView userName;
        @InjectView(R.id.baseline) View baseline;
        @InjectView(R.id.file_item_llyt) LinearLayout fileItemLlyt;
        @InjectView(com.cn21.yj.R.id.icon) public ImageView icon;
        @InjectView(R.id.name) TextView name;
        @InjectView(com.cn21.yj.R.id.time) TextView time;
        @InjectView(R.id.size) TextView size;
        @InjectView(R.id.extend_llyt) LinearLayout extendLlyt;
        @InjectView(R.id.extend_left_llyt) LinearLayout extendLeftLlyt;
        @InjectView(R.id.extend_left_icon) ImageView copyIcon;
        @InjectView(R.id.extend_left_txt) TextView copyText;
        @InjectView(R.id.extend_right_llyt) LinearLayout extendRightLlyt;
        @InjectView(R.id.extend_right_icon) ImageView downloadIcon;
        @InjectView(R.id.extend_right_txt) TextView downloadText;
        
        @InjectView(R.id.rl_select_file) RelativeLayout rlSelectFile;
        @InjectView(R.id.file_item_show_op) ImageView extendBt;
        @InjectView(R.id.expand_line) View expandLine;
        @InjectView(R.id.userinfo_llyt) LinearLayout userInfoLlyt;
        @InjectView(R.id.iv_select_file) ImageView selectAction;

        public BeSharedFile file;
        WeakReference<Cancelable> thumbTask;
        WeakReference<Cancelable> avatarTask;
        
        public FileViewHolder(View root){
            ButterKnife.inject(this,root);
        }
    }
    
    
    /**
     * Keys the renderers by ItemType ordinal to match Item.type. The file renderer is also kept in
     * shareFileDelegate, so each call replaces it with a new one whose expanded row starts at -1.
     */
    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer,ItemRenderer> renders = new HashMap<Integer,ItemRenderer>();
        renders.put(ItemType.DATE.ordinal(), new DateDelegate());
        shareFileDelegate = new ShareFileDelegate(listener);
        renders.put(ItemType.SHARE_FILE.ordinal(), shareFileDelegate);
        return renders;
    }
    
    class DateDelegate implements ItemRenderer{

        @Override
        public View createView(int position, ViewGroup parent) {
            View convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.share_date_show, null, false);
            DateViewHolder holder = new DateViewHolder(convertView);
            convertView.setTag(holder);
            return convertView;
        }

        @SuppressLint("SimpleDateFormat") @Override
		public void bindItemView(View view, Object object, ViewGroup parent, int position) {
			Date date = (Date)object;
            DateViewHolder holder = (DateViewHolder)view.getTag();
            SimpleDateFormat static_date_formater = new SimpleDateFormat("yyyy-MM-dd");
            String createDateStr = static_date_formater.format(date);

            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            Date yestoday = calendar.getTime();

            String nowDateStr = static_date_formater.format(now);
            
            String text = createDateStr;
            if(createDateStr.equals(nowDateStr)){
            	text = "今天";
            }else if(createDateStr.equals(static_date_formater.format(yestoday))){
            	text = "昨天";
            }
            
            holder.dateShowTxt.setText(text);
		}

		/**
		 * Left empty, so this does nothing for a date row, while the file renderer opens its file
		 * here.
		 */
		@Override
        public void bindView(int position, View convertView, ViewGroup parent, Object object) {
            
        }
    }
    
    /**
     * Renders file rows and tracks at most one expanded row by position, with -1 meaning none.
     */
    class ShareFileDelegate implements ItemRenderer{
    	
    	OnShareFileActionListener listener;
    	int expandedPosition = -1;
        
        public ShareFileDelegate(OnShareFileActionListener listener){
            this.listener = listener;
        }
        
        /**
         * Sets up, once per new view rather than on each bind, the parts that never change between
         * files: the visible user block and the save and download icons and labels.
         */
        @Override
        public View createView(int position, ViewGroup parent) {
            View convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.share_file_show, null, false);
            FileViewHolder holder = new FileViewHolder(convertView);
            holder.baseline.setVisibility(View.VISIBLE);
            holder.userInfoLlyt.setVisibility(View.VISIBLE);
            holder.copyIcon.setBackgroundResource(R.drawable.file_save_selector);
            holder.copyText.setText("转存");
            holder.downloadIcon.setBackgroundResource(R.drawable.file_down_selector);
            holder.downloadText.setText("下载");
            
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Rebinds a row that may be reused. It first cancels image loads still tied to this
         * holder, then resets the avatar to the default so that a reused row never keeps a
         * previous user's picture. Image views take the position as their tag, and ImageLoadTask
         * compares that tag with its own position before drawing.
         */
        @Override
        public void bindItemView(View convertView , Object object, ViewGroup parent, final int position) {
        	final BeSharedFile file = (BeSharedFile)object;
            FileViewHolder holder = (FileViewHolder)convertView.getTag();
            holder.file = file;
            
            //cancel image tasks still running for the recycled view
            if(holder.thumbTask != null){
                Cancelable task = holder.thumbTask.get();
                if(task != null){
                    // The task is removed from the activity's auto-cancel set before it is
                    // cancelled, and the reference is cleared either way, even if the task has
                    // already been collected.
                    mContext.removeAutoCancel(task);
                    task.cancel();
                }
                holder.thumbTask = null;
            }
            if(holder.avatarTask != null){
                Cancelable task = holder.avatarTask.get();
                if(task != null){
                    mContext.removeAutoCancel(task);
                    task.cancel();
                }
                holder.avatarTask = null;
            }
            //avatar
            holder.userAvatar.setImageResource(R.drawable.setting_user_icon);
            if(!TextUtils.isEmpty(file.headportUrl)){
            	holder.userAvatar.setTag(Integer.valueOf(position));
                loadImage(mContext, holder.userAvatar, file, holder, position, true);
            }
            
            //user name
            if(TextUtils.isEmpty(file.nickName)){
            	// Falls back to the account when no nickname is set; appending an empty string
            	// turns a null account into the text null.
            	holder.userName.setText(file.account+"");
            }else{
            	holder.userName.setText(file.nickName);
            }
            
            //icon, size
            if(TextUtils.isEmpty(file.md5)){
                holder.icon.setImageResource(R.drawable.icon_folder);
                holder.size.setVisibility(View.GONE);
            }else if(file.size != 0){
            	holder.size.setVisibility(View.VISIBLE);
				holder.size.setText(FileUtil.formatSize(file.size));
				// Types 1, 2 and 3 take a category icon; any other type gets an icon chosen from
				// the file name.
				if(file.type != -1 && (file.type == 1
	                        || file.type == 3
	                        || file.type == 2)){
	            	//file icon
	                holder.icon.setImageResource(FileIconHelper.getInstance().getCategoryIcon(file.type));
	            }else{
	            	 //file icon
	                holder.icon.setImageResource(FileIconHelper.getInstance().getFileIcon(file.name));
	            }
                //load image
                holder.icon.setTag(Integer.valueOf(position));
                // Thumbnails are fetched only when the type derived from the name is 1 or 3, which
                // is separate from the file.type used for the icon above.
                int type = FileUtil.getFileType(file.name);
                if(type == 1 || type == 3){
                	boolean isAvatar = false;
                	loadImage(mContext, holder.icon, file, holder, position, isAvatar);
                }
            }
            
            //file name
            holder.name.setText(file.name);
            
            //share date
            String createDateStr = "未知";
            // Uses the full date-time parser and shows minutes, unlike the day grouping; the
            // preset text stays when parsing fails.
            try {
				Date createDate = DateUtil.parseDateTime(file.shareDate);
				SimpleDateFormat static_date_formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				createDateStr = static_date_formater.format(createDate);
			} catch (Exception e) {
				e.printStackTrace();
			}	
            holder.time.setText(createDateStr);

            //select & rl_select_file
            holder.rlSelectFile.setVisibility(View.VISIBLE);
            // In selection mode the expand panel and the toggle area are hidden, and the check
            // image reflects isSelected for this position.
            if(selectManager.isSelectionMode()){
            	holder.extendLlyt.setVisibility(View.GONE);
            	holder.expandLine.setVisibility(View.GONE);
                holder.rlSelectFile.setVisibility(View.GONE);
                holder.selectAction.setVisibility(View.VISIBLE);
                if(selectManager.isSelected(position)){
                    holder.selectAction.setImageResource(R.drawable.transfer_select_press);
                }else{
                    holder.selectAction.setImageResource(R.drawable.transfer_select_normal);
                }
            }else{
                // INVISIBLE rather than GONE keeps the check's space in the layout.
                holder.selectAction.setVisibility(View.INVISIBLE);
                holder.extendBt.setVisibility(View.VISIBLE);
                //extend
                if(expandedPosition == position){
                	holder.extendLlyt.setVisibility(View.VISIBLE);
                	holder.extendBt.setImageResource(R.drawable.item_hide_bt);
                    holder.expandLine.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(file.md5)){
						holder.extendLlyt.findViewById(R.id.extend_right_llyt).setVisibility(View.GONE);
                    }else{
						holder.extendLlyt.findViewById(R.id.extend_right_llyt).setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.extendLlyt.setVisibility(View.GONE);
                    holder.extendBt.setImageResource(R.drawable.item_extend_bt);
                    holder.expandLine.setVisibility(View.GONE);
                }
            }
            // Listeners are set on every bind so that they capture this file and position,
            // replacing the ones from the row's previous use.
            bindClickListeners(file,position,holder);
        }
        
        private void bindClickListeners(final BeSharedFile file,final int position, FileViewHolder holder){
        	// One listener serves every clickable part and dispatches on the clicked view's id; an
        	// id with no case, such as extend_llyt itself, does nothing.
        	View.OnClickListener clickListener = new View.OnClickListener() {
        		
				@Override
				public void onClick(View view) {
                    switch (view.getId()) {
                    case R.id.rl_select_file:
                        // Toggles expansion: a second click on the expanded row collapses it, and
                        // a click on another row moves the expansion there. The row is not redrawn
                        // here; the listener is told through onSelectToggled.
                        if(expandedPosition == position){
                            expandedPosition = -1;
                        }else{
                            expandedPosition = position;
                        }
                        
                    	if(listener!=null){
                    		listener.onSelectToggled(file, position);
                    	}
                        break;
                    case R.id.file_item_llyt:
                        if(listener!=null){
                        	listener.onItemOpened(file, position);
                        }
                    	break;
                    // Both the left container and its icon carry this listener, so either one
                    // triggers the save action; the right side works the same way for download.
                    case R.id.extend_left_llyt:
                    case R.id.extend_left_icon:
                        if(listener!=null){
                            listener.onCopyClicked(file);
                        }
                        break;
                    case R.id.extend_right_llyt:
                    case R.id.extend_right_icon:
                        if(listener!=null){
                            listener.onDownloadClicked(file);
                        }
                        break;
                   }
				}

			};
        	holder.rlSelectFile.setOnClickListener(clickListener);
        	holder.extendLlyt.setOnClickListener(clickListener);
        	holder.copyIcon.setOnClickListener(clickListener);
        	holder.downloadIcon.setOnClickListener(clickListener);
        	holder.fileItemLlyt.setOnClickListener(clickListener);
        	holder.extendLeftLlyt.setOnClickListener(clickListener);
        	holder.extendRightLlyt.setOnClickListener(clickListener);        	
        }
            

		/**
		 * Treats a row click as opening the file at that position.
		 */
		@Override
		public void bindView(int position, View view, ViewGroup parent,
				Object object) {
			BeSharedFile file = (BeSharedFile)object;
			listener.onItemOpened(file, position);
		}
        
    }
    
    /**
     * Shows a cached bitmap at once or else starts a download. The URL checked depends on
     * isAvatar, and when it is empty the call ends and the default image stays. On a cache miss
     * the task runs on the activity's picture executor and is registered for auto-cancel. The
     * holder keeps it only as a weak reference, so a later bind can cancel it without the holder
     * keeping it alive.
     */
    private void loadImage(BaseActivity activity, ImageView imageView, BeSharedFile file, FileViewHolder holder, int position, boolean isAvatar) {
        if(activity == null || file == null) return;
        
        if(!isAvatar && TextUtils.isEmpty(file.smallUrl)) return;
        if(isAvatar && TextUtils.isEmpty(file.headportUrl)) return;
        
        Bitmap cacheBitmap = null;
        if(isAvatar){
            cacheBitmap = avatarCache.get(file.account);
        }else{
            cacheBitmap = thumbCache.get(file.id + "");
        }
        
        if(cacheBitmap != null){
            imageView.setImageBitmap(cacheBitmap);
        }else{
            BackgroundTask task = new ImageLoadTask(activity, imageView, file, position, isAvatar)
                    .executeOnExecutor(activity.getPicExcutor(), new String[0]);
            activity.autoCancel(task);
            if(isAvatar){
                holder.avatarTask = new WeakReference<Cancelable>(task);
            }else{
                holder.thumbTask = new WeakReference<Cancelable>(task);
            }
        }
    }
    
    /**
     * Loads one avatar or thumbnail off the UI thread. It holds the ImageView only weakly and
     * remembers the row position it was started for, so it draws only while the view's tag still
     * holds that position.
     */
    class ImageLoadTask extends NetworkAsyncTask<String, Bitmap, Bitmap>{
        
        private BaseActivity activity;
        private WeakReference<ImageView> viewRef;
        private BeSharedFile sharedFile;
        private int position;
        private boolean isAvatar;

        public ImageLoadTask(BaseActivity context, ImageView imageView, BeSharedFile file, int position, boolean isAvatar) {
            super(context);
            this.activity = context;
            this.viewRef = new WeakReference<ImageView>(imageView);
            this.sharedFile = file;
            this.position = position;
            this.isAvatar = isAvatar;
        }
        
        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }
        
        @Override
        protected void onProgressUpdate(Bitmap... progresses) {
            showProgress(progresses);
        }
        
        /**
         * Draws an early bitmap published during loading, but only while the activity is not
         * finishing and the view still shows the same position; nothing is cached here.
         */
        protected void showProgress(Bitmap[] progresses) {
            if(activity == null || activity.isFinishing()){
                return;
            }
            
            Bitmap bitmap = progresses[0];
            if(bitmap != null){
                if(viewRef != null){
                    ImageView view = viewRef.get();
                    if(view != null){
                    	Integer imagePosition = (Integer)view.getTag();
                    	if(imagePosition == position){
                    		view.setImageBitmap(bitmap);
                    	}
                    }
                }
            }
        }
        
        /**
         * Both kinds use one disk cache name, user_icon_ plus the MD5 of the URL, under the images
         * cache path, so each distinct URL maps to one file. The download first goes to a temp
         * name built from the current time and a random int, so parallel tasks do not collide, and
         * it is moved into the cache path only after it decodes; a failed download leaves the
         * earlier cache file as it was.
         */
        protected Bitmap loadBitmap(String... params) {
            String url = null;
            if(isAvatar){
                url = sharedFile.headportUrl;
            }else{
                url = sharedFile.smallUrl;
            }
            Bitmap downloadedBitmap = null;
            Bitmap preBitmap = null;
            
            String fileName = "user_icon_" + new Md5Helper().digestString(url) + ".tmp";
            String path = PathManager.getInstance().getImagesCachePath() + fileName;
            String tempFileName = PathManager.getInstance().getUnfinishedDownloadPath()
                    + System.currentTimeMillis() + (new Random()).nextInt() + ".tmp";
            
            FileOutputStream fos = null;

            try {
                //avatars show the cached copy until the download finishes
                File cacheFile = new File(path);
                if(cacheFile.exists()){
                	// The cached file is decoded for thumbnails too, but only avatars publish it,
                	// rounded, as a preview.
                	preBitmap = BitmapUtils.getBitmapWithScale(path, 50, 50);
                	if(preBitmap != null && isAvatar){
                		preBitmap = BitmapUtils.getRoundedCornerBitmap(preBitmap, false,1,1.0f);
                		if(preBitmap != null){
                    		publishProgress(preBitmap);
                    	}
                	}
                }
                
                // Must run before platformApi is used for the download.
                ensurePlatformApi();
                            
                fos = new FileOutputStream(tempFileName);
                this.platformApi.download(url, 0, 0, fos, null);
                downloadedBitmap = BitmapUtils.getBitmapWithScale(tempFileName, 50, 50);
                if(isAvatar){
                	downloadedBitmap = BitmapUtils.getRoundedCornerBitmap(downloadedBitmap, false,1,1.0f);
                }
                if(downloadedBitmap != null){
                    FileUtil.moveFile(tempFileName, path);
                }
            } catch (CancellationException e){
                e.printStackTrace();
            } catch (ECloudResponseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Deleting the temp file in all cases means a failed or undecodable download
                // leaves no temp file behind.
                FileUtil.deleteFile(tempFileName);
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return downloadedBitmap;
        }
        
        /**
         * Caches a successful result, under the same key that loadImage reads, only when the view
         * is still reachable. It then draws the result only if the view's tag still equals this
         * task's position, so a reused view keeps its newer content.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            if(activity == null || activity.isFinishing()){
                return;
            }
            
            if(viewRef != null){
                ImageView view = viewRef.get();
                if(view != null){
                	int imagePosition = (Integer)view.getTag();
                	if(result != null){
                        if(isAvatar){
                        	avatarCache.put(sharedFile.account, result);
                        }else{
                        	thumbCache.put(sharedFile.id + "", result);
                        }
                        if(imagePosition == position){
                        	view.setImageBitmap(result);
                        }
                    }
                }
            }
        }
    }
}
