/*
 * Shows a folder list the user walks through and returns the chosen folder to the caller's
 * callback. onCreate reads the launch extras to build a PathWorker, binds the views, then loads
 * the root; each later load, go-up, refresh or new folder ends in the worker's WorkerListener
 * callbacks, which update the title, the path line, the up button and the list. currentFolderId
 * tracks the folder the user is in, so a folder created from here is made inside it. The result is
 * a Folder with its path on confirm, and null on the cancel button or a back press at the top.
 */
package com.cn21.ecloud.common.pathpicker.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.base.CallBackActivity;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CreateFolderAcitivity;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PathPickerActivity extends CallBackActivity<PathPickerLauncher.PathCallback> {

    public static String EXTRA_TITLE = "TITLE";
    public static String EXTRA_BUTTON_TEXT = "BUTTON_TEXT";

    public static String EXTRA_PATH_TYPE = "PATH_TYPE";
    public static String EXTRA_PREFIX_TEXT = "PREFIX_TEXT";
    public static String EXTRA_NUM = "NUM";
    public static String EXTRA_ROOT_FOLDER_NAME = "ROOT_FOLDER_NAME";
    public static String EXTRA_ROOT_FOLDER_ID = "ROOT_FOLDER_ID";
    public static String EXTRA_FOLDER_ID = "FOLDID";
    public static String EXTRA_IS_HOME_SPACE = "IS_HOME_SPACE";

    @InjectView(R.id.listview)
    XListView mListView;
    @InjectView(R.id.confirm_tv)
    TextView mConfirmTv;
    @InjectView(R.id.newfolder_tv)
    TextView mNewFolderTv;
    @InjectView(R.id.movefold_tv)
    TextView mMoveFolderTv;
    @InjectView(R.id.action_tv)
    TextView mActionTv;

    /**
     * Parent id handed to the create-folder screen; initWorker overwrites it with the root id
     * before anything reads it.
     */
    private Long currentFolderId = -11L;
    private boolean isHomeSpace = false;
    private HeaderBar titleBar = null;
    private LoadingDialog loadingDialog = null;
    PathWorker pathWorker = null;
    DirectoryListWorker directoryWorker;
    ListWorkerAdapter directoryAdapter;

    @OnClick(R.id.confirm_tv)
    public void onConfirmClick() {
        // The selection is reported before finish, and only when a worker exists.
        confirmSelection();
        finish();

    }

    private void onNewFolderClick() {
        startCreateFolder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The worker is built from the intent first; setContentView must precede initView because
        // ButterKnife.inject and findViewById there look in this layout.
        initWorker();
        setContentView(R.layout.directory_file);
        initView();
        // -1 makes the worker load its root folder.
        loadPage(-1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goUpFolder returns false at the top folder, which leaves the back press to the steps
            // below.
            if (goUpFolder()) {
                return true;
            }
        }
        // This is reached for every key except a back press that moved up. Only a back press
        // reports null before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callbackData.onResult(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        titleBar = new HeaderBar(this);
        titleBar.rightFrame.setVisibility(View.GONE);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightTvLayout.setVisibility(View.VISIBLE);
        titleBar.rightText.setText("取消");
        // The cancel text reports null before closing.
        titleBar.rightTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackData.onResult(null);
                PathPickerActivity.this.finish();
            }
        });
        // The left header area walks up one folder and closes the picker only when there is
        // nothing above.
        titleBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goUpFolder()) {
                } else {
                    finish();
                }
            }
        });
        // Hidden until a load shows the path has more than one level.
        titleBar.hLeftRlyt.setVisibility(View.INVISIBLE);
        // Injection fills mListView and the other fields, so it must run before they are used
        // below.
        ButterKnife.inject(this);
        View newfolderTv = findViewById(R.id.newfolder_tv);
        newfolderTv.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                onNewFolderClick();
            }
        });

        mListView.setXListViewListener(refreshListener);

        findViewById(R.id.waitingLayout).setVisibility(View.GONE);
        // 根据Intent传入的参数确定按钮等显示的文字
        Intent intent = getIntent();
        String btnText = intent.getStringExtra(EXTRA_BUTTON_TEXT);
        String num = intent.getStringExtra(EXTRA_NUM);
        String prefixText = intent.getStringExtra(EXTRA_PREFIX_TEXT);

        String rootFolderName = intent.getStringExtra(EXTRA_ROOT_FOLDER_NAME);
        titleBar.hTitle.setText(rootFolderName);

        // num must be a decimal integer or Long.valueOf throws. Example: "1500" appends "(999+)",
        // while "12" appends "(12)".
        if (num != null && !"".equals(num.trim())) {
            Long tempLong = Long.valueOf(num);
            if (tempLong > 999) {
                btnText += "(999+)";
            } else {
                btnText += "(" + num + ")";
            }

        }
        if (btnText != null) {
            mConfirmTv.setText(btnText);
        }
        // "UPLOAD" picks the upload label; any other value, including a missing extra, picks the
        // move label.
        if ("UPLOAD".equals(prefixText)) {
            mActionTv.setText("上传至: ");
        } else {
            mActionTv.setText("移动至: ");

        }

        loadingDialog = new LoadingDialog(this);
        // Backing out of the loading dialog cancels the worker's running load.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (pathWorker != null) {
                    pathWorker.cancel();
                }

                Logger2.i("PathPicker", "User Cancel");
            }
        });
    }

    private void initWorker() {
        Intent intent = getIntent();
        // The root id, -1 when absent, also becomes the first parent for creating folders.
        long rootFolderId = intent.getLongExtra(EXTRA_ROOT_FOLDER_ID, -1);
        String rootFolderName = intent.getStringExtra(EXTRA_ROOT_FOLDER_NAME);
        currentFolderId = rootFolderId;

        isHomeSpace = intent.getBooleanExtra(EXTRA_IS_HOME_SPACE, false);

        PathPickerLauncher.PathType pathType = (PathPickerLauncher.PathType) intent
                .getSerializableExtra(EXTRA_PATH_TYPE);
        // Only CLOUD and LOCAL get a worker; GROUP or a missing type leaves pathWorker null, so
        // loadPage only logs and the list stays empty.
        if (PathPickerLauncher.PathType.CLOUD == pathType) {
            // 创建CloudPicker;
            pathWorker = new CloudPathWorker(getAutoCancelController(), rootFolderId, rootFolderName, isHomeSpace);
        } else if (PathPickerLauncher.PathType.LOCAL == pathType) {
            pathWorker = new LocalPathPicker();
        } else {
            Logger2.e("PathPickerActivity", "Param Error");
        }
    }

    private void loadPage(int pageIndex) {
        if (pathWorker != null) {
            // The tapped folder's id is recorded before its load starts; for -1 the cloud worker's
            // getItem gives null and the root id from initWorker stays.
            PathWorker.PathItem item = pathWorker.getItem(pageIndex);
            if (item != null) {
                currentFolderId = item.cloudFolderId;
            }

            pathWorker.loadPage(pageIndex, new PathWorker.WorkerListener() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onLoaded(int itemCount, String pageName) {
                    String tempPath = pathWorker.getPath();
                    titleBar.hTitle.setText(pageName);
                    // Up is shown only when the path splits into more than one part: "" gives one
                    // part and hides it, "a/b" gives two and shows it.
                    if (tempPath.split(File.separator).length <= 1) {
                        titleBar.hLeftRlyt.setVisibility(View.INVISIBLE);
                    } else {
                        titleBar.hLeftRlyt.setVisibility(View.VISIBLE);
                    }
                    mMoveFolderTv.setText(tempPath);
                    finishRefresh();
                    updateList(itemCount);
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(Exception e) {
                    finishRefresh();
                    loadingDialog.dismiss();
                    // Network failures get their own message; every other failure gets the generic
                    // one.
                    if (NetworkUtils.isNetworkException(e)) {
                        Toast.makeText(PathPickerActivity.this, "网络开小差了",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PathPickerActivity.this, "获取失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Logger2.e("PathPicker", "Worker is null");
        }
    }

    private void finishRefresh() {

        // Ends both the pull-down and load-more indicators, then stamps the current time as the
        // last refresh.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        FileListHistory fileList = new FileListHistory();
        fileList.lastRefreshTime = DateUtil.formatDateTime(new Date());
        mListView.setRefreshTime(fileList.lastRefreshTime);
    }

    private void updateList(int itemCount) {
        // Items are read from the worker by index 0 to itemCount - 1, so the worker's listing must
        // already be the one just reported.
        List<PathWorker.PathItem> dataList = new ArrayList<PathWorker.PathItem>();
        for (int i = 0; i < itemCount; i++) {
            dataList.add(pathWorker.getItem(i));
        }
        // The first call creates the adapter and item-click handling once; later calls only swap
        // the data and notify the adapter.
        if (directoryWorker == null) {
            directoryWorker = new DirectoryListWorker(this, dataList,
                    new DirectoryListWorker.OnFolderSelectedListener() {
                        @Override
                        public void onFolderSelected(int index) {
                            // A tapped row loads that folder by its index in the list being shown.
                            loadPage(index);
                        }
                    });
            directoryAdapter = new ListWorkerAdapter(directoryWorker);
            mListView.setAdapter(directoryAdapter);
            mListView.setOnItemClickListener(directoryWorker);
        } else {
            directoryWorker.setData(dataList);
            directoryAdapter.notifyDataSetChanged();
        }
    }

    protected XListView.RefreshListener refreshListener = new XListView.RefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh goes through loadHome, which for the cloud worker reloads the folder
            // on top of its history; only the title and list are updated here, and only network
            // errors are toasted.
            pathWorker.loadHome(new PathWorker.WorkerListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onLoaded(int itemCount, String pageName) {
                    titleBar.hTitle.setText(pageName);
                    finishRefresh();
                    updateList(itemCount);
                }

                @Override
                public void onError(Exception e) {
                    if (NetworkUtils.isNetworkException(e)) {
                        CommonUtils.showToast(PathPickerActivity.this, "网络开小差了");
                    }
                    finishRefresh();
                }
            });
        }

        @Override
        public void onLoadMore() {
            // Do nothing
        }
    };

    private boolean goUpFolder() {
        // The worker's result is returned so callers can close the picker at the top; for the
        // cloud worker onLoaded runs before goUp returns.
        return pathWorker.goUp(new PathWorker.WorkerListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(int itemCount, String pageName) {
                // The folder now shown becomes the parent for new folders.
                PathWorker.PathItem up = pathWorker.getCurrentItem();
                if (up != null) {
                    currentFolderId = up.cloudFolderId;
                }
                String tempPath = pathWorker.getPath();
                titleBar.hTitle.setText(pageName);

                if (tempPath.split(File.separator).length <= 1) {
                    titleBar.hLeftRlyt.setVisibility(View.INVISIBLE);
                } else {
                    titleBar.hLeftRlyt.setVisibility(View.VISIBLE);
                }
                mMoveFolderTv.setText(tempPath);
                finishRefresh();
                updateList(itemCount);
            }

            @Override
            public void onError(Exception e) {
                finishRefresh();
            }
        });
    }

    public void openCreateFolder() {
        Intent intent = new Intent(PathPickerActivity.this,
                CreateFolderAcitivity.class);
        // The new folder is created inside currentFolderId; request code 100 is matched in
        // onActivityResult.
        intent.putExtra("parentID", currentFolderId);
        intent.putExtra("IsHomeSpace", isHomeSpace);
        startActivityForResult(intent, 100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Folder folder = (Folder) data.getSerializableExtra("Folder");
                if (folder != null) {
                    // enterFolder makes the new folder current without a request, so the views
                    // below are refreshed straight from the worker's state.
                    pathWorker.enterFolder(folder);
                    currentFolderId = pathWorker.getCurrentItem().cloudFolderId;
                    String path = "";
                    // A null path hides up and leaves the path line empty; any other path shows
                    // up, even at one level.
                    if (pathWorker.getPath() == null) {
                        titleBar.hLeftRlyt.setVisibility(View.INVISIBLE);
                    } else {
                        path = pathWorker.getPath();
                        titleBar.hLeftRlyt.setVisibility(View.VISIBLE);
                    }
                    mMoveFolderTv.setText(path);
                    titleBar.hTitle.setText(folder.name);
                    int itemCount = pathWorker.getFolderCount();
                    finishRefresh();
                    updateList(itemCount);
                }
            }
        }
    }


    private void startCreateFolder() {
        openCreateFolder();
    }

    private void confirmSelection() {
        if (pathWorker != null) {
            pathWorker.confirmSelection(new PathPickerLauncher.PathCallback() {
                @Override
                public void onResult(Object data) {
                    // A null result is not passed on; the folder gets the worker's path before it
                    // reaches the caller.
                    if (data != null) {
                        Folder folder = (Folder) data;
                        folder.path = pathWorker.getPath();
                        callbackData.onResult(folder);
                    }

                }
            });
        }
    }

}
