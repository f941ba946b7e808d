/*
 * Device settings screen for one camera, driven by a DeviceInfo handed over through a static field
 * by start() and kept across recreation with the saved-instance bundle. Rename, unbind and push
 * changes go to DeviceManager, which reports back through callbacks. Push changes update the UI
 * first and roll back if there is no network or the server reports an error. Picture reversal and
 * the secret switch are stored locally through DeviceSettings. Server-confirmed changes to the
 * device are announced on the default EventBus so other screens can refresh. A firmware check at
 * creation fills the static detail fields that the detail row and DeviceDetailActivity read.
 */
package com.cn21.yj.device.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.MessageEvent;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.base.view.EditDialog2;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.util.BehaviorReporter;
import com.cn21.yj.app.util.CameraModel;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.app.util.NotificationHelper;
import com.cn21.yj.cloud.ui.activity.DeviceCloudServerActivity;
import com.cn21.yj.device.firmware.DeviceManager;
import com.cn21.yj.device.firmware.DeviceSettings;
import com.cn21.yj.device.firmware.FirmwarePresenter;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.ui.widget.SettingItemLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备设置页面
 */
public class DeviceSettingActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; the dialogs, toasts and device and notification helpers
     * all use it.
     */
    private Context context;
    /**
     * Carries out the rename, delete and push-setting server calls; each one answers through a
     * ResetCallback.
     */
    private DeviceManager deviceManager;

    private ConfirmDialog2 unbindDialog;
    private EditDialog2 renameDialog;

    private ScrollView scrollView;
    // 设备名称
    private SettingItemLayout renameItem;
    // 反转
    private ImageView reverseSwitch;
    /**
     * Local state of the reverse switch, read from DeviceSettings for this device code and written
     * back on every tap.
     */
    private boolean reverseEnabled = false;
    // 隐身
    private ImageView secretSwitch;
    private boolean secretEnabled = false;
    // 设备详情
    private SettingItemLayout detailItem;
    /**
     * Static so DeviceDetailActivity.start can be fed the firmware check result; onCreate clears
     * it before each new check, and onResume reads it to decide the detail hint.
     */
    public static boolean hasDetailInfo = false;
    /**
     * Holds the first argument of the firmware callback, which is passed on unchanged to the
     * detail screen.
     */
    public static String detailInfo = "";
    // 推送设置
    private boolean pushEnabled = false;
    private ImageView pushSwitch;
    private View pushDetailLayout;
    private TextView pushTipText;
    private RadioGroup pushRadioGroup;
    private RadioButton allDayRadio;
    private RadioButton customTimeRadio;
    private SettingItemLayout customTimeSlice;
    // 是否全天推送
    private boolean allDay = true;
    // 时间段
    private String pushTimeRange;
    // 是否在更新单选框状态
    private boolean updatingRadio = false;
    /**
     * Turns a user choice between the all-day and custom radios into allDay and sends it to the
     * server; ids of other buttons are ignored.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Set while updateRadioGroup calls check() so that redrawing the radios does not
            // trigger another server update.
            if (updatingRadio) {
                return;
            }
            if (checkedId == allDayRadio.getId()) {
                allDay = true;
            } else if (checkedId == customTimeRadio.getId()) {
                allDay = false;
            } else {
                return;
            }
            // The second flag tells updatePushSetting that allDay was just changed, so a failure
            // flips allDay back instead of the switch or the time range.
            updatePushSetting(false, true);
        }
    };
    // 时间段选择
    private View timePopupView;

    /**
     * Static so start() can hand the object over without putting it in the intent; a recreated
     * process loses it, which is why it is also saved in and restored from the bundle under
     * "deviceInfo".
     */
    private static DeviceInfo deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After process recreation the static field is empty, so the saved copy is preferred when
        // a bundle exists.
        if (savedInstanceState != null) {
            deviceInfo = (DeviceInfo) savedInstanceState.getSerializable("deviceInfo");
        }
        // Without a device there is nothing to show, so the screen closes right away, before any
        // layout is set.
        if (deviceInfo == null) {
            showToast(getString(R.string.yj_get_device_info_notfound));
            DeviceSettingActivity.this.finish();
            return;
        }

        setContentView(R.layout.yj_activity_camera_setting);

        context = this;
        deviceManager = new DeviceManager(context);
        // Push counts as on only when pushStatus is exactly 1; any other value leaves the switch
        // off.
        pushEnabled = deviceInfo.pushStatus == 1;
        // An empty interval means push is all day; a stored value such as "0900-1700" selects the
        // custom range.
        allDay = TextUtils.isEmpty(deviceInfo.pushInterval);
        // Example: a stored interval "0900-1700" gives "09:00-17:00", and no interval gives the
        // default "09:00-17:00" shown in the custom row.
        pushTimeRange = TextUtils.isEmpty(deviceInfo.pushInterval) ? "09:00-17:00" : formatTime(deviceInfo.pushInterval);
        initViews();
        // The static detail state may still hold data from an earlier device, so it is cleared
        // before loadDetailInfo runs.
        hasDetailInfo = false;
        detailInfo = "";
        loadDetailInfo();
    }

    @Override
    protected void onDestroy() {
        // Dialogs that are still open are dismissed so they do not stay tied to the window of a
        // destroyed activity.
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        deviceInfo = (DeviceInfo) savedInstanceState.getSerializable("deviceInfo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tip shows only while system notifications are off for the app; running it in
        // onResume updates it when the user comes back from the system settings.
        setPushTipVisible(!NotificationHelper.isNotificationEnabled(context));

        // Sets the detail hint again on each resume, because hasDetailInfo may have changed while
        // another screen was in front.
        if (hasDetailInfo) {
            String tipString = getString(R.string.yj_device_setting_detail_tip);
            SpannableString spannableString = DeviceUtils.highlightKeywords(tipString, tipString);
            detailItem.setHint(spannableString);
        } else {
            detailItem.setHintVisible(false);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the shared device so onCreate or onRestoreInstanceState can bring it back after
        // the system recreates the activity.
        outState.putSerializable("deviceInfo", deviceInfo);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        scrollView = findViewById(R.id.camera_setting_scrollview);
        ((TextView) findViewById(R.id.big_title)).setText(getString(R.string.yj_comm_setting));
        findViewById(R.id.header_back).setOnClickListener(this);

        // 设备名称
        renameItem = findViewById(R.id.camera_setting_rename);
        renameItem.setText(getString(R.string.yj_device_setting_rename));
        renameItem.setHint(deviceInfo.getTitle());
        renameItem.setOnClickListener(this);

        // 设备重连
        SettingItemLayout reconnectItem = findViewById(R.id.camera_setting_reconnect);
        reconnectItem.setText(getString(R.string.yj_device_setting_reconnect));
        reconnectItem.setHintVisible(false);
        reconnectItem.setOnClickListener(this);

        // 画面反转
        View settingItemLayout = findViewById(R.id.camera_setting_reverse);
        reverseSwitch = settingItemLayout.findViewById(R.id.image_reverse_switch);
        reverseSwitch.setOnClickListener(this);
        reverseEnabled = DeviceSettings.isReversed(context, deviceInfo.deviceCode);
        updateReverseSwitch();

        // 隐身功能
        settingItemLayout = findViewById(R.id.camera_setting_secret);
        secretSwitch = settingItemLayout.findViewById(R.id.image_secret_switch);
        secretSwitch.setOnClickListener(this);
        // The secret switch starts from DeviceSettings.isSupported for this device code, and a tap
        // stores it with setReversedStub.
        secretEnabled = DeviceSettings.isSupported(context, deviceInfo.deviceCode);
        updateSecretSwitch();

        SettingItemLayout cloudService = findViewById(R.id.camera_setting_cloud);
        cloudService.setText(getString(R.string.yj_cloud_service_title));
        cloudService.setHintVisible(false);
        cloudService.setOnClickListener(this);

        // 设备详情
        detailItem = findViewById(R.id.camera_setting_detail);
        detailItem.setText(getString(R.string.yj_device_setting_detail));
        detailItem.setHintVisible(false);
        detailItem.setOnClickListener(this);

        // TF卡
        SettingItemLayout sdcardLayout = findViewById(R.id.camera_setting_tfcard);
        sdcardLayout.setText(getString(R.string.yj_device_setting_sdcard));
        sdcardLayout.setHintVisible(false);
        sdcardLayout.setOnClickListener(this);

        // 推送开关
        pushSwitch = findViewById(R.id.image_push_switch);
        pushSwitch.setOnClickListener(this);
        pushDetailLayout = findViewById(R.id.camera_setting_push_detail);
        pushTipText = findViewById(R.id.push_tip_text);
        pushRadioGroup = findViewById(R.id.camera_setting_push_radio_group);
        pushRadioGroup.setOnCheckedChangeListener(checkedListener);
        allDayRadio = findViewById(R.id.push_all_day);
        customTimeRadio = findViewById(R.id.push_custom_time);
        customTimeSlice = findViewById(R.id.camera_setting_push_custom_time_slice);
        customTimeSlice.setText(getString(R.string.yj_device_setting_push_custom_time));
        customTimeSlice.setHint(pushTimeRange);
        customTimeSlice.setOnClickListener(this);
        // Starts hidden; updatePushSwitch below, through updateRadioGroup, shows it only when push
        // is on and a custom range is chosen.
        customTimeSlice.setVisibility(View.GONE);
        // Must run after every push view is found, because it changes visibility and the radio
        // group.
        updatePushSwitch();

        findViewById(R.id.camera_setting_unbind).setOnClickListener(this);
    }

    /**
     * Posted so the scroll happens after the layout has measured the push detail section that was
     * just shown; scrolling at once would stop short of it.
     */
    private void scrollToBottom() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void showToast(String str) {
        if (str != null) {
            ToastUtil.show(context, str);
        }
    }

    @Override
    public void onClick(View v) {
        String label;
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == R.id.camera_setting_rename) {
            showRenameDialog(deviceInfo.deviceCode);
        } else if (id == R.id.camera_setting_reconnect) {
            // Gun-type cameras go through the wired setup flow and others through the reset tips
            // flow; both get the reconnect flag and the current DeviceInfo.
            if (CameraModel.isGunType(deviceInfo.deviceCode)) {
                WiredConfigInsertActivity.launch(context, deviceInfo.deviceCode, "", "", true, deviceInfo);
            } else {
                ResetCameraTipsActivity.start(this, deviceInfo.deviceCode, "", "", true, deviceInfo);
            }
            MiscUtils.reportEvent("yj_setting_reconnect");
        } else if (id == R.id.image_reverse_switch) {
            // Reversal is stored only on the device, with no server call, so the flag, the stored
            // value and the icon change together right away.
            reverseEnabled = !reverseEnabled;
            DeviceSettings.setReversed(context, deviceInfo.deviceCode, reverseEnabled);
            updateReverseSwitch();
            label = "EH00017";
            BehaviorReporter.addBehavior(label);
            label = reverseEnabled ? "yj_setting_reverse_on" : "yj_setting_reverse_off";
            MiscUtils.reportEvent(label);
        } else if (id == R.id.image_secret_switch) {
            // Works like the reverse switch but writes through DeviceSettings.setReversedStub; it
            // is not reported.
            secretEnabled = !secretEnabled;
            DeviceSettings.setReversedStub(context, deviceInfo.deviceCode, secretEnabled);
            updateSecretSwitch();
        } else if (id == R.id.camera_setting_cloud) {
            DeviceCloudServerActivity.start(this, deviceInfo.deviceCode, deviceInfo.cameraNickName, false, true);
            MiscUtils.reportEvent("yj_setting_cloud_service");
        } else if (id == R.id.camera_setting_detail) {
            // Hands over the static firmware-check result, so this shows whatever loadDetailInfo
            // has filled in so far.
            DeviceDetailActivity.start(context, deviceInfo.deviceCode, hasDetailInfo, detailInfo);
        } else if (id == R.id.camera_setting_tfcard) {
            SDcardActivity.start(context, deviceInfo);
        } else if (id == R.id.image_push_switch) {
            // The first flag makes updatePushSetting flip pushEnabled itself and flip it back if
            // the request fails.
            updatePushSetting(true, false);
        } else if (id == R.id.camera_setting_push_custom_time_slice) {
            showTimePicker();
        } else if (id == R.id.camera_setting_unbind) {
            showUnbindDialog();
        }
    }

    /**
     * Checks a new name in this order: unchanged, empty, too long, DeviceUtils.isChineseOnly,
     * special characters, network. Only a name that passes every step is sent to the server.
     */
    private void showRenameDialog(final String deviceCode) {
        final String nickname = deviceInfo.getTitle();
        renameDialog = new EditDialog2(context);
        renameDialog.setData(getString(R.string.yj_device_setting_devicerename), nickname,
                getString(R.string.yj_comm_cancel), getString(R.string.yj_comm_save));
        // The input limit and the later length check share DeviceManager.maxCount, so the two
        // cannot disagree.
        renameDialog.setMaxLength(DeviceManager.maxCount);
        renameDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int length;
                // Trimmed first, so a name of only spaces counts as empty and "  Cam " is compared
                // and saved as "Cam".
                String name = renameDialog.getText().trim();
                length = name.length();
                // Saving the current name again just closes the dialog, with no request and no
                // report.
                if (name.equals(nickname)) {
                    renameDialog.dismiss();
                    return;
                } else if ("".equals(name)) {
                    showToast(getString(R.string.yj_bind_success_nane_cannot_empty));
                    return;
                } else if (length > DeviceManager.maxCount) {
                    showToast(getString(R.string.yj_bind_success_name_over_limit));
                    return;
                } else if (!DeviceUtils.isChineseOnly(name)) {
                    showToast(getString(R.string.yj_bind_success_nane_illegal));
                    return;
                } else {
                    String special = DeviceUtils.extractSpecialChars(name);
                    if (!TextUtils.isEmpty(special)) {
                        // The special characters found in the name are added to the message so the
                        // user sees which ones to remove.
                        showToast(getString(R.string.yj_bind_success_nane_cannot_special) + special);
                        return;
                    }
                }
                // When offline the dialog closes and the typed name is dropped.
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    showToast(getString(R.string.yj_comm_network_error));
                    renameDialog.dismiss();
                    return;
                }
                final String finalName = name;
                // The row hint and cameraNickName change only in onSuccess, so a failed rename
                // leaves the old name everywhere.
                deviceManager.renameDevice(deviceCode, finalName, new DeviceManager.ResetCallback() {
                    @Override
                    public void onSuccess() {
                        renameItem.setHint(finalName);
                        deviceInfo.cameraNickName = finalName;
                        postDeviceUpdate();
                        showToast(getString(R.string.yj_device_setting_rename_suceess));
                        Map<String, String> param = new HashMap<>();
                        param.put("result", "success");
                        MiscUtils.reportEventWithMap("yj_setting_rename_save", param);
                    }

                    @Override
                    public void onError(String error) {
                        // A failure without a message falls back to the generic server error, and
                        // that text is also reported as the reason.
                        if (TextUtils.isEmpty(error)) {
                            error = context.getString(R.string.yj_comm_server_error);
                        }
                        showToast(error);
                        Map<String, String> param = new HashMap<>();
                        param.put("result", "fail");
                        param.put("failReason", error);
                        MiscUtils.reportEventWithMap("yj_setting_rename_save", param);
                    }
                });
                // Closes right after the request is sent; the result appears later as a toast from
                // the callback.
                renameDialog.dismiss();
            }
        });
        renameDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog.dismiss();
                MiscUtils.reportEvent("yj_setting_rename_cancel");
            }
        });
        renameDialog.show();
        MiscUtils.reportEvent("yj_setting_rename");
    }

    /**
     * 把HHMM-HHMM格式的时间段转换成HH:MM-HH:MM
     */
    private String formatTime(String time) {
        // Example: "0900-1700" becomes "09" + ":" + "00-17" + ":" + "00" = "09:00-17:00". The
        // input needs at least 9 characters or substring throws.
        return time.substring(0, 2)
                + ":" + time.substring(2, 7)
                + ":"
                + time.substring(7, 9);
    }

    private void showUnbindDialog() {
        unbindDialog = new ConfirmDialog2(context);
        unbindDialog.setContent(null, getString(R.string.yj_device_setting_askunbind),
                getString(R.string.yj_device_setting_askunbind_tip));
        unbindDialog.setConfirmButton(getString(R.string.yj_comm_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline only a toast is shown; the dialog below still closes either way.
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    showToast(getString(R.string.yj_comm_network_error));
                } else {
                    deviceManager.deleteDevice(deviceInfo.deviceCode, new DeviceManager.ResetCallback() {
                        @Override
                        public void onSuccess() {
                            // After an unbind succeeds the other screens are told to refresh, and
                            // the main screen is opened, since this device no longer exists.
                            postDeviceUpdate();
                            showToast(getString(R.string.yj_device_setting_unbind_success));
                            MiscUtils.reportEvent("yj_setting_unbind_success");
                            MainActivity.launch(DeviceSettingActivity.this);
                        }

                        @Override
                        public void onError(String error) {
                            if (TextUtils.isEmpty(error)) {
                                error = context.getString(R.string.yj_comm_server_error);
                            }
                            showToast(error);
                            Map<String, String> param = new HashMap<>();
                            param.put("deviceCode", deviceInfo.deviceCode);
                            param.put("failReason", error);
                            MiscUtils.reportEventWithMap("yj_setting_unbind_fail", param);
                        }
                    });
                }
                // Runs whether or not the request was sent, so the dialog closes as soon as
                // confirm is tapped.
                unbindDialog.dismiss();
            }
        });
        unbindDialog.setCancelButton(getString(R.string.yj_comm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDialog.dismiss();
            }
        });
        unbindDialog.show();
        MiscUtils.reportEvent("yj_setting_unbind");
    }

    private void updateReverseSwitch() {
        reverseSwitch.setBackgroundResource(reverseEnabled ? R.drawable.yj_setting_switch_open : R.drawable.yj_setting_switch_close);
    }

    private void updateSecretSwitch() {
        secretSwitch.setBackgroundResource(secretEnabled ? R.drawable.yj_setting_switch_open : R.drawable.yj_setting_switch_close);
    }

    /**
     * When push is off the whole detail section is hidden and the radios are left alone; they are
     * set again the next time push is turned on.
     */
    private void updatePushSwitch() {
        if (pushEnabled) {
            pushSwitch.setBackgroundResource(R.drawable.yj_setting_switch_open);
            pushDetailLayout.setVisibility(View.VISIBLE);
            updateRadioGroup();
        } else {
            pushSwitch.setBackgroundResource(R.drawable.yj_setting_switch_close);
            pushDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the radio to match allDay under the updatingRadio guard, so the change listener does
     * not send it back to the server.
     */
    private void updateRadioGroup() {
        if (allDay) {
            updatingRadio = true;
            pushRadioGroup.check(allDayRadio.getId());
            updatingRadio = false;

            customTimeSlice.setVisibility(View.GONE);
        } else {
            updatingRadio = true;
            pushRadioGroup.check(customTimeRadio.getId());
            updatingRadio = false;

            // The hint is refreshed here because pushTimeRange may have been changed by the picker
            // or reset after a failure.
            customTimeSlice.setHint(pushTimeRange);
            customTimeSlice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a bottom-sheet time picker by hand: the inflated view is added on top of the window's
     * decor view and removed later by dismissTimePicker. Both wheels use the same 10-minute list.
     */
    private void showTimePicker() {
        final View decorView = getWindow().getDecorView();
        // Inflated without a parent because it is attached to the decor view later with
        // full-screen layout params.
        timePopupView = getLayoutInflater().inflate(R.layout.yj_setting_push_select_time_layout, null);
        View popupView = timePopupView.findViewById(R.id.pop_black_bg);
        LinearLayout popupLayout = timePopupView.findViewById(R.id.pop_content);

        TextView cancel = popupLayout.findViewById(R.id.pop_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTimePicker();
            }
        });

        final WheelPicker startTimePicker = popupLayout.findViewById(R.id.pop_start_time);
        final WheelPicker endTimePicker = popupLayout.findViewById(R.id.pop_end_time);

        // One list backs both wheels, so a wheel position is also an index into dataList when
        // confirm reads the result.
        final List<String> dataList = buildTimeList();

        startTimePicker.setData(dataList);
        startTimePicker.setSameWidth(true);
        endTimePicker.setData(dataList);
        endTimePicker.setSameWidth(true);

        startTimePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Moving the start wheel past the end wheel pushes the end wheel to the slot after
                // the start, so start stays before end.
                if (position > endTimePicker.getCurrentItemPosition()) {
                    endTimePicker.setSelectedItemPosition(position + 1);
                }
            }
        });

        endTimePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Moving the end wheel before the start wheel pulls the start wheel to the slot
                // before the end.
                if (position < startTimePicker.getCurrentItemPosition()) {
                    startTimePicker.setSelectedItemPosition(position - 1);
                }
            }
        });

        // The stored interval is preferred, so the picker opens on the last range the server
        // accepted, not on an unsaved pushTimeRange.
        String timeRangeStr = TextUtils.isEmpty(deviceInfo.pushInterval) ? pushTimeRange : formatTime(deviceInfo.pushInterval);
        String[] range = timeRangeStr.split("-");
        // Positions come from matching text, e.g. "09:00" is index 54 (9 × 6) and "17:00" is index
        // 102.
        int startIndex = dataList.indexOf(range[0]);
        int endIndex = dataList.indexOf(range[1]);
        startTimePicker.setSelectedItemPosition(startIndex);
        endTimePicker.setSelectedItemPosition(endIndex);

        TextView confirm = popupLayout.findViewById(R.id.pop_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int start = startTimePicker.getCurrentItemPosition();
                int end = endTimePicker.getCurrentItemPosition();
                // Equal positions are rejected too, so a saved range always runs forward by at
                // least one 10-minute slot.
                if (start >= end) {
                    ToastUtil.show(context, "开始时间不能晚于结束时间");
                    return;
                }
                String startTime = dataList.get(start);
                String endTime = dataList.get(end);
                // pushTimeRange is set before the request; if the request fails, updatePushSetting
                // resets it from deviceInfo.pushInterval.
                pushTimeRange = startTime + "-" + endTime;
                updatePushSetting(false, false);
                dismissTimePicker();
            }
        });

        popupLayout.clearAnimation();// 清除动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.yj_bottom_view_in);
        popupLayout.setAnimation(animation);

        popupView.clearAnimation();
        Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.yj_blank_llyt_in);
        // Keeps the dimmed background at its final animated state instead of snapping back when
        // the animation ends.
        animation2.setFillAfter(true);
        popupView.setAnimation(animation2);

        // Full-screen params let the popup's dimmed background cover the whole window; the cast
        // relies on the decor view being a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout) decorView).addView(timePopupView, layoutParams);
    }

    /**
     * Plays the exit animations and removes the popup once the content panel has finished sliding
     * out; it needs timePopupView to still be set from showTimePicker.
     */
    private void dismissTimePicker() {
        final View decorView = getWindow().getDecorView();

        FrameLayout popupView = timePopupView.findViewById(R.id.pop_black_bg);
        popupView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.yj_blank_llyt_out);
        animation.setFillAfter(true);
        popupView.startAnimation(animation);

        LinearLayout popupLayout = timePopupView.findViewById(R.id.pop_content);
        popupLayout.clearAnimation();
        Animation animation2 = AnimationUtils.loadAnimation(context, R.anim.yj_bottom_view_out);
        animation2.setFillAfter(true);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The removal is posted instead of done inside onAnimationEnd, so the view is not
                // taken out of the tree during its own animation callback; the Handler posts to
                // the thread that runs this callback.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) decorView).removeView(timePopupView);
                        timePopupView = null;
                    }
                });
            }
        });
        popupLayout.startAnimation(animation2);
    }

    /**
     * Shared path for all three push edits, chosen by flags: isSwitch means the on/off toggle,
     * isSwitchCustomRadio means the all-day radio, and neither means a new time range. The UI
     * updates first, and the same flags pick which value to undo on failure.
     */
    private void updatePushSetting(boolean isSwitch, boolean isSwitchCustomRadio) {
        if (isSwitch) {
            // Only the toggle flips the flag here; the radio and picker paths have already set
            // allDay or pushTimeRange before calling.
            pushEnabled = !pushEnabled;
        }
        updatePushSwitch();
        if (pushEnabled) {
            scrollToBottom();
        }

        // The network check comes after the optimistic UI update, so when offline the change shows
        // briefly and is then undone.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            showToast(getString(R.string.yj_comm_network_error));
            if (isSwitch) {
                pushEnabled = !pushEnabled;
            } else if (isSwitchCustomRadio) {
                allDay = !allDay;
            } else {
                pushTimeRange = formatTime(deviceInfo.pushInterval);
            }
            updatePushSwitch();
            return;
        }

        // All-day push sends empty start and end; a custom "09:00-17:00" sends start "0900" and
        // end "1700".
        String start = "";
        String end = "";
        if (!allDay) {
            String[] range = pushTimeRange.split("-");
            start = range[0].replace(":", "");
            end = range[1].replace(":", "");
        }

        final String finalStart = start;
        final String finalEnd = end;
        deviceManager.updateSetting(deviceInfo.deviceCode, pushEnabled, start, end, new DeviceManager.ResetCallback() {
            @Override
            public void onSuccess() {
                // deviceInfo changes only after the server accepts, so it always holds the last
                // confirmed state that rollbacks and the picker fall back to.
                deviceInfo.pushStatus = pushEnabled ? 1 : 0;
                if (!TextUtils.isEmpty(finalStart) && !TextUtils.isEmpty(finalEnd)) {
                    // Stored in the same "0900-1700" form that onCreate and formatTime read back.
                    deviceInfo.pushInterval = finalStart + "-" + finalEnd;
                } else {
                    deviceInfo.pushInterval = "";
                }
                postDeviceUpdate();

                // If push was turned on but the system blocks the app's notifications, a dialog
                // offers to open the app's system settings page.
                if (pushEnabled && !NotificationHelper.isNotificationEnabled(context)) {

                    ConfirmDialog2 dialog = new ConfirmDialog2(context);
                    dialog.setContent(null, getString(R.string.yj_device_setting_push_dialog_title),
                            getString(R.string.yj_device_setting_push_dialog_content));
                    dialog.setCancelButton(getString(R.string.yj_comm_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setConfirmButton(getString(R.string.yj_device_setting_push_dialog_positive), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "package:" URI aims the system settings page at this app.
                            Uri uri = Uri.parse("package:" + context.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            }

            @Override
            public void onError(String error) {
                if (TextUtils.isEmpty(error)) {
                    error = context.getString(R.string.yj_comm_server_error);
                }
                // Same rollback choice as the offline branch, but here it runs after the server
                // has answered.
                if (isSwitch) {
                    pushEnabled = !pushEnabled;
                } else if (isSwitchCustomRadio) {
                    allDay = !allDay;
                } else {
                    pushTimeRange = formatTime(deviceInfo.pushInterval);
                }
                updatePushSwitch();
                showToast(error);
            }
        });
    }

    /**
     * Runs only when online; whatever the result, the detail row hint is set from the callbacks or
     * later in onResume.
     */
    private void loadDetailInfo() {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            return;
        }
        FirmwarePresenter firmwarePresenter = new FirmwarePresenter(context);
        firmwarePresenter.checkNewFirmware(deviceInfo.deviceCode, new FirmwarePresenter.FirmwareCallback() {
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onNewVersion(String length, String content) {
                hasDetailInfo = true;
                // The detail hint is highlighted here right away, because the check may finish
                // after onResume has already run.
                detailInfo = length;
                String tipString = getString(R.string.yj_device_setting_detail_tip);
                SpannableString spannableString = DeviceUtils.highlightKeywords(tipString, tipString);
                detailItem.setHint(spannableString);
            }

            @Override
            public void onUpToDate(String length) {
                // With no new version the flag is cleared but the hint is not touched here;
                // onResume hides it on the next resume.
                hasDetailInfo = false;
                detailInfo = length;
            }
        });
    }

    /**
     * Shows or hides the tip that says system notifications are off.
     */
    private void setPushTipVisible(boolean isVisible) {
        pushTipText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts a MessageEvent with a fixed string key on the default EventBus for subscribers
     * listening to that key.
     */
    private void postDeviceUpdate() {
        EventBus.getDefault().post(new MessageEvent("com.cn21.yj.device.ui.activity.MainActivity.UPDATE"));
    }

    /**
     * Makes 144 entries (24 hours × 6) in 10-minute steps from "00:00" to "23:50", each
     * zero-padded to HH:MM so it matches formatTime's output.
     */
    private List<String> buildTimeList() {
        List<String> dataList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            for (int j = 0; j < 60; j += 10) {
                dataList.add((i < 10 ? ("0" + i) : ("" + i))
                        + ":"
                        + (j < 10 ? ("0" + j) : ("" + j)));
            }
        }
        return dataList;
    }

    /**
     * Sets the static device before the launch, so onCreate finds it even though the intent
     * carries no extras.
     */
    public static void start(Activity activity, DeviceInfo deviceInfo) {
        final Intent intent = new Intent(activity, DeviceSettingActivity.class);
        DeviceSettingActivity.deviceInfo = deviceInfo;
        activity.startActivity(intent);
    }
}
