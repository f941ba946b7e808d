/*
 * Turns numeric action codes, with their JSON options, into app navigation. Most codes start an
 * activity through an Intent. Others open a web page, start a version check, run sign-in, or open
 * another app by package name. dispatchAction does the branching. openUrl and checkClientUpdate
 * are shared helpers that dispatchAction also calls. None of the methods keep state; each works
 * only on the Activity it is given.
 */
package com.cn21.ecloud.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.analysis.bean.ClientVersionCheck;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.cloudbackup.ui.BackupImagesActivity;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.activity.SelectLocationActivity;
import com.cn21.ecloud.family.activity.ShareMessageWaitingActivity;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.family.activity.WebViewYunYouActivity;
import com.cn21.ecloud.family.home.AddFamilyMemberActivity;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ActionDispatcher {

    /**
     * Returns false only when the action code matches no case. Every recognised code returns true,
     * even when nothing is started, as with code 20 or a code-1 call that has no url. The caller
     * can use the result to tell an unknown action from a handled one.
     */
    public static boolean dispatchAction(final BaseActivity activity, int action, JSONObject options) {
        long type;
        String url;
        boolean handled = true;
        switch (action) {
            case 1:
                //打开链接,type:0内置,1外置,sso:0不添加,1添加
                url = options.optString("url", null);
                // optString with a null default gives null when "url" is absent. The link is then
                // skipped, but the action still counts as handled.
                if (url != null) {
                    type = options.optLong("type", 0);
                    long sso = options.optLong("sso", 0);
                    openUrl(activity, type, sso, url);
                }
                break;
            case 2:
                // When "shId" is missing, -1 is passed on unchanged in the extra.
                long shId = options.optLong("shId", -1);
                Intent intent = new Intent(activity, ShareMessageWaitingActivity.class);
                intent.putExtra("shId", shId);
                activity.startActivity(intent);
                break;
            case 6:
                //备份图片
                intent = new Intent(activity, BackupImagesActivity.class);
                intent.putExtra("isFromWap", true);
                activity.startActivity(intent);
                break;
            case 10:
                //检测版本更新并给出提示
                checkClientUpdate(activity);
                break;
            case 11:
                // This shows tab index 3 of MainPageActivity; case 103 builds exactly the same
                // Intent.
                Intent switchTabIntent = new Intent(activity, MainPageActivity.class);
                switchTabIntent.putExtra("show_tab", 3);
                activity.startActivity(switchTabIntent);
                break;
            case 17:
                //签到
                SignInHelper.signIn(activity, new EmptyTaskCallback<>());
                break;
            case 18:
                //打开活动页面
                url = activity.getResources().getString(R.string.yunyou_load_url);
                String loadUrl = UrlHelper.buildWebUrl(url);

                Intent i = new Intent(activity, WebViewYunYouActivity.class);
                i.putExtra("loadUrl", loadUrl);
                i.putExtra("title", "活动");
                activity.startActivity(i);
                break;
            case 19:
                Intent intentSwitchTab = new Intent(activity, MainPageActivity.class);
                intentSwitchTab.putExtra("show_tab", 4);
                intentSwitchTab.putExtra("init_filter_type", 3);
                activity.startActivity(intentSwitchTab);
                // Posted after MainPageActivity is started, with tag "init_filter_type" and value
                // 3; the Intent carries it too, for a files tab that is not made yet.
                EventBus.getDefault().post(Integer.valueOf(3), "init_filter_type");
                break;
            case 20:
                //无需处理，视为已处理
                break;
            case 28:
                CommonUtils.openUploadPage(activity);
                break;
            case 101:
                CommonUtils.openSpeedUpPackage(activity);
                break;
            case 102:
                Intent intentAddFamilyMem = new Intent(activity, AddFamilyMemberActivity.class);
                activity.startActivity(intentAddFamilyMem);
                break;
            case 103:
                Intent intentSwitchTabSetting = new Intent(activity, MainPageActivity.class);
                intentSwitchTabSetting.putExtra("show_tab", 3);
                activity.startActivity(intentSwitchTabSetting);
                break;
            case 104:
                //选择上传路径
                intent = new Intent(activity, SelectLocationActivity.class);
                activity.startActivity(intent);
                break;
            case 6666:
                CommonUtils.openAppByPackage(activity, "com.cn21.ecloud");
                break;
            // Only unrecognised codes reach this branch.
            default:
                handled = false;
        }
        
        return handled;
    }
    
    /**
     * An empty or null url returns at once. For type 0, sso 1 first wraps the url with the session
     * key; any other sso value loads it as given.
     */
    public static void openUrl(Activity activity, long type, long sso, String url) {
        if (TextUtils.isEmpty(url)) return;
        
        if (type == 0) {
        	
        	if (sso == 1) {
        		url = UrlHelper.buildWebUrl(url);
        	}
        	
            Intent i = new Intent(activity, WebViewSimpleActivity.class);
            i.putExtra("loadUrl", url);
            activity.startActivity(i);
        }
        else {
            // Any non-zero type hands the url to the system through ACTION_VIEW, and sso is
            // ignored on this path.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }
    
    /** Opens the photo backup page; fromWap tells it a web page sent the user there. */
    public static void openAlbumBackup(Activity activity, boolean fromWap) {
        Intent intent = new Intent(activity, BackupImagesActivity.class);
        intent.putExtra("isFromWap", fromWap);
        activity.startActivity(intent);
    }

    public static void placeholder(Activity activity, boolean checked) {
        
    }
    
    /**
     * Starts an AppUpdateProcess check and shows the update dialog only when the result asks for
     * it. Errors and the start callback do nothing, so a failed check stays silent.
     */
    public static void checkClientUpdate(final BaseActivity activity) {
        final AppUpdateProcess upateProcess = new AppUpdateProcess(activity, 1L);
        upateProcess.startVersionCheck(new AppUpdateProcess.VersionCheckListener() {
            @Override
            public void onVersionChecked(ClientVersionCheck versionCheck) {
                // The dialog needs three things: a non-null result, needUpdated() true, and a
                // client version that differs, ignoring case, from the one stored as
                // not-to-notify. Example: with the stored version equal to the reported version,
                // no dialog appears.
                if (versionCheck != null
                        && versionCheck.needUpdated()
                        && !versionCheck.cientVersion.equalsIgnoreCase(AppPreferences.
                        getNotNotifyUpdateVersion(activity))) {
                    AppUpdateProcess.showUpdateDialog(activity, versionCheck,
                            AppUpdateProcess.createUpdateCallback(activity, versionCheck));
                }
            }

            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onStart(Cancelable cancelable) {
            }
        });

    }
}
