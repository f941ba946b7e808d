/*
 * Shows the family home screen: a header titled with the family's remark name, a cloud-space entry
 * and an optional gateway entry, all handled by one click listener. The cloud-space entry fetches
 * the family root folder on a background task, then opens the file list with a prepared query. The
 * first tap on the gateway entry shows an intro dialog, and later taps open the gateway list. The
 * activity stays registered on the event bus from creation until destruction, so tagged events can
 * rename the title or close the screen.
 */
package com.cn21.ecloud.family.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.netapi.impl.FileListParser;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.FolderInfo;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FamilyMainActivity extends BaseActivity {
    private HeaderBar titleBar;
    private String familyName;
    private LinearLayout gatewayLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_main_layout);
        // Registered before any event can reach this screen and paired with the unregister in
        // onDestroy; without it the tagged subscribers below never fire.
        EventBus.getDefault().register(this);
        initView();

    }

    private void initView(){
        titleBar = new HeaderBar(this);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);

        // A null remark name falls back to a fixed default title.
        familyName = FamilySessionManager.getInstance().getRemarkName();
        if(familyName != null){
            titleBar.hTitle.setText(familyName);
        }else{
            titleBar.hTitle.setText("家庭云");
        }

        titleBar.hLeft.setOnClickListener(mOnClickListener);
        titleBar.rightText.setText("设置");
        titleBar.rightTvLayout.setVisibility(View.VISIBLE);
        titleBar.rightTvLayout.setOnClickListener(mOnClickListener);

        findViewById(R.id.cloud_space_llyt).setOnClickListener(mOnClickListener);


        gatewayLayout = (LinearLayout)findViewById(R.id.ym_gateway_llyt);
        gatewayLayout.setOnClickListener(mOnClickListener);
        // The gateway entry gets its listener either way, but it is hidden when the debug flag
        // turns gateways off, so it cannot be tapped then.
        if(!DebugConfig.gatewayEnabled){
            gatewayLayout.setVisibility(View.GONE);
        }

    }

    /**
     * One listener serves the header's back and settings views and both entries; the view id picks
     * the action, and any other id does nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.head_left:
                    finish();
                    break;
                case R.id.head_right_tv_layout:
                    Intent intent = new Intent(FamilyMainActivity.this,FamilySettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.cloud_space_llyt:
                    loadRootFolder();
                    break;
                case R.id.ym_gateway_llyt:
                    // The first tap shows the intro dialog and saves the flag at once, whatever
                    // the user then picks, so every later tap goes straight to the gateway list.
                    if(AppPreferences.hasEnteredMePage(FamilyMainActivity.this)) {
                        Intent mintent = new Intent(FamilyMainActivity.this, GatewayListActivity.class);
                        startActivity(mintent);
                    }else {
                        new FirstEnterDialog(FamilyMainActivity.this).show();
                        AppPreferences.setEnteredMePage(FamilyMainActivity.this, true);
                    }
                    break;
            }
        }
    };

    /**
     * Intro dialog for the first gateway tap; its only action closes it and opens the gateway
     * binding screen.
     */
    public class FirstEnterDialog extends Dialog {
        Context mContext;
        @InjectView(R.id.go_bind_tv)
        TextView mGoBindTv;

        public FirstEnterDialog(Context context) {
            super(context,R.style.indicator_dialog);
            this.mContext = context;
            initView();
        }
        private void initView(){
            // The content view is inflated separately so ButterKnife can bind mGoBindTv from it;
            // inject must come before setOnClickListener, or the field is still null.
            View v = LayoutInflater.from(mContext).inflate(R.layout.yme_first_enter,null);
            ButterKnife.inject(this, v);
            mGoBindTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The dialog is dismissed first, then the binding screen is started from the
                    // context passed in, which is the hosting activity.
                    mContext.startActivity(new Intent(mContext,BindGatewayAcitivity.class));
                }
            });

            setCancelable(true);
            setContentView(v);
        }
        @Override
        public void show() {
            super.show();
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Six sevenths of the screen width, multiplied before dividing so integer division
            // truncates once: a 1080 px screen gives 6480 / 7 = 925.
            lp.width = mContext.getResources().getDisplayMetrics().widthPixels * 6/7;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Fetches the family root folder off the main thread, wrapped in autoCancel, with a loading
     * dialog shown from onPreExecute until onPostExecute.
     */
    private void loadRootFolder() {
        autoCancel(new NetworkAsyncTask<Object, Void, FolderInfo>(this) {
            LoadingDialog indicator = null;

            @Override
            protected FolderInfo doInBackground(Object... params) {
                FolderInfo folderInfo = null;
                // Any failure, including one in ensureFamilyApi, is caught and leaves folderInfo
                // null, which onPostExecute turns into an error toast.
                try {
                    ensureFamilyApi();
                    long familyId = FamilySessionManager.getInstance().getFamilyId();
                    folderInfo = familyApi.getFolderInfo(familyId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return folderInfo;
            }

            @Override
            protected void onPostExecute(FolderInfo folderInfo) {
                super.onPostExecute(folderInfo);
                // A result that arrives after the activity has begun finishing is dropped without
                // touching views or starting activities.
                if (isFinishing()) {
                    return;
                }
                if (indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                }

                if (folderInfo != null) {
                    openRootFolder(folderInfo);
                } else {
                    Toast.makeText(FamilyMainActivity.this, "获取根目录失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                indicator = new LoadingDialog(FamilyMainActivity.this);
                indicator.setMessage("正在加载数据...");
                indicator.show();
            }
        }.executeOnExecutor(getMainExecutor()));

    }

    /**
     * Converts the fetched folder into the app's Folder model, records its id on the session, and
     * starts CloudFileActivity with both the folder and a list query as extras.
     */
    private void openRootFolder(FolderInfo folderInfo) {
        Folder openedFolder = FileListParser.toFolder(folderInfo);
        FamilySessionManager mSessionManager = FamilySessionManager.getInstance();

        mSessionManager.setSessionTime(openedFolder.id);

        SharedObjectStore.get("homeTransfer");

        Intent intent = new Intent(this, CloudFileActivity.class);

        intent.putExtra("folder", openedFolder);

        // The query lists this folder as home space: the sort field and direction come from saved
        // preferences, pages hold 30 entries, and it reads through the cache instead of forcing a
        // network fetch.
        FileListQuery request = new FileListQuery();
        request.folderId = openedFolder.id;
        request.sortKey = "家庭云";
        request.mediaType = 0;
        request.sortField = 0;
        request.sortOrder = 0xf;
        request.orderBy = AppPreferences.getFileSortField(this);
        request.descending = AppPreferences.isFileSortDescending(this);
        request.listType = 1;
        request.pageSize = 30;
        request.isHomeSpace = true;
        request.fromNetwork = false;
        request.useCache = true;

        intent.putExtra("request_param", request);

        startActivity(intent);
    }
    /**
     * Runs on events tagged updateFamilyName; on true it re-reads the remark name and puts it in
     * the title as is, without the default that initView uses.
     */
    @Subscriber(tag = "updateFamilyName")
    private void updateFamilyName(boolean isUpdate){
        if(isUpdate){
            familyName = FamilySessionManager.getInstance().getRemarkName();
            titleBar.hTitle.setText(familyName);
        }
    }

    /**
     * Runs on events tagged exitFamily; on true the screen closes.
     */
    @Subscriber(tag = "exitFamily")
    private void exitFamily(boolean isExit){
        if(isExit){
            finish();
        }
    }
    @Override
    public void onDestroy() {
        // Matches the register in onCreate, so the bus stops holding this destroyed activity.
        if(EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
