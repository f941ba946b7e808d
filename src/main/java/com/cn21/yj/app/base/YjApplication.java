/*
 * Static entry point for a host app. init stores the Application and the account credentials,
 * setUser stores the user token and phone, and useTestEnv picks the backend base URL; all three
 * write into AppConstants fields. The open methods launch the module's activities, and
 * updateDeviceList posts an EventBus refresh event. Call init before setUser, because setUser
 * persists the token through the stored app.
 */
package com.cn21.yj.app.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.app.util.AppStorage;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.app.util.PrefsUtils;
import com.cn21.yj.cloud.ui.activity.CloudServiceOrderListActivity;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.ui.activity.AddDeviceActivity;
import com.cn21.yj.device.ui.activity.MainActivity;
import com.cn21.yj.monitor.ui.activity.CardMachineControlActivity;
import com.cn21.yj.monitor.ui.activity.CloudMachineControlActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class YjApplication {

    /**
     * Shared single-thread executor, so tasks submitted to it run one at a time in submission
     * order.
     */
    public static  Executor mTaskExcutor= Executors.newSingleThreadExecutor();
    public static Application app;

    public static void updateDeviceList() {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATE_ACTION));
    }

    public static void setYijiaUtils(IYijiaUtils yijiaUtils) {
        MiscUtils.setUtils(yijiaUtils);
    }

    /**
     * Rejects null or empty values. The phone becomes AppConstants.deviceKey, and only the token
     * is also written to preferences.
     */
    public static void setUser(String userToken, String userPhone) {
        if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(userPhone)) {
            throw new IllegalArgumentException("You cannot set user on a null accessToken or phoneNumber");
        }
        AppConstants.authToken = userToken;
        AppConstants.deviceKey = userPhone;

        PrefsUtils.putString(app, "user_token", userToken);
    }

    public static void useTestEnv(boolean isTest) {
        AppConstants.baseUrl = isTest ? "http://203.0.113.10/app" : "https://service.example/app";
    }

    public static void init(Context context, String accountName, String sessionId) {
        if (context == null) {
            throw new IllegalArgumentException("You cannot init YjApplication on a null Context");
        }
        // app is assigned before the credential check, so it stays set even if the next check
        // throws.
        app = (context instanceof Application) ? (Application) context : (Application) context.getApplicationContext();
        if (accountName == null || sessionId == null) {
            throw new IllegalArgumentException("You cannot init YjApplication on a null key or secret");
        } else {
            AppConstants.accountName = accountName;
            AppConstants.sessionId = sessionId;
            AppStorage.init(context);
        }
    }

    public static void openDeviceList(Context context) {
        MainActivity.launch(context);
    }

    public static void openMessage(Context context, String code, String time, String type, String sn) {
        MainActivity.launchForMessage(context, code, time, type, sn);
    }

    public static void openMonitor(Context context, DeviceInfo device) {
        // Picks the screen from the character at index 3 of the device code. If that character is
        // A or C, CardMachineControlActivity opens; any other character opens the cloud screen.
        // Codes shorter than four characters throw StringIndexOutOfBoundsException.
        String code = device.deviceCode.substring(3, 4);
        if ("A".equals(code) || "C".equals(code)) {
            CardMachineControlActivity.open(context, device);
        } else {
            CloudMachineControlActivity.launch(context, device);
        }
    }

    public static void openCloud(Context context) {
        CloudServiceOrderListActivity.start(context);
    }

    public static void openAddDevice(Context context) {
        AddDeviceActivity.launch(context, "");
    }

    public static void openAddDevice(Context context, String uuid) {
        AddDeviceActivity.launch(context, uuid);
    }

    public static void openDeviceList(Context context, String str) {
        MainActivity.launchWithQrCode(context, str);
    }

    /**
     * Builds the intent but does not start it. The flag key is spelled toMesssage and the icon URL
     * travels under msg, so the receiver must read those exact keys.
     */
    public static Intent getOpenMessageIntent(Context context, String deviceCode, String deviceName, String time, String deviceIconUrl) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("toMesssage", true);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("date", time);
        intent.putExtra("msg", deviceIconUrl);
        return intent;
    }
}
