/*
 * Static helpers used across the app: launcher and process queries, string and phone-number
 * checks, toasts and dialogs, server-error texts, analytics calls, signed preview URLs, screen
 * measurements, push-message routing and in-place pruning of deleted items from file lists. Most
 * methods read global state from AppState, SessionManager or FamilySessionManager instead of
 * taking it as arguments. The mutable static state is the toast cache that showToast reuses and
 * the public debugMode flag read by logException. sortFiles picks one of several comparators by
 * numeric code, two of which are nested at the end of the class. The error-text helpers and
 * isUnknownServerError share the fixed text from getServerUnknownError.
 */
package com.cn21.ecloud.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.base.ecloud.BaseActivity;
import com.cn21.common.log.Logger2;
import com.cn21.common.log.ReflectUtils;
import com.cn21.ecloud.analysis.bean.ConfigInfo;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.UserMessage;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.EncodingConstants;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.bean.PushMessageInfo;
import com.cn21.ecloud.bean.SharedOptions;
import com.cn21.ecloud.bean.UserActionBeanV2;
import com.cn21.ecloud.c.dynamic.store.UserActionDao;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.ui.BackupImagesActivity;
import com.cn21.ecloud.export.LanServerPlatformImpl;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.StatusBarUtils;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.activity.MessageCenterActivity;
import com.cn21.ecloud.family.activity.QueryFolderActivity;
import com.cn21.ecloud.family.activity.SelectLocationActivity;
import com.cn21.ecloud.family.activity.SetGesturePasswordActivity;
import com.cn21.ecloud.family.activity.WebViewMessageActivity;
import com.cn21.ecloud.family.activity.WebViewOrderActivity;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.family.home.AddFamilyMemberActivity;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.http.RequestSigner;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;
import com.cn21.ecloud.support.NetworkDiagnoser;
import com.cn21.ecloud.support.TravelShareHelper;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.SpeedUpDialog;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.CornerListView;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.WidthFitDialog;
import com.cn21.sdk.family.netapi.bean.City;
import com.cn21.sdk.family.netapi.bean.DynamicFile;
import com.cn21.sdk.family.netapi.bean.FileDynamic2;
import com.cn21.sdk.family.netapi.bean.Province;
import com.cn21.sdk.family.netapi.bean.QosInfo;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sharefileserver.services.DaemonService;
import com.cn21.ued.apm.util.UEDAgent;
import com.cn21.yj.app.base.YjApplication;
import com.cn21.yj.device.ui.activity.MainActivity;
import com.githang.statusbar.StatusBarCompat;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    private static final Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * Toast cache for showToast. Because it is static, it keeps a reference to the last context
     * until a call with a different context replaces it.
     */
    private static Context lastToastContext;
    private static String lastToastText;
    private static Toast toast;

    /**
     * Read only by logException. It starts true, so stack traces print unless some caller sets it
     * to false.
     */
    public static boolean debugMode = true;

    /**
     * Looks for a launcher favorites row whose title equals the given title, first under the
     * launcher authority and then under launcher2. It returns true on the first non-empty result.
     * Exceptions thrown by query are not caught here and reach the caller.
     */
    public static boolean isLauncherShortcutExists(Context context,
                                                   String title) {

        Cursor cursor = null;
        Cursor cursor2 = null;
        boolean flag = false;

        try {
            ContentResolver contentresolver = context.getContentResolver();
            Uri uri = Uri
                    .parse("content://com.android.launcher.settings/favorites?notify=true");
            String selection = "title=?";
            String selectionArgs[] = new String[1];
            selectionArgs[0] = title;

            String projection[] = { "title", "iconResource" };

            cursor2 = contentresolver.query(uri, projection, selection, selectionArgs, null);

            // A null cursor counts as "not found", as an empty one does, and the second authority
            // is tried.
            if (cursor2 != null && cursor2.getCount() > 0) {
                flag = true;
            } else {

                String launcher2Uri = "content://com.android.launcher2.settings/favorites?notify=true";

                Uri uri1 = Uri.parse(launcher2Uri);
                String selection2 = "title=?";
                String selectionArgs2[] = new String[1];
                selectionArgs2[0] = title;
                String projection2[] = { "title", "iconResource" };
                cursor = contentresolver.query(uri1, projection2, selection2, selectionArgs2, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            }
        } finally {
            // Both cursors are closed here, including after the early return from the second
            // query.
            if (cursor2 != null) {
                cursor2.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * 将字符串的UTF8编码长度调整至不超过maxByteLength
     * @param input
     * @param maxByteLength
     * @return max length of 'maxByteLength'
     * @throws java.io.UnsupportedEncodingException
     */
    public static String truncateToUtf8Bytes(String input, int maxByteLength) throws UnsupportedEncodingException {
        if (input == null) {
            return "";
        }
        String maxString = input.substring(0, input.length() < maxByteLength ? input.length() : maxByteLength);
        int currentLength = maxString.getBytes("UTF-8").length;
        int length = maxByteLength;
        // Length counts chars, not bytes, so each step removes one whole UTF-16 unit. The encoded
        // size is then measured again.
        while (currentLength > maxByteLength) {
            length--;
            maxString = input.substring(0, length > input.length() ? input.length() : length);
            currentLength = maxString.getBytes("UTF-8").length;
        }
        return maxString;

    }

    /**
     * Returns a new list of the files whose type equals fileType, possibly empty. A null or empty
     * input returns null rather than an empty list, so callers must check for null.
     */
    public static ArrayList<File> filterFilesByType(List<File> inFiles, int fileType) {

        if (inFiles != null && inFiles.size() > 0) {
            ArrayList<File> result = new ArrayList<File>();
            for (File f : inFiles) {
                if (f.type == fileType) {
                    result.add(f);
                }
            }

            return result;
        }

        return null;
    }

    /**
     * 按照某个文件属性进行排序
     *
     * @param context
     * @param files
     * @param sortType
     * @param isDescend 为true时倒序
     */
    public static void sortFiles(Context context, List<File> files,
                                 int sortType, boolean isDescend) {

        if (files == null || files.isEmpty()) {
            return;
        }

        switch (sortType) {
            case 1:
                Collections.sort(files, new NaturalOrderComparator());
                break;

            case 2:
                Collections.sort(files, new FileSizeComparator());
                break;

            case 3:
                Collections.sort(files, new FileRevComparator());
                break;
            default:
        }

        // The reversal runs for every sortType, so an unknown code with isDescend set still
        // reverses the list as given.
        if (isDescend) {
            Collections.reverse(files);
        }

    }

    /**
     * 检测服务是否在运行
     *
     * @param context
     * @param className
     * @return 运行状态
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(100);

        if (serviceList != null) {
            for (ActivityManager.RunningServiceInfo service : serviceList) {
                if (service.service.getClassName().equalsIgnoreCase(className)) {
                    isRunning = true;
                    break;
                }
            }
        } else {
            Logger2.warn("CommonUtils", "拿不到运行时服务列表，调用isServiceRunning（）失效");
        }
        return isRunning;
    }

    /**
     * 获取存储卷目录
     *
     *
     * @param context
     * @return 存储卷列表（包含内置存储卷和外置存储卷）
     */
    public static List<java.io.File> getStorageRoots(Context context) {

        List<java.io.File> roots = new ArrayList<java.io.File>();

        if (Build.VERSION.SDK_INT <= 7) {
            roots.add(new java.io.File("/sdcard"));
        } else if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14) {
            roots.add(new java.io.File("/mnt"));
        } else if (Build.VERSION.SDK_INT >= 14) {
            StorageManager manager = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            if (manager != null) {
                // getVolumePaths is not public API, so it is called through reflection. A null
                // result leaves the list empty.
                String[] paths = (String[]) ReflectUtils.invokeMethod(manager,
                        "getVolumePaths", null);
                int pathsCount = paths == null ? 0 : paths.length;
                for (int i = 0; i < pathsCount; i++) {
                    if (paths != null) {
                        roots.add(new java.io.File(paths[i]));
                    }
                }
            }

        }

        return roots;
    }

    /**
     * 判断是否是正确的手机号
     *
     * @param number
     * @return
     */
    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            if (number.startsWith("1")
                    && number.length() == 11
                    && number.matches("[0-9]*")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 得到不包含邮箱后缀的账号
     *
     * @param account
     * @return 不包含邮箱后缀的账号
     */
    public static String stripEmailDomain(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        } else {
            return account.contains("@") ? account.substring(0,
                    account.lastIndexOf("@")) : account;
        }
    }

    /**
     * Shows a short toast. Null context or null text does nothing.
     */
    public static void showToast(Context context, String text) {

        if(context == null || text == null) {
            return;
        }

        // Same context object as the previous call: the cached Toast gets the new text and is
        // shown again, so rapid calls update one toast. A different context builds a new toast,
        // which becomes the cached one.
        if(context == lastToastContext && toast != null) {
            toast.setText(text);
            toast.show();
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
            lastToastContext = context;
            lastToastText = text;
        }
    }

    /**
     * 设置自动备份图标
     *
     * @param imageView
     * @param isAutoBackup
     */
    public static void setAutoBackupIcon(ImageView imageView,
                                         boolean isAutoBackup) {

        if (imageView != null) {
            if (isAutoBackup) {
                imageView.setImageResource(R.drawable.cloudbackup_auto_s);
            } else {
                imageView.setImageResource(R.drawable.cloudbackup_auto_n);
            }
        }
    }

    /**
     * Type -1 shows a warning, 0 a failure result and 1 a success result. Any other value shows
     * the dialog without setting content. It returns the shown dialog so the caller can dismiss
     * it, or null when there is no activity.
     */
    public static Dialog showTipDialog(Activity activity, String tipText, int type) {
        if (activity == null)
            return null;

        ToastDialog tipDialog = new ToastDialog(activity);
        if (type == -1)
            tipDialog.showWarning(tipText);
        else if (type == 0)
            tipDialog.showResult(false, tipText);
        else if (type == 1)
            tipDialog.showResult(true, tipText);

        tipDialog.show();
        return tipDialog;
    }

    /**
     * Same type mapping as showTipDialog. The timeout listener is registered before the content is
     * set and before the dialog is shown.
     */
    public static Dialog showTipDialogWithListener(Activity activity, String tipText, int type, ToastDialog.OnToastTimeoutListener listener) {
        if (activity == null)
            return null;

        ToastDialog tipDialog = new ToastDialog(activity);
        tipDialog.setDismissListener(listener);
        if (type == -1)
            tipDialog.showWarning(tipText);
        else if (type == 0)
            tipDialog.showResult(false, tipText);
        else if (type == 1)
            tipDialog.showResult(true, tipText);

        tipDialog.show();
        return tipDialog;
    }

    /**
     * 返回错误码对应的错误信息
     * @param mContext
     * @param e
     * @return
     */
    public static String getNetworkErrorMessage(Context mContext, Exception e) {
        String text = "网络异常，操作中断";
        if (NetworkUtils.isNetworkException(e)) {
            text = "网络开小差了";
        } else if (e != null && e instanceof ECloudResponseException) {
            int reason = ((ECloudResponseException) e).getReason();

            // Codes 44 and 14 share the permission message. Each other listed code has its own
            // text.
            if (reason == 44 || reason == 14) {
                text = "权限不足，操作中断";
            } else if (reason == 2) {
                text = "文件或文件夹已存在";
            } else if (reason == 3) {
                text = "文件或文件夹不存在";
            } else if (reason == 49) {
                text = "批量操作失败";
            } else if (reason == 32) {
                text = "您创建的群空间已达上限，无法继续创建";
            } else if (reason == 51) {
                text = "不能加密包括群空间的文件夹";
            } else if (reason == 52) {
                text = "文件夹已经属于一个群空间文件夹";
            } else if (reason == 53) {
                text = "文件夹已经包含了一个群空间文件夹";
            } else if (reason == 11) {
                text = "文件移动类型检查错误";
            } else if(reason == 85) {
                text = "不能移动到文件目录或者子目录";
            } else {
                text = getServerUnknownError();
            }
        }
        return text;
    }

    /**
     * Same precedence as getNetworkErrorMessage, shown as a toast. Codes 2 and 3 use file-only
     * wording. There are no entries for 11 or 85 and no unknown-server fallback, so unlisted codes
     * and non-server exceptions show the load-failed default.
     */
    public static void showErrorToast(Context context, Exception exception, String defaultStr) {
        String message = "加载失败";
        if (NetworkUtils.isNetworkException(exception)) {
            message = "网络开小差了";
        } else if (exception != null && exception instanceof ECloudResponseException) {
            int errorCode = ((ECloudResponseException) exception).getReason();

            if (errorCode == 44 || errorCode == 14) {
                message = "权限不足，操作中断";
            } else if (errorCode == 2) {
                message = "文件已存在";
            } else if (errorCode == 3) {
                message = "文件不存在";
            } else if (errorCode == 49) {
                message = "批量操作失败";
            } else if (errorCode == 32) {
                message = "您创建的群空间已达上限，无法继续创建";
            } else if (errorCode == 51) {
                message = "不能加密包括群空间的文件夹";
            } else if (errorCode == 52) {
                message = "文件夹已经属于一个群空间文件夹";
            } else if (errorCode == 53) {
                message = "文件夹已经包含了一个群空间文件夹";
            }
        }

        showToast(context, message);
    }

    /**
     * Builds the action record on the calling thread with the current time, then posts the
     * database write to the application's user-action handler. The bean holds the caller's map
     * itself, not a copy. If the handler is null, the action is dropped without any log.
     */
    public static void reportUserAction(final String action, Map<String, Object> param) {
        final UserActionBeanV2 userActionBean = new UserActionBeanV2();
        userActionBean.actionKey = action;
        userActionBean.actionTime = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
        userActionBean.actionInfoMap = param;
        ApplicationEx app = (ApplicationEx) ApplicationEx.app;
        Handler handler = app.getUserActionHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UserActionDao.create(ApplicationEx.app).saveAction(userActionBean);
                }
            });
        }
    }

    /**
     * Multiplies by display density and truncates toward zero. At density 2.75, 10dp gives 27.5,
     * which returns 27.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * Inverse of dp2px, also truncated. At density 2.75, 27px gives 9.8, returned as 9, so a
     * dp→px→dp round trip can lose one unit.
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }

    /**
     * Uses the device model. openPhotoAlbum builds a similar title from the customised device-name
     * setting instead.
     */
    public static String getAlbumFolderName() {
        return DeviceInfoUtils.getDeviceModel() + "相册";
    }

    /**
     * Finds the first config entry with id travel_share, reads fromTime and toTime from its
     * paramlist JSON, and checks that now lies in that window, both ends inclusive. No config, no
     * matching entry, a missing key or malformed JSON all give false. Exceptions other than
     * JSONException are not caught.
     */
    private static boolean isTravelShareActive() {
        if (AppState.config != null && AppState.config.size() > 0) {
            String fromTime, toTime;
            ConfigInfo shareTravelConfig = null;
            for (ConfigInfo config : AppState.config) {
                if ("travel_share".equals(config.id)) {
                    shareTravelConfig = config;
                    break;
                }
            }
            if (shareTravelConfig != null) {
                try {
                    JSONObject jsonObject = new JSONObject(shareTravelConfig.paramlist);
                    fromTime = jsonObject.getString("fromTime");
                    toTime = jsonObject.getString("toTime");

                    long from = DateUtil.parseDate(fromTime).getTime();
                    long to = DateUtil.parseDate(toTime).getTime();
                    long now = System.currentTimeMillis();
                    // Compares epoch milliseconds, so the window is exact to the millisecond in
                    // both directions.
                    if (now >= from && now <= to) {
                        return true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Only the two timeline targets and the microblog target count. For those, the share is
     * reported only while the travel_share window is open. Other targets do nothing.
     */
    public static void shareIfTravelActive(String text, Context context, SharedOptions targetShareOptions) {
        if (targetShareOptions == SharedOptions.YIXIN_TL || targetShareOptions == SharedOptions.WEIXIN_TL || targetShareOptions == SharedOptions.MICRO_BLOG) {
            boolean active = isTravelShareActive();
            if (active) {
                TravelShareHelper helper = new TravelShareHelper(context);
                helper.reportShare(text);
            }
        }
    }

    /**
     * 判断是否有未读的消息
     * @return
     */
    public static boolean hasUnreadMessages() {
        boolean hasUnread = false;
        if (AppState.messagesA != null) {
            hasUnread = CommonUtils.hasUnreadMsg(AppState.messagesA);
        }
        if (!hasUnread && AppState.messagesC != null) {
            hasUnread = CommonUtils.hasUnreadMsg(AppState.messagesC);
        }
        if (!hasUnread && AppState.messagesB != null) {
            hasUnread = CommonUtils.hasUnreadMsg(AppState.messagesB);
        }
        return hasUnread;
    }

    /**
     * A readStatus of 1 marks a message as unread, and any other value counts as read. Null or
     * empty input gives false.
     */
    public static boolean hasUnreadMsg(List<UserMessage.UserMsg> messages) {
        if (messages == null) {
            return false;
        }
        boolean hasUnread = false;
        for (UserMessage.UserMsg msg : messages) {
            if (msg.readStatus == 1) {
                hasUnread = true;
                break;
            }
        }
        return hasUnread;
    }

    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Reads the status_bar_height resource id from the platform's internal dimen class by
            // reflection, then resolves it with this context's resources. If the class or field is
            // missing, the exception is printed and the result stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return result;
    }

    /**
     * Depends on getPackageInfo throwing NameNotFoundException for a package that is not
     * installed. The exception is printed and false is returned.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Compares the current process name with the package name, ignoring case; the package name is
     * the default main-process name. A secondary process named like "pkg:remote" differs and gives
     * false.
     */
    public static boolean isCalledOnMainProcess(Context context) {
        String mainProcessName = context.getPackageName();

        String currentProcessName = getCurrentProcessName(context);

        boolean result;
        if (TextUtils.isEmpty(currentProcessName)) {
            // 不能确定是否为主进程，默认为主进程，继续走
            result = true;
            Log.w("util", "无法获取当前进程名称，isCalledOnMainProcess() method 判断可能不准确");
        }else {
            result = currentProcessName.equalsIgnoreCase(mainProcessName);
        }

        return result;
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getCurrentProcessName(Context context) {
        int currentProcessId = android.os.Process.myPid();

        String currentProcessName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
        if (infoList != null && !infoList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info : infoList) {
                if (info.pid == currentProcessId) {
                    currentProcessName = info.processName;
                    break;
                }
            }
        }
        return currentProcessName;
    }

    /**
     * 判断该应用是否在后台
     */
    public static boolean isAppInBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);

        if (!runningTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topActivity = runningTasks.get(0);
            String packageByTop = topActivity.topActivity.getPackageName();

            if (!packageByTop.equals(context.getPackageName())) {
                //应用在后台
                return true;
            }
        }
        return false;
    }

    /**
     * Fallback order: the nickname from the extended user info, then the login name, then the
     * default nickname string. Empty values are skipped the same way as null, so a blank nickname
     * falls through to the login name.
     */
    public static String getDisplayNickname() {
        String nickname = null;

        if (AppState.userInfoExt != null) {
            if (!TextUtils.isEmpty(AppState.userInfoExt.nickname)) {
                nickname = AppState.userInfoExt.nickname;
            }
        }
        if (nickname == null) {
            if (AppState.userInfo != null) {
                if (!TextUtils.isEmpty(AppState.userInfo.loginName)) {
                    nickname = AppState.userInfo.loginName;
                }
            }
        }
        if (nickname == null) {
            nickname = ApplicationEx.app.getString(R.string
                    .default_nick_name);
        }
        return nickname;
    }

    /**
     * Starts DaemonService with a new platform object, passed as a serializable extra under the
     * key "platform". Calling it again while the service runs delivers a fresh intent to the
     * running service rather than creating a second one.
     */
    public static void startLanServer(Context context) {
        Intent shareFileServerIntent = new Intent();
        shareFileServerIntent.setClass(context, DaemonService.class);
        LanServerPlatformImpl platformImpl = new LanServerPlatformImpl();
        Bundle bundle = new Bundle();
        bundle.putSerializable("platform", platformImpl);
        shareFileServerIntent.putExtras(bundle);
        context.startService(shareFileServerIntent);
    }

    /**
     * Single-button dialog with the fail icon, centred black text and a confirm button that only
     * dismisses.
     */
    public static void showFailDialog(Context context, String title, String message) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setIconAndText(R.drawable.dialog_fail_icon, title, message);
        dialog.setTextGravity(Gravity.CENTER);
        dialog.setTextColor(Color.BLACK);
        dialog.setTitleColor(Color.BLACK);
        dialog.setConfirmButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Two buttons: the cancel slot opens the feedback page and then dismisses, and the confirm
     * slot only dismisses.
     */
    public static void showFeedbackDialog(final Context context, String title, String message) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContent(null, title, message);
        dialog.setTextColor(Color.BLACK);
        dialog.setTitleColor(Color.BLACK);
        dialog.setCancelButton("意见反馈", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedbackPage(context);
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the feedback web page in the in-app web view and then starts a network check. NEW_TASK
     * lets a non-activity context launch it.
     */
    public static void openFeedbackPage(final Context context) {
        Intent intent = new Intent(context, WebViewSimpleActivity.class);
        intent.putExtra("title", "意见反馈");
        intent.putExtra("showTopLayout", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String reURL = context.getString(R.string.back_flag);
        String fullURL = context.getString(R.string.feedback_base_url);
        // Query parameters are appended in a fixed order. With no current session, the accessToken
        // value is left empty, but the parameter is still present.
        fullURL += "?accessToken=";
        Session session = SessionManager.getInstance().getSession();
        if (session != null) {
            fullURL += session.geteAccessToken();
        }
        fullURL += "&pID=";
        fullURL += "YOUR_FEEDBACK_PRODUCT_ID";
        fullURL += "&clientType=";
        fullURL += 1;
        fullURL += "&EInfo=";
        // The client info is URL-encoded by the helper. The return flag appended below is added as
        // read from resources.
        String encodedClientInfo = CommonUtils.buildEncodedClientInfo(context);
        fullURL += encodedClientInfo;
        fullURL += "&PVersion=";
        fullURL += AppState.CLIENT_VERSION;
        fullURL += "&reURL=";
        fullURL += reURL;
        fullURL += "&modeType=";
        fullURL += 1;
        fullURL += "&style=";
        fullURL += 1;
        intent.putExtra("loadUrl", fullURL);
        context.startActivity(intent);

        // Runs only after startActivity has returned, so the check starts while the page is
        // opening.
        NetworkDiagnoser networkDiagnoser = new NetworkDiagnoser();
        networkDiagnoser.runNetworkCheck();
    }

    /**
     * Joins client version, SDK version, device id, IMSI and channel id as space-separated
     * name/value pairs. It then URL-encodes the whole string as UTF-8, so spaces become '+' and
     * slashes become %2F. The result is null only if UTF-8 were unsupported.
     */
    private static String buildEncodedClientInfo(Context context) {
        String EInfo = "Ecloud/" + AppState.CLIENT_VERSION;
        EInfo += " Android/";
        EInfo += DeviceInfoUtils.getSdkVersion();
        EInfo += " clientId/";
        EInfo += DeviceInfoUtils.getIMEI(context);
        EInfo += " imsi/";
        EInfo += DeviceInfoUtils.getImsi(context);
        EInfo += " clientChannelId/";
        EInfo += AppState.channelId;
        String encodeInfo = null;
        try {
            encodeInfo = URLEncoder.encode(EInfo,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeInfo;
    }

    /**
     * Compares case-insensitively with the text from getServerUnknownError. getNetworkErrorMessage
     * returns that text for unlisted server codes. Null gives false.
     */
    public static boolean isUnknownServerError(String text) {
        if (text != null && text.equalsIgnoreCase(getServerUnknownError())) {
            return true;
        }
        return false;
    }

    /**
     * Maps server sort names to the codes sortFiles uses: filename 1, filesize 2, lastOpTime 3.
     * createDate maps to 4, which sortFiles has no case for. Unknown or null names fall back to 1,
     * name order.
     */
    public static int getSortTypeCode(String sortType) {
        if ("filename".equals(sortType)) {
            return 1;
        } else if ("filesize".equals(sortType)) {
            return 2;
        } else if ("createDate".equals(sortType)) {
            return 4;
        } else if ("lastOpTime".equals(sortType)) {
            return 3;
        }
        return 1;
    }

    /**
     * Shows a three-item list dialog. Item 0 records an event, opens the gesture-password screen
     * in first-setup reset mode and turns the tip off. Item 1 leaves the tip on for later, and
     * item 2 turns it off. Every tap dismisses the dialog.
     */
    public static void showGestureGuardTip(final BaseActivity activity) {

        final WidthFitDialog dialog = new WidthFitDialog(activity);
        final List<String> items = Arrays.asList("马上设置", "稍后设置", "不再提醒");
        View contentView = LayoutInflater.from(activity).inflate(R.layout.gesture_guard_tip, null);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.cloud_guide_tip_item, R.id.tv, items);
        CornerListView listView = (CornerListView) contentView.findViewById(R.id.more_list);

        // 拦截列表的滑动事件
        listView.setAdapter(adapter);
        // Move events are consumed so the list cannot scroll. Down and up pass through so item
        // clicks still fire. Any other action, such as cancel, is consumed as well.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_UP:
                        return false;
                }
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions outside the three items, such as header or footer rows.
                // The dialog closes without changing the preference.
                if (position < 0 || position >= items.size()) {
                    dialog.dismiss();
                    return;
                }
                if (position == 0) {
                    CommonUtils.trackEventWithParams(activity, "setting_gesture_password", null);
                    Intent intent = new Intent(activity, SetGesturePasswordActivity.class);
                    // 更改手势密码
                    intent.putExtra("which", "first");
                    intent.putExtra("isResetPwd", true);
                    activity.startActivity(intent);
                    AppPreferences.setGestureGuardTip(activity, false);
                } else if (position == 1) {
                    // 稍后设置
                    AppPreferences.setGestureGuardTip(activity, true);
                } else if (position == 2) {
                    // 不再提醒
                    AppPreferences.setGestureGuardTip(activity, false);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Signs fileId, size and the current millisecond timestamp. It then sends those same values
     * with the session key, so the timestamp and size in the URL must match the ones passed to the
     * signer. A current session is required, because getSession() is dereferenced directly.
     */
    public static String buildImagePreviewUrl(long fileId, String size) {
        long timeStamp = System.currentTimeMillis();
        String signature = RequestSigner.signFileParams(fileId, size, timeStamp);
        String url = com.cn21.sdk.family.netapi.ApiConfig.resolveUrl("https://preview.example/image/clientImageAction");
        url += "?fileId=" + fileId;
        url += "&size=" + size;
        url += "&sessionKey=" + SessionManager.getInstance().getSession().getSessionKey();
        url += "&signature=" + signature;
        url += "&timeStamp=" + timeStamp;
        return url;
    }

    /**
     * Prints only while debugMode is on. Null is ignored.
     */
    public static void logException(Exception exception) {
        if(CommonUtils.debugMode && exception != null) {
            exception.printStackTrace();
        }
    }

    /**
     * True only for a non-null string beginning with "44".
     */
    public static boolean isPrefix44(String number) {
        if(number != null) {
            return number.startsWith("44");
        }
        return false;
    }

    /**
     * True when the string begins with any of five two-digit prefixes. Null or empty gives false.
     */
    public static boolean isKnownCarrierPrefix(String number) {
        if(number != null) {
            return number.startsWith("44") || number.startsWith("53") ||
                    number.startsWith("35") || number.startsWith("36") ||
                    number.startsWith("50");
        }
        return false;
    }

    /**
     * Null or empty gives false. Otherwise only the leading "45" is checked.
     */
    public static boolean isNumberPrefix45(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        if (phoneNumber.startsWith("45")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the application context, with no attributes and no values.
     */
    public static void trackEvent(String eventId) {
        Context context = ApplicationEx.app;
        trackEventWithValues(context, eventId, null, null);
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, String> attributes) {
        trackEventWithValues(context, eventId, attributes, null);
    }

    /**
     * Every tracking helper in this class ends here in one UEDAgent call. Attributes and values
     * may be null.
     */
    public static void trackEventWithValues(Context context, String eventId, Map<String, String> attributes, Map<String, Double> values) {
        UEDAgent.trackCustomKVEvent(context, eventId, attributes, values);
    }

    /**
     * Detaches the view only when its parent is a ViewGroup. A view with no parent is left as it
     * is.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                parentView.removeView(view);
            }
        }
    }

    /** The name some screens use for resetWindowAlpha. */
    public static void restoreWindowAlpha(Activity context) {
        resetWindowAlpha(context);
    }

    /** The names some screens use for trackEventWithParams. */
    public static void trackUserEvent(Context context, String eventId, Map<String, String> attributes) {
        trackEventWithParams(context, eventId, attributes);
    }

    /**
     * Same as trackEventWithParams. The event is sent whatever the value of debugMode.
     */
    public static void debugEvent(Context context, String eventId, Map<String, String> attributes) {
        trackEventWithParams(context, eventId, attributes);
    }

    /**
     * Sets the window alpha back to 1.0 and reapplies the attributes; the change takes effect only
     * when setAttributes is called. A null activity or window returns without changes.
     */
    public static void resetWindowAlpha(Activity context) {
        if (context == null) {
            return;
        }
        Window window = context.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 1.0f;
        window.setAttributes(wl);
    }

    /**
     * Builds an intent from the handle type. Types 4 and 5 split the URL into a SENDTO target and
     * a body, sent as the standard text extra for 4 and as sms_body for 5. Type 3 places a call.
     * Types 1 and 2 open the URL from UrlHelper.buildWebUrl in the in-app web view. Any other type
     * starts nothing. Launch failures, such as a missing call permission or no matching app, are
     * only logged.
     */
    public static void openAdAction(Activity context, int adHandleType, String adActionUrl) {
        boolean canStartIntent = true;
        Intent intent = new Intent();
        switch (adHandleType) {
            case 4:
                String[] datas = splitActionUrl(adActionUrl);
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(datas[0]));
                intent.putExtra("android.intent.extra.TEXT", datas[1]);
                break;
            case 5:
                datas = splitActionUrl(adActionUrl);
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(datas[0]));
                intent.putExtra("sms_body", datas[1]);
                break;
            case 3:
                //打电话
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse(adActionUrl));
                break;
            case 1:
            case 2:
                adActionUrl = UrlHelper.buildWebUrl(adActionUrl);
                intent.setClass(context, WebViewSimpleActivity.class);
                intent.putExtra("loadUrl", adActionUrl);
                Logger2.info("ADView", "加载的url：" + adActionUrl);
                break;
            default:
                canStartIntent = false;
                break;
        }

        if (canStartIntent) {
            try {
                context.startActivity(intent);
            } catch (Exception e)  {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Splits on '?' and replaces the second part with everything after its first '='. Example:
     * "smsto:123?body=hi" gives ["smsto:123", "hi"]. Without '=', the whole query part is kept.
     * The input must contain '?', since index 1 is read.
     */
    private static String[] splitActionUrl(String url) {
        String[] datas = url.split("\\?");
        String number = datas[1];
        int numberBeginIndex = number.indexOf('=');
        datas[1] = number.substring(numberBeginIndex + 1);
        return datas;
    }

    /**
     * Opens the folder screen for the fixed folder id -12, titled from the custom device name. The
     * intent has no NEW_TASK flag, so the context should be an activity.
     */
    public static void openPhotoAlbum(Context context) {
        Intent intent = new Intent(ApplicationEx.app, QueryFolderActivity.class);
        intent.putExtra("parentFolderId", -12L);
        String deviceName = Settings.getCustomedDeviceNameSetting();
        String folderName = deviceName + "相册";
        intent.putExtra("folderName", folderName);
        context.startActivity(intent);
    }

    /**
     * 获取图片预览URL 带宽高
     *
     * @param fileId
     * @param width
     * @param height
     * @return
     */
    public static String buildPreviewUrlWithSize(long fileId, int width, int height) {

        long timeStamp = System.currentTimeMillis();
        String sizeParams = width + "_" + height;
        String signature = RequestSigner.signFileParams(fileId, sizeParams,
                timeStamp);
        String url = com.cn21.sdk.family.netapi.ApiConfig.resolveUrl("https://preview.example/image/clientImageAction");
        url += "?fileId=" + fileId;
        url += "&size=" + width + "_" + height;
        url += "&sessionKey=" + SessionManager.getInstance().getSession().getSessionKey();
        url += "&signature=" + signature;
        url += "&timeStamp=" + timeStamp;

        return url;
    }

    /**
     * 判断指定包名的App是否在栈顶
     **/
    public static boolean isAppOnTop(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获取正在运行的任务列表
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo r : taskList) {

            if (r.topActivity.getPackageName().equals(packageName)) {
                Log.i("CommonUtils", r.topActivity.getPackageName()
                        + " info.baseActivity.getPackageName()="
                        + r.baseActivity.getPackageName());
                return true;
            }
        }
        return false;

    }

    /**
     * 设置沉浸式状态栏颜色
     * @param activity
     * @param tint
     */
    public static void setStatusBarColor(Activity activity, int tint) {
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarCompat.setStatusBarColor(activity, tint, true);
        } else if (Build.VERSION.SDK_INT >= 21) {
            if (tint == Color.WHITE) {
                tint = 0xffcccccc;
            }
            StatusBarCompat.setStatusBarColor(activity, tint, true);
        }
    }

    /**
     * Acts only on API 23 and above, through StatusBarUtils with a final argument of 0. Earlier
     * releases keep their current colour.
     */
    public static void applyStatusBarTint(Activity activity, int color) {
        int tint = color;
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarColor(activity, tint, 0);
        }
    }

    /**
     * Returns false without showing anything when the activity is null or finishing. Otherwise it
     * shows the dialog, filling in the multiple, and returns true. The primary button dismisses
     * the dialog and opens the speed-up order page; cancel only dismisses.
     */
    public static boolean showSpeedUpGuide(final Activity activity, long speed, long mulriple) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Logger2.debugFormat("qos", "show count time end guide tip from %s", activity.getClass().getName());
        final SpeedUpDialog speedUpDialog = new SpeedUpDialog(activity);
        speedUpDialog.showTips("免费提速时长已耗完", "最高速度 ", "2M/s", "提升幅度", mulriple+"倍");
        speedUpDialog.setPrimaryButton("继续提速", new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                speedUpDialog.dismiss();
                openSpeedUpPackage(activity);
            }
        });

        speedUpDialog.setCancelListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                speedUpDialog.dismiss();
            }
        });
        speedUpDialog.show();
        return true;

    }

    /**
     * Records the event and opens the order page in the web view with a fixed title. The title is
     * kept fixed while the page loads. It then stores that the user tapped the order, whether or
     * not the page is later used. SINGLE_TOP stops a repeat tap from stacking a second page on
     * itself.
     */
    public static void openSpeedUpPackage(Context context) {
        trackEvent("family_order_formal_speedup_pack");
        String speedUrl = UrlHelper.buildWebUrl(context.getString(R.string.speed_order_url));
        Intent intent = new Intent(context, WebViewOrderActivity.class);
        intent.putExtra("loadUrl", speedUrl);
        intent.putExtra("title", "家庭云提速包");
        intent.putExtra("changeTitle", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        AppPreferences.setHasClickOrderSpeed(context, true);
    }

    /**
     * Opens the main page on tab 4 and asks it to open the upload menu. It then finishes every
     * other activity, so only the main page remains on the stack.
     */
    public static void openUploadPage(Context context) {
        Intent intent = new Intent(context, MainPageActivity.class);
        intent.putExtra("show_tab", 4);
        intent.putExtra("openUploadMenu", true);
        if (context != null) {
            context.startActivity(intent);
            // finish other activity
            ActivityStack.finishAllExcept(MainPageActivity.class);
        }
    }

    /**
     * Splits a limit into two parts for the speeding QoS entry. Type 1 uses the up rates and type
     * 2 the down rates. The first part is limit × rate/qosRate × a random factor in [0.8, 1.0),
     * and the second part is the remainder. Example: limit 1000 with rate 2, qosRate 4 and factor
     * 0.9 gives 450 and 550. It returns null for other types, or when there is no entry or either
     * QoS rate is not positive.
     */
    public static long[] calcQosSplit(long limit, int netType) {
        long[] result = null;
        if (1 != netType && 2 != netType) {
            return null;
        }
        QosInfo qosInfo = QosManager.getInstance().findSpeedingQos();
        // Both QoS rates must be positive, because each is used as a divisor below.
        if (qosInfo == null || qosInfo.upQosRate <= 0 || qosInfo.downQosRate <= 0) {
            return null;
        }
        if (netType == 1) {
            result = new long[2];
            float uIndi = qosInfo.upRate * 1.0f / qosInfo.upQosRate;
            // Math.random() is in [0,1), so p is in [0.8, 1.0). The first part therefore varies
            // from call to call.
            double p = (Math.random() * 20 + 80) / 100;
            result[0] = (long) (limit * uIndi * p);
            result[1] = limit - result[0];
        } else if (netType == 2) {
            result = new long[2];
            float uIndi = qosInfo.downRate * 1.0f / qosInfo.downQosRate;
            double p = (Math.random() * 20 + 80) / 100;
            result[0] = (long) (limit * uIndi * p);
            result[1] = limit - result[0];
        }
        return result;
    }

    /**
     * @see android.content.res.Configuration#ORIENTATION_PORTRAIT
     * @see android.content.res.Configuration#ORIENTATION_LANDSCAPE
     * @param context
     * @return
     */
    public static int getScreenOrientation(Context context) {
        int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
        if (context != null) {
            currentOrientation = context.getResources().getConfiguration().orientation;
        }
        return currentOrientation;
    }

    /**
     * Orders files by ascending size. As a raw Comparator it casts each element to File, so any
     * other element type throws ClassCastException.
     */
    private static class FileSizeComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareSize((File) obj1, (File) obj2);
        }

        public int compareSize(File f1, File f2) {
            if (f1.size > f2.size)
                return 1;
            else if (f1.size == f2.size)
                return 0;
            else
                return -1;
        }

        /**
         * Reports equality with every object. Collections.sort never calls a comparator's equals.
         */
        @Override
        public boolean equals(Object obj) {
            return true;
        }

    }

    /**
     * Orders files by rev string, lexicographically ascending, with null revs placed after
     * non-null ones.
     */
    private static class FileRevComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareRev((File) obj1, (File) obj2);
        }

        public int compareRev(File f1, File f2) {
            // Starts at 1 so that a null file makes the pair compare as greater.
            int res = 1;
            try {
                // A null rev ranks after any non-null rev, and two null revs are equal. The result
                // is then reduced to -1, 0 or 1.
                if (f1.rev == null || f2.rev == null) {
                    res = (f1.rev == null ? 1 : 0) - (f2.rev == null ? 1 : 0);
                } else {
                    res = f1.rev.compareTo(f2.rev);
                }
            } catch (NullPointerException e) {
                res = 1;
            }

            // Reduces compareTo's distance to a sign. For example, "c" against "a" gives 2,
            // returned as 1.
            if (res > 0)
                return 1;
            else if (res == 0)
                return 0;
            else
                return -1;

        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }

    /**
     * Shows a bundled asset page in the in-app web view. No NEW_TASK flag is added, so the context
     * should be an activity.
     */
    public static void openNetworkError(Context context) {
        Intent intent = new Intent(context, WebViewSimpleActivity.class);
        intent.putExtra("loadUrl", "file:///android_asset/networkError.html");
        intent.putExtra("title", "网络连接不可用");
        context.startActivity(intent);
    }

    /**
     * Starts the main page only when soloActivity() is true and the family session exists and
     * reports itself available. Otherwise nothing happens.
     */
    public static void goToMainPageIfAvailable(com.cn21.ecloud.base.BaseActivity activity) {
        if(activity.soloActivity()) {
            SessionInfo sessionInfo = FamilySessionManager.getInstance().getSession();
            if(sessionInfo != null && sessionInfo.isAvailable()) {
                Intent intent = new Intent(activity, MainPageActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 获取屏幕真实的高度，包含虚拟按键（NavigationBar）
     * @param context
     * @return
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }

        int screenHeight = 0;
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenHeight;
    }

    /**
     * Height from getMetrics, which excludes system decorations such as the navigation bar. It
     * returns 0 without a window manager or display.
     */
    private static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }
        return 0;
    }

    /**
     * Returns the navigation bar height in pixels, or 0 when none is detected or a measurement
     * fails.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context instanceof MainPageActivity) {
            ((MainPageActivity) context).refreshFragment();
            int statusHeight = getStatusBarHeight(context);
            int screenHeight = getRealScreenHeight(context);
            // No bar is assumed when the status bar height plus the stored unchanged content
            // height equals the real screen height. On the main page this test always runs;
            // elsewhere it runs only once the stored height is positive.
            if (statusHeight + EncodingConstants.screenHeightRemainUnchangeHeight == screenHeight) {  // 高度相同，认为没有导航条
                return 0;
            }
        } else {
            if (EncodingConstants.screenHeightRemainUnchangeHeight > 0) {
                int statusHeight = getStatusBarHeight(context);
                int screenHeight = getRealScreenHeight(context);
                if (statusHeight + EncodingConstants.screenHeightRemainUnchangeHeight == screenHeight) {  // 高度相同，认为没有导航条
                    return 0;
                }

            }
        }

        int dHeight = getRealScreenHeight(context);
        int notDHeight = getScreenHeight(context);
        // A failed reflective read gives a real height of 0, which is smaller than the usable
        // height, so 0 is returned instead of a negative value. Otherwise the bar height is the
        // difference, e.g. 2340 − 2160 = 180.
        if (dHeight < 0 || notDHeight < 0 || dHeight < notDHeight) {
            return 0;
        }

        return dHeight - notDHeight;
    }

    /**
     * 判断是否是HEIC文件
     * @param fileLocalPath
     * @return
     */
    public static boolean isHeicFile(String fileLocalPath) {
        boolean result = false;
        if (TextUtils.isEmpty(fileLocalPath)) {
            return result;
        }

        String[] names = fileLocalPath.split("\\.");
        if (names.length >= 2) {
            String fileType = names[names.length - 1];
            if ("HEIC".equalsIgnoreCase(fileType)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 根据旧的省编码、市编码和城市名查找新的省编码和市编码
     * @param oldProvinceCode 旧省编码
     * @param oldCityCode 旧市编码
     * @param cityName 城市名
     * @return
     */
    public static ArrayList<String> findProvinceCityCodes(String oldProvinceCode, String oldCityCode, String cityName) {
        ArrayList<String> result = new ArrayList<>();
        if (AppState.provinceList == null || AppState.provinceList.provinceList == null || AppState.provinceList.provinceList.isEmpty()) {
            return result;
        }
        if (TextUtils.isEmpty(oldProvinceCode) || TextUtils.isEmpty(oldCityCode) || TextUtils.isEmpty(cityName)) {
            return result;
        }

        for (Province province : AppState.provinceList.provinceList) {
            if (oldProvinceCode.equals(province.provinceCode)) {
                for (City city : province.cityList.cityList) {
                    if (oldCityCode.equals(city.cityCode)) {
                        if (cityName.equals(city.cityName)) {
                            String newProvinceCode = province.provinceCodeNgd;
                            String newCityCode2 = city.cityCodeNgd;
                            result.add(newProvinceCode);
                            result.add(newCityCode2);
                            return result;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 处理推送消息，点击连接后的响应
     * @param context
     * @param messageInfo
     * @return true:已跳转, false:未处理
     */
    public static boolean handlePushMessage(Context context, PushMessageInfo messageInfo) {
        int go = messageInfo.extraInfo.act.go;
        Logger2.info("MessagePushManager", "点击推送消息，返回的 go：" + go);
        // go字段未定时按1处理
        if (go == 0) {
            go = 1;
        }

        // 家庭帐号没有登陆或者没有家庭时，只处理go为1的消息
        if ((FamilySessionManager.getInstance().getSession() == null
                || FamilySessionManager.getInstance().getFamilyId() == 0
                ) && go != 1) {
            return false;
        }

        // go判断处理go分支
        Intent intent = null;
        if (go == 1 || go == 105) {
            // 内置Web页面
            int type = messageInfo.extraInfo.act.type;    // 0:Web页面；其他:浏览器打开
            int sso = messageInfo.extraInfo.act.sso;      // 1:需要单点登录
            String url = messageInfo.extraInfo.act.url;
            String id = messageInfo.extraInfo.id;
            // For go 1 an empty URL means there is nothing to open. For go 105 it falls back to
            // the message centre's second tab.
            if (TextUtils.isEmpty(url)) {
                if (go == 1) {
                    return false;
                }
                // 跳转到消息中心
                Intent messageIntent = new Intent(context, MessageCenterActivity.class);
                messageIntent.putExtra("tabIndex", 1);
                messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(messageIntent);
                return true;
            }
            if (type == 0) {
                if (sso == 1) {
                    // 需要单点登陆的连接，在连接后拼接必要信息
                    url = UrlHelper.buildWebUrl(url);
                }
                intent = new Intent(context, WebViewMessageActivity.class);
                intent.putExtra("loadUrl", url);
                intent.putExtra("title", messageInfo.title);
                intent.putExtra("showTopLayout", true);
                // 设置默认插入字段
                intent.putExtra("isAddPreInsert", true);
                intent.putExtra("pushMsgId", id);
                intent.putExtra("push_message", messageInfo);
            } else {
                // 使用浏览器打开
                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            // Web and browser intents get NEW_TASK here. The shared block below adds SINGLE_TOP
            // too, and rewrites pushMsgId with the same id.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (go == 6) {
            // 备份相册
            intent = new Intent(context, BackupImagesActivity.class);
            intent.putExtra("isFromWap", true);
        } else if (go == 28) {
            // 首页+弹出上传菜单
            intent = new Intent(context, MainPageActivity.class);
            intent.putExtra("show_tab", 4);
            intent.putExtra("openUploadMenu", true);
        } else if (go == 102) {
            // 绑定家庭成员
            intent = new Intent(context, AddFamilyMemberActivity.class);
        } else if (go == 103) {
            intent = new Intent(context, MainPageActivity.class);
            intent.putExtra("show_tab", 3);
        } else if (go == 101) {
            // 提速包H5
             openSpeedUpPackage(context);
            return true;
        } else if (go == 104) {
            // 选择地市页面
            intent = new Intent(context, SelectLocationActivity.class);
        } else if (go == 106) {
            // 智能设备
            String familyName = FamilySessionManager.getInstance().getRemarkName();
            Long familyId = FamilySessionManager.getInstance().getFamilyId();
            // getSession() cannot be null here, because go 106 already passed the session check
            // above. The name falls back to the saved user name, and anything from the first '@'
            // on is dropped.
            String userName = FamilySessionManager.getInstance().getSession().getLoginName();
            if (userName == null) {
                userName = AppPreferences.getUserName(ApplicationEx.app);
            }
            if (userName.contains("@")) {
                userName = userName.split("@")[0];
            }
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("loginAccount", userName);
            intent.putExtra("familyName", familyName);
            intent.putExtra("familyId", familyId);
            // Passes the access token and account to the device module and refreshes its device
            // list before the activity starts.
            YjApplication.setUser(AccessTokenManager.getInstance().getAccessToken(), userName);
            YjApplication.updateDeviceList();

            CommonUtils.trackEventWithParams(context, "family_smart_device", null);
        } else if (go == 32) {
            // Requires both dCo and cNa. If either is null, intent stays null and the method
            // returns false.
            if (messageInfo.extraInfo != null && messageInfo.extraInfo.act != null
                    && messageInfo.extraInfo.act.dCo != null && messageInfo.extraInfo.act.cNa != null) {
                final String markId = messageInfo.extraInfo.act.dCo;
                final String gfid = messageInfo.extraInfo.act.cNa;
                final String mDt = messageInfo.extraInfo.act.mDt;
                // Values longer than 8 characters keep only their first 8, so a 14-character value
                // becomes 8 characters. Shorter, empty or null values pass through unchanged.
                final String timestamp = !TextUtils.isEmpty(mDt) && mDt.length() > 8 ? mDt.substring(0, 8) : mDt;
                intent = YjApplication.getOpenMessageIntent(context, markId, gfid, timestamp, messageInfo.extraInfo.act.mCt);
                // update Token and Account
                {
                    String userName = FamilySessionManager.getInstance().getSession().getLoginName();
                    if (userName == null) {
                        userName = AppPreferences.getUserName(ApplicationEx.app);
                    }
                    if (userName.contains("@")) {
                        userName = userName.split("@")[0];
                    }
                    YjApplication.setUser(AccessTokenManager.getInstance().getAccessToken(), userName);
                }
                CommonUtils.trackEventWithParams(context, "family_smart_device", null);
            }
        } else {
            return false;
        }
        // Every routed intent gets the push id, the fromPush flag and the message itself, and is
        // launched in a new task with SINGLE_TOP.
        if (intent != null) {
            intent.putExtra("pushMsgId", messageInfo.extraInfo.id);
            intent.putExtra("fromPush", true);
            intent.putExtra("push_message", messageInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Converts the pixel width with px2dp, so the result is truncated: 1080 px at density 2.75
     * gives 392.
     */
    public static int getScreenWidthDp(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return px2dp(context, width);
    }

    /** The name some screens use for removePicFilesById. */
    public static void removePicFilesByIds(List<PicFileList.PicFile> picFiles, List<Long> delFileIds) {
        removePicFilesById(picFiles, delFileIds);
    }

    /**
     * Removes in place, through the iterator, every picture whose id appears in delFileIds. Null
     * entries are kept. The labelled continue moves to the next picture once one id matches, so
     * the cost is at most pictures × ids comparisons.
     */
    public static void removePicFilesById(List<PicFileList.PicFile> picFiles, List<Long> delFileIds) {
        if (picFiles != null && delFileIds != null && delFileIds.size() > 0 && delFileIds.size() > 0) {
            Iterator<PicFileList.PicFile> iterator = picFiles.iterator();
            W:
            while (iterator.hasNext()) {
                PicFileList.PicFile item = iterator.next();
                if (item == null) {
                    continue;
                }
                for (long id : delFileIds) {
                    if (id == item.getFileId()) {
                        iterator.remove();
                        continue W;
                    }
                }
            }
        }
    }

    /**
     * Removes the deleted files from each dynamic, then removes the dynamic itself once its file
     * list is left empty. Dynamics whose file list was already null or empty are skipped, so they
     * stay in the outer list.
     */
    public static void removeDynamicFilesById(List<FileDynamic2> fileDynamics, List<Long> delFileIds) {
        if (fileDynamics != null && delFileIds != null && delFileIds.size() > 0 && delFileIds.size() > 0) {
            Iterator<FileDynamic2> iterator = fileDynamics.iterator();
            // 移除所有已经删除的动态中的 文件
            W:
            while (iterator.hasNext()) {
                FileDynamic2 item = iterator.next();
                if (item == null) {
                    continue;
                }
                // 查找并移除单条动态内已经删除的文件
                if (item.filedynamicList == null || item.filedynamicList.isEmpty()) {
                    continue;
                }
                Iterator<DynamicFile> iterator1 = item.filedynamicList.iterator();
                while (iterator1.hasNext()) {
                    DynamicFile dynamicFile = iterator1.next();
                    if (dynamicFile == null) {
                        continue;
                    }
                    for (long id : delFileIds) {
                        if (id == dynamicFile.fileId) {
                            iterator1.remove();
                            break;
                        }
                    }
                }
                // 如果该动态中的所有数据已经删除，则移除此条动态，然后查找下一条
                if (item.filedynamicList.isEmpty()) {
                    Logger2.info("Dynamic11", "一条动态所有数据已经删除完毕,移除此条动态");
                    iterator.remove();
                    continue;
                }
            }
        }
    }

    /**
     * Works on a copy of the id list and strikes each id off once it matches, returning early
     * after every id has matched. Each id entry removes at most one item. For example, items [5,
     * 5] with ids [5] leave one item 5.
     */
    public static void removeFileDynamicsById(List<DynamicFile> fileDynamics, List<Long> delFileIds) {
        if (fileDynamics != null && delFileIds != null && delFileIds.size() > 0 && delFileIds.size() > 0) {
            ArrayList<Long> filterList = new ArrayList<Long>(delFileIds);
            Iterator<DynamicFile> iterator = fileDynamics.iterator();
            W:
            while (iterator.hasNext()) {
                boolean isFinded = false;
                DynamicFile item = iterator.next();
                if (item == null) {
                    continue;
                }
                for (long id : filterList) {
                    if (item.fileId == id) {
                        iterator.remove();
                        isFinded = true;
                        break;
                    }
                }
                if (isFinded) {
                    // 找到一个，则从列表中移除，并继续查找
                    filterList.remove(Long.valueOf(item.fileId));
                    if (filterList.size() <= 0) {
                        // 所有的数据都查找完毕
                        return;
                    }
                    continue W;
                }
            }
        }
    }

    /**
     * Uses the same strike-off scheme as removeFileDynamicsById. Only file entries are matched, by
     * nfile.id, so folders are never removed.
     */
    public static void removeFoldersOrFilesById(List<FolderOrFile> folderOrFiles, List<Long> delFileIds) {
        if (folderOrFiles != null && delFileIds != null && delFileIds.size() > 0 && delFileIds.size() > 0) {
            ArrayList<Long> filterList = new ArrayList<Long>(delFileIds);
            Iterator<FolderOrFile> iterator = folderOrFiles.iterator();
            W:
            while (iterator.hasNext()) {
                boolean isFinded = false;
                FolderOrFile item = iterator.next();
                if (item == null) {
                    continue;
                }
                for (long id : filterList) {
                    // isFile is tested first, so nfile is read only for file entries.
                    if (item.isFile && item.nfile.id == id) {
                        iterator.remove();
                        isFinded = true;
                        break;
                    }
                }
                if (isFinded) {
                    // 找到一个，则从列表中移除，并继续查找
                    filterList.remove(Long.valueOf(item.nfile.id));
                    if (filterList.size() <= 0) {
                        // 所有的数据都查找完毕
                        return;
                    }
                    continue W;
                }
            }
        }
    }

    /**
     * Records an event, then starts the package's launcher intent in a new task. When the package
     * is absent, getLaunchIntentForPackage returns null and addFlags throws. The exception is
     * caught, and the code falls back to opening a mobile web page in the browser.
     */
    public static void openAppByPackage(Context context, String pack) {
        if (context == null || TextUtils.isEmpty(pack)) {
            return;
        }
        CommonUtils.trackEvent("family_toCloudApp");
        boolean succ = false;
        try {
            String targetPackName = pack;
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(targetPackName);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            succ = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        if (!succ) {
            openUrlInBrowser(context, "https://m.cloud.example/m.jsp");
        }
    }

    /**
     * Opens the URL with ACTION_VIEW in a new task. Failures, such as no app handling the URL, are
     * only logged.
     */
    private static void openUrlInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fixed text shared by getNetworkErrorMessage and isUnknownServerError. Changing it changes
     * both the message produced and the text matched.
     */
    public static String getServerUnknownError() {
        return "server failed with unknown reason";
    }
}
