/*
 * Shows a guide dialog to a logged-in user at most once every seven days. The last display time is
 * stored as a formatted string in the shared preferences from ApiEnvironment. showGuideIfNeeded
 * reads it back, and showGuide saves the new time before opening the dialog.
 */
package com.cn21.ecloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.ui.GuideDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GuideHelper {
    private static final String TAG = "i";

    public static void showGuideIfNeeded(Context context){
        if (TextUtils.isEmpty(ApiEnvironment.getLoginUserName(context))) {
            return;
        }
        Date lastGuideTime = getLastGuideTime();
        Date currentTime=new Date();
        // 7*24*60*60*1000 is 604,800,000 ms, which still fits in int. A guide shown 3 days ago is
        // skipped, and one shown 8 days ago is shown again. A missing or unparseable time gives
        // null, so the guide shows.
        if (lastGuideTime!=null&&currentTime.getTime()-lastGuideTime.getTime()<=7*24*60*60*1000) {
            //每隔1周才显示一次引导用户体验融合端提示
            Logger2.info(TAG, "距离上次引导用户体验融合端提示的时间不足，不显示");
            return;
        }
        showGuide(context);
    }

    private static void showGuide(Context context) {
        Logger2.info(TAG, "显示引导用户体验融合端提示");
        // Saving before showing makes the seven days count from when the dialog opened.
        saveGuideTime(new Date());
        showGuideDialog(context);
    }

    private static void saveGuideTime(Date date){
        SharedPreferences mSharedPreferences= ApiEnvironment.getSharedPreferences();
        // With no preferences nothing is saved, and getLastGuideTime then returns null, so the
        // guide shows on every call.
        if(mSharedPreferences!=null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String dateStr = sdf.format(date);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("last_eloud_guide_time", dateStr);
            editor.apply();
        }
    }

    private static Date getLastGuideTime(){
        SharedPreferences mSharedPreferences= ApiEnvironment.getSharedPreferences();
        if(mSharedPreferences!=null) {
            String dateStr = mSharedPreferences.getString("last_eloud_guide_time", "");
            if(dateStr.length()>0) {
                // Must use the same pattern as saveGuideTime; the stored value has second
                // precision.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    return sdf.parse(dateStr);
                } catch (ParseException e) {
                    CommonUtils.logException(e);
                }
            }
        }
        return null;
    }

    private static void showGuideDialog(Context context){
        new GuideDialog(context).show();
    }
}
