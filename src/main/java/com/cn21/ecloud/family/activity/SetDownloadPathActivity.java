/*
 * Lets the user browse the directories under PathManager's root path and save one as the default
 * download path in AppPreferences. loadFiles lists a directory's subdirectories on a background
 * task, moves the current download directory to the front, and records parentPath, which is empty
 * at the root. The Back key and the header back button use parentPath to go up one level. Each
 * reload refills currentFiles, rebinds the adapter, preselects and scrolls to the saved path, and
 * disables the confirm button. Tapping an item enters that directory; tapping its action selects
 * it alone and enables confirm, and confirming saves its path and finishes.
 */
package com.cn21.ecloud.family.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.filemanage.ui.listworker.LocalFileListAdapter;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.FileListUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 设置文件默认下载路径
public class SetDownloadPathActivity extends BaseActivity {

    /**
     * The adapter's data list. Indices from selectionManager point into it, and showFiles refills
     * it in place.
     */
    private ArrayList<File> currentFiles = new ArrayList<File>();
    private XListView mListView;
    private ListWorkerAdapter adapter;
    private LocalFileListAdapter fileListWorker;
    private SelectionState selectionManager;
    private HeaderBar titleBar;
    private TextView pathText;
    private TextView sureButton;

    /**
     * Null before the first load and empty at the root; an empty value makes back leave the screen
     * instead of going up. It is written inside the background listing step.
     */
    private String parentPath = null;
    private String rootPath;
    /**
     * Replaces the root prefix in the displayed path.
     */
    private final String phoneLabel = "手机";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_download_path_layout);
        initView();

        // rootPath must be set before updatePathText and loadFiles, which both read it.
        rootPath = PathManager.getInstance().getRootPath();
        updatePathText(rootPath);
        loadFiles(rootPath);
    }

    private void initView() {
        titleBar = new HeaderBar(this);
        titleBar.hLeftRlyt.setOnClickListener(mOnClickListener);
        titleBar.hTitle.setText("选择默认下载位置");
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);

        pathText = (TextView) findViewById(R.id.path_tv);
        sureButton = (TextView) findViewById(R.id.sure_btn);
        sureButton.setOnClickListener(mOnClickListener);

        mListView = (XListView) findViewById(R.id.listview);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setFooterViewEnable(false);
        mListView.setFooterDividersEnabled(false);

        // Confirm stays unusable until onActionClick selects a directory.
        disableSureButton();
    }

    private void loadFiles(final String path) {
        NetworkAsyncTask<String, Void, ArrayList<File>> task;
        task = new NetworkAsyncTask<String, Void, ArrayList<File>>(this) {
            LoadingDialog indicator = null;

            @Override
            protected ArrayList<File> doInBackground(String... params) {
                return listFilesInBackground(params);
            }

            protected ArrayList<File> listFilesInBackground(String... params) {
                String path = params[0];
                ArrayList<File> tempArray1 = new ArrayList<File>();
                final ArrayList<File> tempArray2 = new ArrayList<File>();
                File currentFile = new File(path);
                // A plain string comparison. With root "/r", path "/r" gives an empty parentPath,
                // and path "/r/a/b" gives "/r/a".
                if (rootPath.equals(path)) {
                    parentPath = "";
                } else {
                    parentPath = currentFile.getParent();
                }

                // listFiles returns null for a path that is not a readable directory, which leaves
                // an empty list. Only entries returned by listSortedDirectories are kept.
                final File[] files = currentFile.listFiles();
                if (files != null) {
                    tempArray1.addAll(FileListUtils.listSortedDirectories(files));
                }
                // The entry equal to the download path moves to index 0 and the others keep their
                // order; for example, [A, B, D] with D as the download path becomes [D, A, B].
                for (int i = 0; i < tempArray1.size(); i++) {
                    if (tempArray1.get(i).getPath().equals(PathManager.getInstance().getDownloadPath()))
                        tempArray2.add(0, tempArray1.get(i));
                    else
                        tempArray2.add(tempArray1.get(i));
                }
                return tempArray2;
            }

            @Override
            protected void onPostExecute(ArrayList<File> files) {
                onFilesLoaded(files);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading dialog is created once per task and shown before the background
                // step; onFilesLoaded dismisses it.
                if (indicator == null) {
                    indicator = new LoadingDialog(SetDownloadPathActivity.this);
                }
                indicator.show();
            }

            protected void onFilesLoaded(ArrayList<File> result) {
                // Called here because the onPostExecute override only delegates to this method. A
                // finishing activity returns before any views are touched.
                super.onPostExecute(result);
                if (isFinishing()) {
                    return;
                }
                if (indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                }
                showFiles(result);
            }
        };

        // The path travels as the task's only parameter and is read as params[0].
        task.executeOnExecutor(getMainExecutor(), path);
        autoCancel(task);
    }

    private void showFiles(ArrayList<File> files) {
        currentFiles.clear();
        if (files != null && files.size() > 0) {
            currentFiles.addAll(files);
        }
        // A null or empty result leaves currentFiles empty, and the empty view is shown.
        if (currentFiles.isEmpty() && mListView != null) {
            showEmptyView();
        }

        notifyDataSetChanged();
        this.scrollToSavedPath();
        // Confirm is disabled after every reload, even when the saved path was preselected, so the
        // user must pick a directory to enable it.
        disableSureButton();
    }

    private void notifyDataSetChanged() {
        // The first call builds the adapter and the SelectionState and turns selection on; later
        // calls only swap the data and refresh.
        if (adapter == null) {
            fileListWorker = new LocalFileListAdapter(this, currentFiles, new FileItemListener());
            adapter = new ListWorkerAdapter(fileListWorker);
            selectionManager = fileListWorker.getSelection();
            selectionManager.setSelectedState(true);
            this.selectSavedPath();
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(fileListWorker);
        } else {
            fileListWorker.setData(currentFiles);
            this.selectSavedPath();
            adapter.notifyDataSetChanged();
        }
        // The path label follows the first selected item, for example a preselected saved
        // directory.
        List<Integer> selectItems = selectionManager.getSelectedItems();
        if (selectItems != null && selectItems.size() > 0) {
            updatePathText(currentFiles.get(selectItems.get(0)).getAbsolutePath());
        }
    }

    private void selectSavedPath() {
        // An existing selection is left alone. Entering or leaving a directory clears the
        // selection first, so the saved path can be reselected in each new listing, and every
        // matching index is marked.
        if (selectionManager == null || selectionManager.getSelectedItems().size() > 0) {
            return;
        }
        String downloadPath = AppPreferences.getDownloadPath(this);
        if (TextUtils.isEmpty(downloadPath)) {
            return;
        }
        for (int i = 0; i < currentFiles.size(); i++) {
            if (downloadPath.equals(currentFiles.get(i).getPath())) {
                selectionManager.setItemSelected(i, true);
            }
        }
    }

    private void scrollToSavedPath() {
        // The saved path's index is offset by the list's header count; index 3 with one header
        // scrolls to position 4.
        for (int i = 0; i < currentFiles.size(); i++) {
            if (currentFiles.get(i).getPath().equals(AppPreferences.getDownloadPath(this))) {
                int travelAreaTag = 0;
                if (mListView != null)
                    travelAreaTag += mListView.getHeaderViewsCount();
                int newSelection = i + travelAreaTag; // 加上HeaderView的数量作为offset
                mListView.setSelection(newSelection);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back climbs one level while parentPath is non-empty; at the root it falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(parentPath)) {
            navigateTo(parentPath);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showEmptyView() {
        if (isFinishing()) {
            return;
        }
        // The empty view is built once, added to the list's parent and then reused on later empty
        // listings.
        if (mListView.getEmptyView() == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View emptyV = inflater.inflate(R.layout.empty_view, null);
            TextView mEmptyTips = (TextView) emptyV.findViewById(R.id.empty_txt);
            mEmptyTips.setText("里面是空的哦");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyV.setLayoutParams(params);
            ((LinearLayout) emptyV).setGravity(Gravity.CENTER);

            ViewGroup parentV = (ViewGroup) mListView.getParent();
            if (parentV != null) {
                parentV.addView(emptyV);
            }
            mListView.setEmptyView(emptyV);
        }
    }

    private void navigateTo(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Clears the selection so selectSavedPath can act on the new listing. The label shows
        // parentPath, and the listing loads path.
        selectionManager.setAllSelected(false);
        updatePathText(parentPath);
        loadFiles(path);
    }

    private void updatePathText(String currentPath) {
        // A path containing the root has the root's length cut from its front and the phone label
        // added, so root "/r" and path "/r/Download" display as the label followed by "/Download".
        if (currentPath.contains(rootPath)) {
            String displayPath = phoneLabel + currentPath.substring(rootPath.length(), currentPath.length());
            pathText.setText(displayPath);
        } else {
            pathText.setText(currentPath);
        }
    }

    private void enableSureButton() {
        // The selected state changes the button's look, and clickability controls whether sure_btn
        // can fire.
        sureButton.setSelected(true);
        sureButton.setClickable(true);
    }

    private void disableSureButton() {
        sureButton.setSelected(false);
        sureButton.setClickable(false);
    }


    class FileItemListener implements LocalFileListAdapter.FileItemCallback {

        @Override
        public void onItemClick(File file, int position) {
            // Enters the tapped directory, clearing the selection so the saved path can be
            // preselected there.
            selectionManager.setAllSelected(false);
            updatePathText(file.getAbsolutePath());
            loadFiles(file.getPath());
        }

        @Override
        public void onActionClick(File file, int position) {

            // Only a selectable item that is not already selected is chosen. It replaces any
            // previous choice, notifyDataSetChanged updates the label, and confirm is enabled.
            if(selectionManager.isSelectable(position)
                    && !selectionManager.isSelected(position)) {
                selectionManager.selectSingle(position);
                notifyDataSetChanged();
                enableSureButton();
            }
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            final int viewId = v.getId();
            switch (viewId) {
                case R.id.head_left_rlyt:
                    // Goes up a level while below the root, otherwise finishes.
                    if (!TextUtils.isEmpty(parentPath))
                        navigateTo(parentPath);
                    else
                        finish();
                    break;
                case R.id.sure_btn:
                    // Confirm is clickable only after onActionClick has made a selection, so index
                    // 0 of the selected items exists. getPath is stored because selectSavedPath
                    // and scrollToSavedPath compare against getPath.
                    int position = selectionManager.getSelectedItems().get(0);
                    File item = currentFiles.get(position);
                    String selectedPath = item.getPath();
                    AppPreferences.setDownloadPath(SetDownloadPathActivity.this, selectedPath);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
