/*
 * Lists local image folders with their name, file count and a thumbnail, and in one of two modes
 * either lets the user tick folders for backup or shows a go arrow. initCheckState sets the mode
 * and, in select mode, seeds per-path check flags from the saved album setting; in that mode it
 * must run before getView, since the toggle reads those flags. Each toggle change updates its flag
 * and saves the full set of ticked paths back to Settings. Thumbnails come from a bitmap cache
 * keyed by thumbnail id or are decoded by a background task on a two-thread pool, and the icon's
 * tag keeps a recycled row from showing another folder's image.
 */
package com.cn21.ecloud.cloudbackup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.ui.BackupImagesActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

@SuppressLint("DefaultLocale") public class ImageAdapter extends BaseAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger();

    private final String Tag = "ImageAdapter";

    private final Context mContext;
    /**
     * Values for mShowType; any other value, including the initial 0, leaves the toggle and the go
     * arrow untouched.
     */
    public final static int TYPE_SELECT_IMAGE = 1;
    public final static int TYPE_GOTO_MANUAL = 2;

    private int mShowType = 0;

    public final List<LocalFolderBean> folderList;
    /**
     * Check state per folder path, filled by initCheckState and updated by the toggles; it is
     * public, so callers can read it directly.
     */
    public HashMap<String, Boolean> mCbFlags;

    /**
     * Thumbnails already shown, keyed by the folder's thumbnail id; entries are only ever added,
     * so the map grows with the number of distinct folders loaded, and 20 is just the starting
     * capacity.
     */
    private HashMap<Long, Bitmap> mVisibleObjectCache = new HashMap<Long, Bitmap>(20);

    // create thread pool
    private Executor mExecutor = null;

    public ImageAdapter(Context context, List<LocalFolderBean> list) {
        this.mContext = context;
        mCbFlags = new HashMap<String, Boolean>();

        this.folderList = list;
        // Two worker threads decode thumbnails at the same time; finalize shuts the pool down.
        mExecutor = Executors.newFixedThreadPool(2);
    }

    @Override
    protected void finalize() throws Throwable {
        if (mExecutor != null) {
            ((ExecutorService) mExecutor).shutdown();
            mExecutor = null;
        }
        super.finalize();
    }

    /**
     * 初始化上次选中状态
     */
    public void initCheckState(int type) {
        // The mode is stored for either type, but flags are only seeded in select mode.
        mShowType = type;
        //选择单图集时，初始化选中状态
        if (mShowType == TYPE_SELECT_IMAGE) {
            ArrayList<String> list = Settings.getPhotoAlbumSetting();
            // Clearing first drops flags for paths no longer in the folder list. Example: saved
            // setting [A] with folders A and B gives A→true, B→false.
            mCbFlags.clear();
            for (LocalFolderBean bucket : folderList) {
                String path = bucket.folderPath;
                if (list.contains(path)) {
                    mCbFlags.put(path, true);
                } else {
                    mCbFlags.put(path, false);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return folderList.size();
    }

    @Override
    public Object getItem(int position) {
        return folderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Collects the paths whose flag is true, in folder-list order; it relies on every folder path
     * having a flag in mCbFlags.
     */
    private ArrayList<String> selects() {
        ArrayList<String> list = new ArrayList<String>();
        for (LocalFolderBean bucket : folderList) {
            String path = bucket.folderPath;
            if (mCbFlags.get(path)) {
                list.add(path);
            }
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalFolderBean localFolderBean = (LocalFolderBean) getItem(position);
        final String path = localFolderBean.folderPath;
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.cloudbackup_local_image_folder_item, null);
            holder = new ViewHolder();
            holder.cloudbackupLocalFolderIcon = (ImageView) convertView
                    .findViewById(R.id.cloudbackup_local_folder_icon);
            holder.cloudbackupAlbumToggle = (CheckBox) convertView.findViewById(R.id.cloudbackup_album_toggle);
            holder.cloudbackupAlbumGo = (ImageView) convertView.findViewById(R.id.cloudbackup_album_go);
            holder.cloudbackupTvLocalFolder = (TextView) convertView.findViewById(R.id.cloudbackup_tv_local_folder);
            holder.cloudbackupTvFolderCount = (TextView) convertView.findViewById(R.id.cloudbackup_tv_folder_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cloudbackupTvLocalFolder.setText(localFolderBean.folderSimpleName);
        holder.cloudbackupTvLocalFolder.setSelected(true);
        // Shows the count followed by "张", so 12 files reads "12张".
        holder.cloudbackupTvFolderCount.setText("" + localFolderBean.fileCount + "张");
        initViewWithType(holder, path);
        loadThumbsImage(holder, localFolderBean);

        return convertView;
    }

    /**
     * 根据展示类型，展示不同状态图
     */
    private void initViewWithType(final ViewHolder holder, final String path) {

        // The listener is replaced before setChecked so that the call reaches a listener bound to
        // this row's path, not one a recycled row left for another path; setChecked still triggers
        // onCheckedChanged when the state differs, which saves the setting again.
        if (mShowType == TYPE_SELECT_IMAGE) {
            /*监听CheckBox选中状态进行替换图标*/
            holder.cloudbackupAlbumToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // The toggle's background switches between the checked and unchecked icon to
                    // match its state.
                    if (holder.cloudbackupAlbumToggle.isChecked()) {
                        holder.cloudbackupAlbumToggle.setBackgroundResource(R.drawable.cloudbackup_auto_s);
                    } else {
                        holder.cloudbackupAlbumToggle.setBackgroundResource(R.drawable.cloudbackup_auto_n);
                        // Only unchecking a folder marks the backup service for restart.
                        BackupImagesActivity.needRestartService = true;
                    }

                    // The flag is written before selects() runs, so the saved list already
                    // includes this change.
                    mCbFlags.put(path, arg1);
                    LOGGER.debug("Setting folder " + path + " to " + arg1);
                    //更新数据缓存
                    Settings.changePhotoAlbumSetting(selects());
                }
            });
            holder.cloudbackupAlbumToggle.setChecked(mCbFlags.get(path));
        } else if (mShowType == TYPE_GOTO_MANUAL) {
            // Manual mode hides the toggle and shows the go arrow in its place.
            holder.cloudbackupAlbumToggle.setVisibility(View.GONE);
            holder.cloudbackupAlbumGo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载缩略图，如果本地有缓存，直接读取本地缓存，否则重新加载
     */
    private void loadThumbsImage(final ViewHolder holder, LocalFolderBean curbucket) {
        ImageView iv = holder.cloudbackupLocalFolderIcon;

        //复用的item view已显示同一文件夹时不再重复加载
        if (iv.getTag() instanceof LocalFolderBean) {
            // Compares by reference, not equals, so only the very same bean object skips the
            // reload; a new bean with the same path loads again.
            boolean bChanged = curbucket != (LocalFolderBean) iv.getTag();
            if (!bChanged) {
                return;
            }
        }

        // The tag is set before any load starts so the background task can later check that the
        // row still shows this folder.
        iv.setTag(curbucket);

        Bitmap object = mVisibleObjectCache.get(curbucket.thumbsNailsId);
        if (object != null) {
            iv.setImageBitmap(object);
            return;
        }
        // A placeholder replaces whatever a recycled row showed before, until the decoded
        // thumbnail arrives.
        iv.setImageResource(R.drawable.cloudbackup_image_3);
        LoadThumbTask task = new LoadThumbTask(holder, curbucket);
        // From API 11 on, the task runs on the two-thread pool; older versions fall back to
        // execute.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(mExecutor, curbucket);
        } else {
            task.execute(curbucket);
        }
    }

    public class ViewHolder {
        public CheckBox cloudbackupAlbumToggle;
        public TextView cloudbackupTvLocalFolder;
        public TextView cloudbackupTvFolderCount;
        public ImageView cloudbackupLocalFolderIcon;
        public ImageView cloudbackupAlbumGo;
    }

    private class LoadThumbTask extends AsyncTask<LocalFolderBean, Void, Bitmap> {

        /**
         * The holder may have been recycled for another folder by the time the task finishes,
         * which is why onPostExecute checks the icon's tag.
         */
        private ViewHolder mHolder;
        private LocalFolderBean mCurrFolderBean;

        public LoadThumbTask(ViewHolder holder, LocalFolderBean bucket) {
            mHolder = holder;
            mCurrFolderBean = bucket;
        }

        @Override
        protected Bitmap doInBackground(LocalFolderBean... params) {
            LocalFolderBean fBean = params[0];
            // Runs on a worker thread, so decoding does not block the list.
            Bitmap bitmap = BitmapUtils.getFolderThumb(mContext, fBean);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result leaves the placeholder in place and caches nothing.
            if (result != null) {
                if (mHolder == null) {
                    return;
                }
                ImageView imageView = mHolder.cloudbackupLocalFolderIcon;

                if (imageView == null) return;

                Object object = imageView.getTag();
                // Only when the tag is still this exact bean is the bitmap shown and cached;
                // otherwise the result is dropped.
                if (object instanceof LocalFolderBean) {
                    boolean bChanged = mCurrFolderBean != (LocalFolderBean) object;
                    if (bChanged) { // 当前的tag中的数据已经改变,那么此任务已经无效了
                        return;
                    }
                    imageView.setImageBitmap(result);
                    mVisibleObjectCache.put(mCurrFolderBean.thumbsNailsId, result);
                }
            }
        }

    }
}
