/*
 * Lists the files other accounts have shared with the current user, page by page, and lets the
 * user open, download or save them into their own cloud, one at a time or in a multi-select mode.
 * Each load goes through loadData, which runs listBeSharedFiles on the activity's serial executor
 * and passes the page to handleResult. handleResult either shows an error layout or header, or
 * merges the rows into the shared shareFiles list, starts a profile lookup through loadUserInfo
 * and redraws through notifyDataSetChanged. notifyDataSetChanged builds the list worker, the
 * adapter and selectionManager on its first call, so the selection code checks for null before
 * that. The inner ShareFileMenuHelper supplies the more-button, the selection bar and the action
 * footer, and a finished download flies the row icons toward the point given by setLocation.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.analysis.bean.BeSharedFile;
import com.cn21.ecloud.analysis.bean.BeSharedFileList;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.MessageBean;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.listworker.BeShareDateListWorker;
import com.cn21.ecloud.ui.menu.RightMenuView;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.MessageCenter;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.common.log.Logger2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * A BackPressHandler, so the host can route a back press here; the press is consumed only to leave
 * selection mode.
 */
public class ShareFileReceivedFragment extends BaseFileFragment implements BackPressHandler {

    private final String TAG = "ShareFileReceivedFragment";

    private BaseActivity mContext = null;

    private XListView listView = null;

    protected LinearLayout mErrorLayout;
    protected TextView mFeedingBackBtn;
    protected TextView mRefreshBtn;
    private View errorTipHeader;

    /**
     * The one backing list for all rows. It is handed to the list worker and then changed in
     * place, so every change here needs a notifyDataSetChanged call to reach the screen.
     */
    private final ArrayList<BeSharedFile> shareFiles = new ArrayList<>();

    private ListWorkerAdapter listAdapter = null;
    private BeShareDateListWorker listWorker;

    /**
     * Taken from the list worker, so it stays null until the first notifyDataSetChanged call.
     * handleBackPressed, exitSelectMode and enterSelectMode return early while it is null.
     */
    private SelectionState selectionManager = null;
    /**
     * getDataSource returns this same instance, and the helper caches its views in fields. The
     * host and this fragment therefore work on one set of more-button, bar and footer views.
     */
    private ShareFileMenuHelper menuHelper = new ShareFileMenuHelper();

    /**
     * currentPage is the last page that returned rows, and only a non-empty page in handleResult
     * moves it. A failed load-more leaves it unchanged, so the next load-more asks for the same
     * page again.
     */
    protected int currentPage = 1;
    /**
     * The page most recently asked for; it is -1 before any load.
     */
    protected int requestPage = -1;
    /**
     * Set to 15 in onCreate. It is passed as loadData's second argument, the ascending slot, while
     * the page size sent to the server is the fixed 30.
     */
    protected int pageSize;

    /**
     * Mirrors whether errorTipHeader is attached, so addErrorHeader never adds it twice and
     * removeErrorHeader never removes it when it is absent.
     */
    private boolean headerAdded = false;

    private int[] location;// 下载动画飞向的目标位置（屏幕坐标）

    /**
     * With REFRESH, updateList clears shareFiles before adding the page. With MORE, the page is
     * appended after the rows already shown.
     */
    private enum LoadType {
        REFRESH, MORE
    }

    /**
     * Gives the host the menu helper, whose cached views make up the more-button, the selection
     * count bar and the save/download footer.
     */
    @Override
    public ViewFactory getDataSource() {
        return menuHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageSize = 15;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mContext must be set before initViews runs, because the click listeners, the error
        // header inflation and refreshMoreIcon all use it.
        mContext = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.share_file_received_fragment, null);
        initViews(view);
        initHeader();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initHeader() {
        // Opens the list's pull header at its full dimension height. No load call is made directly
        // here; loads come through listListener and the retry buttons.
        int pullHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_head_height);
        listView.startRefresh(pullHeaderHeight);
    }

    private void initViews(View view) {

        listView = (XListView) view.findViewById(R.id.be_file_list);
        listView.setRefreshTimeVisibility(View.GONE);
        // Load-more stays off until updatePullLoad sees a full page of 30 rows.
        listView.setPullLoadEnable(false);
        // The real adapter is built lazily by notifyDataSetChanged once the first non-empty page
        // arrives.
        listView.setAdapter(null);
        listView.setXListViewListener(listListener);

        mErrorLayout = (LinearLayout) view.findViewById(R.id.service_error_layout);
        mFeedingBackBtn = (TextView) view.findViewById(R.id.feeding_back);
        mRefreshBtn = (TextView) view.findViewById(R.id.refresh_btn);
        mFeedingBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(mContext);
            }
        });
        mRefreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry from the full-screen error layout shows the loading dialog, which a pull
                // refresh does not.
                refresh(true);
            }
        });

        // This tip is shown above the rows only when a server error arrives while rows already
        // exist. Tapping its body opens feedback and also detaches it.
        errorTipHeader = LayoutInflater.from(mContext).inflate(R.layout.error_tip_header, null);
        ((TextView) errorTipHeader.findViewById(R.id.error_tip_tv)).setText("文件刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(mContext);
                removeErrorHeader();
            }
        });
        errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeErrorHeader();
            }
        });

        // shareFiles is still empty at this point, so the more-icon starts disabled.
        if (menuHelper != null) {
            menuHelper.refreshMoreIcon();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Returning true consumes the back press; returning false leaves it to the host.
        if (selectionManager != null && selectionManager.isSelectionMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    private void refresh(boolean loading) {
        // Resets paging so the REFRESH result replaces shareFiles. Example: after two load-mores
        // currentPage is 3; a refresh requests page 1, and a non-empty result sets currentPage
        // back to 1.
        currentPage = 1;
        requestPage = currentPage;
        // The arguments are sort type 1, the pageSize field in the ascending slot, the page, a
        // fixed server page size of 30 and the load type. onLoadMore uses the same order.
        loadData(1, pageSize, requestPage, 30, LoadType.REFRESH, loading);
    }

    private void loadData(int sType, int ascending, int page, int pageSize, LoadType loadType, boolean loading) {
        // The task reads its inputs back from the params varargs. The order given to
        // executeOnExecutor must therefore match the casts in fetchFiles.
        NetworkAsyncTask<Object, Void, BeSharedFileList> task = new NetworkAsyncTask<Object, Void, BeSharedFileList>(
                mContext) {

            private LoadingDialog indicator;

            // page and loadType are filled in during the background call. onPostExecute reads them
            // to decide whether currentPage advances and whether rows are replaced.
            private int page;

            private LoadType loadType;

            // Keeps the failure so handleResult can tell a server response error apart from any
            // other failure.
            private Exception error;

            @Override
            protected void onPreExecute() {
                // Only explicit retries pass loading as true; pull gestures already show the
                // list's own header.
                if (loading) {
                    indicator = new LoadingDialog(getActivity());
                    indicator.show();
                }
            }

            @Override
            protected BeSharedFileList doInBackground(Object... params) {
                return fetchFiles(params);
            }

            @Override
            protected void onPostExecute(BeSharedFileList result) {
                handleResult(result);
            }

            protected BeSharedFileList fetchFiles(Object... params) {
                BeSharedFileList result = null;
                int sType = (int) params[0];
                int ascending = (int) params[1];
                page = (int) params[2];
                int pageSize = (int) params[3];
                loadType = (LoadType) params[4];
                try {
                    // On any exception, result stays null and the stored error steers
                    // handleResult's failure branch.
                    ensurePlatformService();
                    result = mPlatformService.listBeSharedFiles(sType, page, pageSize, ascending);
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                }
                return result;
            }

            protected void handleResult(BeSharedFileList result) {

                // Nothing is touched once the activity is finishing.
                if (mContext.isFinishing()) return;

                if (indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                }
                // finishLoading must run before the branches below, because it creates the empty
                // view they reach through getEmptyView.
                finishLoading();
                if (result == null) {
                    // A server response error with no rows swaps the list for the full-screen
                    // error layout with retry and feedback. If rows are already shown, they stay
                    // and the error tip is added above them. Any other failure only shows a
                    // network-error toast.
                    if (error != null && error instanceof ECloudResponseException) {
                        if (shareFiles.size() <= 0) {
                            // The empty view is hidden as well, so it does not show alongside the
                            // error layout.
                            listView.getEmptyView().setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            mErrorLayout.setVisibility(View.VISIBLE);
                        } else {
                            mErrorLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            addErrorHeader();
                        }
                    } else {
                        Toast.makeText(mContext, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A successful response clears both error displays, even when the page it
                    // returns is empty.
                    removeErrorHeader();
                    mErrorLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (result.besharedfiles.size() > 0) {
                        currentPage = page;
                        // The pending "beshared" message in MessageCenter is dropped once shared
                        // files have been received.
                        MessageBean message = new MessageBean("beshared");
                        MessageCenter.getInstance().removeMessage(message);
                        // The profile lookup's result arrives in a later main-thread callback,
                        // after updateList below has merged these rows. fillHeadPortraits
                        // therefore finds them in shareFiles.
                        loadUserInfo(result.besharedfiles);
                        boolean reload = loadType == LoadType.REFRESH;
                        updateList(result.besharedfiles, reload);
                        notifyDataSetChanged();
                        // Keeps the selection bar's count and buttons in step with the new rows.
                        // listWorker exists here because notifyDataSetChanged has just run.
                        menuHelper.refreshSelectionState();
                    } else {
                        // An empty refresh clears the old rows and reveals the empty view. An
                        // empty load-more turns load-more off so the user is not asked to pull again.
                        if (loadType == LoadType.REFRESH) {
                            shareFiles.clear();
                            // On a first load that returns no rows the adapter is still null, and
                            // there is nothing to redraw.
                            if (listAdapter != null) {
                                notifyDataSetChanged();
                            }
                            listView.getEmptyView().setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
                            listView.setPullLoadEnable(false);
                        }
                    }
                }
                // Enables or greys out the more-icon depending on whether shareFiles has rows
                // after this result.
                if (menuHelper != null) {
                    menuHelper.refreshMoreIcon();
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

        };
        mContext.autoCancel(task);
        // The serial executor runs this after any task queued on it earlier, such as a previous
        // profile lookup.
        task.executeOnExecutor(mContext.getSerialExecutor(), sType, ascending, page, pageSize, loadType);
    }

    /**
     * Looks up the profiles of one page's accounts and fills avatars and nicknames into the
     * matching rows. files must be non-empty, because the field initializer reads files.get(0);
     * handleResult calls this only for a page that has rows.
     */
    private void loadUserInfo(final List<BeSharedFile> files) {
        NetworkAsyncTask<List<BeSharedFile>, Void, List<UserInfoExt>> task = new NetworkAsyncTask<List<BeSharedFile>, Void, List<UserInfoExt>>(
                mContext) {

            // Built on the calling thread: the initializer takes the first account and
            // onPreExecute appends the rest with ";" between them. Example: accounts a, b and c
            // give the request string "a;b;c".
            String accountList = files.get(0).account;

            @Override
            protected void onPreExecute() {
                for (int i = 1; i < files.size(); i++) {
                    accountList += ";" + files.get(i).account;
                }
            }

            @Override
            protected List<UserInfoExt> doInBackground(List<BeSharedFile>... files) {
                return fetchUserInfos(files);
            }

            protected List<UserInfoExt> fetchUserInfos(List<BeSharedFile>... files) {
                List<UserInfoExt> result = new ArrayList<>();
                // If listUserInfos throws, the empty list created above is returned, so
                // onPostExecute fills nothing and shows no dialog. Only a null return reaches the
                // failure dialog.
                try {
                    ensurePlatformService();
                    result = mPlatformService.listUserInfos(accountList);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return result;
            }


            @Override
            protected void onPostExecute(List<UserInfoExt> result) {
                if (result != null) {
                    fillHeadPortraits(result);
                    notifyDataSetChanged();
                } else {
                    ToastDialog toastDialog = new ToastDialog(getActivity());
                    toastDialog.showResult(false, "头像获取失败");
                    toastDialog.show();
                }
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        };

        task.executeOnExecutor(mContext.getSerialExecutor(), files);
    }

    /**
     * Closes both the refresh header and the load-more footer after every load, whether it
     * succeeded or failed.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        ensureEmptyView();
    }

    private void ensureEmptyView() {
        // The empty view is created once and then reused. It is added to the list's parent so the
        // list can show it in its place while the adapter is empty.
        if (listView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            ((TextView) emptyView.findViewById(R.id.empty_txt)).setText("里面是空的哦~");
            TextView btn = (TextView) emptyView.findViewById(R.id.empty_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty view's button reloads page 1 with the loading dialog.
                    refresh(true);
                }
            });

            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
            // Without a parent, the view is still set as the list's empty view but is never added
            // to a layout.
            ViewGroup parent = (ViewGroup) listView.getParent();
            if (parent != null) {
                parent.addView(emptyView);
            }
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Rows that already have an avatar URL are skipped, so a row keeps the data from its first
     * lookup. Each remaining row takes the first user whose loginName equals its account, and rows
     * with no match stay unchanged. Example: a row for account x with no URL, checked against
     * users [y, x], gets x's URL and nickname.
     */
    private void fillHeadPortraits(List<UserInfoExt> result) {
        for (BeSharedFile file : shareFiles) {
            if (!TextUtils.isEmpty(file.headportUrl)) continue;

            for (UserInfoExt user : result) {
                if (file.account.equals(user.loginName)) {
                    file.headportUrl = user.headPortraitUrl;
                    file.nickName = user.nickname;
                    break;
                }
            }
        }
    }

    /**
     * A pull refresh reloads page 1 without the dialog. Load-more asks for the page after
     * currentPage.
     */
    private XListView.RefreshListener listListener = new XListView.RefreshListener() {

        @Override
        public void onRefresh() {
            refresh(false);
        }

        @Override
        public void onLoadMore() {
            // Example: with currentPage 2 this requests page 3. currentPage becomes 3 only if that
            // page returns rows.
            requestPage = currentPage + 1;
            loadData(1, pageSize, requestPage, 30, LoadType.MORE, false);
        }
    };

    /**
     * reload is true for REFRESH results, which replace the rows; MORE results are appended.
     */
    private void updateList(List<BeSharedFile> files, boolean reload) {
        if (reload) {
            shareFiles.clear();
        }
        if (files != null) {
            shareFiles.addAll(files);
        }
        updatePullLoad(files);
    }

    private void updatePullLoad(List<BeSharedFile> list) {
        // A page of 30 or more, the size requested, means another page may follow, so load-more is
        // turned on. Example: 30 rows enable it and 12 rows disable it.
        if (list != null && list.size() >= 30) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * The first call builds the list worker over shareFiles, wraps it in the adapter, makes it the
     * item-click listener and takes its selection manager. Later calls only hand the list back to
     * the worker and redraw.
     */
    private void notifyDataSetChanged() {
        if (listAdapter == null) {
            listWorker = new BeShareDateListWorker(mContext, shareFiles,
                    new BeShareDateListWorker.OnShareFileActionListener() {

                        @Override
                        public void onItemOpened(
                                BeSharedFile file, int position) {
                            // In selection mode a tap toggles the row and refreshes the selection
                            // bar instead of opening anything.
                            if (selectionManager.isSelectionMode()) {
                                selectionManager.setItemSelected(position,
                                        !selectionManager.isSelected(position));
                                listAdapter.notifyDataSetChanged();
                                menuHelper.refreshSelectionState();
                            } else {
                                MobclickAgent.onEvent(getActivity(), "beshare_file_read");
                                CommonUtils.trackEventWithParams(getActivity(), "beshare_file_read", null);
                                if (shareFiles == null
                                        || shareFiles.size() <= 0
                                        || file == null) return;

                                // A row without md5 is treated as a folder and opened in
                                // CloudFileActivity, with a query that carries its id, its shareId
                                // and the user's saved sort field and direction. A row with md5 is
                                // opened as a file.
                                if (TextUtils.isEmpty(file.md5)) {
                                    Folder folder = new Folder();
                                    folder.id = file.id;
                                    folder.name = file.name;
                                    Intent intent = new Intent(getActivity(), CloudFileActivity.class);
                                    intent.putExtra("folder", folder);
                                    intent.putExtra("from_share", 1);
                                    FileListQuery param = new FileListQuery();
                                    param.folderId = folder.id;
                                    param.shareId = file.shareId;
                                    param.mediaType = 0;
                                    param.sortField = 0;
                                    param.sortOrder = 15;
                                    param.orderBy = AppPreferences.getFileSortField(getActivity());
                                    param.descending = AppPreferences.isFileSortDescending(getActivity());
                                    param.listType = 1;
                                    param.pageSize = 30;
                                    intent.putExtra("request_param", param);
                                    startActivity(intent);
                                } else {
                                    // The file copy carries shareId and downloadType 1 like the
                                    // copies from toFileList, and sixHundredMax reuses largeUrl.
                                    File tempFile = new File();
                                    tempFile.id = file.id;
                                    tempFile.name = file.name;
                                    tempFile.createDate = file.shareDate;
                                    tempFile.size = file.size;
                                    tempFile.type = FileUtil.getFileType(file.name);
                                    tempFile.md5 = file.md5;
                                    tempFile.sixHundredMax = file.largeUrl;
                                    tempFile.smallUrl = file.smallUrl;
                                    tempFile.mediumUrl = file.mediumUrl;
                                    tempFile.largeUrl = file.largeUrl;
                                    tempFile.shareId = file.shareId;
                                    tempFile.downloadType = 1L;
                                    openFile(tempFile);
                                }
                            }
                        }

                        @Override
                        public void onCopyClicked(BeSharedFile file) {
                            // Single-row actions go through the same list-based paths as the
                            // multi-select footer.
                            List<BeSharedFile> files = new ArrayList<>();
                            files.add(file);
                            showCopyConfirm(files);
                        }

                        @Override
                        public void onDownloadClicked(BeSharedFile file) {
                            List<BeSharedFile> files = new ArrayList<>();
                            files.add(file);
                            downloadFiles(files);
                        }

                        @Override
                        public void onSelectToggled(BeSharedFile file, int position) {
                            listAdapter.notifyDataSetChanged();
                            // The header count is added because list positions include header
                            // views, such as the error tip while it is attached.
                            listView.smoothScrollToPosition(position + listView.getHeaderViewsCount());
                        }
                    });
            listAdapter = new ListWorkerAdapter(listWorker);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(listWorker);
            selectionManager = listWorker.getSelectManager();
        } else {
            listWorker.setData(shareFiles);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When AppState.showNonWifiPrompt is set, the non-Wi-Fi confirm comes first. Its first
     * listener clears the shared flag, so later downloads skip the prompt, and downloads normally.
     * Its second listener queues the files without starting them (queueOnly true). Without the
     * flag, the download confirm opens directly.
     */
    private void downloadFiles(final List<BeSharedFile> files) {
        if(AppState.showNonWifiPrompt){
            NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.showNonWifiPrompt = false;
                    showDownloadConfirm(files, false);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDownloadConfirm(files, true);
                }
            });
        }else{
            showDownloadConfirm(files, false);
        }
    }

    /**
     * queueOnly is passed through to doDownload, where it reaches startDownload and picks the
     * toast text.
     */
    private void showDownloadConfirm(final List<BeSharedFile> files, final boolean queueOnly) {
        MobclickAgent.onEvent(getActivity(), "beshare_file_download");
        CommonUtils.trackEventWithParams(getActivity(), "beshare_file_download", null);
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否下载?", null);
        confirmDialog.setConfirmButton(null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                doDownload(files, queueOnly);
            }
        });
        confirmDialog.setCancelButton(null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Copies each shared row into a File for the transfer launcher. Rows whose md5 is null are not
     * added to downloadList.
     */
    private void doDownload(final List<BeSharedFile> files, boolean queueOnly) {
        final List<File> downloadList = new ArrayList<>();
        File file;
        for (BeSharedFile beSharedFile : files) {
            file = new File();
            file.name = beSharedFile.name;
            file.id = beSharedFile.id;
            file.size = beSharedFile.size;
            file.md5 = beSharedFile.md5;
            file.shareId = beSharedFile.shareId;
            file.downloadType = 1L;
            if (file.md5 != null) {
                downloadList.add(file);
            }
        }
        TransferLauncher.DownloadCallback callback = new TransferLauncher.DownloadCallback() {
            @Override
            public void onDownloadComplete(boolean executed) {
                if (executed) {
                    String toastMsg = null;
                    // The message is based on the original files list. For one file it names the
                    // cache directory that PathManager gives for that file's type; for several it
                    // is a generic task-added text. When queueOnly is set, a
                    // queued-but-not-started text replaces either one.
                    if (files.size() == 1) {
                        int type = FileUtil.getFileType(files.get(0).name);
                        toastMsg = "文件下载完成后将保存到" + PathManager.getInstance().getUserCachePath(type) + "目录";
                    } else {
                        toastMsg = "已添加下载任务";
                    }
                    toastMsg = queueOnly ? "添加到传输列表，未开始下载" : toastMsg;
                    // The fly animation also uses the original files, matching them against the
                    // rows that are visible.
                    playCartAnimation(listView, files);
                    CommonUtils.showToast(getActivity(), toastMsg);
                } else {
                    ToastDialog toastDialog = new ToastDialog(getActivity());
                    toastDialog.showResult(false, "操作失败");
                    toastDialog.show();
                }
                // Selection mode ends after the result either way.
                if (selectionManager.isSelectionMode()) {
                    exitSelectMode();
                }
            }
        };
        TransferLauncher.create().startDownload(mContext, downloadList, null, false, callback, queueOnly);
    }

    private void showCopyConfirm(final List<BeSharedFile> files) {
        MobclickAgent.onEvent(getActivity(), "beshare_file_copy");
        CommonUtils.trackEventWithParams(getActivity(), "beshare_file_copy", null);
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否转存", null);
        confirmDialog.setConfirmButton(null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                copyFiles(files);
            }
        });
        confirmDialog.setCancelButton(null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * One file is saved with updateFile on its id; several are saved in one saveShareFiles call
     * with the ids from FolderOrFileUtils. Any exception sets success to false and keeps the error
     * for the message.
     */
    private void copyFiles(final List<BeSharedFile> files) {
        NetworkAsyncTask<Void, Void, Boolean> copyTask = new NetworkAsyncTask<Void, Void, Boolean>(mContext) {

            private LoadingDialog indicator;
            private Exception error;

            @Override
            protected void onPreExecute() {
                // The indicator is created once per task; onCancelled and onCopyResult both
                // dismiss it.
                if (indicator == null) {
                    indicator = new LoadingDialog(mContext);
                    String message = "正在转存文件";
                    indicator.setMessage(message);
                }
                indicator.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return copyInBackground(params);
            }

            protected Boolean copyInBackground(Void... params) {
                Boolean success = true;
                try {
                    ensurePlatformService();
                    if (files.size() == 1) {
                        for (BeSharedFile file : files) {
                            mPlatformService.updateFile(file.id, null);
                        }
                    } else {
                        mPlatformService.saveShareFiles(FolderOrFileUtils.getSharedFileIds(files), null);
                    }
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                    error = e;
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                onCopyResult(success);
            }

            protected void onCopyResult(Boolean success) {
                if (mContext.isFinishing()) return;

                if (indicator != null) {
                    indicator.dismiss();
                }
                if (success) {
                    ToastDialog toastDialog = new ToastDialog(getActivity());
                    toastDialog.showResult(true, "转存成功");
                    toastDialog.show();
                } else {
                    // getSaveAsErrorMessage returns CommonUtils.getServerUnknownError for server
                    // reasons it does not list. isUnknownServerError sends that text to the
                    // feedback dialog instead of a toast.
                    String message = getSaveAsErrorMessage(error);
                    if (CommonUtils.isUnknownServerError(message)) {
                        CommonUtils.showFeedbackDialog(getActivity(), "转存文件失败", "服务器开小差了，转存文件失败");
                    } else {
                        ToastDialog toastDialog = new ToastDialog(getActivity());
                        toastDialog.showResult(false, message);
                        toastDialog.show();
                    }
                }
                // As after downloads, selection mode ends after a copy whatever the outcome.
                if (selectionManager.isSelectionMode()) {
                    exitSelectMode();
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (indicator != null) {
                    indicator.dismiss();
                }
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        };
        mContext.autoCancel(copyTask.executeOnExecutor(mContext.getSerialExecutor()));
    }

    /**
     * Only ECloudResponseException reasons are mapped. Reasons 2, 3, 61 and 62, and the group 59,
     * 60 and 63, each pick a saveAs_result string resource. Any other reason gets the server
     * unknown error text, and a null or different exception keeps the default save-failed text.
     */
    private String getSaveAsErrorMessage(Throwable error) {
        String errorMessage = "转存失败";
        if (error != null && error instanceof ECloudResponseException) {
            ECloudResponseException ex = (ECloudResponseException) error;
            int rc = ex.getReason();
            if (rc == 2) {
                errorMessage = getString(R.string.saveAs_result_alreadyErrorMessage);
            } else if (rc == 59 || rc == 60 || rc == 63) {
                errorMessage = getString(R.string.saveAs_result_infoSecurityErrorMessage);
            } else if (rc == 3) {
                errorMessage = getString(R.string.saveAs_result_fileNotFoundErrorMessage);
            } else if (rc == 62) {
                errorMessage = getString(R.string.saveAs_result_overLimitedNumErrorMessage);
            } else if (rc == 61) {
                errorMessage = getString(R.string.saveAs_result_overLimitedSpaceErrorMessage);
            } else {
                errorMessage = CommonUtils.getServerUnknownError();
            }
        }
        return errorMessage;
    }

    private void openFile(File playFile) {
        // Ignored once the fragment is detached or its activity is finishing, because every branch
        // needs getActivity.
        if (getActivity() == null || getActivity().isFinishing()) return;
        //		类型
        switch (playFile.type) {
            // Type 2 is handed to OpenFileProcess.playMusic, with all rows of type 2 as the
            // playlist.
            case 2:
                ArrayList<File> mList2 = CommonUtils.filterFilesByType(toFileList(), 2);
                ApplicationEx app2 = (ApplicationEx) getActivity().getApplication();
                OpenFileProcess.getInstance().playMusic(getActivity(), app2, mList2, playFile);
                break;
            case 3:
                VideoBean videoBean = new VideoBean();

                videoBean.playFile = playFile;
                videoBean.playType = 2;
                ArrayList<File> mList3 = CommonUtils.filterFilesByType(toFileList(), 3);

                ApplicationEx app3 = (ApplicationEx) getActivity().getApplication();
                // For type 3 the playlist travels through the application object under the
                // activity class name. The intent carries only that key, the start index and the
                // VideoBean. If the start fails, the stored list is removed again.
                app3.putExtra(TransparentActivity.class.getName(), mList3);

                Intent intent3 = new Intent();
                intent3.putExtra("index", mList3.indexOf(playFile));
                intent3.putExtra("videoListKey", TransparentActivity.class.getName());
                intent3.putExtra("VideoBean", videoBean);

                intent3.setClass(getActivity(), TransparentActivity.class);

                try {
                    startActivity(intent3);
                } catch (Exception e3) {
                    app3.removeExtra(TransparentActivity.class.getName());
                }
                break;
            case 1:
                ArrayList<File> mList4 = CommonUtils.filterFilesByType(toFileList(), 1);

                ApplicationEx app = (ApplicationEx) getActivity().getApplication();
                // Type 1 uses the same hand-off for DisplayBigPicActivity, with its bottom menu
                // turned off.
                app.putExtra(DisplayBigPicActivity.class.getName(), mList4);

                Intent intent = new Intent();
                intent.putExtra("activeImageIndex", mList4.indexOf(playFile));
                intent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
                intent.putExtra("isBottomMenuDisable", true);
                intent.setClass(getActivity(), DisplayBigPicActivity.class);

                try {
                    startActivity(intent);
                } catch (Exception e) {
                    app.removeExtra(DisplayBigPicActivity.class.getName());
                }
                break;
            case 0:
            case 4:
                // Types 0 and 4 open through OpenFileProcess's generic menu with showDelete set;
                // any other type does nothing.
                OpenFileProcess.OpenMenuParam param = new OpenFileProcess.OpenMenuParam();
                param.showDelete = true;
                OpenFileProcess.getInstance().openFileWithMenu(getActivity(), playFile, param);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds a File copy of every row, in list order, for the playlists in openFile. The type
     * comes from FileUtil.getFileType on the name, and md5 is not set on these copies.
     */
    private List<File> toFileList() {
        ArrayList<File> list = new ArrayList<>();
        for (BeSharedFile sf : shareFiles) {
            File file = new File();
            file.id = sf.id;
            file.name = sf.name;
            file.createDate = sf.shareDate;
            file.size = sf.size;
            file.type = FileUtil.getFileType(sf.name);
            file.sixHundredMax = sf.largeUrl;
            file.smallUrl = sf.smallUrl;
            file.mediumUrl = sf.mediumUrl;
            file.largeUrl = sf.largeUrl;
            file.downloadType = 1L;
            file.shareId = sf.shareId;
            list.add(file);
        }
        return list;
    }

    /**
     * Clears every selection before leaving the mode, redraws, tells the observers the mode is
     * NORMAL and turns pull refresh back on.
     */
    private void exitSelectMode() {
        if (selectionManager == null) return;
        selectionManager.setAllSelected(false);
        selectionManager.setSelectedState(false);
        notifyDataSetChanged();
        dispatchMode(SelectionModeObserver.ItemMode.NORMAL);
        setPullRefreshEnable(true);
    }

    /**
     * Pull refresh is off while selecting, so a pull gesture cannot reload shareFiles under the
     * current selection.
     */
    private void enterSelectMode() {
        if (selectionManager == null) return;
        selectionManager.setSelectedState(true);
        notifyDataSetChanged();
        dispatchMode(SelectionModeObserver.ItemMode.EDIT);
        setPullRefreshEnable(false);
    }

    private void setPullRefreshEnable(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    private void dispatchMode(SelectionModeObserver.ItemMode mode) {
        // mObservers comes from the base fragment; while it is null, no observer is told.
        if (mObservers != null) {
            for (SelectionModeObserver observer : mObservers) {
                observer.onModeChanged(mode);
            }
        }
    }

    /**
     * Stores the screen point the download icons fly to; until it is set, playCartAnimation does
     * nothing.
     */
    public void setLocation(int[] start) {
        location = start;
    }

    private void playCartAnimation(XListView listView1, List<BeSharedFile> mSharedFilesWait) {
        if (listView1 == null || location == null || mSharedFilesWait == null) {
            return;
        }
        if (mSharedFilesWait != null && mSharedFilesWait.size() > 0) {
            // The status bar height is taken off the target's y so it is in the same space as the
            // icon positions, which flyToTarget shifts the same way. Example: a bar of 60 and a
            // target at (1000, 160) give (1000, 100).
            final int stateHeight = CommonUtils.getStatusBarHeight(getActivity());
            flyToTarget(listView1, mSharedFilesWait, location[0], location[1] - stateHeight);
        }
    }

    private void flyToTarget(final XListView listView1, List<BeSharedFile> mSharedFilesWait, int i, int j) {
        // A full-screen overlay is added to the window manager to carry the flying copies above
        // all views. It is neither focusable nor touchable, so input still reaches the screen
        // below.
        final WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        final int stateHeight = CommonUtils.getStatusBarHeight(getActivity());
        final RelativeLayout layout = new RelativeLayout(getActivity());
        wm.addView(layout, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不可聚焦
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT));
        // Only rows on screen can fly. Each child whose holder's file is among the downloaded
        // files gets an ImageView copy of its icon, placed at the icon's own position through the
        // margins.
        for (int k = 0; k < listView1.getChildCount(); k++) {
            View view = listView1.getChildAt(k);
            if (view != null) {
                Object object = view.getTag();
                if (object instanceof BeShareDateListWorker.FileViewHolder) {
                    BeShareDateListWorker.FileViewHolder holder = (BeShareDateListWorker.FileViewHolder) object;
                    if (mSharedFilesWait.contains(holder.file)) {
                        final ImageView imageView = holder.icon;
                        final int[] startLocation = new int[2];
                        imageView.getLocationOnScreen(startLocation);
                        final Drawable mDrawable = imageView.getDrawable();

                        final int x = startLocation[0];
                        final int y = startLocation[1] - stateHeight;
                        final int width = imageView.getWidth();
                        final int height = imageView.getHeight();

                        final ImageView img = new ImageView(getActivity());
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        img.setImageDrawable(mDrawable);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        params.topMargin = y;
                        params.leftMargin = x;

                        layout.addView(img, params);

                        //			位移
                        TranslateAnimation translate = new TranslateAnimation(0, i - x, 0, j - y);
                        // Example: an icon at (40, 400) and a target at (1000, 100) give a move of
                        // 960 right and 300 up over 1500 ms, while the copy shrinks to half size
                        // around its centre. fill-after holds the final frame until the overlay is
                        // removed.
                        translate.setDuration(1500);
                        translate.setFillAfter(true);

                        ScaleAnimation scale = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scale.setDuration(1500);
                        scale.setFillAfter(true);
                        AnimationSet set = new AnimationSet(true);
                        set.setFillAfter(true);
                        set.addAnimation(scale);
                        set.addAnimation(translate);
                        set.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                // Removal is posted to a handler on the current thread's looper
                                // instead of running inside the animation callback, and a failed
                                // removal is only logged.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            wm.removeView(layout);
                                        } catch (Exception e) {
                                            Logger2.info(TAG, "移除下载动画出错");
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        });
                        img.clearAnimation();
                        img.setAnimation(set);
                    }
                }
            }

        }
        // With none of the files on screen no icon flies, so no animation end removes the overlay.
        if (layout.getChildCount() == 0) {
            wm.removeView(layout);
        }
    }

    /**
     * Supplies the host's controls for this tab and caches them in its fields, so each create
     * method returns the same view on later calls. createHeaderView builds the more-button,
     * createFooterView the selection count bar, and createEmptyView the save and download footer.
     */
    class ShareFileMenuHelper implements ViewFactory {

        private View contentView;
        private View moreView;
        private RightMenuView rightMenu;
        private PopupWindow menuPopup;
        private View headerView;
        private View footerView;

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup container) {
            return contentView;
        }

        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
            if (moreView == null) {
                moreView = inflater.inflate(R.layout.simple_imgv, null);
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu();
                    }
                });
            }
            return moreView;
        }

        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup container) {
            if (headerView == null) {
                headerView = inflater.inflate(R.layout.header_show_count, null);
                headerView.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitSelectMode();
                    }
                });
                TextView selectTv = (TextView) headerView.findViewById(R.id.select_tv);
                selectTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between all and none, then redraws the rows and the bar text.
                        if (selectionManager.isAllSelected()) {
                            selectionManager.setAllSelected(false);
                        } else {
                            selectionManager.setAllSelected(true);
                        }
                        notifyDataSetChanged();
                        refreshSelectionState();
                    }
                });
            }
            return headerView;
        }

        /**
         * Returns early until the selection bar exists. It sets the selected count and flips the
         * select-all label. It enables save when anything is selected, and download only when no
         * selected file lacks an md5.
         */
        public void refreshSelectionState() {
            if (headerView == null) return;
            TextView countTv = (TextView) headerView.findViewById(R.id.title_tv);
            List<BeSharedFile> selectedFiles = listWorker.getSelectedFiles();
            countTv.setText(String.format("已选择%d个", selectedFiles.size()));

            TextView selectTv = (TextView) headerView.findViewById(R.id.select_tv);
            if (selectionManager.isAllSelected()) {
                selectTv.setText(R.string.unselect_all);
            } else {
                selectTv.setText(R.string.select_all);
            }
            footerView.findViewById(R.id.save_llyt).setEnabled(!selectedFiles.isEmpty());
            footerView.findViewById(R.id.download_llyt).setEnabled(!selectedFiles.isEmpty() && !listWorker.containsEmptyMd5(selectedFiles));
        }

        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup container) {
            if (footerView == null) {
                footerView = inflater.inflate(R.layout.footer_share_tab, null);
                footerView.findViewById(R.id.save_llyt).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<BeSharedFile> files = listWorker.getSelectedFiles();
                        if (files.isEmpty()) {
                            Toast.makeText(mContext, "请至少选择一个文件！", Toast.LENGTH_SHORT).show();
                        }
                        // The 60-file cap is checked before the confirm dialog opens.
                        if (files.size() > 60) {
                            Toast.makeText(mContext, "单次最多只能转存60个文件哦~\n", Toast.LENGTH_SHORT).show();
                        } else {
                            showCopyConfirm(files);
                        }
                    }
                });
                footerView.findViewById(R.id.download_llyt).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<BeSharedFile> downloadFiles = listWorker.getSelectedFiles();
                        // The download footer refuses an empty selection with a toast.
                        if (downloadFiles.isEmpty()) {
                            Toast.makeText(mContext, "请至少选择一个文件！", Toast.LENGTH_SHORT).show();
                        } else {
                            downloadFiles(downloadFiles);
                        }
                    }
                });
                // This tab reuses the shared-files footer with its unshare action hidden.
                footerView.findViewById(R.id.unshare_llyt).setVisibility(View.GONE);
            }
            return footerView;
        }


        /**
         * Goes through createHeaderView so the cached more-button is created on first use. The
         * button is greyed and disabled while shareFiles is empty.
         */
        private void refreshMoreIcon() {
            ImageView ivMore = (ImageView) createHeaderView(LayoutInflater.from(mContext), null);
            if (shareFiles == null || shareFiles.isEmpty()) {
                ivMore.setEnabled(false);
                ivMore.setImageResource(R.drawable.header_more_pressed);
            } else {
                ivMore.setEnabled(true);
                ivMore.setImageResource(R.drawable.header_more_selector);
            }
        }

        private void showMenu() {
            // The menu is built once with a single select entry. Each call then keeps or removes
            // that entry depending on whether rows exist.
            if (rightMenu == null) {
                rightMenu = new RightMenuView(mContext)
                        .addItem(R.drawable.menu_select_normal, "选择", new NoMultiClickListener() {
                            @Override
                            public void onNoMultiClick(View v) {
                                // The popup closes before selection mode starts, then the bar's
                                // text and buttons are refreshed.
                                dismissMenu();
                                enterSelectMode();
                                refreshSelectionState();
                            }
                        });
            }
            if (shareFiles != null && shareFiles.size() > 0) {
                rightMenu.setItem(0, 0, null, null);
            } else {
                rightMenu.removeItem(0);
            }

            // A new popup is made on each call. The window is dimmed to 0.9 alpha while it shows
            // and restored on dismiss.
            menuPopup = new PopupWindow(rightMenu.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            menuPopup.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams lp = getActivity().getWindow()
                    .getAttributes();
            lp.alpha = 0.9f;
            getActivity().getWindow().setAttributes(lp);
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.resetWindowAlpha(getActivity());
                }
            });
            // The x offset puts the menu's corner tip under the middle of the more-button.
            // Example: menu width 300, corner edge 30 and button width 80 give -300 + 30 + 40 =
            // -230. moreView must already be laid out for its width to count.
            int width = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_width)
                    + getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge)
                    + (moreView.getWidth() / 2);
            int yOff = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
            menuPopup.showAsDropDown(moreView, width, yOff);
        }

        private void dismissMenu() {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
        }
    }

    private void addErrorHeader() {
        // Also returns early if called before initViews has created the list and the tip.
        if (listView == null || errorTipHeader == null || headerAdded) return;
        listView.addHeaderView(errorTipHeader);
        headerAdded = true;
    }

    private void removeErrorHeader() {
        if (listView == null || errorTipHeader == null || !headerAdded) return;
        listView.removeHeaderView(errorTipHeader);
        headerAdded = false;
    }
}
