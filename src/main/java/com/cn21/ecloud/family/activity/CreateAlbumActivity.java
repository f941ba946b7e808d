/*
 * Lets the user name a new album and creates it on the server. Tapping the left header text closes
 * the screen. Tapping the right one rejects a blank name and otherwise starts a network task on
 * the executor obtained in onCreate. That task shows a loading dialog and calls the platform
 * service off the main thread. On success it posts an albumList refresh event, returns the Album
 * to the caller and finishes; on failure it shows a toast and leaves the screen open.
 */
package com.cn21.ecloud.family.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.simple.eventbus.EventBus;

public class CreateAlbumActivity extends BaseActivity {
    private EditTextWithDrawable albumNameEdit;
    private HeaderBar headBar;
    /**
     * Set in onCreate before any click can happen; createAlbum passes it to executeOnExecutor, so
     * it must not be null by then.
     */
    private Executor mExecutor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_folder);
        initExecutor();
        initView();
    }

    private void initExecutor() {
        mExecutor = getJITExcutor();
    }

    private void initView() {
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
        headBar.hTitle.setText("新建相册");

        albumNameEdit = (EditTextWithDrawable) findViewById(R.id.folder_name);
        albumNameEdit.setHint("新建相册");
        // Caps typing at 20 chars, counted in UTF-16 units, so submit needs no length check.
        albumNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    /**
     * One listener serves both header texts and dispatches on the view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_tv:
                    finish();
                    break;
                case R.id.head_right_tv:
                    submitAlbumName();
                    break;
            }
        }

        // Only the blank check trims, so a name such as " trip " is sent with its spaces. The
        // analytics events fire as soon as the task starts, whatever its outcome.
        private void submitAlbumName() {
            String albumName = albumNameEdit.getText().toString();

            if (TextUtils.isEmpty(albumName.trim())) {
                Toast.makeText(CreateAlbumActivity.this, "相册名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // The description is always the empty string.
            createAlbum(albumName, "");

            //友盟统计
            MobclickAgent.onEvent(CreateAlbumActivity.this, "create_album");
            CommonUtils.trackEventWithParams(CreateAlbumActivity.this, "create_album", null);
        }
    };

    private void createAlbum(String albumName, String albumDes) {
        NetworkAsyncTask<Object, Void, Album> task = new NetworkAsyncTask<Object, Void, Album>(this) {
            private LoadingDialog loadingDialog = null;

            @Override
            protected Album doInBackground(Object... params) {
                return createAlbumRemote(params);
            }

            @Override
            protected void onPostExecute(Album result) {
                onAlbumCreated(result);
            }

            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog(CreateAlbumActivity.this);
                // Dismissing the loading dialog by cancelling it (for example with back) cancels
                // the task through the overridden cancel().
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                });
                loadingDialog.show();
            }

            @Override
            public void cancel() {
                // The dialog is dismissed and cleared here too, so a cancelled task leaves no
                // dialog on screen.
                super.cancel();
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            // Any exception becomes null, so the only failure signal onAlbumCreated gets is a null
            // result.
            protected Album createAlbumRemote(Object... params) {
                Album album;
                try {
                    ensurePlatformService();
                    // params follows the order given to executeOnExecutor: [0] is the name, [1]
                    // the description.
                    album = mPlatformService.createAlbum((String) params[0], (String) params[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    album = null;
                }
                return album;
            }

            protected void onAlbumCreated(Album result) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                Map<String, Object> data = new HashMap<String, Object>();
                // Reports 1 for a created album and 0 for failure.
                data.put("result", result != null ? 1 : 0);
                CommonUtils.reportUserAction("createAlbum", data);

                if (null != result) {
                    CommonUtils.showToast(ApplicationEx.app, "新建相册成功");

                    // 通知相册列表刷新
                    EventBus.getDefault().post("refresh", "albumList");

                    Intent intent = new Intent();
                    // The Album is handed back as a Parcelable under "album" for the activity that
                    // started this screen for a result.
                    intent.putExtra("album", (Parcelable) result);
                    CreateAlbumActivity.this.setResult(RESULT_OK, intent);

                    CreateAlbumActivity.this.finish();
                } else {
                    CommonUtils.showToast(ApplicationEx.app, "新建相册失败");
                }
            }
        };
        // Argument order must match the indexes read in createAlbumRemote.
        task.executeOnExecutor(mExecutor, albumName, albumDes);
        autoCancel(task);
    }

}
