/*
 * Lets the user name a new folder and creates it either on the server under a parent folder id or,
 * when a parent path is passed in, as a local directory. The intent extras are read after the
 * views are built, and that step also fetches the executor used for network work. A TextWatcher
 * limits the name to 250 bytes, deletes characters FileUtil rejects, and, outside home space,
 * shows a warning for illegal characters. The confirm tap submits only while that warning is
 * hidden. Remote creation runs in a NetworkAsyncTask that posts an UpdateFolderEvent on success
 * and turns a server reason code into a message on failure.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.UpdateFolderEvent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.concurrent.Executor;

import org.simple.eventbus.EventBus;

public class CreateFolderAcitivity extends BaseActivity {

    private EditTextWithDrawable folderNameEdit;
    private HeaderBar headBar;


    private Executor mExecutor;

    /**
     * Stays -1 when the caller passed no "parentID" extra.
     */
    private Long parentId;
    /**
     * A non-empty path switches submit from server creation to local directory creation.
     */
    private String parentPath;
    /**
     * Chooses the service mode for the remote call and turns off the illegal-character warning.
     */
    private boolean isHomeSpace;
    private TextView warnText;
    /**
     * The text as it was after the last change. onTextChanged compares against it to skip cleanup
     * when the content is the same, because deletions and setText call the watcher again.
     */
    private String lastText="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_folder);

        initView();
        // Runs after initView, and it also sets mExecutor, which createFolder depends on.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        parentId = intent.getLongExtra("parentID", -1);
        parentPath = intent.getStringExtra("parentPath");
        isHomeSpace = intent.getBooleanExtra("IsHomeSpace", false);
        mExecutor = getJITExcutor();
    }

    private void initView() {
        warnText = (TextView) findViewById(R.id.dialog_warn);

        headBar = new HeaderBar(this);
        headBar.hLeft.setVisibility(View.GONE);
        headBar.transferLayout.setVisibility(View.GONE);
        headBar.rightFrame.setVisibility(View.GONE);
        headBar.leftText.setVisibility(View.VISIBLE);
        headBar.leftText.setText("取消");
        headBar.leftText.setOnClickListener(mOnClickListener);
        headBar.rightTvLayout.setVisibility(View.VISIBLE);
        headBar.rightText.setText("确定");
        headBar.rightText.setOnClickListener(mOnClickListener);
        headBar.hTitle.setText("新建文件夹");


        folderNameEdit = (EditTextWithDrawable) findViewById(R.id.folder_name);
        folderNameEdit.addTextChangedListener(new TextWatcher() {
            // These carry a truncation result from onTextChanged to afterTextChanged, where the
            // replacement text is set.
            boolean changed = false;
            String TempText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getBytes() uses the default charset, UTF-8 on Android, so each Chinese character
                // counts 3 bytes. A 100-character Chinese name is 300 bytes, which is over 250, so
                // it is cut to fit.
                if (s.toString().getBytes().length> 250) {
                    try {
                        TempText = CommonUtils.truncateToUtf8Bytes(s.toString(), 250);
                        changed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    TempText=s.toString();
                }
                //防止出现死循环
                if(lastText.equals(s.toString())){
                    return;
                }
                // Skipped when the cursor is at position 0. The scan runs from the end so that
                // deleting index i does not shift indexes still to be checked. The
                // editable.length() > i test is needed because earlier deletions make the live
                // text shorter than the chars snapshot.
                if (folderNameEdit.getSelectionStart() - 1 >= 0) {
                    char[] chars = s.toString().toCharArray();
                    for (int i = chars.length - 1; i >= 0; i--) {
                        Editable editable=folderNameEdit.getText();
                        if (editable.length() > i && !FileUtil.isValidName(String.valueOf(editable.charAt(i)))) {
                            editable.delete(i,i+1);
                        }
                    }
                }

                // In home space the warning is never toggled here, so it keeps its layout
                // visibility.
                if(!isHomeSpace ){
                    if( FileUtil.hasIllegalChars(folderNameEdit.getText().toString()) ){
                        warnText.setVisibility(View.VISIBLE);
                    }else{
                        warnText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastText = s.toString();
                // changed is cleared before setText because setText calls the watcher again; the
                // cursor then moves to the end of the cut text.
                if (changed) {
                    changed = false;
                    folderNameEdit.setText(TempText);
                    folderNameEdit.setSelection(folderNameEdit.getText().length());
                }
            }
        });
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_tv:
                    finish();
                    break;
                case R.id.head_right_tv:
                    // A visible warning makes the confirm tap do nothing, without any message.
                    if( warnText.getVisibility() == View.GONE ){
                        submitFolderName();
                    }
                    break;
            }
        }

        private void submitFolderName() {
            // Measured after trimming, against the same 250-byte limit the watcher enforces.
            String folderName = folderNameEdit.getText().toString().trim();
            int bytelen = folderName.getBytes().length;
            if (TextUtils.isEmpty(folderName)) {
                Toast.makeText(CreateFolderAcitivity.this, "文件夹名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if( bytelen > 250 ){
                Toast.makeText(CreateFolderAcitivity.this, "名称不能超过250个字节，请重新输入哦~",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // An empty path means a server folder; the analytics action is reported only outside
            // home space.
            if (TextUtils.isEmpty(parentPath)) {
                if (!isHomeSpace) {
                    CommonUtils.reportUserAction("fileManageCreateFolder", null);
                }
                createFolder(parentId, folderName);
            } else {
                // For example, "a/b" and "New" give "a/b/New".
                returnPath(parentPath + "/" + folderName);
            }
        }
    };

    private void createFolder(long parentFolderId, String folderName) {
        NetworkAsyncTask<Object, Void, Folder> task = new NetworkAsyncTask<Object, Void, Folder>(this) {
            LoadingDialog loadingDialog = null;
            // Holds the failure caught on the background thread so onFolderCreated can pick the
            // message on the main thread.
            Exception e;

            @Override
            protected Folder doInBackground(Object... params) {
                return createFolderRemote(params);
            }

            @Override
            protected void onPostExecute(Folder result) {
                onFolderCreated(result);
            }

            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog(CreateFolderAcitivity.this);
                loadingDialog.show();
                super.onPreExecute();
            }

            protected Folder createFolderRemote(Object... params) {
                Folder result = null;
                try {
                    ensureServiceForMode(isHomeSpace);
                    result = mPlatformService.createFolder(
                            (Long) params[0], String.valueOf(params[1]));

                    // Stamps the requested parent id on the result. If createFolder returns null,
                    // this line throws, the catch records it, and the result stays null.
                    result.parentId = (Long) params[0];
                } catch (Exception e) {
                    e.printStackTrace();
                    this.e = e;
                }
                return result;
            }

            protected void onFolderCreated(Folder result) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                if (null != result) {

                    Intent intent = new Intent();
                    // The created Folder goes back to the caller under "Folder", and the event
                    // below carries it with isNeedClick set.
                    intent.putExtra("Folder", result);
                    CreateFolderAcitivity.this.setResult(RESULT_OK, intent);


                    UpdateFolderEvent updateFolderEvent = new UpdateFolderEvent();
                    updateFolderEvent.folder = result;
                    updateFolderEvent.isNeedClick = true;
                    //通知更新列表
                    EventBus.getDefault().post(updateFolderEvent,
                            "createFolderComplete");
                    CreateFolderAcitivity.this.finish();
                }else {
                    // Only ECloudResponseException reasons get specific handling: 14 and 2 each
                    // show their own toast, 264 shows a fail dialog with the invalid-character
                    // string, and any other reason shows a feedback dialog. Every other failure
                    // gets a generic toast.
                    if( null != e && e instanceof ECloudResponseException ){
                        int rtnCode = ((ECloudResponseException)e).getReason();
                        if( rtnCode == 14 ){
                            CommonUtils.showToast(CreateFolderAcitivity.this,"权限不足，创建失败");
                        }else if( rtnCode == 2 ){
                            CommonUtils.showToast(CreateFolderAcitivity.this,"文件夹已存在");
                        }else if( rtnCode == 264 ){
                            CommonUtils.showFailDialog(CreateFolderAcitivity.this,
                                    "新建文件夹失败",
                                    CreateFolderAcitivity.this.getString(R.string.rename_failed_with_invalid_charter));

                        }else{
                            CommonUtils.showFeedbackDialog(CreateFolderAcitivity.this,
                                    "新建文件夹失败",
                                    "服务器开小差了，新建文件夹失败");
                        }
                    }else{
                        CommonUtils.showToast(CreateFolderAcitivity.this, "新建文件夹失败");
                    }
                }

            }
        };
        // parentFolderId is boxed as a Long, which matches the (Long) cast in createFolderRemote;
        // the name follows as params[1].
        task.executeOnExecutor(mExecutor, parentFolderId, folderName);
        autoCancel(task);
    }

    /**
     * The argument is the full path of the new directory. Only a true result from createDirectory
     * returns it under "Path" and closes the screen.
     */
    private void returnPath(String parentPath) {
        if (FileUtil.createDirectory(parentPath)) {
            Intent intent = new Intent();
            intent.putExtra("Path", parentPath);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            CommonUtils.showToast(ApplicationEx.app, "新建文件夹失败");
        }
    }


}
