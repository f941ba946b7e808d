/*
 * Unbinds the account's safe phone with an SMS verification code. The number comes from the
 * "SafePhone" extra, else from AppState.userInfoExt, else from a user-info fetch, and is shown
 * masked. "Get code" asks the platform service to send a code and starts a countdown that blocks
 * the button. Confirm is enabled only when exactly 4 characters are typed. Success clears the safe
 * mobile and login state in AppState and opens BindSafePhoneActivity once the result dialog is
 * cancelled; failure shows a hint chosen by the server's reason code. A link opens a
 * security-question web page, and on return the bind screen opens if AppState no longer holds a
 * safe mobile.
 */
package com.cn21.ecloud.common.setting.userinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.support.UserInfoLoader;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.NetworkAsyncTask;

public class UpdateSafePhoneActivity extends BaseActivity {

    private HeaderBar headBar;
    private TextView safePhoneTv;
    private EditTextWithDrawable codeEdit;
    private Button getCodeButton;
    private Button confirmButton;
    private TextView errorHintTv;
    /**
     * Number to unbind; it may be null or empty, and it is set to "" after a successful unbind.
     */
    private String safePhone;
    /**
     * One timer for the whole activity, restarted after each send attempt.
     */
    private CodeCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_safephone);
        // Runs for 31 s with one tick per second. The label uses millisUntilFinished / 1000 with
        // integer division, so 30999 ms shows 30.
        countDownTimer = new CodeCountDownTimer(31000, 1000);
        // Must come before initView, which masks safePhone. When the number has to be fetched,
        // showUserInfo updates only the field and not the label.
        initSafePhone();
        initView();
    }

    private void initView() {
        headBar = new HeaderBar(this);
        headBar.hLeftRlyt.setOnClickListener(onClickListener);
        headBar.transferLayout.setVisibility(View.GONE);
        headBar.rightFrame.setVisibility(View.GONE);
        headBar.hTitle.setText("解绑安全手机");

        // Hides the safety_phone view of the shared bind_safephone layout; the number here is not
        // typed in.
        findViewById(R.id.safety_phone).setVisibility(View.GONE);
        safePhoneTv = (TextView) findViewById(R.id.exist_safe_phone_tv);
        codeEdit = (EditTextWithDrawable) findViewById(R.id.safetyzoom_pwd);
        getCodeButton = (Button) findViewById(R.id.safetyzoom_pwdget);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        errorHintTv = (TextView) findViewById(R.id.error_hint_tv);

        // Masks the middle four digits: "13812345678" gives "138" + "****" + "5678", because
        // substring(7) keeps the last four of 11 digits.
        if (safePhone != null && CommonUtils.isPhoneNumber(safePhone)) {
            String s = safePhone.substring(0, 3) + "****" + safePhone.substring(7);
            safePhoneTv.setVisibility(View.VISIBLE);
            safePhoneTv.setText("安全手机： " + s);
        }
        // The code button starts active; only the countdown makes it unclickable.
        getCodeButton.setEnabled(true);
        getCodeButton.setTextColor(Color.parseColor("#ffffff"));
        getCodeButton.setOnClickListener(onClickListener);
        confirmButton.setOnClickListener(onClickListener);
        codeEdit.addTextChangedListener(codeTextWatcher);

        findViewById(R.id.unable_get_verification_code_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.unable_get_verification_code_tv).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.safetyzoom_pwdget:
                    // The number is only validated here, because sendUnbindSafeMobileCode takes no
                    // argument and the service picks the target.
                    String phone = safePhone;

                    if ("".equals(phone) || !CommonUtils.isPhoneNumber(phone)) {
                        Toast.makeText(UpdateSafePhoneActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    requestVerificationCode(phone);
                    break;
                case R.id.confirm_btn:
                    String verificationCode = codeEdit.getText().toString();
                    // Checks the number again, since confirm can be enabled even when safePhone
                    // was never loaded.
                    if (TextUtils.isEmpty(safePhone) || !CommonUtils.isPhoneNumber(safePhone) || TextUtils.isEmpty(verificationCode)) {
                        Toast.makeText(UpdateSafePhoneActivity.this, "请输入完整信息！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    unbindSafePhone(verificationCode);
                    break;
                // Both header ids lead back, so either view can carry this listener.
                case R.id.head_left:
                case R.id.head_left_rlyt:
                    onBackPressed();
                    break;
                case R.id.unable_get_verification_code_tv:
                    openSecurityQuestions();
                    break;
            }

        }
    };

    TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Exactly 4 characters enable confirm; 3 or 5 disable it and grey out the text.
            if (4 == editable.length()) {
                confirmButton.setEnabled(true);
                confirmButton.setTextColor(Color.parseColor("#ffffff"));
            } else {
                confirmButton.setTextColor(Color.parseColor("#cccccc"));
                confirmButton.setEnabled(false);
            }
            // Hides the error hint on every edit, so an unbind error disappears once the user
            // types.
            errorHintTv.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * 请求验证码
     */
    private void requestVerificationCode(String phone) {
        // The phone argument is passed through to the task but never used in the request.
        NetworkAsyncTask sendCodeTask = new NetworkAsyncTask(this) {
            @Override
            protected void onPreExecute() {
                // Shown only until the first countdown tick replaces the text.
                getCodeButton.setText("正在发送...");
                getCodeButton.setBackgroundResource(R.drawable.sending_button);
                findViewById(R.id.waitingLayout).setVisibility(View.VISIBLE);

            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return sendCodeInBackground(objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                onSendCodeResult((Integer) o);
            }

            protected Integer sendCodeInBackground(Object... phone) {
                // The task reports 1 on success and -1 when the service call throws.
                int result = -1;
                try {
                    ensurePlatformService();
                    mPlatformService.sendUnbindSafeMobileCode();

                    result = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            protected void onSendCodeResult(Integer result) {
                // Leaves the views alone once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                findViewById(R.id.waitingLayout).setVisibility(View.GONE);
                getCodeButton.setBackgroundResource(R.drawable.button_normal);
                // The countdown starts after both success and failure, so the button is blocked in
                // both cases.
                countDownTimer.start();
                if (result == 1) {
                    // 发送成功
                    Toast.makeText(UpdateSafePhoneActivity.this, "请在原绑定手机中获取解绑验证码", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UpdateSafePhoneActivity.this, "验证码获取失败，请重新获取！", Toast.LENGTH_LONG).show();
                }
            }
        };

        autoCancel(sendCodeTask.executeOnExecutor(getJITExcutor(), phone));
    }

    /**
     * Each tick makes the code button unclickable and shows the seconds left; onFinish makes it
     * clickable again as "重新获取". Clickability is toggled, not enabled state, so it keeps the
     * enabled look from initView.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setBackgroundResource(R.drawable.button_selector);
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setBackgroundResource(R.drawable.button_unclick);
            getCodeButton.setClickable(false);
            getCodeButton.setText("重新获取" + "(" + millisUntilFinished / 1000 + ")");
        }
    }

    private void unbindSafePhone(String verificationCode){
        NetworkAsyncTask sendCodeTask = new NetworkAsyncTask(this) {
            // Kept so onUnbindResult can read the server's reason code.
            Exception lastException;

            @Override
            protected void onPreExecute() {
                findViewById(R.id.waitingLayout).setVisibility(View.VISIBLE);
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                // The cast works because unbindSafePhone passes a String[].
                return unbindInBackground((String[])objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                onUnbindResult((Integer) o);
            }

            protected Integer unbindInBackground(String... verification) {
                int result = -1;
                try {
                    ensurePlatformService();
                    mPlatformService.unbindSafeMobile(verification[0]);
                    result = 1;
                } catch (Exception e) {
                    lastException = e;
                    e.printStackTrace();
                }
                return result;
            }

            protected void onUnbindResult(Integer result) {
                if (isFinishing()) {
                    return;
                }
                findViewById(R.id.waitingLayout).setVisibility(View.GONE);

                if (result == 1) {
                    // 解绑成功
                    safePhone = "";
                    // Besides the safe mobile, clears the account name and marks the user as
                    // logged out in the shared AppState.
                    AppState.userInfoExt.safeMobile = "";
                    AppState.accountName = "";
                    AppState.loggedIn = false;
                    codeEdit.setText("");
                    ToastDialog dialog = new ToastDialog(UpdateSafePhoneActivity.this);
                    dialog.showResult(true, "解绑成功");
                    dialog.show();
                    // The activity finishes and the bind screen opens only when this dialog is
                    // cancelled, not when it is shown.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            UpdateSafePhoneActivity.this.finish();
                            startActivity(new Intent(UpdateSafePhoneActivity.this, BindSafePhoneActivity.class));
                        }
                    });

                } else {
                    // Clearing the box fires codeTextWatcher, which hides the hint, so the hint
                    // must be made visible after this line.
                    codeEdit.setText("");
                    errorHintTv.setVisibility(View.VISIBLE);
                    // A failure with no exception, or one that is not a server response error,
                    // gets the generic text.
                    if (lastException == null || !(lastException instanceof ECloudResponseException)) {
                        errorHintTv.setText("验证失败");
                        return;
                    }

                    // Reasons 54 and 20 mean a wrong code and 55 an invalid one; any other reason
                    // leaves the hint's previous text.
                    if (((ECloudResponseException) lastException).getReason() == 54
                            || ((ECloudResponseException) lastException).getReason() == 20) {
                        errorHintTv.setText("验证码错误，请重新输入");
                    } else if(((ECloudResponseException) lastException).getReason() == 55) {
                        errorHintTv.setText("验证码无效，请重新输入");
                    }
                }
            }
        };
        autoCancel(sendCodeTask.executeOnExecutor(getJITExcutor(), new String[]{verificationCode}));
    }

    /**
     * Fetches user info in the background, copies it into AppState and takes the safe mobile from
     * there. It is called only from initSafePhone, when no number is known yet.
     */
    protected void loadUserInfo() {
        NetworkAsyncTask loadTask = new NetworkAsyncTask(this) {
            private LoadingDialog indicator;

            @Override
            protected Object doInBackground(Object[] objects) {
                return fetchUserInfo((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                showUserInfo((UserInfoExt) o);
            }

            @Override
            protected void onPreExecute() {
                // The dialog is created once per task instance.
                if (indicator == null) {
                    indicator = new LoadingDialog(UpdateSafePhoneActivity.this);
                    indicator.setMessage("正在获取用户信息...");
                }
                indicator.show();
            }

            protected UserInfoExt fetchUserInfo(Void... v) {
                try {
                    // Any exception gives null, and then nothing is copied.
                    return UserInfoLoader.getInstance().fetchUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void showUserInfo(UserInfoExt userInfoExt) {
                if (isFinishing()) {
                    return;
                }
                // Runs only after the finishing check, so it never dismisses on a closing
                // activity.
                if (indicator.isShowing()) {
                    indicator.dismiss();
                }
                if (userInfoExt != null) {
                    // Copies into the existing shared object instead of replacing it, so other
                    // holders of AppState.userInfoExt see the new values.
                    AppState.userInfoExt.copy(userInfoExt);
                    safePhone = AppState.userInfoExt.safeMobile;
                }
            }
        };
        autoCancel(loadTask.executeOnExecutor(getSerialExecutor(), new Void[0]));
    }

    /**
     * Order of sources: the intent extra, then a non-empty AppState safe mobile, then a background
     * fetch. When AppState.userInfoExt is null, safePhone stays null.
     */
    private void initSafePhone() {
        safePhone = getIntent().getStringExtra("SafePhone");
        if (safePhone == null && AppState.userInfoExt != null) {
            if (TextUtils.isEmpty(AppState.userInfoExt.safeMobile)) {
                loadUserInfo();
            } else {
                safePhone = AppState.userInfoExt.safeMobile;
            }
        }
    }

    private void openSecurityQuestions() {
        String webUrl = "http://m.webapp.example/removeMobile.action";
        // The base address is run through UrlHelper.buildWebUrl before it is handed to the web
        // view.
        webUrl = UrlHelper.buildWebUrl(webUrl);
        Intent intent = new Intent(UpdateSafePhoneActivity.this, WebViewSimpleActivity.class);
        intent.putExtra("loadUrl", webUrl);
        intent.putExtra("title", "回答安全问题");
        // The request code 0 is not checked in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on any return from a started activity, whatever the result. If AppState has no safe
        // mobile, this screen is replaced by the bind screen.
        if (TextUtils.isEmpty(AppState.userInfoExt.safeMobile)) {
            startActivity(new Intent(UpdateSafePhoneActivity.this, BindSafePhoneActivity.class));
            finish();
        }
    }
}
