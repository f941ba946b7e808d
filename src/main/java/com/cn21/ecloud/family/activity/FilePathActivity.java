/*
 * Lets the user browse local storage and pick files from one directory at a time for upload into
 * the folder parentId. Browsing starts at the storage roots. Each opened directory is listed by a
 * background task and shown through FileAdapter, which shares currentFiles by reference, so
 * setData followed by notifyDataSetChanged refreshes the rows. initView must run before
 * loadRootFiles, which needs the list and the upload bar. Back navigation follows parentPath up to
 * the roots. Uploading hands the selected paths to FileTransferHelper, and the screen finishes
 * once its callback reports completion.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.support.FileTransferHelper;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.ecloud.utils.FileListUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.simple.eventbus.EventBus;

/**
 * 手机文件列表
 *
 */
public class FilePathActivity extends BaseActivity {

    public final String TAG = "FilePathActivity";
    private ListView mListView;
    private FileAdapter fileAdapter = null;
    /**
     * Rows shown by the adapter. The same list object is handed to FileAdapter, so it is cleared
     * and refilled rather than replaced.
     */
    private List<File> currentFiles = new ArrayList<>();
    private LinearLayout localUploadLayout;
    private long parentId;
    /**
     * Plain files among currentFiles, the only entries that can be selected. Select-all compares
     * its size against the selection.
     */
    private ArrayList<File> allFiles = new ArrayList<>();
    private List<File> rootFiles = new ArrayList<>();
    /**
     * File objects chosen from currentFiles. getView matches them by reference, so entries from an
     * earlier listing never appear checked.
     */
    private List<File> selectedFiles = new ArrayList<>();
    private boolean isHomeSpace;
    private String fromTag;
    private HeaderBar titleBar;
    /**
     * Parent of the directory being shown, set while that directory is listed. Null or empty means
     * the root list is shown, so back leaves the screen.
     */
    private String parentPath = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.sdcard_layout);
        initView();
        readIntentExtras();
        loadRootFiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    protected NetworkAsyncTask<String, Void, ArrayList<File>> loadTask = null;

    private void readIntentExtras() {
        // parentID defaults to 0 when the caller passes none.
        parentId = getIntent().getLongExtra("parentID", 0);
        isHomeSpace = getIntent().getBooleanExtra("IsHomeSpace", false);
        fromTag = getIntent().getStringExtra("FromTag");
    }

    /**
     * 加载磁盘
     */
    private void loadRootFiles() {
        // The root list is set directly, with no background task, and leaves parentPath untouched.
        rootFiles = CommonUtils.getStorageRoots(this);
        setData(rootFiles);
        notifyDataSetChanged();
    }

    private void initView() {
        titleBar = new HeaderBar(this);
        titleBar.hLeftRlyt.setOnClickListener(mOnClickListener);
        titleBar.hTitle.setText(getResources().getString(R.string.phone_file));
        titleBar.hMenuView.setVisibility(View.GONE);
        titleBar.hActionView.setVisibility(View.GONE);
        localUploadLayout = (LinearLayout) findViewById(R.id.localupload_layout);
        findViewById(R.id.upload_layout).setOnClickListener(mOnClickListener);
        findViewById(R.id.sel_all_layout).setOnClickListener(mOnClickListener);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Replaces the selection with every file in the current view and flips the toggle to its
     * unselect-all state; directories are never added.
     */
    private void selectAll() {
        if (selectedFiles != null) {
            selectedFiles.clear();
        } else {
            selectedFiles = new ArrayList<>();
        }

        selectedFiles.addAll(allFiles);
        ((ImageView) findViewById(R.id.sel_all)).setImageResource(R.drawable.menu_unsel_all);
        ((TextView) findViewById(R.id.sel_all_txt)).setText("全不选");
    }

    private void deselectAll() {
        if (selectedFiles != null) {
            selectedFiles.clear();
        }
        ((ImageView) findViewById(R.id.sel_all)).setImageResource(R.drawable.menu_sel_all);
        ((TextView) findViewById(R.id.sel_all_txt)).setText("全选");
    }

    //上传
    private void startUpload(final BaseActivity activity, final long parentId, final Set<String> paths) {
        // When the flag is set, a non-Wi-Fi confirmation comes first. The first callback clears
        // the flag, so later uploads skip the prompt, and starts the upload at once. The second
        // callback queues the upload paused and says so in a toast.
        if (AppState.needNetChangeConfirm) {
            NetChangeDialogActivity.showNonWifiConfirm(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.needNetChangeConfirm = false;
                    doUpload(activity, parentId, paths, false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doUpload(activity, parentId, paths, true);
                    CommonUtils.showToast(activity, "添加到传输列表，未开始上传");
                }
            });
        } else {
            doUpload(activity, parentId, paths, false);
        }
    }

    private void doUpload(BaseActivity activity, long parentId, Set<String> paths, boolean isPause) {
        // The screen stays open until the helper invokes onTransferFinished, rather than closing
        // right after transferToFolder returns.
        FileTransferHelper.TransferCallback callback = new FileTransferHelper.TransferCallback() {

            @Override
            public void onTransferFinished() {
                finish();
            }
        };

        FileTransferHelper helper = new FileTransferHelper();
        helper.transferToFolder(activity, parentId, paths, isHomeSpace, callback, isPause);


        // Other components learn of the upload through the "confirmUpload" event, which carries
        // fromTag and the number of paths.
        FileTransferHelper.UploadInfo info = new FileTransferHelper.UploadInfo(fromTag, paths.size());
        EventBus.getDefault().post(info, "confirmUpload");

        CommonUtils.trackEventWithParams(this, "family_upload", null);

    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.head_left_rlyt:
                    // The header's back area goes up one level while a parent path is known, and
                    // leaves the screen only from the root list.
                    if (!TextUtils.isEmpty(parentPath)) {
                        navigateUp(parentPath);
                    } else {
                        finish();
                    }
                    break;
                case R.id.sel_all_layout:
                    // Works as a toggle. With 3 files and 2 selected the sizes differ, so
                    // everything gets selected; with all 3 selected the selection is cleared.
                    if (selectedFiles.size() != allFiles.size()) {
                        selectAll();
                    } else {
                        deselectAll();
                    }
                    fileAdapter.notifyDataSetChanged();
                    break;
                case R.id.upload_layout:
                    // LinkedHashSet keeps the selection order and drops any repeated path. With
                    // nothing selected, a toast asks for a choice instead of starting an upload.
                    Set<String> uploadFiles = new LinkedHashSet<>();
                    for (File file : selectedFiles) {
                        uploadFiles.add(file.getPath());
                    }

                    if (uploadFiles.size() > 0) {
                        startUpload(FilePathActivity.this, parentId, uploadFiles);
                        CommonUtils.trackEvent("upload_file_complete");
                    } else {
                        CommonUtils.showToast(ApplicationEx.app, "请选择文件");
                    }
                    break;
            }
        }
    };

    private void loadDirectory(final String path) {

        // Any listing still running is cancelled and unregistered first, so a slower earlier
        // directory cannot overwrite the one just opened.
        if (loadTask != null) {
            loadTask.cancel();
            removeAutoCancel(loadTask);
            loadTask = null;
        }

        // This local task shadows the field until it is stored there at the end of the method.
        NetworkAsyncTask<String, Void, ArrayList<File>> loadTask = new NetworkAsyncTask<String, Void, ArrayList<File>>(this) {
            LoadingDialog mIndicatorDialog;

            @SuppressLint("NewApi")
            @Override
            protected ArrayList<File> doInBackground(String... params) {
                return loadFiles(params);
            }

            @Override
            protected void onPostExecute(ArrayList<File> result) {
                showFiles(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (mIndicatorDialog == null) {
                    mIndicatorDialog = new LoadingDialog(FilePathActivity.this);
                }
                mIndicatorDialog.show();
            }

            @SuppressLint("NewApi")
            protected ArrayList<File> loadFiles(String... params) {
                // listFiles returns null when the path is not a listable directory, which leaves
                // an empty list. parentPath is assigned here on the worker thread, before the
                // result is shown.
                String currentPath = params[0];
                ArrayList<File> fileList = new ArrayList<>();

                File folder = new File(currentPath);
                parentPath = folder.getParent();
                File[] files = folder.listFiles();

                if (files != null)
                    fileList.addAll(FileListUtils.listSortedFiles(files));

                return fileList;
            }

            /**
             * 显示扫描出的文件
             */
            protected void showFiles(ArrayList<File> result) {
                // A result arriving after the activity began finishing is dropped without touching
                // any view.
                if (FilePathActivity.this.isFinishing()) {
                    return;
                }

                if (mIndicatorDialog != null && mIndicatorDialog.isShowing()) {
                    mIndicatorDialog.dismiss();
                }

                if (result != null) {
                    setData(result);
                    notifyDataSetChanged();
                }

                // The empty view is attached after each listing so an empty directory shows its
                // placeholder text.
                showEmptyView();
            }
        };

        loadTask.executeOnExecutor(getMainExecutor(), new String[]{path});
        autoCancel(loadTask);
        FilePathActivity.this.loadTask = loadTask;
    }

    /**
     * The first call creates the adapter around currentFiles and attaches it; later calls only
     * report that this list changed.
     */
    private void notifyDataSetChanged() {
        if (fileAdapter == null) {
            fileAdapter = new FileAdapter(FilePathActivity.this, currentFiles);
            mListView.setAdapter(fileAdapter);
        } else {
            fileAdapter.notifyDataSetChanged();
        }
    }

    private void setData(List<File> files) {
        // Entries that are neither file nor directory, such as a path that no longer exists, are
        // removed before anything is counted. The upload bar is shown only when at least one plain
        // file remains.
        currentFiles.clear();
        allFiles.clear();
        currentFiles.addAll(files);
        Iterator<File> iterator = currentFiles.iterator();

        while (iterator.hasNext()) {
            File file = iterator.next();
            if (!file.isFile() && !file.isDirectory()) {
                iterator.remove();
            }
        }

        for (File file : currentFiles) {
            if (file != null && file.isFile()) {
                allFiles.add(file);
            }
        }
        if (allFiles.size() > 0) {
            localUploadLayout.setVisibility(View.VISIBLE);
        } else {
            localUploadLayout.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // Tapping a directory clears the selection and opens it. Tapping a file toggles its
            // checkbox and runs the same listener a direct checkbox tap would, keeping
            // selectedFiles in step. The checkbox is shown only on file rows.
            File info = currentFiles.get(position);
            if (info.isDirectory()) {
                deselectAll();
                loadDirectory(info.getPath());
            } else {
                FileAdapter.FileViewHolder holder = (FileAdapter.FileViewHolder) v.getTag();
                if (holder != null && holder.action.isShown()) {
                    holder.action.toggle();
                    fileAdapter.checkListener.onClick(holder.action);
                }
            }
        }
    };

    public class FileAdapter extends BaseAdapter {
        /**
         * Holds the activity weakly; if it is gone when a new row must be inflated, getView
         * returns null instead of a view.
         */
        private WeakReference<BaseActivity> activityRef = null;
        private List<File> files = null;

        public FileAdapter(BaseActivity activity, List<File> list) {
            this.activityRef = new WeakReference<>(activity);
            this.files = list;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int index) {
            return files.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FileViewHolder holder;
            if (convertView == null) {
                BaseActivity activity = activityRef.get();
                if (activity == null) {
                    return null;
                }
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView = inflater.inflate(R.layout.file_list_item, null);

                holder = new FileViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FileViewHolder) convertView.getTag();
            }

            // Recycled rows keep settings from whichever branch last used them, so each branch
            // sets the visibility of the arrow, time, size and checkbox explicitly.
            File currentFile = files.get(position);
            String fileName = currentFile.getName();

            if (currentFile.isDirectory()) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.icon_folder);

                holder.time.setText(DateUtil.formatTimestamp(currentFile.lastModified(), "yyyy-MM-dd HH:mm:ss"));

                holder.name.setText(fileName);
                holder.size.setVisibility(View.GONE);
                holder.action.setVisibility(View.GONE);
            } else {
                holder.arrowView.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                holder.size.setVisibility(View.VISIBLE);
                holder.name.setText(fileName);
                holder.icon.setImageResource(FileIconHelper.getInstance().getFileIcon(fileName));

                holder.size.setText(FileUtil.formatSize(currentFile.length()));
                holder.time.setText(DateUtil.formatTimestamp(currentFile.lastModified(), "yyyy-MM-dd HH:mm:ss"));

                holder.action.setVisibility(View.VISIBLE);


                // The checkbox is reset, then checked only when this exact File object is in
                // selectedFiles.
                holder.action.setChecked(false);
                for (File file : selectedFiles) {
                    if (file == currentFile) {
                        holder.action.setChecked(true);
                        break;
                    }
                }
                // The row position stored in the tag lets checkListener find the file in files.
                holder.action.setTag(position);
                holder.action.setOnClickListener(checkListener);
            }

            return convertView;
        }

        public class FileViewHolder {
            public ImageView icon;
            public ImageView arrowView;
            public TextView name;
            public TextView time;
            public TextView size;
            public CheckBox action;

            public FileViewHolder(View v) {
                v.setBackgroundResource(R.drawable.list_item_select);
                icon = (ImageView) v.findViewById(R.id.icon);
                arrowView = (ImageView) v.findViewById(R.id.arrow);
                name = (TextView) v.findViewById(R.id.name);
                time = (TextView) v.findViewById(R.id.time);
                size = (TextView) v.findViewById(R.id.size);
                action = (CheckBox) v.findViewById(R.id.action);
            }
        }

        public View.OnClickListener checkListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs after the checkbox has toggled, so its new state decides: unchecked removes
                // the file from the selection, checked adds it.
                final int position = (Integer) v.getTag();

                File info = files.get(position);

                CheckBox cb = (CheckBox) v;
                if (!cb.isChecked()) {
                    removeSelected(info);
                } else {
                    addSelected(info);
                }
            }
        };
    }

    public void removeSelected(File info) {
        // Checked before removal: if every file was selected, removing one ends that state, so the
        // toggle returns to select-all.
        if (selectedFiles.size() == allFiles.size()) {
            ((ImageView) findViewById(R.id.sel_all)).setImageResource(R.drawable.menu_sel_all);
            ((TextView) findViewById(R.id.sel_all_txt)).setText(R.string.select_all);
        }

        selectedFiles.remove(info);
    }

    public void addSelected(File info) {
        selectedFiles.add(info);
        // Checked after adding: with 3 files, selecting the third makes the sizes 3 and 3, so the
        // toggle switches to unselect-all.
        if (selectedFiles.size() == allFiles.size()) {
            ((ImageView) findViewById(R.id.sel_all)).setImageResource(R.drawable.menu_unsel_all);
            ((TextView) findViewById(R.id.sel_all_txt)).setText(R.string.unselect_all);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves up a level and consumes the key while parentPath is set; at the root list it
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(parentPath)) {
                navigateUp(parentPath);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void navigateUp(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Going up from a storage root would leave the roots, so that case restores the root list
        // instead. For example, with root /storage/emulated/0, showing that root sets parentPath
        // to /storage/emulated, which equals the root's parent, so the roots are shown again.
        if (isParentOf(path)) {
            parentPath = null;
            setData(rootFiles);
            notifyDataSetChanged();
            showEmptyView();
        } else {
            deselectAll();
            loadDirectory(path);
        }
    }

    /**
     * True when the given path is the parent directory of any storage root.
     */
    private boolean isParentOf(String parentPath) {
        if (TextUtils.isEmpty(parentPath))
            return false;
        for (int i = 0; i < rootFiles.size(); i++) {
            File rootFile = rootFiles.get(i);
            if (rootFile.getParent().equals(parentPath))
                return true;
        }

        return false;
    }

    private void showEmptyView() {
        // The placeholder is built and added to the list's parent only once; the ListView then
        // shows it by itself whenever the adapter is empty.
        if (mListView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
            ((TextView) emptyView.findViewById(R.id.empty_txt)).setText("里面是空的哦");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);

            ViewGroup parent = ((ViewGroup) mListView.getParent());
            if (parent != null) {
                parent.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
        }
    }
}
