/*
 * Runs the settings screen. init() attaches one shared click listener to the header and the
 * setting rows, and that listener dispatches by view id to open other screens, add a launcher
 * shortcut, clear caches, upload logs or log out. Clearing the cache and logging out both ask for
 * confirmation in a ConfirmDialog first. Cache clearing then runs as a NetworkAsyncTask that shows
 * a waiting overlay. Log upload goes through LogUploader, whose result callback restores the row
 * and opens a result dialog. Two fields on the activity count header taps to open a hidden debug
 * screen, and onDestroy reports how long the screen was open.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.support.LogoutHelper;
import com.cn21.ecloud.logupload.LogUploader;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sharefileserver.services.DaemonService;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    private String tag = "SettingActivity";
    private HeaderBar headView;
    private LinearLayout bindWeiboLayout;
    private TextView bindWeiboText;
    private RelativeLayout uploadLogLayout;
    private TextView uploadLogingText;

    /**
     * Start time of the current tap window and the number of taps counted in it. Only the header's
     * hidden five-tap gesture reads or writes these.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_2);
        init();
        initData();
        initExtra();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init(){
        // The back area and the header itself both go to clickListener. The title, the transfer
        // area and the right frame are hidden on this screen.
        headView = new HeaderBar(SettingActivity.this);
        headView.hLeftRlyt.setOnClickListener(clickListener);
        headView.hHeader.setOnClickListener(clickListener);
        findViewById(R.id.create_cloud_photo_lly).setOnClickListener(clickListener);
        headView.hTitle.setVisibility(View.GONE);
        headView.transferLayout.setVisibility(View.GONE);
        headView.rightFrame.setVisibility(View.GONE);

        findViewById(R.id.accout_safe_llyt).setOnClickListener(clickListener);
        findViewById(R.id.about_ecloud).setOnClickListener(clickListener);
        findViewById(R.id.clearLayout).setOnClickListener(clickListener);
        findViewById(R.id.user_private_info_announce).setOnClickListener(clickListener);
        findViewById(R.id.moretab_feedback).setOnClickListener(clickListener);
        findViewById(R.id.exit_family_app).setOnClickListener(clickListener);
        uploadLogLayout = (RelativeLayout)findViewById(R.id.uploadlog_layout);
        uploadLogLayout.setOnClickListener(clickListener);
        uploadLogingText = (TextView)findViewById(R.id.uploadloging_text);
        // The "uploading" label stays hidden until uploadLog() shows it, and the upload callback
        // hides it again.
        uploadLogingText.setVisibility(View.GONE);
    }

    private final void setWeiboBound(){
        bindWeiboText.setText("已绑定微博");
        bindWeiboLayout.setClickable(true);
        bindWeiboLayout.setTag(BindStatus.unbind);
    }

    private void createCloudPhotoShortcut() {
        // A shortcut is only requested when CommonUtils finds no launcher shortcut with the cloud
        // photo label; otherwise a toast says it already exists. The request is the launcher
        // INSTALL_SHORTCUT broadcast, carrying a name, an icon resource and a MAIN intent that
        // opens CloudCameraActivity.
        if(!CommonUtils.isLauncherShortcutExists(this, getString(R.string.cloud_photo))){
            Intent shortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.cloud_photo));
            // With duplicate set to false, the launcher is asked not to add a second copy with the
            // same name.
            shortCut.putExtra("duplicate", false);
            Intent shortCutIntent = new Intent(Intent.ACTION_MAIN);
            shortCutIntent.setClass(this, com.cn21.ecloud.family.activity.CloudCameraActivity.class);
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.cloud_photo_icon);
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            sendBroadcast(shortCut);
        }else{
            CommonUtils.showToast(ApplicationEx.app, getString(R.string.shortcut_exist));
        }
    }

    @SuppressLint("NewApi")
	private void initData(){

    }

    private void initExtra(){

    }

    /**
     * Confirming logs out through LogoutHelper, opens AccountLoginActivity and finishes this
     * screen. Cancelling only dismisses the dialog.
     */
    private void showExitDialog(){
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "确认退出", null);
        View.OnClickListener onClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                LogoutHelper logoutHelper = new LogoutHelper();
                logoutHelper.logout(SettingActivity.this);
                Intent intent = new Intent(SettingActivity.this, AccountLoginActivity.class);
                startActivity(intent);
                // The dialog is dismissed before finish() so that its window is not left on an
                // activity that is going away.
                if(confirmDialog != null && confirmDialog.isShowing()){
                    confirmDialog.dismiss();
                }
                SettingActivity.this.finish();
            }
            
        };
        View.OnClickListener dismisListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(confirmDialog != null && confirmDialog.isShowing()){
                    confirmDialog.dismiss();
                }
                
            }
            
        };
        confirmDialog.setConfirmButton(null, onClickListener);
        confirmDialog.setCancelButton(null, dismisListener);
        confirmDialog.show();
    }

    /**
     * Every clickable view registered in init() lands here. Ids not listed in the switch fall
     * through with no action apart from the service check at the end.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch(v.getId()){

                case R.id.head_left_rlyt:
                    SettingActivity.this.onBackPressed();
                    break;
                case R.id.accout_safe_llyt:
                    startActivity(new Intent(SettingActivity.this, AccountSafeActivity.class));
                    break;
                case R.id.cloud_head:
                    // 一秒内连续点击5次进入调试设置
                    if(System.currentTimeMillis() - lastClickTime < 1000){
                        clickCount ++;
                        if(clickCount >= 5){
                            startActivity(new Intent(SettingActivity.this, SettingDebugActivity.class));
                        }
                    }else{
                        lastClickTime = System.currentTimeMillis();
                        clickCount = 1;
                    }
                    break;
                case R.id.about_ecloud:
                    startActivity(new Intent(SettingActivity.this, AboutEcloudActivity.class));
                    break;
                case R.id.create_cloud_photo_lly:
                    createCloudPhotoShortcut();
                    break;
                case R.id.clearLayout:
                    showClearCacheDialog();
                    break;
                case R.id.user_private_info_announce:
                    Intent intent1 = new Intent(SettingActivity.this, AnnouncementDocActivity.class);
                    intent1.putExtra("user_private_info", 1);
                    startActivity(intent1);
                    break;
                case R.id.uploadlog_layout:
                    uploadLog();
                    break;
                case R.id.moretab_feedback:
                    CommonUtils.openFeedbackPage(SettingActivity.this);
                    break;
                case R.id.exit_family_app:
                    showExitDialog();
                    break;
            }

            // This runs after each handled click, whatever its id. Whenever family sharing is off
            // in the preferences, DaemonService is stopped.
            if(!AppPreferences.isFamilyShareEnabled(SettingActivity.this)){
                stopService(new Intent(SettingActivity.this, DaemonService.class));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled. For request 1000, a null intent returns early. A
        // "result" of "1" toasts success and marks the Weibo binding, "0" toasts failure, and any
        // other value shows nothing.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case 777:
                    if(data != null){
                        String result = data.getStringExtra("exchangeResult");
                        "true".equals(result);
                    }
                    break;
                case 1000:
                    if(data == null)
                        return;
                    String result = data.getExtras().getString("result");
                    if("1".equals(result))
                    {
                        Toast.makeText(SettingActivity.this, "微博绑定成功", Toast.LENGTH_SHORT).show();
                        setWeiboBound();
                    }else if("0".equals(result)){
                        Toast.makeText(SettingActivity.this, "微博绑定失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    enum BindStatus {
        bind,
        unbind,
        unknow
    }

    /**
     * Glide's memory cache is cleared here, on the main thread, as Glide requires for clearMemory.
     * Disk and database cleanup then run in the task started below on the executor from
     * getSerialExecutor().
     */
    private void clearCache(){
        Glide.get(this).clearMemory();
        autoCancel(new NetworkAsyncTask(this){
            @Override
            protected Object doInBackground(Object[] params) {
                return clearCacheInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onClearCacheFinished((Boolean) result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The waiting overlay is shown before the work starts. onClearCacheFinished hides
                // it whether the work succeeded or not.
                findViewById(R.id.waitingLayout).setVisibility(View.VISIBLE);
            }

            protected Boolean clearCacheInBackground(Void... voids) {
                // The first exception ends the cleanup, so later deletions are skipped and the
                // result is false.
                boolean success = true;
                try {
                    /** 清理文件缓存*/
                    FileUtil fileUtil = new FileUtil();
                    fileUtil.deleteChildren(PathManager.getInstance().getAppPath(),false);
                    /** 清理音乐缓存*/
                    String filename = AppPreferences.getUserName(SettingActivity.this)+
                            "_fcloud_filelist_cache.db";
                    String dbPath = SettingActivity.this.getDatabasePath(filename).getAbsolutePath();
                    FileUtil.deleteFile(dbPath);

                    String filename_pcloud = AppPreferences.getUserName(SettingActivity.this)
                            + "_pcloud_filelist_cache.db";
                    String dbPath_pcloud = SettingActivity.this.getDatabasePath(filename_pcloud).getAbsolutePath();
                    FileUtil.deleteFile(dbPath_pcloud);
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                }
                return success;
            }

            protected void onClearCacheFinished(Boolean success) {
                super.onPostExecute(success);
                findViewById(R.id.waitingLayout).setVisibility(View.GONE);
                if (success){
                    Toast.makeText(SettingActivity.this, "清理缓存成功！", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(SettingActivity.this, "清理缓存失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void cancel() {
                super.cancel();
            }
        }.executeOnExecutor(getSerialExecutor(),new Void[]{}));
    }

    /**
     * Confirming dismisses the dialog first, so the waiting overlay from clearCache() is not
     * covered by it.
     */
    private void showClearCacheDialog() {
        final ConfirmDialog clearDialog = new ConfirmDialog(this);
        clearDialog.setIconAndText(R.drawable.confirm_dialog_icon, "清理缓存会同时清理音乐缓存，是否清理缓存？", null);
        View.OnClickListener confirmClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
                clearCache();
            }
        };

        View.OnClickListener canceClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(clearDialog != null) {
                    clearDialog.dismiss();
                }
            }
        };
        clearDialog.setConfirmButton(null, confirmClickListener);
        clearDialog.setCancelButton(null, canceClickListener);
        clearDialog.show();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // After the base teardown, a firstLevelModuleUse event is reported with module code
        // "setting" and the stay time kept by BaseActivity.
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("moduleCode", "setting");
        eventValues.put("stayTime", super.getStayTime());
        CommonUtils.reportUserAction("firstLevelModuleUse", eventValues);
    }

    private void uploadLog(){
        // The row stays disabled until LogUploader calls back, so a second upload cannot be
        // started from this row while one is pending.
        uploadLogLayout.setEnabled(false);
        uploadLogingText.setVisibility(View.VISIBLE);
        LogUploader.UploadResultListener listener = new LogUploader.UploadResultListener() {

            @Override
            public void onResult(boolean isSuccess) {
                uploadLogLayout.setEnabled(true);
                uploadLogingText.setVisibility(View.GONE);
                showUploadResultDialog(isSuccess);
            }
        };
        LogUploader uploader = new LogUploader(this,listener);
        uploader.doUpload();
    }

    /**
     * Success shows a thank-you dialog with a single dismiss button. Failure offers "重新上传", which
     * calls uploadLog() again, disabling the row, before the dialog closes.
     */
    private void showUploadResultDialog(boolean isSuccess){
        if(isSuccess){
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setContent(null, "日志上传成功","谢谢您的支持");
            View.OnClickListener clickListener = new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            };
            confirmDialog.setConfirmButton(null, clickListener);
            confirmDialog.show();
        }else{
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setContent(null, "日志上传失败","请在设置--上传日志中重新上传");
            View.OnClickListener confirmClickListener = new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    uploadLog();
                    confirmDialog.dismiss();
                }
            };

            View.OnClickListener canceClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(confirmDialog != null)
                        confirmDialog.dismiss();
                }
            };
            confirmDialog.setConfirmButton("重新上传", confirmClickListener);
            confirmDialog.setCancelButton(null, canceClickListener);
            confirmDialog.show();
        }
    }
}
