/*
 * Collects a gesture pattern and works in one of three modes, chosen from stored preferences and
 * intent extras: it sets a new pattern when none is stored, changes the pattern after checking the
 * old one, or unlocks by checking the stored one. Patterns are compared as the string that
 * List<Cell>.toString() produces. A new pattern must be entered twice and match before it is
 * saved. Five wrong entries clear the stored pattern, turn off gesture locking and log out.
 * Results go back through setResult with a "result" extra that echoes the "which" extra, and with
 * "isPass" set on success. While the mismatch popup is open, allowFinish makes finish() do
 * nothing.
 */
package com.cn21.ecloud.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.support.LogoutHelper;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.BitmapUtils;
import com.lock.pattern.locus.LockPatternView;
import com.lock.pattern.locus.LockPatternView.Cell;
import com.lock.pattern.locus.LockPatternView.DisplayMode;

import java.util.List;

/**
 * 设置手势密码界面和修改手势密码界面(当savedPattern为空时，则认为是设置界面)
 */
public class SetGesturePasswordActivity extends BaseActivity {
    private LockPatternView lockPatternView;
    private TextView titleText;
    private TextView subheadText;
    private TextView bottomText;
    private Toast toast;
    private CloudMoreMenu mBottomPopupMenu;
    private Activity activity = null;
    /**
     * Chosen from the "isResetPwd" extra; it matters only when a pattern is already stored.
     */
    private boolean isResetPwd = false;//是否修改密码
    /**
     * Becomes true once the old pattern has been matched in change mode, so later entries go
     * through handlePattern as the new pattern.
     */
    private boolean patternConfirmed = false;//是否在原密码验证通过时，输入到需要重新输入的密码

    /**
     * Set only when the stored pattern is null or blank; it selects set mode in initView and lets
     * the back key return a result.
     */
    private boolean isSettingNew = false;
    private String savedPattern = null;
    /**
     * Counts wrong entries since initView; 5 ends in logout, and onPatternError and
     * loginRedirectListener both test it.
     */
    private int errorCount = 0;
    private int minPatternSize = 4;

    /**
     * False means the next entry is a first attempt; true means the next entry must repeat
     * firstPattern.
     */
    private boolean awaitingConfirm = false;
    private String firstPattern = "";
    private ConfirmDialog confirmDialog = null;
    private ImageView userIcon = null;
    /**
     * Decides whether the confirm dialog gets a cancel button, and which branch the shared
     * listeners loginRedirectListener and backListener take.
     */
    private boolean forgotPasswordMode = false;
    private boolean allowFinish = true;//弹出popupwindow时为false，此时不关闭页面

    /**
     * Keeps one Toast and updates its text, so a new message replaces the one on screen instead of
     * queuing behind it.
     */
    private void showToast(CharSequence message) {
        if (null == toast) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }

        toast.show();
    }

    /**
     * Sends only "isResetPwd" and no "which" extra, so any "result" extra this screen returns will
     * be null.
     */
    public static void launch(Context fromActivity, boolean isResetPassword){
        Intent intent = new Intent(fromActivity, SetGesturePasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isResetPwd", isResetPassword);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // In unlock mode the screen closes at once, before any layout is set, if gesture locking
        // is off or no pattern is stored.
        boolean isUnLockMode = getIntent().getBooleanExtra("unLock", false);
        if (isUnLockMode) {//如果是unlock模式，需要手势密码是开启状态
            if (!AppPreferences.isGestureEnabled(this)) {
                Logger2.debug("SetGesturePasswordActivity","!SharePreferencesUtils.isEnableGesture");
                finish();
                return;
            }

            String savedPatternStr = AppPreferences.getGesturePassword(this);
            if(savedPatternStr==null || "".equals(savedPatternStr.trim())){
                finish();
                return;
            }
        }

        isResetPwd = getIntent().getBooleanExtra("isResetPwd", false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gesturesetpassword);

        titleText = (TextView) this.findViewById(R.id.text_title);

        ImageView leftView = (ImageView) this.findViewById(R.id.top_layout);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The back arrow hands the caller's "which" value back with RESULT_OK but without
                // "isPass", which tells a caller that no check passed.
                intent.putExtra("result", getIntent().getStringExtra("which"));
                activity.setResult(Activity.RESULT_OK, intent);
                SetGesturePasswordActivity.this.finish();
                overridePendingTransition(0, R.anim.activity_translate_right_out);
            }
        });

        subheadText = (TextView) this.findViewById(R.id.text_subhead);
        subheadText.setVisibility(View.INVISIBLE);

        bottomText = (TextView) this.findViewById(R.id.text_bottom);
        bottomText.setVisibility(View.GONE);

        lockPatternView = (LockPatternView) findViewById(R.id.mLockPatternView);
        lockPatternView.setBitmap(
                R.drawable.gesture_normal,
                R.drawable.gesture_normal,
                R.drawable.gesture_normal,
                R.drawable.gesture_select,
                R.drawable.gesture_select);
        lockPatternView.setPathPaintColorWrong(0xFFFF0000);
        lockPatternView.setPathPaintColorCorrect(0x3B8FE5);

        // The stored value is the toString() form of a cell list, which is the same form that the
        // listeners below compare against.
        savedPattern = AppPreferences.getGesturePassword(activity);

        if(savedPattern == null || "".equals(savedPattern.trim())){
            isSettingNew = true;
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops any pending post of mRunnableRef on mHdler each time the screen comes back to the
        // foreground.
        mHdler.removeCallbacks(mRunnableRef);
    }

    /**
     * Needs userIcon to be looked up first; loadUserIcon is called only after initView has done
     * that.
     */
    private void showUserIcon(Bitmap bitmap){
        Bitmap roundedCornerBitmap = BitmapUtils.getRoundedCornerBitmap(bitmap, true,
                Color.parseColor("#f5f5f5"), 6f);
        userIcon.setImageBitmap(roundedCornerBitmap);
    }

    /**
     * Uses the cached head bitmap when there is one, or else loads headPortraitUrl through Glide
     * into an 80x80 bitmap target; it does nothing when userInfoExt is null.
     */
    private void loadUserIcon(){
        if ( AppState.userInfoExt != null ) {
            if (AppState.userInfoExt.headBitmap != null) {
                showUserIcon(AppState.userInfoExt.headBitmap);
            } else {
                String userPic = AppState.userInfoExt.headPortraitUrl;
                Glide.with(SetGesturePasswordActivity.this).
                        load(userPic).asBitmap().into(new SimpleTarget<Bitmap>(80, 80) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        showUserIcon(resource);
                    }
                });
            }
        }
    }

    private void initView() {
        // In set mode every entry goes to handlePattern, which runs the two-step entry and
        // confirmation.
        if (isSettingNew) {
            titleText.setText("设置手势密码");
            subheadText.setVisibility(View.VISIBLE);
            lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

                @Override
                public void onPatternStart() {
                }

                @Override
                public void onPatternDetected(List<Cell> pattern) {
                    handlePattern(pattern);
                }

                @Override
                public void onPatternCleared() {
                }

                @Override
                public void onPatternCellAdded(List<Cell> pattern) {
                }
            });
        } else {
            titleText.setText("请输入手势密码");
            errorCount = 0;
            showForgotPasswordLink();
            if (isResetPwd) {//修改密码
                lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

                    @Override
                    public void onPatternStart() {
                    }

                    @Override
                    public void onPatternDetected(List<Cell> pattern) {
                        // After the old pattern matches, this listener acts as set mode does, so
                        // handlePattern's first-entry and confirm stages apply to the new pattern.
                        if(patternConfirmed){//密码已验证通过，本次输入时新设的密码
                            handlePattern(pattern);
                        }else{
                            if (savedPattern.equals(pattern.toString())) {
                                patternConfirmed = true;
                                // Hides the forgot-password link once the old pattern is proven,
                                // and the subhead then gives instructions for the new pattern.
                                bottomText.setVisibility(View.INVISIBLE);
                                lockPatternView.clearPattern(200);
                                subheadText.setVisibility(View.VISIBLE);
                                showToast("密码正确，请设置你要更改的密码");
                                titleText.setText("请设置手势密码");
                                subheadText.setVisibility(View.VISIBLE);
                                subheadText.setText("在手机锁屏时需输入该密码打开家庭云");
                            } else {
                                onPatternError();
                            }
                        }
                    }

                    @Override
                    public void onPatternCleared() {
                    }

                    @Override
                    public void onPatternCellAdded(List<Cell> pattern) {
                    }
                });

            } else {//解锁
                String which = getIntent().getStringExtra("which");
                // For "check" and "lock" the back arrow is hidden and the user's avatar is shown,
                // so the only ways out are a correct pattern, forgot-password or the back key.
                if (which != null && ("check".equals(which) || "lock".equals(which))) {
                    ImageView topLayout = (ImageView) findViewById(R.id.top_layout);
                    topLayout.setVisibility(View.GONE);
                    subheadText.setVisibility(View.GONE);

                    userIcon = (ImageView) findViewById(R.id.user_icon);
                    userIcon.setVisibility(View.VISIBLE);
                    loadUserIcon();
                    showForgotPasswordLink();
                }

                lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

                    @Override
                    public void onPatternStart() {
                    }

                    @Override
                    public void onPatternDetected(List<Cell> pattern) {
                        // A match returns RESULT_OK with "isPass" true and the echoed "which"; a
                        // miss counts toward the five-attempt limit.
                        if (savedPattern.equals(pattern.toString())) {
                            Intent intent = new Intent();
                            intent.putExtra("result", getIntent().getStringExtra("which"));
                            intent.putExtra("isPass", true);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        } else {
                            onPatternError();
                        }
                    }

                    @Override
                    public void onPatternCleared() {
                    }

                    @Override
                    public void onPatternCellAdded(List<Cell> pattern) {
                    }
                });
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String which = getIntent().getStringExtra("which");
            // For "check" and "lock", back calls ActivityStack.finishAllExcept(null) and returns
            // true, so the default back handling is skipped.
            if (which != null && ("check".equals(which) || "lock".equals(which))) {
                ActivityStack.finishAllExcept(null);
                return true;
            } else {//其他模式
                // Back returns a result only in set mode or after the old pattern has matched; in
                // any other case only the superclass handling runs.
                if (isSettingNew || patternConfirmed) {//在设置新密码时取消，取消状态
                    Intent intent = new Intent();
                    intent.putExtra("result", getIntent().getStringExtra("which"));
                    activity.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void onPatternError() {
        errorCount ++;

        // The wrong-path display is shown and then cleared, so the user sees the miss before the
        // next try.
        lockPatternView.setDisplayMode(DisplayMode.Wrong);
        lockPatternView.clearPattern(300);

        // Example: a fifth miss reaches 5, so the dialog has no cancel button because
        // forgotPasswordMode is false, and the pattern is cleared, gesture locking is turned off
        // and logout starts; after two misses the subhead reads 5 - 2 = 3 chances left.
        if(errorCount>=5){
            forgotPasswordMode = false;
            showConfirmDialog("5次输入错误，请重新登录");
            AppPreferences.setGesturePassword(activity,"");//清除密码
            AppPreferences.setGestureEnabled(activity.getApplicationContext(),false);
            new LogoutHelper().logout(this);
        }else{
            titleText.setText("密码错误");
            subheadText.setVisibility(View.VISIBLE);
            subheadText.setText("还有" + (5 - errorCount) + "次机会");
        }
    }

    private  void showForgotPasswordLink(){
        bottomText.setVisibility(View.VISIBLE);
        bottomText.setText("忘记密码");

        // Tapping the link sets forgotPasswordMode before the dialog is built, and that flag is
        // what gives the dialog its cancel button.
        bottomText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forgotPasswordMode = true;
                showConfirmDialog("是否使用账号密码重新登录?");
            }
        });
    }

    private View.OnClickListener loginRedirectListener = new View.OnClickListener() {//忘记密码-账号密码登录监听
        @Override
        public void onClick(View v) {
            // This listener serves both the confirm dialog and the mismatch popup. Too many misses
            // or forgot-password leads to logout, the login screen and a cleared pattern; any
            // other case means the popup's confirm, which closes the popup and lets the screen
            // finish again.
            if(errorCount>=5 || forgotPasswordMode){//手势密码错误次数超限 或 忘记密码，跳到登录页面
                new LogoutHelper().logout(SetGesturePasswordActivity.this);

                Intent intent = new Intent(activity, AccountLoginActivity.class);
                startActivity(intent);

                AppPreferences.setGesturePassword(activity, "");//清除密码
                AppPreferences.setGestureEnabled(activity.getApplicationContext(), false);

                activity.finish();//关闭手势密码页面
            }else{//两次手势输入不一致，点击确定，关闭popupwindow
                if (mBottomPopupMenu != null) {
                    mBottomPopupMenu.dismiss();
                    mBottomPopupMenu = null;
                    // Hides the "enter again" hint, since the next entry starts over as a first
                    // attempt.
                    bottomText.setVisibility(View.INVISIBLE);
                }

                allowFinish = true;
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // In forgot-password mode, cancel only closes the dialog and leaves the user on the
            // pattern screen; in any other case this is the mismatch popup's cancel, so finishing
            // is allowed again before the screen closes.
            if(forgotPasswordMode){//忘记密码
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                forgotPasswordMode = false;
            }else{//两次手势输入不一致
                allowFinish = true;
                SetGesturePasswordActivity.this.finish();
            }
        }
    };

    private void showConfirmDialog(String message) {

        confirmDialog = new ConfirmDialog(SetGesturePasswordActivity.this);
        // Every message gets a notice that signing in again clears the gesture pattern.
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, message + "\n(重新登录将清除手势密码)", null);
        confirmDialog.show();
        confirmDialog.setConfirmButton(null, loginRedirectListener);
        if(forgotPasswordMode){//忘记密码
            confirmDialog.setCancelButton(null, backListener);
        }else {//错误次数超限
            // The dialog for too many misses cannot be dismissed, so its confirm button, which
            // leads to login, is the only way forward.
            confirmDialog.setCancelable(false);
        }

    }

    private void handlePattern(List<Cell> pattern) {
        // Second stage: the entry must equal firstPattern exactly, cell for cell and in the same
        // order.
        if (awaitingConfirm) {//第一次输入后等待确认
            if (firstPattern.equals(pattern.toString())) {//两次输入的密码相同
                AppPreferences.setGesturePassword(activity, firstPattern);
                //设置手势密码成功
                final ToastDialog proDialog = new ToastDialog(this, R.style.indicator_dialog);
                // Cancelling the success dialog by tapping outside, or when its shown time ends,
                // returns RESULT_OK with "isPass" true and closes the screen.
                proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Intent intent = new Intent();
                        intent.putExtra("result", getIntent().getStringExtra("which"));
                        intent.putExtra("isPass", true);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
                proDialog.showResult(true, "设置成功");
                proDialog.setCanceledOnTouchOutside(true);
                proDialog.setCancelable(true);
                proDialog.showWithDuration(2000);

                String which = getIntent().getStringExtra("which");
                // Gesture locking is turned on here only when the caller passed "first"; in other
                // cases only the pattern is saved.
                if (which != null && "first".equals(which)) {
                    AppPreferences.setGestureEnabled(getApplicationContext(), true);
                }
            } else {//两次输入不一致,清空,重新输入
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                lockPatternView.clearPattern(300);
                // Resetting to the first stage means the next entry is taken as a new first
                // pattern and not compared with the old one.
                awaitingConfirm = false;
                //弹出popupwindow，点击确定重新输入密码
                allowFinish = false;
                mBottomPopupMenu = new CloudMoreMenu(SetGesturePasswordActivity.this, getWindow().getDecorView());
                mBottomPopupMenu.addHeader("两次输入的密码不一致,请重新输入", null);
                mBottomPopupMenu.addItem("确定", loginRedirectListener);
                mBottomPopupMenu.setCancelText(null, backListener);
                mBottomPopupMenu.setCancelable(false);

                mBottomPopupMenu.show();
            }
        } else {
            //保证输入的内容满足条件
            if (pattern.size() < minPatternSize) {//密码过短
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                lockPatternView.clearPattern(300);
                showToast("密码过短，请输入 " + minPatternSize + " 位以上");
                awaitingConfirm = false;
            } else {//点位满足条件
                firstPattern = pattern.toString();
                lockPatternView.clearPattern(200);
                // Removing the click listener stops the bottom text from acting as the
                // forgot-password link while it shows the repeat hint.
                bottomText.setOnClickListener(null);
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText("请再次输入相同手势!");
                awaitingConfirm = true;
            }
        }
    }

    @Override
    public void finish() {
        // Every finish request, including activity.finish() calls from the listeners and the back
        // key, is ignored while allowFinish is false.
        if(allowFinish){
            super.finish();
        }
    }

}
