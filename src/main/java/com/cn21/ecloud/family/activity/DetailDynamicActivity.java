/*
 * Shows the files of one family-cloud dynamic, chosen by the DynamicId intent extra, and lets the
 * user select several of them to download, move, save to the personal cloud or delete. onCreate
 * binds the views, reads the id, wires the header and footer buttons, then hosts a
 * DetailDynamicFragment that lists the files. Tapping the header's right frame enters edit mode,
 * where the fragment reports selection changes through a SelectionListener that updates the title,
 * the select-all label and the four footer actions. Each action takes the fragment's selected
 * DynamicFile items and runs behind a confirm or loading dialog. On success it ends in
 * exitEditMode.
 */
package com.cn21.ecloud.family.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.v20.adapter.DynamicGridAdapter;
import com.cn21.ecloud.family.activity.fragment.dynamic.DetailDynamicFragment;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.impl.FileOperationAgent;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.service.SessionHolder;
import com.cn21.sdk.family.netapi.bean.DynamicFile;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Extends BaseActivity for the serial and JIT executors, the auto-cancel controller and the
 * autoCancel helper that the file operations below rely on.
 */
public class DetailDynamicActivity extends BaseActivity {

    /**
     * These views are filled by ButterKnife.inject in onCreate and are null before that, so no
     * code may touch them earlier.
     */
    @InjectView(R.id.detail_dynamic_normal_headerView)
    FrameLayout mNormalHeader;
    @InjectView(R.id.detail_dynamic_edit_headerView)
    LinearLayout mEditHeader;
    @InjectView(R.id.detail_dynamic_footer_container)
    LinearLayout mFootView;
    @InjectView(R.id.download_llyt)
    LinearLayout mDownloadView;
    @InjectView(R.id.move_llyt)
    LinearLayout mMoveView;
    @InjectView(R.id.resave_llyt)
    LinearLayout mReSaveView;
    @InjectView(R.id.delete_llyt)
    LinearLayout mDeleteView;

    private TextView cancelText;    // header edit 取消按钮
    private TextView titleText;     // header edit 中间选择信息（已选几个）
    private TextView selectAllText; // header edit 中全选按钮
    private DetailDynamicFragment contentFragment;// 数据加载fragment

    private HeaderBar headerBar;    // action bar

    /**
     * Id of the dynamic being shown. It stays 0 when the intent lacks a DynamicId extra and is
     * passed to the fragment unchanged.
     */
    private long dynamicId = 0;
    /**
     * Mirrors the fragment's last isAllChecked report. The select-all button sends its negation,
     * so each tap toggles between checking and unchecking everything.
     */
    private boolean allSelected = false;
    /**
     * Whether anything is selected, as last reported through setBottomMenuEnabled; it sets the
     * enabled state of all four footer actions together.
     */
    private boolean hasSelection=false;
    /**
     * Created in initData with the activity's serial executor and auto-cancel controller;
     * moveFiles and deleteFiles run their server calls through it.
     */
    protected FileOperator fileManager;             //移动，删除


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_dynamic_layout);
        // Must run before initHeader, which reads the injected header and footer views.
        ButterKnife.inject(this);

        // Reads dynamicId before initView, because initView hands it to the fragment.
        initData();
        initHeader();
        // The fragment is attached last, so the header listeners created earlier check
        // contentFragment for null before using it.
        initView();
    }

    /**
     * Configures the normal header with back and select buttons and the edit header with cancel,
     * title and select-all. It also attaches the footer action listeners; none of this starts a
     * network call.
     */
    public void initHeader() {
        headerBar = new HeaderBar(mNormalHeader);
        headerBar.hTitle.setVisibility(View.GONE);
        headerBar.hLeft.setImageResource(R.drawable.dynamic_header_back_normal);
        headerBar.hLeft.setVisibility(View.VISIBLE);

        //选择
        headerBar.hRight.setImageResource(R.drawable.dynamic_header_select_normal);
        headerBar.hRight.setVisibility(View.VISIBLE);

        headerBar.hLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //update rightButton view
        headerBar.rightFrame.setVisibility(View.VISIBLE);
        // Enters edit mode: shows the edit header and footer and switches the fragment to
        // selectable mode. All four actions stay disabled until the fragment reports a selection.
        headerBar.rightFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mEditHeader.setVisibility(View.VISIBLE);
                mFootView.setVisibility(View.VISIBLE);
                if (contentFragment != null) {
                    contentFragment.setEditMode(true);
                    mDownloadView.setEnabled(false);
                    mMoveView.setEnabled(false);
                    mReSaveView.setEnabled(false);
                    mDeleteView.setEnabled(false);
                    // A new listener is installed on each entry into edit mode. Its callbacks keep
                    // the title, the select-all label and the footer in step with the fragment's
                    // checked items.
                    contentFragment.setAdapterListener(new DynamicGridAdapter.SelectionListener() {
                        @Override
                        public void onSelectionChanged(int selectCount, boolean isAllChecked) {
                            // Example: with 0 selected the title shows the plain prompt; with 3
                            // selected, %d is formatted as 3.
                            if (selectCount <= 0) {
                                titleText.setText("选择文件");
                            } else {
                                titleText.setText(String.format("已选择%d个", selectCount));
                            }
                            allSelected = isAllChecked;
                            if (allSelected) {
                                selectAllText.setText("全不选");
                            } else {
                                selectAllText.setText("全选");
                            }
                        }

                        @Override
                        public void setBottomMenuEnabled(boolean isEnable) {
                            // One flag drives all four buttons, so they are always enabled or
                            // disabled together.
                            hasSelection = isEnable;
                            mDownloadView.setEnabled(hasSelection);
                            mMoveView.setEnabled(hasSelection);
                            mReSaveView.setEnabled(hasSelection);
                            mDeleteView.setEnabled(hasSelection);
                        }

                        @Override
                        public void onDataChanged() {
                            // A data change in the fragment ends edit mode and clears the checks
                            // through exitEditMode.
                            exitEditMode();
                        }
                    });

                }
            }
        });
        headerBar.transferLayout.setVisibility(View.GONE);
        headerBar.hBottomLine.setVisibility(View.VISIBLE);

        // These edit-header children are looked up inside mEditHeader rather than injected, so the
        // layout must contain cancle_tv, title_tv and select_tv.
        cancelText = (TextView) mEditHeader.findViewById(R.id.cancle_tv);
        titleText = (TextView) mEditHeader.findViewById(R.id.title_tv);
        titleText.getPaint().setFakeBoldText(true);
        selectAllText = (TextView) mEditHeader.findViewById(R.id.select_tv);
        selectAllText.getPaint().setFakeBoldText(true);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != contentFragment) {
                    // Sends the opposite of the last reported state. The fragment answers through
                    // onSelectionChanged, which then updates allSelected and the label.
                    contentFragment.setAllChecked(!allSelected);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }

        });


        //下载
        mDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download has no file-list code, so confirmDownload gets null. The event below is
                // tracked even when contentFragment is null.
                if (contentFragment != null) {
                    List<DynamicFile> files = contentFragment.getSelectedItems();
                    //需要转换为com.cn21.ecloud.analysis.bean.File
                    confirmDownload(files,null);
                }
                CommonUtils.trackEventWithParams(SessionHolder.mContext, "download_several_dynamic_file", null);
            }
        });

        //移动
        mMoveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentFragment != null) {
                    List<DynamicFile> files = contentFragment.getSelectedItems();
                    // Unlike the other three actions, move tracks its event only when the fragment
                    // exists.
                    pickMoveTarget(files);
                    CommonUtils.trackEventWithParams(SessionHolder.mContext, "move_several_dynamic_file", null);
                }
            }
        });

        //转存到个人云
        mReSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentFragment != null) {
                    List<DynamicFile> files = contentFragment.getSelectedItems();
                    saveToPersonalCloud(files);
                }
                CommonUtils.trackEventWithParams(SessionHolder.mContext, "resave_several_dynamic_file", null);
            }
        });

        //删除
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentFragment != null) {
                    List<DynamicFile> files = contentFragment.getSelectedItems();
                    confirmDelete(files);
                }
                CommonUtils.trackEventWithParams(SessionHolder.mContext, "delete_several_dynamic_file", null);
            }
        });
    }

    /**
     * getLongExtra returns 0 when DynamicId is absent, so a missing extra gives dynamicId 0
     * instead of an error.
     */
    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            dynamicId = intent.getLongExtra("DynamicId", 0);
        }

        // Built here, before any footer action can run, because moveFiles and deleteFiles use it.
        fileManager = new FileOperationAgent(this.getSerialExecutor(), this.getAutoCancelController(),true);
    }

    private void initView() {
        // Passes dynamicId to the fragment in its arguments Bundle under the same DynamicId key.
        // replace removes any fragment already in detail_dynamic_content_frame.
        contentFragment = new DetailDynamicFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putLong("DynamicId", dynamicId);
        contentFragment.setArguments(bundle);
        transaction.replace(R.id.detail_dynamic_content_frame, contentFragment);
        // commit only schedules the transaction, so the fragment's views are not ready when
        // onCreate returns.
        transaction.commit();
    }

    /**
     * Restores the normal header, hides the edit header and footer, and tells the fragment to
     * leave edit mode. Each action ends here on success; outside edit mode a call just reapplies
     * the same visibility.
     */
    private void exitEditMode() {
        mNormalHeader.setVisibility(View.VISIBLE);
        mEditHeader.setVisibility(View.GONE);
        mFootView.setVisibility(View.GONE);
        if (contentFragment != null) {
            contentFragment.setEditMode(false);
            // Clears the checks so the next entry into edit mode starts with nothing selected.
            contentFragment.setAllChecked(false);
        }
    }


    /**
     * 处理手机自带返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. The fragment gets the first chance through
        // handleBackPressed; if it returns false, the activity finishes. Other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!contentFragment.handleBackPressed()){
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    /**
     * 下载文件
     */
    private void confirmDownload(List<DynamicFile> dynamicFiles, final String fileListCode) {
        // Converts to File beans before the dialog opens, so the confirm handler works on that
        // list. fileListCode is forwarded unchanged.
        final List<File> files = translateToFileList(dynamicFiles);
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否下载", null);
        confirmDialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                // When AppState.needNetChangeConfirm is set, a second dialog asks about using a
                // non-Wi-Fi network first. Its first button clears the flag, which skips this
                // dialog on later downloads, and starts at once; its second button only queues.
                if(AppState.needNetChangeConfirm){// 需要先确认网络时弹框
                    NetChangeDialogActivity.showNonWifiConfirm(DetailDynamicActivity.this,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppState.needNetChangeConfirm = false;
                                    //开始传输
                                    downloadFiles(files, fileListCode,false);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // queue=true adds the files to the transfer list without
                                    // starting them. The toast says so now, and the callback shows
                                    // the same text again if it reports isFileExists.
                                    downloadFiles(files, fileListCode,true);
                                    //添加到传输列表，未开始下载
                                    CommonUtils.showToast(DetailDynamicActivity.this, "添加到传输列表，未开始下载");
                                }
                            }
                    );
                }else{
                    downloadFiles(files, fileListCode,false);
                }
            }
        });
        confirmDialog.setCancelButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Marks every file with downloadType 3, then hands the list and the queue flag to
     * TransferLauncher. The callback reports the outcome and leaves edit mode in both branches.
     */
    private void downloadFiles(List<File> files, String fileListCode,final boolean queue) {

        for (File file:files){
            file.downloadType = 3;
        }
        TransferLauncher.DownloadCallback callback = new TransferLauncher.DownloadCallback() {
            @Override
            public void onDownloadComplete(boolean isFileExists) {
                // On success, the toast names the user cache path from PathManager, or shows the
                // queued text when queue is true. A false isFileExists shows a failure toast
                // instead.
                if(isFileExists) {
                    String text = "文件下载完成后将保存到"
                            + PathManager.getInstance().getUserCachePath(null)
                            + "目录";
                    if(queue){
                        text = "添加到传输列表，未开始下载";
                    }
                    CommonUtils.showToast(DetailDynamicActivity.this, text);
                    exitEditMode();
                } else {
                    Toast.makeText(DetailDynamicActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    exitEditMode();
                }
            }
        };

        TransferLauncher.create().startDownload(this, files, fileListCode, true, callback,queue);
    }

    /**
     * Builds new File beans, copying id, name, parent folder, download URL, md5, size and last
     * operation time. A null or empty input gives an empty list, never null.
     */
    private List<File> translateToFileList(List<DynamicFile> dynamicFiles){
        List<File> result = new  ArrayList<File>();

        if(dynamicFiles!=null && !dynamicFiles.isEmpty()){
            for(DynamicFile dynamicFile:dynamicFiles){
                File temp = new File();
                temp.id = dynamicFile.fileId;
                temp.name = dynamicFile.fileName;
                temp.folderId = dynamicFile.parentFolderId;
                temp.downloadUrl = dynamicFile.downLoadUrl;
                temp.md5 = dynamicFile.md5;
                temp.size = dynamicFile.fileSize;
                temp.createDate = dynamicFile.lastOpTime;
                // Thumbnail URLs are copied only for mediaType 1 or 3. For any other type,
                // thumbnails is not read and the File keeps its default URLs.
                if((dynamicFile.mediaType == 1) || (dynamicFile.mediaType == 3)){
                    temp.smallUrl = dynamicFile.thumbnails.smallUrl;
                    temp.largeUrl = dynamicFile.thumbnails.largeUrl;
                }
                temp.type = dynamicFile.mediaType;
                result.add(temp);
            }
        }
        return result;
    }


    /**
     * 移动
     */
    private void pickMoveTarget(List<DynamicFile> dynamicFiles) {
        // The ids gathered here serve both as the count shown by the picker and as the list of
        // forbidden destinations.
        final List<File> files = translateToFileList(dynamicFiles);
        final List<Long> fIds = FolderOrFileUtils.getFileIds(files);
        // PickerParams is an inner class, so a PathPickerLauncher instance is needed to create it.
        PathPickerLauncher.PickerParams params = new PathPickerLauncher().new PickerParams();
        params.context = this;
        params.pathType = PathPickerLauncher.PathType.CLOUD;
        params.buttonText = "移动";
        params.prefixText = "MOVE";
        params.title = "title";

        long sessionId = FamilySessionManager.getInstance().getSessionTime();
        // The picker's root folder id is the value returned by getSessionTime, and its root name
        // is the app name.
        params.rootFolderId = (sessionId);
        params.rootFolderName = (AppState.appName);
        // The selection count is passed as text, for example "3" for three files.
        params.num = ("" + fIds.size());
        params.isHomeSpace = true;

        PathPickerLauncher.launch(params, new PathPickerLauncher.PathCallback() {
            @Override
            public void onResult(Object object) {
                // A null folder does nothing. An empty selection also returns, before any check is
                // made.
                Folder folder = (Folder) object;
                if (folder != null) {
                    if (files.isEmpty()) {
                        return;
                    }
                    boolean isMove = true;
                    // Only the first file's parent is compared: moving files from folder 42 to
                    // folder 42 is refused. Otherwise the destination is refused if it equals any
                    // selected id.
                    if (files.get(0).folderId == folder.id) {//同一目录不能移动
                        isMove = false;
                        CommonUtils.showTipDialog(DetailDynamicActivity.this, "不能移动到文件所在目录", -1);
                    } else {
                        for (int i = 0; i < fIds.size(); i++) {
                            long child = fIds.get(i);
                            if (folder.id == child) {
                                isMove = false;
                                CommonUtils.showTipDialog(DetailDynamicActivity.this, "不能移动到文件目录或者子目录", -1);
                            }
                        }
                    }
                    if (isMove) {
                      // Runs only when both checks passed; each failed check has already shown its
                      // own tip dialog.
                      moveFiles(files, folder.id);
                    }
                }
            }
        });
    }

    /**
     * 移动文件至相应文件夹
     */
    public void moveFiles(final List<File> files, final long destFileId) {
        // Wraps the files in a FileList and passes it with destFileId to
        // fileManager.loadFileListPage. The callback shows a loading dialog, then either a success
        // toast or an error message.
        final FileList fileList = FolderOrFileUtils.toFileListFromFiles(files);

        fileManager.loadFileListPage(fileList, destFileId, new EmptyTaskCallback() {

            // Held by the callback so that onPreExecute and the result handlers share one dialog.
            public LoadingDialog progressDialog = null;

            @Override
            public void onPostExecute(Object result) {
                FileList fileList = (FileList) result;
                onMoveResult(fileList);
            }

            @Override
            public void onPreExecute() {
                progressDialog = new LoadingDialog(DetailDynamicActivity.this);
                // With setCancelable(false), the back key cannot cancel the dialog. The cancel
                // listener below therefore runs only if cancel is called on the dialog directly.
                progressDialog.setCancelable(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exitEditMode();
                        dialog.dismiss();
                    }
                });
                progressDialog.show();
            }

            public void onMoveResult(FileList fileList) {
                // Returns early when the activity is finishing, before touching the dialog or
                // views.
                if (DetailDynamicActivity.this == null || DetailDynamicActivity.this.isFinishing()) {
                    return;
                }
                if (progressDialog != null) progressDialog.dismiss();
                // A null result skips the success toast, but edit mode is still left.
                if (fileList != null) {
                    CommonUtils.showToast(DetailDynamicActivity.this, "移动成功");
                }
                exitEditMode();
            }

            @Override
            public void onError(Exception exception) {
                // On errors, edit mode and the selection stay. An unknown-server message opens the
                // feedback dialog; any other message becomes a toast.
                if (DetailDynamicActivity.this == null || DetailDynamicActivity.this.isFinishing()) {
                    return;
                }
                if (progressDialog != null) progressDialog.dismiss();
                String msg = CommonUtils.getNetworkErrorMessage(DetailDynamicActivity.this, exception);
                if (CommonUtils.isUnknownServerError(msg)) {
                    CommonUtils.showFeedbackDialog(DetailDynamicActivity.this, "移动文件失败", "服务器开小差了，移动文件失败");
                } else {
                    CommonUtils.showToast(DetailDynamicActivity.this, msg);
                }
            }
        });
    }



    /**
     * 转存到个人云
     */
    private void saveToPersonalCloud(List<DynamicFile> dynamicFiles) {
        // Sends the selected file ids with the current family id to familyApi.saveToPersonalCloud
        // on the JIT executor, under autoCancel. A null or empty selection returns before any
        // dialog or task.
        final long familyId = FamilySessionManager.getInstance().getFamilyId();
        Logger2.debug("DetailDynamicActivity", "save from family: " + familyId);

        final ArrayList<Long> files = new ArrayList<Long>();
        if(dynamicFiles!=null && !dynamicFiles.isEmpty()){
            for(DynamicFile dynamicFile:dynamicFiles){
                files.add(dynamicFile.fileId);
            }
        }else {
            return;
        }
        // Captured so the inner task can build its dialog with the activity as context.
        final DetailDynamicActivity context = this;
        autoCancel(new NetworkAsyncTask(this) {
            public LoadingDialog progressDialog;
            // Set by saveFiles when it fails; handleSaveResult reads it to choose the error text.
            private Exception saveError;
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs off the main thread. objects is [files, null, familyId], as passed to
                // executeOnExecutor below.
                return saveFiles(objects);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleSaveResult((Boolean) result);
            }

            /**
             * 处理转存到私有云结果
             */
            protected void handleSaveResult(Boolean result) {
                // Closes the dialog first. It then shows either the error text or a two-second
                // toast naming the target folder, and leaves edit mode in both cases.
                dismissProgress();
                if (!result) {
                    showErrorMessage(saveError, "save_as_personal_cloud", "转存失败");
                } else {
                    ToastDialog toast = new ToastDialog(DetailDynamicActivity.this);
                    toast.showResult(true, "文件已转存到\n\"个人文件/来自家庭共享\"");
                    toast.showWithDuration(2000);
                    CommonUtils.trackEventWithParams(SessionHolder.mContext, "family_save_as_private_cloud", null);
                }
                exitEditMode();
                //上报统计
                HashMap<String, Object> ext = new HashMap<String, Object>();
                // Reports the outcome under shareToPersonalCloud: result is 1 on success and 0 on
                // failure.
                ext.put("result", result ? 1: 0);
                CommonUtils.reportUserAction("shareToPersonalCloud", ext);
            }

            @Override
            protected void onPreExecute() {
                // 显示带取消的进度条
                progressDialog = new LoadingDialog((BaseActivity) context);
                progressDialog.setMessage("正在转存文件...");
                // Cancelling the dialog cancels the task, which leads to onCancelled and then
                // dismissProgress.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                });
                progressDialog.show();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                dismissProgress();
            }

            // Clears the field after dismissing, so a second call from onCancelled or
            // handleSaveResult does nothing.
            private void dismissProgress() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            protected Boolean saveFiles(Object... objects) {
                try {
                    ensureFamilyApi();

                    // Arguments are unpacked as familyId from objects[2], the id list from
                    // objects[0] and the null objects[1]. Any exception is caught, stored in
                    // saveError and turned into false.
                    familyApi.saveToPersonalCloud(((Long) objects[2]).longValue(), (List) objects[0],(Long) objects[1]);
                    return true;
                } catch (Exception e) {
                    saveError = e;
                    e.printStackTrace();
                    return false;
                }
            }
        }.executeOnExecutor(getJITExcutor(), files,null,familyId));
    }

    /**
     * Maps an exception to a message, starting from defaultMsg. Network failures are checked
     * first, then ECloudResponseException reasons, then ApiException reasons. The from argument
     * picks different wording for the save-to-personal-cloud flow.
     */
    private void showErrorMessage(Exception exception, String from, String defaultMsg) {
        String msg = defaultMsg;
        if (NetworkUtils.isNetworkException(exception)) {
            msg = "网络开小差了";
        } else if (exception != null && exception instanceof ECloudResponseException) {
            int reason = ((ECloudResponseException) exception).getReason();
            // Example: reason 44 or 14 gives the insufficient-permission text. Any reason not
            // listed falls through to the server-unknown message.
            if (reason == 44 || reason == 14) {
                msg = "权限不足，操作中断";
            } else if (reason == 2) {
                // Reason 2 uses a string resource when from matches save_as_personal_cloud,
                // ignoring case; otherwise it gives the file-exists text.
                if ("save_as_personal_cloud".equalsIgnoreCase(from))
                    msg = getString(R.string.saveAs_result_fileNotFoundErrorMessage);
                else
                    msg = "文件已存在";
            } else if (reason == 3) {
                msg = "文件不存在";
            } else if (reason == 49) {
                msg = "批量操作失败";
            } else if (reason == 32) {
                msg = "您创建的群空间已达上限，无法继续创建";
            }else if (reason == 51) {
                msg = "不能加密包括群空间的文件夹";
            }else if (reason == 52) {
                msg = "文件夹已经属于一个群空间文件夹";
            }else if (reason == 53) {
                msg = "文件夹已经包含了一个群空间文件夹";
            }
            else {
                msg = CommonUtils.getServerUnknownError();
            }
        } else if (exception != null && exception instanceof ApiException) {
            // ApiException reasons other than 15 and 10 keep defaultMsg, such as the save-failed
            // text passed by handleSaveResult.
            int reason = ((ApiException) exception).getReason();
            if (reason == 15) {
                if ("save_as_personal_cloud".equalsIgnoreCase(from)) {
                    msg = "已经转存过啦~";
                } else {
                    msg = "文件已存在";
                }
            } else if (reason == 10) {
                msg = "文件不存在";
            }
        }

        // The feedback dialog opens only for an ECloudResponseException with the unknown-server
        // message in the save flow. Everything else goes to a tip dialog, including a null
        // exception, which shows defaultMsg.
        if (exception != null && exception instanceof ECloudResponseException &&
                CommonUtils.isUnknownServerError(msg) &&
                "save_as_personal_cloud".equalsIgnoreCase(from)) {
            CommonUtils.showFeedbackDialog(this, "转存文件失败", "服务器开小差了，转存文件失败");
        } else {
            CommonUtils.showTipDialog(this, msg, 0);
        }
    }


    /**
     * 删除
     */
    private void confirmDelete(List<DynamicFile> files) {
        // Conversion to File beans happens only after the user confirms. Cancelling just dismisses
        // the dialog and leaves edit mode as it is.
        final List<DynamicFile> dynamicFiles = files;
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否删除", null);



        confirmDialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<File> selectFileList = translateToFileList(dynamicFiles);
                //批量删除文件
                deleteFiles(selectFileList);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * 批量删除文件
     */
    private void deleteFiles(List<File> selectFileList) {
        // Copies the File beans into a new FileList and passes it to fileManager.getFileListInfo.
        // The files in the returned list are treated as deleted.
        FileList fileList = new FileList();
        fileList.fileList.addAll(selectFileList);
        fileManager.getFileListInfo(fileList, new EmptyTaskCallback() {
            // Created on the first onPreExecute and reused if onPreExecute runs again for this
            // callback.
            private LoadingDialog indicator = null;

            @Override
            public void onPostExecute(Object result) {
                FileList fileList = (FileList) result;
                onDeleteResult(fileList);
            }

            @Override
            public void onPreExecute() {
                if (indicator == null) {
                    indicator = new LoadingDialog(DetailDynamicActivity.this);
                    indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            exitEditMode();
                            dialog.dismiss();
                        }
                    });
                }
                indicator.show();
            }

            public void onDeleteResult(FileList result) {
                if (DetailDynamicActivity.this == null || DetailDynamicActivity.this.isFinishing()) {
                    return;
                }
                if (indicator != null) {
                    indicator.dismiss();
                }

                // The returned files' ids are posted on EventBus under the updatePicOrFileEvent
                // tag, in an UpdateDynamicEvent built with 3 and "true". A null result skips this
                // but still leaves edit mode.
                if (result != null) {
                    List<Long> deleteFileIdList = new ArrayList<Long>();
                    // 更新删除后的面板
                    for (File delF : result.fileList) {
                        deleteFileIdList.add(delF.id);
                    }
                    CommonUtils.showTipDialog(DetailDynamicActivity.this, "删除成功", 1);
                    EventBus.getDefault().post(new UpdateDynamicEvent(3,"true" , deleteFileIdList),"updatePicOrFileEvent");
                }
                exitEditMode();
            }

            @Override
            public void onError(Exception exception) {
                if (DetailDynamicActivity.this == null || DetailDynamicActivity.this.isFinishing()) {
                    return;
                }
                if (indicator != null) {
                    indicator.dismiss();
                }

                String msg = CommonUtils.getNetworkErrorMessage(DetailDynamicActivity.this, exception);
                if (CommonUtils.isUnknownServerError(msg)) {
                    CommonUtils.showFeedbackDialog(DetailDynamicActivity.this, "删除文件失败", "服务器开小差了，删除文件失败");
                } else {
                    CommonUtils.showToast(DetailDynamicActivity.this, msg);
                }
            }
        });
    }
}
