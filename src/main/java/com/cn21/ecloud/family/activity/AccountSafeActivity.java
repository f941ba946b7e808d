/*
 * Shows and edits the signed-in user's account settings: avatar, nickname, login name, safe phone
 * and gesture password, all read from the shared AppState.userInfoExt. onCreate fills the views
 * and reloads user info over the network when a field is missing. onResume refreshes the gesture
 * label after a pause, and reloads user info when the CtAuth account page asked for it. A new
 * avatar goes through a camera permission request, camera capture, a crop activity and a
 * background upload, and the temp file paths are kept across instance-state saves. Row taps open
 * other screens or the CtAuth page, whose callback can lead to a logout confirmation.
 */
package com.cn21.ecloud.family.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.auth.CtListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.support.LogoutHelper;
import com.cn21.ecloud.support.UserInfoLoader;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.setting.userinfo.BindSafePhoneActivity;
import com.cn21.ecloud.common.setting.userinfo.UpdateNickNameActivity;
import com.cn21.ecloud.common.setting.userinfo.UpdateSafePhoneActivity;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.PathUtils;
import com.cn21.ecloud.utils.PermissionUtils;

import java.io.File;

import org.json.JSONObject;

public class AccountSafeActivity extends BaseActivity {

    /**
     * These view fields are bound by ButterKnife.inject in onCreate and are null before that call.
     */
    @InjectView(R.id.head_out_left_rlyt)
    RelativeLayout headerBack;
    @InjectView(R.id.head_title)
    TextView headerText;

    @InjectView(R.id.user_icon)
    ImageView userIcon;
    @InjectView(R.id.nick_name)
    TextView nickNameTv;
    @InjectView(R.id.account)
    TextView accoutTv;
    @InjectView(R.id.safe_phone_show_tv)
    TextView safePhoneShowTv;
    @InjectView(R.id.safe_phone_tv)
    TextView safePhoneTv;

    @InjectView(R.id.gesture_password)
    TextView gesturePassWord;

    /**
     * This is the crop output target. cropImage creates it, and onActivityResult 772 decodes it.
     * It is saved and restored so the path survives the activity being recreated while the crop
     * app is in front.
     */
    private File cropImageFile = null;
    /**
     * Set by captureImage to the Uri handed to the camera; it is saved in onSaveInstanceState and
     * parsed back in restoreInstanceState.
     */
    private Uri cameraUri = null;
    /**
     * The file path the camera writes to. Result 770 reads the photo from here, because the camera
     * reply itself carries no file.
     */
    private String cameraSavePath = null;
    /**
     * Becomes true in the first onPause and is never set back to false here, so every onResume
     * after a pause refreshes the gesture label.
     */
    private boolean paused;
    private HeaderBar titleBar;
    /**
     * Set by the CtAuth callback on result -7004 and consumed by the next onResume, so the reload
     * runs once the user is back on this screen.
     */
    private boolean pendingUserInfoRefresh;
    /**
     * Passed to openMyPageActivity. The -7001 branch posts through runOnUiThread before building a
     * dialog, so the callback does not have to arrive on the UI thread.
     */
    private CtListener myPageListener = new CtListener() {

        CtAuth ctAuth = CtAuth.getInstance();

        @Override
        public void onCallBack(JSONObject msg) {
            if (null == msg) {
                Logger2.error("account", "callback null on" + " my page");
            } else {
                Logger2.debug("account", msg.toString());
                // optInt falls back to 0 when "result" is missing or not a number, and 0 matches
                // neither branch, so such a message is only logged.
                int result = msg.optInt("result", 0);
                if (-7001 == result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLogoutConfirm();
                        }
                    });
                } else if (-7004 == result) {
                    pendingUserInfoRefresh = true;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe);

        // Restoring the temp paths does not touch views, so it can run before inject. Everything
        // after inject needs the bound fields, which is why initTitleBar and refreshAllViews come
        // after it.
        restoreInstanceState(savedInstanceState);
        ButterKnife.inject(this);

        initTitleBar();

        refreshAllViews();

        // For example, when AppState.userInfoExt is null every has* check is false, so the labels
        // show placeholders and a network load starts.
        if (needsUserInfoRefresh()) {
            loadUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume after onCreate skips this because paused is still false and
        // refreshAllViews already set the label. After a visit to the gesture screens, paused is
        // true and the label picks up the change.
        if (isPaused()) {
            refreshGestureState();
        }

        if (pendingUserInfoRefresh) {
            // The flag is cleared before loading, so one -7004 callback gives exactly one reload.
            pendingUserInfoRefresh = false;
            loadUserInfo();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * The keys match those written in onSaveInstanceState. A null bundle, as on first launch,
     * leaves all three fields null. The Uri is parsed only from a non-empty string, so a missing
     * key leaves cameraUri null.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cropImageFile = (File) savedInstanceState.getSerializable("mCorpImgFile");
            cameraSavePath = savedInstanceState.getString("CameraSavePath");
            String cameraUriStr = savedInstanceState.getString("CameraUri");
            if (!TextUtils.isEmpty(cameraUriStr))
                cameraUri = Uri.parse(cameraUriStr);
            cameraSavePath = savedInstanceState.getString("CameraSavePath");
        }
    }

    private void refreshAllViews() {
        refreshGestureState();
        refreshNickName();
        refreshAccount();
        refreshUserIcon();
    }

    private boolean isPaused() {
        return paused;
    }

    /**
     * True when the login name, the head bitmap or the nickname is missing. The login name is
     * tested twice, so three conditions decide it.
     */
    private boolean needsUserInfoRefresh() {
        return !hasLoginName() || !hasHeadBitmap() || !hasLoginName()  || !hasNickName();
    }

    private void refreshGestureState() {
        // The preference is read on every call, so changes saved by the gesture screens show up
        // without any state kept here.
        if (AppPreferences.isGestureEnabled(getApplicationContext())) {
            gesturePassWord.setText("已开启");
        } else {
            gesturePassWord.setText("未保护");
        }
    }

    private void refreshNickName() {
        if (hasNickName()) {
            nickNameTv.setText(AppState.userInfoExt.nickname);
        } else {
            nickNameTv.setText(getString(R.string.default_nick_name));
        }
    }

    private void refreshAccount() {
        if (hasLoginName()) {
            // The login name is passed through CommonUtils.stripEmailDomain. Until user info
            // arrives, the label shows a loading placeholder instead.
            accoutTv.setText(CommonUtils.stripEmailDomain(AppState.userInfoExt.loginName));
        } else {
            accoutTv.setText("读取中");
        }
    }

    private void refreshUserIcon() {
        // A cached bitmap is preferred. Without one, the URL is fetched through Glide, whose
        // callback stores the bitmap and calls this method again, now taking the first branch. If
        // rounding returns null, the current icon is left unchanged.
        if (hasHeadBitmap()) {
            Bitmap roundBitmap = BitmapUtils.getRoundedCornerBitmap(AppState.userInfoExt.headBitmap, true, Color.parseColor("#f5f5f5"), 6.0F);
            if (roundBitmap != null) {
                userIcon.setImageBitmap(roundBitmap);
            }
        } else if (hasHeadPortraitUrl()) {
            loadHeadPortrait(AppState.userInfoExt.headPortraitUrl);
        }
    }

    private boolean hasHeadBitmap() {
        return AppState.userInfoExt != null && AppState.userInfoExt.headBitmap != null;
    }

    private boolean hasHeadPortraitUrl() {
        return AppState.userInfoExt != null && AppState.userInfoExt.headPortraitUrl != null;
    }

    private boolean hasLoginName() {
        return AppState.userInfoExt != null && !TextUtils.isEmpty(AppState.userInfoExt.loginName);
    }

    private boolean hasSafePhone() {
        // A safe phone counts only when CommonUtils.isPhoneNumber accepts the stored value.
        // Otherwise the phone row leads to the bind screen rather than the update screen.
        return AppState.userInfoExt != null && CommonUtils.isPhoneNumber(AppState.userInfoExt.safeMobile);
    }

    private boolean hasNickName() {
        return AppState.userInfoExt != null && !TextUtils.isEmpty(AppState.userInfoExt.nickname);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each value is written only when it is set, so restoreInstanceState sees a missing key
        // for an unset one and leaves that field null.
        if (cropImageFile != null)
            outState.putSerializable("mCorpImgFile", cropImageFile);

        if (cameraUri != null)
            outState.putString("CameraUri", cameraUri.getPath());

        if (!TextUtils.isEmpty(cameraSavePath))
            outState.putString("CameraSavePath", cameraSavePath);
    }


    private void initTitleBar() {
        // The back area in the layout header behaves like the system back key.
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSafeActivity.this.onBackPressed();
            }
        });
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("账号与安全");

        //*******************获取TitleBar*******************
        titleBar = new HeaderBar(AccountSafeActivity.this);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);

    }

    @OnClick({R.id.user_llyt, R.id.nick_name_llyt, R.id.gesture_password_llyt, R.id.safe_phone_llyt, R.id.e_account_llyt})
    public void onClick(View view) {
        // All five rows bound in the injector land here and are told apart by id. Any other id
        // falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.user_llyt:
                // The permission result (66) starts the capture once the camera is allowed.
                ActivityCompat.requestPermissions(this, M_CAMERA_PERMISSION, 66);
                break;
            case R.id.e_account_llyt:
                {
                    CtAuth auth = CtAuth.getInstance();
                    String token = AccessTokenManager.getInstance().getAccessToken();

                    // The account page opens only with a CtAuth instance and a non-empty access
                    // token. Otherwise both values are logged and the tap does nothing visible.
                    if(auth != null && !TextUtils.isEmpty(token)){
                        auth.openMyPageActivity(AccountSafeActivity.this, token, myPageListener);
                    }else{
                        Logger2.warn("AccountSafeActivity", "openMyPage Failed: CTAuth = " + auth + ", token : " + token);
                    }
                }
                break;
            case R.id.nick_name_llyt:
                {
                    // The edited name comes back in onActivityResult (100) as "NickName".
                    Intent nickNameIntent = new Intent(AccountSafeActivity.this, UpdateNickNameActivity.class);
                    // The current nickname is passed in to prefill the editor, or null when no
                    // user info is loaded.
                    nickNameIntent.putExtra("NickName", AppState.userInfoExt != null ? AppState.userInfoExt.nickname : null);
                    startActivityForResult(nickNameIntent, 100);
                }
                break;
            case R.id.gesture_password_llyt:
                openGestureSettings();
                break;
            case R.id.safe_phone_llyt:
                openSafePhoneSettings();
                break;
            default:
                break;
        }
    }

    private void showLogoutConfirm() {
        // confirmDialog is final so both listeners can capture it. Confirm logs out; cancel only
        // dismisses.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "确认退出当前账号？", null);

        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        };
        confirmDialog.setConfirmButton(null, confirmListener);
        confirmDialog.setCancelButton(null, cancelListener);
        confirmDialog.show();
    }

    private void logout() {
        // LogoutHelper runs first. Then the login screen starts and this activity finishes.
        // finishAllExcept is given AccountLoginActivity, so that class is spared while the rest of
        // the stack is closed.
        new LogoutHelper().logout(this);

        Intent accountIntent = new Intent(this, AccountLoginActivity.class);
        startActivity(accountIntent);
        finish();
        ActivityStack.finishAllExcept(AccountLoginActivity.class);
    }

    private void openGestureSettings() {
        String gesturePwd = AppPreferences.getGesturePassword(getApplicationContext());
        // A null or whitespace-only stored pattern counts as none. For example, "  " trims to ""
        // and opens the first-time setup with "which" set to "first" and "isResetPwd" set to true.
        // Any other value opens the gesture settings screen.
        if (gesturePwd == null || "".equals(gesturePwd.trim())) {
            Intent setGesturePwdIntent = new Intent(AccountSafeActivity.this, SetGesturePasswordActivity.class);
            setGesturePwdIntent.putExtra("which", "first");
            setGesturePwdIntent.putExtra("isResetPwd", true);
            startActivity(setGesturePwdIntent);
        } else {
            Intent gestureSettingsIntent = new Intent(AccountSafeActivity.this, GestureSettingActivity.class);
            startActivity(gestureSettingsIntent);
        }
    }

    private void openSafePhoneSettings() {
        Intent safePhoneSettingIntent ;

        // The update screen receives the current number as "SafePhone"; the bind screen is started
        // with no extras.
        if (hasSafePhone()) {
            safePhoneSettingIntent = new Intent(this, UpdateSafePhoneActivity.class);
            safePhoneSettingIntent.putExtra("SafePhone", AppState.userInfoExt.safeMobile);
        } else {
            safePhoneSettingIntent= new Intent(this, BindSafePhoneActivity.class);
        }

        startActivity(safePhoneSettingIntent);
    }

    // Request codes: 770 camera capture, 771 gallery pick, 772 crop, 100 nickname edit
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as a cancelled camera, is ignored, so no crop or
        // upload follows.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 770:
                    // The path comes from captureImage, or from restoreInstanceState if the
                    // activity was recreated meanwhile. An empty path skips the crop.
                    if(!TextUtils.isEmpty(cameraSavePath)) {
                        File temp = new File(cameraSavePath);
                        cropImage(temp);
                    }
                    break;
                case 771:
                    Uri galleryUri = data.getData();
                    if (galleryUri != null) {
                        // The picked content Uri is turned into a file path for cropImage. If no
                        // path can be resolved, nothing is cropped.
                        String imagePath = PathUtils.getPathFromUri(this, galleryUri);
                        if (!TextUtils.isEmpty(imagePath)) {
                            cropImage(new File(imagePath));
                        }
                    }
                    break;
                case 772:
                    if (cropImageFile != null) {
                        // The crop app wrote into cropImageFile, because cropImage asked for no
                        // returned data. The decoded image goes through
                        // BitmapUtils.prepareAvatarBitmap before the upload.
                        Bitmap bm = BitmapFactory.decodeFile(cropImageFile.getPath());
                        bm = BitmapUtils.prepareAvatarBitmap(bm);
                        uploadAvatar(bm);
                    }
                    break;
                case 100:
                {
                    if (null != data) {
                        String nickName = data.getStringExtra("NickName");
                        // The shared user info and the label change only when both the returned
                        // name and AppState.userInfoExt exist.
                        if (nickName != null && AppState.userInfoExt != null) {
                            AppState.userInfoExt.nickname = nickName;
                            refreshNickName();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }


    private void cropImage(File imageFile) {

        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                imageUri = FileUtil.getImageContentUri(this, imageFile);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", 140);
            intent.putExtra("outputY", 140);
            intent.putExtra("return-data", false);
            // The previous temp crop file is deleted first, so at most one is kept. The new name
            // is the images cache path plus the current millis, for example
            // <cache>12345_croptmp.jpg.
            if (cropImageFile != null && cropImageFile.exists()) {
                cropImageFile.delete();
            }
            String path = PathManager.getInstance().getImagesCachePath() + System.currentTimeMillis() + "_croptmp.jpg";
            cropImageFile = new File(path);
            intent.putExtra("output", Uri.fromFile(cropImageFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);// no face detection
            startActivityForResult(intent, 772);
        } catch (Exception e) {
            CommonUtils.logException(e);
            Toast.makeText(AccountSafeActivity.this, "所选软件不支持图像裁剪", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadAvatar(final Bitmap avatar) {
        // onPreExecute shows a loading dialog, doInBackground runs saveAvatar off the UI thread,
        // and onPostExecute hands the Boolean to handleAvatarResult.
        NetworkAsyncTask saveAsyncTask = new NetworkAsyncTask(this) {
            LoadingDialog progressDialog = null;
            Exception exception = null;

            @Override
            protected Object doInBackground(Object[] params) {
                return saveAvatar((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleAvatarResult((Boolean) result);
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new LoadingDialog(AccountSafeActivity.this);
                progressDialog.setMessage("正在提交数据");
                progressDialog.show();
            }

            protected Boolean saveAvatar(Void... voids) {
                boolean result;
                try {
                    ensurePlatformService();
                        mPlatformService.updateHeadPortrait(avatar);
                        result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = e;
                    result = false;
                }

                return result;
            }

            protected void handleAvatarResult(Boolean aBoolean) {
                // If the activity is finishing, this returns before the dismiss, the toast and the
                // broadcast.
                if (isFinishing()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (aBoolean) {
                    CommonUtils.showToast(ApplicationEx.app, "头像更新成功！");
                    if(AppState.userInfoExt != null) {
                        // On success, the uploaded bitmap becomes the cached head bitmap, so
                        // refreshUserIcon shows it without fetching the URL.
                        AppState.userInfoExt.headBitmap = avatar;
                    }
                    refreshUserIcon();
                } else {
                    if (exception != null && NetworkUtils.isNetworkException(exception)) {
                        CommonUtils.showToast(ApplicationEx.app, "网络开小差了");
                    } else {
                        CommonUtils.showToast(ApplicationEx.app, "头像更新失败，请重试！");
                    }
                }
                // The broadcast is sent for both outcomes and carries the Boolean as "result".
                sendAvatarUpdateBroadcast(aBoolean);
            }
        };

        autoCancel(saveAsyncTask.executeOnExecutor(getJITExcutor(), new Void[]{}));
    }

    private void sendAvatarUpdateBroadcast(boolean result) {
        // Sent through LocalBroadcastManager, so only receivers in this app's process get the
        // avatar update action.
        Intent intent = new Intent("ecloud.ACTION_UPDATE_AVATAR_RESULT");
        intent.putExtra("result", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    protected void loadUserInfo() {
        final NetworkAsyncTask networkAsyncTask = new NetworkAsyncTask(this) {
            private LoadingDialog indicator;

            @Override
            protected Object doInBackground(Object[] params) {
                return loadUserInfoInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onUserInfoLoaded((UserInfoExt) result);
            }

            @Override
            protected void onPreExecute() {

                // The dialog is created once per task and shown before the background fetch
                // starts.
                if (indicator == null) {
                    indicator = new LoadingDialog(AccountSafeActivity.this);
                    indicator.setMessage("正在获取用户信息...");
                }
                indicator.show();
            }

            protected UserInfoExt loadUserInfoInBackground(Void... voids) {
                UserInfoExt userInfo = null;
                try {
                    // A failed fetch is printed and yields null. onUserInfoLoaded then only
                    // dismisses the dialog and leaves the views as they are.
                    userInfo = UserInfoLoader.getInstance().fetchUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return userInfo;
            }

            protected void onUserInfoLoaded(UserInfoExt userInfo) {
                if (isFinishing()) {
                    return;
                }

                if (indicator.isShowing()) {
                    indicator.dismiss();
                }
                if (userInfo != null) {
                    // The fetched data is copied into the existing shared object rather than
                    // replacing it. The views are then refreshed, and the portrait is fetched from
                    // the new URL.
                    AppState.userInfoExt.copy(userInfo);
                    refreshAllViews();
                    loadHeadPortrait(userInfo.headPortraitUrl);
                }

            }


        };
        // Runs on the serial executor from getSerialExecutor and is handed to autoCancel.
        autoCancel(networkAsyncTask.executeOnExecutor(getSerialExecutor(), new Void[]{}));
    }

    private void loadHeadPortrait(String url) {

        // A null or empty URL returns at once and leaves the icon unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Glide.with(activity) ties the request to this activity's lifecycle. The image is decoded
        // as a bitmap sized for an 80 by 80 target.
        Glide.with(AccountSafeActivity.this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(80, 80) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                        // The bitmap is stored and a success broadcast sent only when shared user
                        // info exists. refreshUserIcon still runs either way and uses the stored
                        // bitmap if there is one.
                        if(AppState.userInfoExt != null){
                            AppState.userInfoExt.headBitmap = bitmap;
                            sendAvatarUpdateBroadcast(true);
                        }
                        refreshUserIcon();
                    }
                });

    }

    private void captureImage() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        // Each capture gets a new file named from the images cache path and the current millis
        // with a .captmp suffix. The path is kept in a field so result 770 can find the photo.
        cameraSavePath = PathManager.getInstance().getImagesCachePath() + System.currentTimeMillis() + ".captmp";
        File image = new File(cameraSavePath);
        // From Android N on, the camera gets a FileProvider content Uri with read permission
        // granted. Its authority string must match a provider the app declares, or getUriForFile
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraUri = FileProvider.getUriForFile(AccountSafeActivity.this, "com.cn21.ecloud.family.fileProvider", image);
        } else {
            cameraUri = Uri.fromFile(image);
        }
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraUri);// the output path
        startActivityForResult(intent, 770);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] lis) {
        super.onRequestPermissionsResult(requestCode, permissions, lis);

        if(requestCode == 66){
            // The live permission state is checked instead of the grant array, so capture starts
            // whenever the camera is allowed. Otherwise a toast tells the user the permission is
            // needed.
            if(PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)){
                captureImage();
            }else{
                Toast.makeText(this, "需要授予拍照权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
