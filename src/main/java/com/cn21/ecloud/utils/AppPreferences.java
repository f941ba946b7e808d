/*
 * Wraps Android SharedPreferences in static getters and setters, so the rest of the app reads and
 * writes settings by method rather than by key string. Two stores are used. The default
 * preferences file holds device-wide values such as the saved UserName, the password and the sort
 * order. A per-user file holds the rest, and its name is built from that saved UserName. Every
 * per-user read or write therefore follows whichever UserName was committed last, so
 * saveCredentials has to run before the per-user methods refer to a newly logged-in account.
 */
package com.cn21.ecloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cn21.ecloud.family.service.PathManager;

import java.util.Date;

/**
 * 应用程序配置存储参数
 *
 */
public class AppPreferences {
    /**
     * 跟用户有关的的配置xml
     * @param context
     * @return
     */
    public static String getUserSettingPreferencesName(Context context) {
        // Each call re-reads UserName from the default preferences, so the per-user file name is
        // never cached. Once saveCredentials commits a different UserName, every per-user getter
        // and setter in this class switches to that user's file.
        return getUserName(context) + "_setting";
    }

    /**
     * 自动登录天
     * @param context
     * @return
     */
    public static String getAutoLoginDay(Context context) {
        // Reads from the per-user file. When no day has been saved, callers get an empty string,
        // so they must treat empty as unset rather than parse it.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        return mySharedPreferences.getString("AutoLoginDay", "");
    }

    public static void setAutoLoginDay(Context context, String day) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        // The day string is stored exactly as given, with no format check, and getAutoLoginDay
        // returns it unchanged.
        editor.putString("AutoLoginDay", day);
        // commit writes to disk before returning, unlike apply, which a few setters below use
        // instead.
        editor.commit();
    }


    /**
     * 获取自动提交备份状态的日期
     * @param context
     * @return
     */
    public static Date getAutoBackupStateReportTime(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // An unset value falls back to 0, so the returned Date is the Unix epoch, earlier than any
        // real report time.
        long time = mySharedPreferences.getLong("AutoBackupStateReportTime", 0);
        return new Date(time);
    }

    /**
     * 设置自动提交备份状态的日期
     * @param context
     * @param date
     */
    public static void setAutoBackupStateReportTime(Context context, Date date) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        // date must be non-null because getTime is called on it directly. The stored milliseconds
        // are what getAutoBackupStateReportTime turns back into a Date.
        editor.putLong("AutoBackupStateReportTime", date.getTime());
        editor.commit();
    }


    /**
     * 是否载入后的完整数据
     * @param context
     */
    public static boolean isLoadCompletedData(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Defaults to false, so a user whose file has never been written is treated as not having
        // complete data.
        return mySharedPreferences.getBoolean("IsLoadCompletedData", false);
    }

    /**
     * 载入后的完整数据
     * @param context
     * @param value
     */
    public static void setLoadCompletedData(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        editor.putBoolean("IsLoadCompletedData", value);
        editor.commit();
    }

    /**
     * 设置家庭空间签到时间
     * @param context
     * @param fmSignDay
     */
    public static void setFamilySignDate(Context context, String fmSignDay) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context),
                Activity.MODE_PRIVATE).edit();
        editor.putString("familySignDate", fmSignDay);
        // apply updates the in-memory preferences at once and writes the file in the background. A
        // following getFamilySignDate in this process already sees the value, even though this
        // call does not wait for the disk write.
        editor.apply();
    }

    public static String getFamilySignDate(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context),
                Activity.MODE_PRIVATE);
        // An empty string means no sign date has been stored for the current user.
        return mySharedPreferences.getString("familySignDate", "");
    }

    /**
     * 设置进入主页的次数
     * @param context
     * @param count
     */
    public static void setEnterMainCount(Context context, Long count) {
        // count must be non-null because putLong takes a primitive long. The value is written with
        // apply, so the disk write happens after this method returns.
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context),
                Activity.MODE_PRIVATE).edit();
        if(count <= Long.MAX_VALUE) {
            editor.putLong("enterMainCount", count);
            editor.apply();
        }
    }

    /**
     * 进入主页的次数
     * @param context
     */
    public static Long getEnterMainCount(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Defaults to 0 and is boxed into a Long, so this method never returns null.
        return mySharedPreferences.getLong("enterMainCount", 0);
    }

    /**
     * 判断是否要显示快传引导页
     * @param context
     * @return
     */
    public static boolean shouldShowQosTrialGuide(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // A missing key yields 0, so the comparison is against a Date at the Unix epoch rather
        // than against a real previous showing.
        long lastShowDate = mySharedPreferences.getLong("showQosTrialGuide", 0);
        long nowTime = System.currentTimeMillis();
        boolean isSameDay = DateUtil.isSameDay(new Date(nowTime), new Date(lastShowDate));
        // Returns true whenever the stored showing is not on the same day as now. The guide
        // therefore appears at most once per day, but only if markQosTrialGuideShown is called
        // each time it is shown.
        return !isSameDay;
    }


    public static void markQosTrialGuideShown(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Stores the current time rather than a flag. This is what lets shouldShowQosTrialGuide
        // offer the guide again on a later day.
        mySharedPreferences.edit().putLong("showQosTrialGuide", System.currentTimeMillis()).commit();
    }

    /**
     * 判断是否要显示快传上传引导页
     * @param context
     * @return
     */
    public static boolean shouldShowQosUploadGuide(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Uses the key ShowQosUploadGuide, which differs from the trial guide key, so the two
        // guides track their last showing independently.
        long lastShowDate = mySharedPreferences.getLong("ShowQosUploadGuide", 0);
        long nowTime = System.currentTimeMillis();
        boolean isSameDay = DateUtil.isSameDay(new Date(nowTime), new Date(lastShowDate));
        return !isSameDay;
    }

    public static void markQosUploadGuideShown(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Must use the same key string as shouldShowQosUploadGuide, or the once-per-day check
        // would never see this timestamp.
        mySharedPreferences.edit().putLong("ShowQosUploadGuide", System.currentTimeMillis()).commit();
    }

    /**
     * 上次显示公告的时间
     */

    public static long getShowAnnouncementTime(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Context.MODE_PRIVATE);
        // Returns 0 when no announcement time has been stored. The value is whatever long
        // setShowAnnouncementTime was given, and no unit is enforced here.
        return mySharedPreferences.getLong("ShowAnnouncement", 0);
    }

    public static void setShowAnnouncementTime(Context context, long time) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Context.MODE_PRIVATE);
        mySharedPreferences.edit().putLong("ShowAnnouncement", time).commit();
    }

    /**
     * 最近登录用户名
     *
     * @param context
     * @return
     */
    public static String getUserName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Read from the default preferences rather than the per-user file, because the per-user
        // file name is derived from this value.
        return sp.getString("UserName", "");
    }

    /**
     * 文件排序顺序  //1:Name,2:Size,3:Date
     *
     * @param context
     * @return
     */
    public static int getFileSortType(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 3, which getFileSortField maps to lastOpTime, so a fresh install sorts by
        // time.
        return mySharedPreferences.getInt("FileSortType", 3);
    }

    public static String getFileSortField(Context context) {
        int sortType = getFileSortType(context);
        // Maps the stored type to a field name: 3 gives lastOpTime, 1 gives filename and 2 gives
        // filesize. Any other stored value, for example 0 or 7, falls back to filename.
        return sortType == 3 ? "lastOpTime" : sortType == 1 ? "filename" : sortType == 2 ? "filesize" : "filename";
    }

    /**
     * 保存文件排序的排序规则
     *
     * @param context
     * @param sortType //1:名称,2:大小,3:时间
     */
    public static void setFileSortType(Context context, int sortType) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // No range check is made, so a value outside 1 to 3 is stored as is and later read back by
        // getFileSortField as filename.
        editor.putInt("FileSortType", sortType);
        editor.commit();
    }


    /**
     * 文件排序类型
     *
     * @param context
     * @return sortOrder = -1时，按降序排序
     */
    public static int getFileSortOrder(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default of -1 means a fresh install sorts descending, which matches
        // isFileSortDescending.
        return mySharedPreferences.getInt("FileSortOrder", -1);
    }

    /**
     * 是否按降序排序
     *
     * @param context
     * @return
     */
    public static boolean isFileSortDescending(Context context) {
        int sortOrder = getFileSortOrder(context);
        // Only -1 yields true. Both 1 and any other stored value, such as 0, give false, so
        // anything except -1 sorts ascending.
        return (sortOrder == 1) ? (false)
                : ((sortOrder == -1) ? (true) : (false));
    }

    /**
     * 保存文件排序的排序方向
     *
     * @param context
     * @param sortOrder
     */
    public static void setFileSortOrder(Context context, int sortOrder) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stored without validation. Write -1 for descending and 1 for ascending to stay
        // consistent with isFileSortDescending.
        editor.putInt("FileSortOrder", sortOrder);
        editor.commit();
    }

    /**
     * 标记启动页已显示
     *
     * @param context
     */
    public static void markStartPageShowed(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Written to the device-wide file, so the mark is shared by every account on the device.
        editor.putBoolean("StartPageShowed", true);
        editor.commit();
    }

    /**
     * 是否第一次使用相机
     *
     * @param context
     * @return
     */
    public static boolean isFirstCamera(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so first camera use keeps being reported until markFirstCameraDone
        // stores false. The flag is device-wide, not per user.
        return mySharedPreferences.getBoolean("isFirstCamera", true);
    }

    /**
     * 保存isFirstCamera
     *
     * @param context
     */
    public static void markFirstCameraDone(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isFirstCamera", false);
        editor.commit();
    }

    /**
     * 登陆前的引导页是否显示
     *
     * @param context
     * @return
     */
    public static boolean isShowInstructionBeforeLogin(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The key isShowInstructionBeforLogin3 is the exact string stored on disk. Changing it
        // would make every existing install read the default true and show the guide again.
        return mySharedPreferences.getBoolean("isShowInstructionBeforLogin3", true);
    }

    /**
     * 是否显示登陆前引导页
     *
     * @param context
     * @param openTag
     */
    public static void setShowInstructionBeforeLogin(Context context, boolean openTag) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isShowInstructionBeforLogin3", openTag);
        editor.commit();
    }

    /**
     * 推送消息侦号
     *
     * @param context
     * @return
     */
    public static String getMessageOpenId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null, not an empty string, when no id has been saved, so callers must check for
        // null before using it.
        return preferences.getString("MessageOpenId", null);
    }

    /**
     * 保存推送消息侦号
     *
     * @param context
     * @param openId
     */
    public static void setMessageOpenId(Context context, String openId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("MessageOpenId", openId);
        editor.commit();
    }

    /**
     * 是否已经进入我的页面
     */
    public static boolean hasEnteredMePage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false. The key hasEnteredYMe must match the one written by setEnteredMePage
        // exactly.
        return preferences.getBoolean("hasEnteredYMe", false);
    }

    /**
     * 保存已经进入我的页面
     */
    public static void setEnteredMePage(Context context, boolean isEnter) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("hasEnteredYMe", isEnter);
        editor.commit();
    }

    /**
     * 进入相册的日期
     *
     * @param context
     * @return
     */
    public static Date getLastClickAlbumDate(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // 0 when unset, giving a Date at the Unix epoch that is earlier than any real click time.
        long time = mySharedPreferences.getLong("lastClickAlbumDate", 0);
        return new Date(time);
    }

    /**
     * 设置进入相册的日期
     *
     * @param context
     * @param date
     */
    public static void setLastClickAlbumDate(Context context, Date date) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        // date must be non-null since getTime is called on it.
        editor.putLong("lastClickAlbumDate", date.getTime());
        editor.commit();
    }
    /**
     * 同步云相册列表的时间
     *
     * @param context
     * @return
     */
    public static Date getLastCloudAlbumlistDate(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Uses the same epoch fallback as the album click date, so a user who never synced gets a
        // Date of 0 milliseconds.
        long time = mySharedPreferences.getLong("lastCloudAlbumlistDate", 0);
        return new Date(time);
    }

    /**
     * 设置同步云相册列表的时间
     *
     * @param context
     * @param date
     */
    public static void setLastCloudAlbumlistDate(Context context, Date date) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        editor.putLong("lastCloudAlbumlistDate", date.getTime());
        editor.commit();
    }



    /**
     * 新手引导
     *
     * @param context
     * @return
     */
    public static boolean shouldShowFirstUseGuide(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns true until the stored int equals 59, the same constant that
        // markFirstUseGuideShown writes. The two numbers must stay equal. Changing both to a new
        // value makes the guide show once more on installs that stored the old one.
        return mySharedPreferences.getInt("FirstUseGuideVC", 0) != 59;
    }

    /**
     * 保存新手引导已经显示过的版本号
     *
     * @param context
     */
    public static void markFirstUseGuideShown(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A missing key reads as 0 in shouldShowFirstUseGuide and never equals this constant, so
        // the guide shows on a fresh install.
        editor.putInt("FirstUseGuideVC", 59);
        editor.commit();
    }


    public static void markFirstLogined(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // isFirstLogined defaults to false, so it reports true only after this method has
        // committed.
        editor.putBoolean("IsFirstLogined", true);
        editor.commit();

    }

    public static boolean isFirstLogined(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mySharedPreferences.getBoolean("IsFirstLogined", false);
    }


    public static void markFirstOpenDoc(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stores false. IsFirstOpenDoc defaults to true, so isFirstOpenDoc returns true until this
        // mark has been committed.
        editor.putBoolean("IsFirstOpenDoc", false);
        editor.commit();
    }

    public static boolean isFirstOpenDoc(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mySharedPreferences.getBoolean("IsFirstOpenDoc", true);
    }

    /**
     * 设置云端最后一次获取动态的时间
     *
     * @param context
     * @param updateTime
     */
    public static void setLastCloudDynamicTime(Context context, long updateTime) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("LastCloudDynamicTime", updateTime);
        editor.commit();
    }

    /**
     * 获取云端最后动态的时间
     *
     * @param context
     * @return
     */
    public static long getLastCloudDynamicTime(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to -1 rather than 0, so callers can tell that no dynamic time has ever been
        // stored.
        return mySharedPreferences.getLong("LastCloudDynamicTime", -1);
    }

    /**
     * 登录用户信息
     *
     * @param context
     * @param userName
     * @param passwd
     */
    public static void saveCredentials(Context context, String userName, String passwd) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // UserName and the encoded password go through one editor and one commit, so both change
        // together. The new UserName also redirects every per-user method to that user's file.
        editor.putString("UserName", userName);
        // encodePassword returns an empty string for a null or empty password, so getPassword
        // reads back an empty string in that case.
        editor.putString("PassWord", PasswordCodec.encodePassword(passwd));
        editor.commit();
    }

    /**
     * 设置自动登录
     *
     * @param context
     * @param isAutoLogin
     */
    public static void setAutoLogin(Context context, boolean isAutoLogin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("IsAutoLogin", isAutoLogin);
        editor.commit();
    }

    /**
     * 得到密码
     *
     * @param context
     * @return
     */
    public static String getPassword(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Decodes what saveCredentials stored. A missing key, a cleared value and a value that
        // fails to decode all come back as an empty string.
        return PasswordCodec.decodePassword(mySharedPreferences.getString("PassWord", ""));
    }

    /**
     * 清除密码
     *
     * @param context
     */
    public static void clearPassword(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Only the password is blanked. UserName stays, so the per-user file remains selected.
        editor.putString("PassWord", "");
        editor.commit();
    }

    /**
     * 是否在切换到3G的时候，提示用户
     * @param context
     * @return
     */
    public static boolean isShowChanged3GTip(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true and is read from the device-wide file.
        return mySharedPreferences.getBoolean("ShowChanged3G", true);
    }


    /**
     * 获取检查更新的日期
     * @param context
     * @return
     */
    public static String getCheckUpdateDay(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string when no check day has been stored. The string is kept exactly as
        // setCheckUpdateDay received it.
        return mySharedPreferences.getString("CheckUpdateDay", "");
    }

    /**
     * 设置检查更新的日期
     * @param context
     * @param date
     */
    public static void setCheckUpdateDay(Context context, String date) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("CheckUpdateDay", date);
        editor.commit();
    }

    /**
     * 获取勿需提醒的版本
     * @param context
     * @return
     */
    public static String getNotNotifyUpdateVersion(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no version has been stored.
        return mySharedPreferences.getString("NotNotifyUpdateVersion", "");
    }

    /**
     * 获取备份后有新通知的时间
     *
     * @param context
     * @return
     */
    public static long getLastToastTime(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 when no toast time has been stored.
        return mySharedPreferences.getLong("LastToastTime", 0);
    }

    /**
     * 设置备份后有新通知的时间
     *
     * @param context
     * @param time
     */
    public static void setLastToastTime(Context context, long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("LastToastTime", time);
        editor.commit();
    }

    /**
     * 设置手机上次的登录方式
     *
     * @param context
     * @param type
     */
    public static void setLastLoginChannel(Context context, int type) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The type is stored as a plain int with no range check.
        editor.putInt("LastLoginChannel", type);
        editor.commit();
    }

    /**
     * 是否显示开启手势密码
     *
     * @param context
     * @return
     */
    public static boolean isGestureEnabled(Context context) {
        // A null context returns false instead of throwing. The other methods here all dereference
        // context without a check.
        if (context == null) {
            return false;
        }
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (mySharedPreferences == null) {
            return false;
        }
        // Defaults to false, so gesture protection counts as off until setGestureEnabled stores
        // true.
        return mySharedPreferences.getBoolean("IsEnableGesture", false);
    }

    /**
     * 设置开启手势密码
     *
     * @param context
     * @param isShowGesture
     */
    public static void setGestureEnabled(Context context, boolean isShowGesture) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("IsEnableGesture", isShowGesture);
        editor.commit();
    }

    /**
     * 未登录提示备份的时间
     *
     * @param context
     * @param time
     */
    public static void setBackupNotifyForUnloginTime(Context context, Long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // time is a Long unboxed by putLong, so it must be non-null.
        editor.putLong("BackupNotifyForUnloginTime", time);
        editor.commit();
    }

    /**
     * 未登录提示备份的次数
     *
     * @param context
     * @param num
     */
    public static void setBackupNotifyForUnloginNum(Context context, int num) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("BackupNotifyForUnloginNum", num);
        editor.commit();
    }

    /**
     * 获取手势密码
     *
     * @param context
     * @return
     */
    public static String getGesturePassword(Context context) {
        String gesturePassword = null;
        // Opens the preferences file named after the package. This is a different store from both
        // the default and the per-user file, and it is checked for a gesture password left there.
        SharedPreferences phoneSP = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        // If the package-named file still holds a gesture password, it is read and then removed
        // there, so the move happens only once. A stored empty value is removed too but is not
        // copied below.
        if (phoneSP.contains("gesturepassword")) {
            gesturePassword = phoneSP.getString("gesturepassword", "");
            // 复制完成，将旧文件中的“gesturepassword”删除掉
            SharedPreferences.Editor editor = phoneSP.edit();
            editor.remove("gesturepassword");
            editor.commit();
        }

        SharedPreferences userSP = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Only a non-empty moved value is written to the per-user file, and it overwrites any
        // gesture password already stored there for the current user.
        if (!TextUtils.isEmpty(gesturePassword)) {
            SharedPreferences.Editor editor = userSP.edit();
            // 复制旧文件中的GesturePassword到新文件中，完成新版配置文件更新
            editor.putString("gesturepassword", gesturePassword);
            editor.commit();
        }

        // Always reads from the per-user file after the move, so the result is the same whether
        // the value was moved on this call or was already stored per user. Unset yields an empty
        // string.
        return userSP.getString("gesturepassword", "");
    }

    /**
     * 设置手势密码
     *
     * @param context
     * @param gesturePassword
     * @return
     */
    public static boolean setGesturePassword(Context context, String gesturePassword) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        editor.putString("gesturepassword", gesturePassword);
        // Returns commit's result, so callers learn whether the write reached persistent storage.
        return editor.commit();
    }

    /**
     * 云相册的开关
     *
     * @param context
     * @param albumStatus
     */
    public static void setAlbumCloudStatus(Context context, Long albumStatus) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        // albumStatus is a Long unboxed by putLong and must be non-null.
        editor.putLong("AlbumCloudStatus", albumStatus);
        editor.commit();
    }

    /**
     * 云相册的开关
     *
     * @param context
     */
    public static long getAlbumCloudStatus(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Defaults to 0 when nothing is stored for the current user.
        return mySharedPreferences.getLong("AlbumCloudStatus", 0);
    }

    /**
     * 获取客户端版本名称：1.0.0
     *
     * @param context
     * @return
     */
    public static String getClientVersionName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no version name has been saved, unlike most string getters here, which
        // default to an empty string.
        return sp.getString("clientVersionName", null);
    }

    /**
     * 保存客户端版本名称
     *
     * @param context
     * @param clientVersionName
     */
    public static void setClientVersionName(Context context, String clientVersionName) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("clientVersionName", clientVersionName);
        editor.commit();
    }

    /**
     * 获取首次打开应用的时间
     *
     * @param context
     * @return
     */
    public static long getFirstStartAppTime(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 means no first start time has been stored.
        return mySharedPreferences.getLong("firstStartAppTime", 0);
    }

    /**
     * 设置首次打开应用的时间
     *
     * @param context
     * @param startTime
     */
    public static void setFirstStartAppTime(Context context, long startTime) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("firstStartAppTime", startTime);
        editor.commit();
    }

    /**
     * 获取更新gui配置的的时间
     *
     * @param context
     * @return
     */
    public static long getUpdateConfigureTime(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 when no configuration update time has been stored.
        return mySharedPreferences.getLong("updateConfigureTime", 0);
    }

    /**
     * 设置更新gui配置的时间
     *
     * @param context
     * @param updateTime
     */
    public static void setUpdateConfigureTime(Context context, long updateTime) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("updateConfigureTime", updateTime);
        editor.commit();
    }

    /**
     * 获取活动消息提示的时间
     *
     * @param context
     * @return
     */
    public static long getOperationalMessageTipTime(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 when no message tip time has been stored.
        return mySharedPreferences.getLong("operationalMessageTipTime", 0);
    }

    /**
     * 设置活动消息提示的时间
     *
     * @param context
     * @param updateTime
     */
    public static void setOperationalMessageTipTime(Context context, long updateTime) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("operationalMessageTipTime", updateTime);
        editor.commit();
    }

    /**
     * 是否开启亲情空间功能
     *
     * @param context
     * @return false 不开启  true  开启
     */
    public static boolean isFamilyShareEnabled(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Defaults to false, so a user whose file lacks the key is treated as not enabled.
        return mSharedPreferences.getBoolean("isFamilyShareEnable", false);
    }

    /**
     * 是否开启照片分享功能
     *
     * @param context
     * @return false 不开启  true  开启
     */
    public static boolean isPhotoShareEnabled(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        return mySharedPreferences.getBoolean("isPhotoShareEnable", false);
    }

    /**
     * 是否开启视频分享功能
     *
     * @param context
     * @return false 不开启  true  开启
     */
    public static boolean isVideoShareEnabled(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        return mySharedPreferences.getBoolean("isVideoShareEnable", false);
    }

    /**
     * 应用创建时间
     *
     * @param context
     * @return
     */
    public static Date getApplicationCreateReport(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // An unset value gives a Date at the Unix epoch.
        long time = mySharedPreferences.getLong("applicationCreateReport", 0);
        return new Date(time);
    }

    /**
     * 设置应用创建时间
     *
     * @param context
     * @param date
     */
    public static void setApplicationCreateReport(Context context, Date date) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        editor.putLong("applicationCreateReport", date.getTime());
        editor.commit();
    }


    /**
     * 设置分享页第一次进入显示
     *
     * @param context
     * @param guideVersion
     */
    public static void setFamilyGuideVersionOnShareActivity(Context context, String guideVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        // The guide version is stored as an opaque string. getFamilyGuideVersionOnShareActivity
        // returns it unchanged, or an empty string when none is set.
        editor.putString("familyGuideVersionOnShareActivity", guideVersion);
        editor.commit();
    }

    /**
     * 获取分享页显示的版本
     *
     * @param context
     */
    public static String getFamilyGuideVersionOnShareActivity(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        return mySharedPreferences.getString("familyGuideVersionOnShareActivity", "");
    }

    /**
     * 获取更多显示的版本
     *
     * @param context
     */
    public static String getFamilyGuideVersionOnMoreFragment(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Reads a key distinct from the share activity one, so the two guide versions are tracked
        // separately. Empty when unset.
        return mySharedPreferences.getString("familyGuideVersionOnMoreFragment", "");
    }

    /**
     * 设置下载路径
     *
     * @param context
     * @param path
     */
    public static void setDownloadPath(Context context, String path) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        editor.putString("downloadPath", path);
        editor.commit();
    }


    public static String getDownloadPath(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // The fallback argument is evaluated on every call, even when a path is stored, so
        // PathManager.getInstance() must be usable whenever this method runs.
        return mySharedPreferences.getString("downloadPath", PathManager.getInstance().getDownloadPath());
    }


    /**
     * 设置手势密码找回的grid配置
     *
     * @param context
     * @param isShow
     */
    public static void setGestureGuardTip(Context context, boolean isShow) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        editor.putBoolean("showGestureGuardTip", isShow);
        editor.commit();

    }

    /**
     * 是否显示手势密码找回的grid配置
     *
     * @param context
     */
    public static boolean shouldShowGestureGuardTip(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Defaults to true, so the tip shows for a user until setGestureGuardTip stores false.
        return mySharedPreferences.getBoolean("showGestureGuardTip", true);
    }

    /**
     * 根据用户名保存家庭云id
     *
     * @param context
     * @param familyCloudId
     */
    public static void setFamilyId(Context context, long familyCloudId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        editor.putLong("FamilyId", familyCloudId);
        editor.commit();
    }

    /**
     * 家庭云id
     *
     * @param context
     * @return
     */
    public static long getFamilyId(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // 0 when no family id has been saved for the current user.
        return mySharedPreferences.getLong("FamilyId", 0);
    }

    /**
     * 是否点击过加速点-个人
     *
     * @param context
     * @param hasClicked
     */
    public static void setHasClickOrderSpeed(Context context, boolean hasClicked) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        editor.putBoolean("HasClickOrderSpeed", hasClicked);
        editor.commit();
    }

    /**
     * 记录日志上传
     *
     * @param context
     * @param reportType
     */
    public static void recordLogReportCount(Context context, int reportType) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // Each report type has its own key, LogReportCount_ followed by the type number. The key
        // holds a string of the form date_count, such as D_3, where D is a day formatted
        // yyyy-MM-dd.
        String reportRecord = mySharedPreferences.getString("LogReportCount_" + reportType, "");
        int reportNum = 0;
        String date = "";
        String[] cache = reportRecord.split("_");
        // A missing or malformed record splits into fewer than two parts, which leaves date empty
        // and the count at 0. A non-numeric second part makes Integer.valueOf throw
        // NumberFormatException out of this method.
        if (cache != null && cache.length >= 2) {
            date = cache[0];
            reportNum = Integer.valueOf(cache[1]);
        }
        String now = DateUtil.formatNow("yyyy-MM-dd");
        // The counter resets each day. With D_3 stored and today equal to D, the new record is
        // D_4. A record from any earlier day is replaced by today's date with a count of 1.
        if (now.equals(date)) {
            reportNum += 1;
        } else {
            reportNum = 1;
        }

        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Writes back the whole date_count string, so after a call the key always holds today's
        // date.
        editor.putString("LogReportCount_" + reportType, now + "_" + reportNum);
        editor.commit();
    }

    /**
     * 获取今天日志上传的
     *
     * @param context
     * @param reportType
     */
    public static int getLogReportCount(Context context, int reportType) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        String reportRecord = mySharedPreferences.getString("LogReportCount_" + reportType, "");
        int reportNum = 0;
        String date = "";
        // Parses the same date_count format that recordLogReportCount writes, and throws the same
        // way on a non-numeric count.
        String[] cache = reportRecord.split("_");
        if (cache != null && cache.length >= 2) {
            date = cache[0];
            reportNum = Integer.valueOf(cache[1]);
        }
        String nowDate = DateUtil.formatNow("yyyy-MM-dd");
        // Only a record dated today counts. D_3 read on day D returns 3, but read on any later day
        // it returns 0, and the stored value is not rewritten.
        return nowDate.equals(date) ? reportNum : 0;
    }

    /**
     * 通过key获取上次操作时间
     *
     * @param context
     * @param lastOperKey
     * @return
     */
    public static Date getLastTimeByKey(Context context, String lastOperKey) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // The LAST_ prefix keeps these caller-chosen keys apart from the fixed keys in the same
        // per-user file. An unset key yields a Date of 0 milliseconds.
        long time = mySharedPreferences.getLong("LAST_" + lastOperKey, 0);
        return new Date(time);
    }

    /**
     * 通过key记录上次操作时间
     *
     * @param context
     * @param lastOperKey
     * @param date
     */
    public static void setLastTimeByKey(Context context, String lastOperKey, Date date) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        // date must be non-null. The key is built with the same LAST_ prefix that getLastTimeByKey
        // reads.
        editor.putLong("LAST_" + lastOperKey, date.getTime());
        editor.commit();
    }

    /**
     * 首页添加文件等是否需要引导
     */
    public static Boolean isTabAllNeedGuide(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true and lives in the device-wide file, so once set to false the guide stays
        // off for every account on the device.
        return sp.getBoolean("isTabAllNeedGuide",true);
    }
    public static void setTabAllNeedGuide(Context context, Boolean isTabAllNeedGuide) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The Boolean argument is unboxed by putBoolean, so passing null throws
        // NullPointerException.
        editor.putBoolean("isTabAllNeedGuide", isTabAllNeedGuide);
        editor.commit();
    }

    /**
     * 我的tap x 点是否需要赋值操作
     */
    public static Boolean isTabMoreNeedGuide(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, device-wide, like the other guide flags here.
        return sp.getBoolean("isTabMoreNeedGuide",true);
    }
    public static void setTabMoreNeedGuide(Context context, Boolean isTabMoreNeedGuide) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // As with the other Boolean setters, a null argument cannot be unboxed and throws.
        editor.putBoolean("isTabMoreNeedGuide", isTabMoreNeedGuide);
        editor.commit();
    }

    /**
     * 我的tap 上传文件 x 标志
     */
    public static Boolean isUploadAccessNeedGuide(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true until setUploadAccessNeedGuide stores false.
        return sp.getBoolean("isUploadAccessNeedGuide",true);
    }
    public static void setUploadAccessNeedGuide(Context context, Boolean isUploadAccessNeedGuide) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isUploadAccessNeedGuide", isUploadAccessNeedGuide);
        editor.commit();
    }

    /**
     * 相册tap 相册电影 x 标志
     */
    public static Boolean isPictureMovieNeedGuide(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true until setPictureMovieNeedGuide stores false.
        return sp.getBoolean("isPictureMovieNeedGuide",true);
    }
    public static void setPictureMovieNeedGuide(Context context, Boolean isPictureMovieNeedGuide) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isPictureMovieNeedGuide", isPictureMovieNeedGuide);
        editor.commit();
    }

    /**
     *消息tap是否有活动消息
     */
    public static void setNewActivityMessage(Context context, Boolean isNewActMsg){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The key is isNewActivityMesg, spelled exactly as isNewActivityMessage reads it.
        editor.putBoolean("isNewActivityMesg", isNewActMsg);
        editor.commit();
    }
    public static Boolean isNewActivityMessage(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so no new activity message is reported until the setter stores true.
        return sp.getBoolean("isNewActivityMesg",false);
    }

    /**
     *消息tap是否有系统消息
     */
    public static void setNewSystemMessage(Context context, Boolean isNewSysMsg){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isNewSystemMesg", isNewSysMsg);
        editor.commit();
    }
    public static Boolean isNewSystemMessage(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false until setNewSystemMessage stores true.
        return sp.getBoolean("isNewSystemMesg",false);
    }

    /**
     *缓存消息最新的时间
     */
    public static long getCacheMessageTime(Context context){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 when no message time is cached.
        return sp.getLong("cacheMessageTime",0);
    }
    public static void setCacheMessageTime(Context context, Long updateMesgTime){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // updateMesgTime is unboxed by putLong and must be non-null.
        editor.putLong("cacheMessageTime", updateMesgTime);
        editor.commit();
    }


    /**
     * 设置用户是否第一次播放视频（每个用户登录后第一次播放视频走无文件播放流程）
     * @param context
     * @param state
     */
    public static void setFirstVideoPlay(Context context, boolean state) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        // This is a per-user flag. Because the file name follows the saved UserName, each account
        // starts with the default true from isFirstVideoPlay.
        editor.putBoolean("FirstVideoPlay", state);
        editor.commit();
    }

    /**
     * 获取用户是否第一次播放视频（每个用户登录后第一次播放视频走无文件播放流程）
     * @param context
     * @return
     */
    public static boolean isFirstVideoPlay(Context context) {
        SharedPreferences sp = context.getSharedPreferences(getUserSettingPreferencesName(context),
                Activity.MODE_PRIVATE);
        return sp.getBoolean("FirstVideoPlay",true);
    }

    /**
     * 设置配置的key值
     * @param context
     * @param key
     * @param value
     */
    public static void setSettingValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context),
                Activity.MODE_PRIVATE).edit();
        // Writes an arbitrary caller key into the same per-user file as the fixed keys above. A
        // caller key equal to one of them replaces that entry with a string.
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * 获取Key对应的Value
     * @param context
     * @param key
     * @return
     */
    public static String getSettingValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(getUserSettingPreferencesName(context),
                Activity.MODE_PRIVATE);
        // Returns the string -1, not null or empty, when the key is absent. A key holding a
        // non-string value, such as one written by a putLong setter, makes getString throw
        // ClassCastException.
        return sp.getString(key,"-1");
    }


    /** The day (yyyy-MM-dd) the space rewards were last asked for, per user. */
    public static String getSpaceRewardsQueryDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE);
        // An empty string when the current user has no stored query day.
        return sp.getString("SpaceRewardsQueryDate", "");
    }

    public static void setSpaceRewardsQueryDate(Context context, String date) {
        SharedPreferences.Editor editor = context.getSharedPreferences(getUserSettingPreferencesName(context), Activity.MODE_PRIVATE).edit();
        // Stored as given, with no format check.
        editor.putString("SpaceRewardsQueryDate", date);
        editor.commit();
    }
}
