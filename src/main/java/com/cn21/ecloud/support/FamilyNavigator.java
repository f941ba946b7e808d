/*
 * Moves the user between screens after login and when entering a family space. routeAfterLogin
 * chooses the announcement screen or the family list from a stored time value. enterFamily records
 * the family and takes its root folder from AppState.folderMap or loads it through
 * FamilyFolderLoader. Both paths set the session time from the folder ID, shut down any earlier
 * home transfer service and open MainPageActivity. On a failed load it either broadcasts a
 * family-expiry action or shows a toast.
 */
package com.cn21.ecloud.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.activity.AnnouncementActivity;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.home.FamilyListActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.HomeTransferService;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.family.service.TransferService2;
import com.cn21.ecloud.ui.DialogManager;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.Family;

public class FamilyNavigator {

    private BaseActivity activity;

    public FamilyNavigator(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 登录成功后进行跳转
     */
    public void routeAfterLogin() {
        // 跳转至 首页或者 宣传页
        long isShowAnnouncementTime = AppPreferences.getShowAnnouncementTime(activity);
        Logger2.debug("msgTask", "get msg task flag : " + isShowAnnouncementTime);
        //为零说明2个接口没调用完，所有跳转到宣传页
        if (isShowAnnouncementTime == 0) {
            Logger2.debug("msgTask", "user and api not finish task");
            // Both branches finish this activity and then close every other stacked activity
            // except the target, so the target is left as the only screen.
            Intent intent = new Intent(activity, AnnouncementActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "login");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
            ActivityStack.finishAllExcept(AnnouncementActivity.class);
        } else {
            //宣传页不需要显示，直接跳转至首页
            activity.startActivity(new Intent(activity, FamilyListActivity.class));
            activity.finish();
            ActivityStack.finishAllExcept(FamilyListActivity.class);
        }

    }

    /**
     * Both methods are optional to handle. onFailure is only reached when the root folder has to
     * be loaded.
     */
    public interface FamilyEnterCallback {
        void onSuccess();

        void onFailure(Throwable error);
    }

    /**
     * The family is stored in FamilySessionManager and AppPreferences first, so it stays selected
     * even if the root folder load fails. family must not be null, because family.id is read at
     * once.
     */
    public static void enterFamily(final BaseActivity activity, final Family family, final FamilyEnterCallback callback,
                                   final LoadingDialog loadingDialog) {
        FamilySessionManager.getInstance().setFamily(family);
        // 将家庭ID设置到AppPreferences对象中
        AppPreferences.setFamilyId(activity, family.id);

        //加载根目录后跳转到主页
        //判断folderMap中有没有保存根目录信息
        if (AppState.folderMap.containsKey(family.id)) {
            // The key is checked rather than the value. A key mapped to null still takes this
            // cached path, and folderId -1 goes to setSessionTime.
            Folder folder = AppState.folderMap.get(family.id);
            long folderId = -1;
            if (folder != null) {
                folderId = folder.id;
            }
            FamilySessionManager.getInstance().setSessionTime(folderId);

            clearFamilyState();

            // Here the main page opens before callback.onSuccess runs. On the loading path the
            // callback runs first.
            openMainPage(activity);

            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            //该组没有根目录信息，需要从服务器拉取
            // 加载最新的Folder
            new FamilyFolderLoader(activity, new FamilyFolderLoader.FolderListener() {
                @Override
                public void onFolderLoaded(Folder folder) {
                    // Whatever the outcome, the dialog is hidden first.
                    DialogManager.hide();
                    // 加载Folder成功后添加至folderMap并跳转到主页
                    AppState.folderMap.put(family.id, folder);
                    FamilySessionManager.getInstance().setSessionTime(folder.id);

                    clearFamilyState();

                    if (callback != null) {
                        callback.onSuccess();
                    }
                    openMainPage(activity);
                    // 进入某个家庭会话相当于访问某个家庭
                    CommonUtils.trackEventWithParams(activity, "family_visit_familyspace_succeed", null);
                }

                @Override
                public void onError(Exception e) {
                    DialogManager.hide();

                    // Only an ApiException with reason 103 sends the expiry broadcast. Any other
                    // error, including null, shows a toast instead. The callback receives the raw
                    // exception in both cases.
                    if (e != null && e instanceof ApiException &&
                            103 == ((ApiException) e).getReason()) {
                        // 权限不足
                        broadcastFamilyExpired();
                    } else {
                        CommonUtils.showToast(activity, "获取根目录失败");
                    }

                    if (callback != null) {
                        callback.onFailure(e);
                    }

                    // 访问失败
                    CommonUtils.trackEventWithParams(activity, "family_visit_familyspace_failed", null);
                }
            }, loadingDialog).loadCurrentFolder();
        }
    }

    /**
     * Passes show_tab 1 and isChangeHome true. The caller is closed through
     * ActivityStack.finishAllExcept, not by calling finish.
     */
    private static void openMainPage(Activity activity) {
        // 启动主页
        Intent intent = new Intent(activity, MainPageActivity.class);
        intent.putExtra("show_tab", 1);
        intent.putExtra("isChangeHome", true);
        activity.startActivity(intent);
        ActivityStack.finishAllExcept(MainPageActivity.class);
    }

    /**
     * Runs on both enterFamily paths before the main page opens.
     */
    private static void clearFamilyState() {
        // 关闭上一个家庭的转存service
        if (!HomeTransferService.isNull()) {
            HomeTransferService.getInstance2().shutdown();
            SharedObjectStore.remove("homeTransfer");
            TransferService2.getInstance().reset();
        }
    }

    private static void broadcastFamilyExpired() {
        // 广播权限过期消息
        Intent intent = new Intent("com.cn21.family.ACTION_FAMILY_EXPIRE");
        // Goes through LocalBroadcastManager, so only receivers registered inside this app's
        // process receive it.
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
}
