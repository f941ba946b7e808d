/*
 * Guides the user into the private zone through a chain of checks, each of which either opens
 * another screen or moves on. checkPrivateZoneAccess uses the cached safe mobile number and
 * fetches fresh user info when it is empty; a user with no safe mobile is sent to bind one. With a
 * stored code and the logged-in flag set, a safe-question flag of 1 leads to loginWithCode;
 * otherwise the phone check screen or the safe-question screen opens. A successful login records
 * its state in AppState and opens the file screen on the private folder, and a failed one clears
 * that state.
 */
package com.cn21.ecloud.support;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.setting.userinfo.AskSetSafeQuestionActivity;
import com.cn21.ecloud.common.setting.userinfo.BindSafePhoneActivity;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.PrivateZoneCheckActivity;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.NetworkAsyncTask;

/**
 * 进入私密空间
 */
public final class PrivateZoneHelper {

    private BaseActivity activity;

    public PrivateZoneHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * AppState.userInfoExt is read directly, so it must be non-null before this is called.
     */
    public void checkPrivateZoneAccess() {
        if (!TextUtils.isEmpty(AppState.userInfoExt.safeMobile))
            enterPrivateZone();
        else{
            fetchSafePhoneInfo();
        }
    }

    public void enterPrivateZone() {
        // An empty code or a cleared logged-in flag sends the user to the phone check, and the
        // safe-question path runs only when both are present; for example, code "x" with
        // privateZoneLoggedIn false opens PrivateZoneCheckActivity.
        if (TextUtils.isEmpty(AppState.privateZoneCode) || !AppState.privateZoneLoggedIn) {
            verifyWithSafePhone(AppState.userInfoExt.safeMobile);
        } else {
            verifyWithSafeQuestion();
        }
    }

    /**
     * 通过安全问题验证
     */
    private void verifyWithSafeQuestion() {
        // The stored code is reused only when safeQustion equals 1; any other value opens the
        // screen for setting a safe question.
        if (AppState.userInfoExt.safeQustion == 1) {
            loginWithCode(AppState.privateZoneCode);
        } else {
            openAskSafeQuestion();
        }
    }

    /**
     * 通过安全手机验证
     *
     * @param safePhone
     */
    private void verifyWithSafePhone(String safePhone) {
        Intent intent = new Intent(activity, PrivateZoneCheckActivity.class);
        intent.putExtra("isExistSafePhone", true);
        intent.putExtra("safePhone", safePhone);
        // All three screens are started with request code 0, so the caller's onActivityResult
        // cannot tell them apart by request code alone.
        activity.startActivityForResult(intent, 0);
    }

    private void openBindSafePhone() {
        Intent intent = new Intent(activity, BindSafePhoneActivity.class);
        intent.putExtra("isFromPrivateZoom", true);
        activity.startActivityForResult(intent, 0);
    }

    private void openAskSafeQuestion() {
        Intent intent = new Intent(activity, AskSetSafeQuestionActivity.class);
        intent.putExtra("isFromPrivateZoom", true);
        activity.startActivityForResult(intent, 0);
    }

    private void fetchSafePhoneInfo() {
        BackgroundTask userInfoExtTask = new NetworkAsyncTask<Void, Void, UserInfoExt>(activity) {

            LoadingDialog indicator = null;

            @Override
            protected void onPreExecute() {
                if (indicator == null)
                    indicator = new LoadingDialog(activity);
                indicator.setMessage("正在检测安全手机，请稍候...");
                indicator.show();
            }

            @Override
            protected UserInfoExt doInBackground(Void... voids) {
                UserInfoExt userInfoExt = null;
                try {
                    // fetchUserInfo catches its own failures and returns null instead of throwing.
                    userInfoExt = UserInfoLoader.getInstance().fetchUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return userInfoExt;
            }

            @Override
            protected void onPostExecute(UserInfoExt userInfoExt) {
                handleUserInfo(userInfoExt);
            }

            protected void handleUserInfo(UserInfoExt userInfoExt) {
                if (activity == null || activity.isFinishing())
                    return;

                if (indicator != null && indicator.isShowing())
                    indicator.dismiss();
                // A null result only dismisses the dialog; the user gets no message and no further
                // screen.
                if (userInfoExt != null) {
                    // The fresh info replaces the global copy before enterPrivateZone, which reads
                    // safeMobile from AppState again.
                    AppState.userInfoExt = userInfoExt;
                    if (!TextUtils.isEmpty(userInfoExt.safeMobile)) {
                        enterPrivateZone();
                    } else {
                        Toast.makeText(activity, "请先绑定安全手机！", Toast.LENGTH_LONG).show();
                        openBindSafePhone();
                    }
                }
            }
        }.executeOnExecutor(activity.getJITExcutor());
        activity.autoCancel(userInfoExtTask);
    }

    private void loginWithCode(String code) {
        BackgroundTask loginTask = new NetworkAsyncTask<String, Void, Integer>(activity) {

            LoadingDialog indicator = null;
            private Exception error;
            private String verifyCode;

            @Override
            protected void onPreExecute() {
                if (indicator == null)
                    indicator = new LoadingDialog(activity);
                indicator.setMessage("正在验证登录，请稍候...");
                indicator.show();
            }

            @Override
            protected Integer doInBackground(String... params) {
                // The code arrives as the single execute parameter and is kept so that a
                // successful login can store it in AppState.
                this.verifyCode = params[0];
                try {
                    ensurePlatformService();
                    mPlatformService.bindAccount(verifyCode);
                    // 1 marks success and -1 failure; handleLoginResult compares the value against
                    // 1.
                    return 1;
                } catch (Exception e) {
                    error = e;
                    e.printStackTrace();
                    return -1;
                }
            }

            protected void handleLoginResult(Integer ret) {
                if (activity == null || activity.isFinishing())
                    return;

                if (indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                }
                if (ret == 1) {
                    Logger2.verbose("LoginSafeBoxProcess", "登录成功！");
                    AppState.privateZoneLoggedIn = true;
                    // Storing the code together with the logged-in flag makes the next
                    // enterPrivateZone take the safe-question path instead of the phone check.
                    AppState.privateZoneCode = verifyCode;

                    Folder folder = new Folder();
                    // The same id is put in the folder extra and in the query's folderId, so the
                    // list screen opens on this folder.
                    folder.id = Long.valueOf(-10);
                    folder.name = "私密空间";

                    Intent intent = new Intent(activity, CloudFileActivity.class);
                    intent.putExtra("folder", folder);
                    intent.putExtra("isFromPrivateZoon", true);

                    FileListQuery request = new FileListQuery();
                    request.folderId = folder.id;
                    request.sortOrder = 15;
                    // Sort field and direction come from the user's file-sort preferences, while
                    // the other query fields are fixed.
                    request.orderBy = AppPreferences.getFileSortField(activity);
                    request.descending = AppPreferences.isFileSortDescending(activity);
                    request.listType = 1;
                    request.pageSize = 30;
                    intent.putExtra("request_param", request);

                    activity.startActivity(intent);
                    // When the helper runs from the phone check screen itself, that screen is
                    // finished after the file screen starts, which takes it off the back stack.
                    if (activity.getClass().getName().equalsIgnoreCase(PrivateZoneCheckActivity.class.getName())) {
                        activity.finish();
                    }
                } else {
                    // Any failure clears the login state, so the next attempt goes through the
                    // phone check again.
                    AppState.privateZoneLoggedIn = false;
                    AppState.privateZoneCode = "";
                    int reason = -1;
                    // Reason codes are read only from ECloudResponseException; any other error
                    // keeps -1.
                    if (error != null &&
                            error instanceof ECloudResponseException)
                        reason = ((ECloudResponseException) error).getReason();

                    // Example: reason 55 shows the expired-code toast and fetches user info again,
                    // which with the code now cleared leads back to the phone check; reason -1
                    // shows only the generic failure toast.
                    if (reason == 21 || reason == 55 || reason == 54) {
                        Toast.makeText(activity, "验证码失去时效，请重新获取！", Toast.LENGTH_LONG).show();
                        fetchSafePhoneInfo();
                    } else {
                        Toast.makeText(activity, "登录私密空间失败！", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            protected void onPostExecute(Integer aBoolean) {
                handleLoginResult(aBoolean);
            }
        }.executeOnExecutor(activity.getJITExcutor(), code);
        activity.autoCancel(loginTask);
    }
}
