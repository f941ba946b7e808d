/*
 * Shows the live video of one camera device and lets the user toggle its sound, hold to talk, take
 * snapshots, record, switch between standard and high clarity, and steer the camera with direction
 * buttons, in a portrait layout and a full-screen landscape layout whose buttons mirror each
 * other. The device comes from the static field set by launch or from saved state. onCreate builds
 * the views, runs the network tip and then the firmware check, and creates the CameraPlayer.
 * onResume shows a connecting progress overlay and calls connect; the player then reports back
 * through the CameraCallback methods, where a successful connect starts live play and a play
 * result ends the overlay. onPause stops recording and talking and either saves a preview frame or
 * stops playback.
 */
package com.cn21.yj.monitor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.util.AppStorage;
import com.cn21.yj.app.util.BehaviorReporter;
import com.cn21.yj.app.util.DebugLog;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.app.util.PermissionUtils;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.MessageEvent;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.cloud.ui.activity.CloudHistoryVideoListActivity;
import com.cn21.yj.device.firmware.DeviceManager;
import com.cn21.yj.device.firmware.DeviceSettings;
import com.cn21.yj.device.firmware.FirmwarePresenter;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.ui.activity.DeviceSettingActivity;
import com.cn21.yj.device.ui.activity.FirmwareUpgradeActivity;
import com.cn21.yj.device.ui.activity.MainActivity;
import com.cn21.yj.device.ui.activity.MessageActivity;
import com.cn21.yj.device.ui.activity.ResetCameraTipsActivity;
import com.cn21.yj.monitor.camera.CameraPlayer;
import com.cn21.yj.monitor.camera.ElapsedTimer;
import com.cn21.yj.monitor.camera.ProgressTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the OnClickListener for most buttons, the OnTouchListener for the eight direction
 * buttons, and the CameraPlayer.CameraCallback that receives connect, play, snapshot and record
 * results.
 */
public class CloudMachineControlActivity extends BaseActivity2 implements View.OnClickListener, View.OnTouchListener, CameraPlayer.CameraCallback {
    private static final String logTag = CloudMachineControlActivity.class.getSimpleName();
    private Context context;
    /**
     * 1 means standard clarity and 0 means high; read from DeviceSettings in onCreate, changed by
     * the clarity popup and passed to every startRealPlay call.
     */
    private int definitionMode;

    private CameraPlayer player;
    /**
     * Static so launch can hand the device to the new instance without Intent extras; it is also
     * written to and read back from saved state under the key "deviceInfo".
     */
    private static DeviceInfo deviceInfo;
    private ElapsedTimer recordTimer;
    /**
     * Created in initPlayer; carries the recording timer ticks, the snapshot button re-enable, the
     * delayed snapshot and the delayed scroll, and is cleared in onDestroy.
     */
    Handler handler;
    /**
     * Holds the latest tick text so the inner runnable in timerRunnable can read it.
     */
    String elapsedText;
    /**
     * Set only by a successful onRecordResult; it holds the player's message text, from which
     * stopVideotape strips a prefix to get the file path.
     */
    String videotapePath;

    /**
     * Set in onConfigurationChanged; it picks the popup layout and anchor, and decides whether
     * back leaves the screen or returns to portrait.
     */
    private int screenMode = 1; // 1:portrait, 2:landscape
    private boolean useDdns = false;
    /**
     * Cached for the life of this instance once RECORD_AUDIO is granted, so later presses start
     * talking without asking again.
     */
    private boolean permissionGranted = false;
    /**
     * Remembers whether the user wants sound, so onPlayStateChanged can turn it back on after each
     * successful (re)start of playback.
     */
    private boolean soundOn = false;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on a speak button; the permission
     * callback checks it so talking starts only if the button is still held when the grant
     * arrives.
     */
    private boolean speakPressed = false;
    /**
     * Time of the last speak press, used by startSpeaking to ignore presses that come less than
     * 500 ms apart.
     */
    private long lastSpeakTime = 0;
    /**
     * Time playback last started; the snapshot button delays its shot when this is under 2500 ms
     * ago, and onPause saves a preview frame only when it is over 4000 ms ago.
     */
    private long lastPlayTime = System.currentTimeMillis();

    private DeviceManager resetHelper;

    private PopupWindow clarityPopup;
    /**
     * Replaced by every showConnecting call; cancelConnecting and onDestroy act on whichever task
     * is current.
     */
    private ProgressTask progressTask;
    private AnimationDrawable connectingAnim;

    private ImageView backButton;
    private ImageView settingButton;
    private SurfaceView videoView;
    private View topControl;
    private View centerControl;
    private View bottomControl;
    private View fullScreenRightControl;
    private View fullScreenLeftControl;
    private View fixBugView;
    private View connectingView;
    private TextView connectingText;
    private View disconnectedView;
    private TextView disconnectedReasonView;
    private TextView tryAgainView;
    private View speakingView;
    private View encryptView;
    private TextView timeCountView;
    private View claritySwitch;
    private TextView clarityText;

    private ImageButton soundSwitch;
    private ImageButton speakSwitch;
    private ImageButton snapSwitch;
    private ImageButton tapeSwitch;
    private View fullScreenClaritySwitch;
    private TextView fullScreenClarityText;
    private ImageButton fullScreenSoundSwitch;
    private ImageButton fullScreenSpeakSwitch;
    private ImageButton fullScreenSnapSwitch;
    private ImageButton fullScreenTapeSwitch;

    private TextView setPresetView;
    private TextView goPresetView;
    private TextView setOsdView;
    private TextView resetView;

    /**
     * The Intent carries no data: the device is put in the static field before the activity
     * starts, and onCreate reads it from there.
     */
    public static void launch(Context context, DeviceInfo info) {
        Intent intent = new Intent(context, CloudMachineControlActivity.class);
        deviceInfo = info;
        context.startActivity(intent);
    }

    /**
     * Acts when the player reports recording or when the timer label is still visible, so the UI
     * is reset even if recording already ended. Returns true when it stopped something. With
     * saveTip it also shows the saved toast, scans the file into the media store and reports the
     * event; false is used on record failure and on pause, where no tip is wanted.
     */
    private boolean stopVideotape(boolean saveTip) {
        if (player.isRecording() || timeCountView.getVisibility() == View.VISIBLE) {
            timeCountView.setVisibility(View.GONE);
            tapeSwitch.setImageResource(R.drawable.yj_machine_control_video_tape_off);
            fullScreenTapeSwitch.setImageResource(R.drawable.yj_machine_control_full_screen_video_tape_off);
            // Removing the runnable ends the once-per-second label updates that toggleVideotape
            // started.
            handler.removeCallbacks(timerRunnable);
            player.stopRecord();

            if (saveTip) {
                ToastUtil.show(context, getString(R.string.yj_monitor_videotape_saved));
                String path = videotapePath;
                // The player's result is a message with a fixed text prefix in front of the path;
                // removing it leaves the bare path for the media scan.
                path = path.replace("录像已保存到", "");
                MiscUtils.scanMediaFile(context, path);
                BehaviorReporter.addBehavior("EH00009");
                MiscUtils.reportEvent("yj_device_control_recording");
            }

            return true;
        }

        return false;
    }

    /**
     * Binds every view and listener. The speak buttons use speakTouchListener, the direction
     * buttons use this activity's onTouch, the preset, OSD and reset labels use
     * presetClickListener, and everything else goes to onClick. It must run after definitionMode
     * is set, because the clarity labels are filled from it here.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        settingButton = (ImageView) findViewById(R.id.setting_btn);
        settingButton.setOnClickListener(this);

        videoView = (SurfaceView) findViewById(R.id.yj_cloud_video);
        videoView.getHolder().addCallback(surfaceCallback);
        topControl = findViewById(R.id.top_control);
        centerControl = findViewById(R.id.center_control);
        bottomControl = findViewById(R.id.bottom_control);
        fullScreenRightControl = findViewById(R.id.full_screen_right_control);
        fullScreenLeftControl = findViewById(R.id.yj_machine_control_full_screen_left_control);
        fixBugView = findViewById(R.id.fixbug_view);

        soundSwitch = (ImageButton) findViewById(R.id.sound_switch);
        soundSwitch.setOnClickListener(this);
        speakSwitch = (ImageButton) findViewById(R.id.speak_switch);
        speakSwitch.setOnTouchListener(speakTouchListener);
        ImageButton fullScreenButton = (ImageButton) findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(this);
        ImageButton alertMessageButton = (ImageButton) findViewById(R.id.to_alerm_message);
        alertMessageButton.setOnClickListener(this);
        ImageButton historyVideoButton = (ImageButton) findViewById(R.id.to_history_video);
        historyVideoButton.setOnClickListener(this);
        snapSwitch = (ImageButton) findViewById(R.id.snap_swicth);
        snapSwitch.setOnClickListener(this);
        tapeSwitch = (ImageButton) findViewById(R.id.tape_swicth);
        tapeSwitch.setOnClickListener(this);
        claritySwitch = findViewById(R.id.clarity_switch);
        claritySwitch.setOnClickListener(this);
        clarityText = (TextView) findViewById(R.id.clarity_text);

        fullScreenClaritySwitch = findViewById(R.id.full_screen_clarity_switch);
        fullScreenClaritySwitch.setOnClickListener(this);
        fullScreenClarityText = (TextView) findViewById(R.id.full_screen_clarity_text);
        fullScreenSoundSwitch = (ImageButton) findViewById(R.id.full_screen_sound_switch);
        fullScreenSoundSwitch.setOnClickListener(this);
        fullScreenSpeakSwitch = (ImageButton) findViewById(R.id.full_screen_speak_switch);
        fullScreenSpeakSwitch.setOnTouchListener(speakTouchListener);
        fullScreenSnapSwitch = (ImageButton) findViewById(R.id.full_screen_snap_swicth);
        fullScreenSnapSwitch.setOnClickListener(this);
        fullScreenTapeSwitch = (ImageButton) findViewById(R.id.full_screen_tape_swicth);
        fullScreenTapeSwitch.setOnClickListener(this);

        // Mode 1 shows the standard label; any other value shows the high label. Both layouts get
        // the same text.
        clarityText.setText(definitionMode == 1
                ? R.string.yj_monitor_definition_standard
                : R.string.yj_monitor_definition_high);
        fullScreenClarityText.setText(definitionMode == 1
                ? R.string.yj_monitor_definition_standard
                : R.string.yj_monitor_definition_high);

        ImageButton turnTopButton = (ImageButton) findViewById(R.id.yj_cloud_turn_top);
        ImageButton turnDownButton = (ImageButton) findViewById(R.id.yj_cloud_turn_down);
        ImageButton turnLeftButton = (ImageButton) findViewById(R.id.yj_cloud_turn_left);
        ImageButton turnRightButton = (ImageButton) findViewById(R.id.yj_cloud_turn_right);
        turnTopButton.setOnTouchListener(this);
        turnDownButton.setOnTouchListener(this);
        turnLeftButton.setOnTouchListener(this);
        turnRightButton.setOnTouchListener(this);

        ImageButton fullTurnTopButton = (ImageButton) findViewById(R.id.yj_full_screen_cloud_turn_top);
        ImageButton fullTurnDownButton = (ImageButton) findViewById(R.id.yj_full_screen_cloud_turn_down);
        ImageButton fullTurnLeftButton = (ImageButton) findViewById(R.id.yj_full_screen_cloud_turn_left);
        ImageButton fullTurnRightButton = (ImageButton) findViewById(R.id.yj_full_screen_cloud_turn_right);
        fullTurnTopButton.setOnTouchListener(this);
        fullTurnDownButton.setOnTouchListener(this);
        fullTurnLeftButton.setOnTouchListener(this);
        fullTurnRightButton.setOnTouchListener(this);

        timeCountView = (TextView) findViewById(R.id.timeCount);
        timeCountView.setVisibility(View.GONE);

        connectingView = findViewById(R.id.connecting_view);
        connectingText = (TextView) findViewById(R.id.connecting_text);
        // The connecting image's drawable must be an AnimationDrawable or this cast fails;
        // showConnecting and the task callbacks start and stop it.
        connectingAnim = (AnimationDrawable) (((ImageView) findViewById(R.id.connecting_anim)).getDrawable());
        disconnectedView = findViewById(R.id.camera_disconnected);
        disconnectedReasonView = (TextView) findViewById(R.id.disconnected_reason);
        disconnectedReasonView.setOnClickListener(this);
        tryAgainView = (TextView) findViewById(R.id.try_connect_again);
        tryAgainView.setOnClickListener(this);
        speakingView = findViewById(R.id.speaking);
        encryptView = findViewById(R.id.video_encrypt_view);

        setPresetView = (TextView) findViewById(R.id.set_preset);
        setPresetView.setOnClickListener(presetClickListener);
        goPresetView = (TextView) findViewById(R.id.go_preset);
        goPresetView.setOnClickListener(presetClickListener);
        setOsdView = (TextView) findViewById(R.id.set_osd);
        setOsdView.setOnClickListener(presetClickListener);
        resetView = (TextView) findViewById(R.id.reset);
        resetView.setOnClickListener(presetClickListener);
    }

    /**
     * With true the task is cancelled and the overlay hidden at once; with false the task is told
     * to finish, and its own progress callback hides the overlay when it reaches 100. It expects
     * progressTask to have been created by showConnecting.
     */
    private void cancelConnecting(boolean cancel) {
        if (cancel) {
            progressTask.cancel(true);
            connectingView.setVisibility(View.GONE);
        } else {
            progressTask.finish();
        }
    }

    /**
     * Gives the surface a fixed buffer wider than the screen. Example: a 1080 px wide screen gives
     * shortSide 1080*3/4 = 810 and longSide 810*16/9 = 1440, so the surface is 1440 by 810 and
     * scrollToCenter later centres it inside its horizontal scroll view.
     */
    private void adjustVideoSize() {
        /* use 16:9 surface, with the screen width as 3/4 of its height */
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int shortSide = metrics.widthPixels * 3 / 4;
        int longSide = shortSide * 16 / 9;
        videoView.getHolder().setFixedSize(longSide, shortSide);
    }

    /**
     * Starts the connecting animation and a new ProgressTask whose updates write the message
     * followed by the percentage. The overlay is hidden when progress reaches 100 or when the task
     * is cancelled, and the animation is reset to its first frame in both cases.
     */
    private void showConnecting(final String message) {
        connectingView.setVisibility(View.VISIBLE);
        connectingAnim.start();
        progressTask = new ProgressTask(60) {
            @Override
            protected void onCancelled(Void result) {
                connectingView.setVisibility(View.GONE);
                connectingAnim.stop();
                connectingAnim.selectDrawable(0);
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                connectingText.setText(message + progress[0] + "%");
                if (progress[0] >= 100) {
                    connectingView.setVisibility(View.GONE);
                    connectingAnim.stop();
                    connectingAnim.selectDrawable(0);
                }

                // Once the player is playing, the task is told to finish, which ends the wait
                // instead of letting the percentage keep counting.
                if (player != null) {
                    if (player.isPlaying())
                        progressTask.finish();
                }
            }
        };
        progressTask.execute();
    }

    /**
     * True shows the portrait controls and settings button and hides the full-screen controls and
     * fixBugView; false does the reverse, so exactly one of the two control sets is visible.
     */
    private void setControlsVisible(boolean visible) {
        topControl.setVisibility(visible ? View.VISIBLE : View.GONE);
        centerControl.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomControl.setVisibility(visible ? View.VISIBLE : View.GONE);
        settingButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        fullScreenRightControl.setVisibility(visible ? View.GONE : View.VISIBLE);
        fullScreenLeftControl.setVisibility(visible ? View.GONE : View.VISIBLE);
        fixBugView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Uses the same width as adjustVideoSize and scrolls by half the overflow. Example: width 1080
     * gives 1080*3/4 = 810, then 810*16/9 = 1440, and scrollX = (1440 - 1080) / 2 = 180, leaving
     * 180 px hidden on each side.
     */
    private void scrollToCenter() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int longSide = metrics.widthPixels * 3 / 4 * 16 / 9;
        int scrollX = (longSide - metrics.widthPixels) / 2;
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.video_wrap);
        horizontalScrollView.scrollTo(scrollX, 0);
    }

    /**
     * When getNetworkType returns 0 and this device's flag in notifiedDevices is true, a tip
     * dialog is shown and the flag set to false, so the tip appears once until a non-zero network
     * type sets the flag back to true. The firmware check then runs from the dialog's dismiss
     * listener, so the two dialogs never open together; on every other path it runs at once.
     */
    private void checkNetworkTip() {
        int networkType = DeviceUtils.getNetworkType(context);
        if (networkType == 0) {
            Boolean reminded = MainActivity.notifiedDevices.get(deviceInfo.deviceCode);
            if (reminded != null && reminded) {
                final ConfirmDialog2 dialog = new ConfirmDialog2(context);
                dialog.setContent(null, null, getString(R.string.yj_machine_control_net_tip));
                dialog.setConfirmButton(getString(R.string.yj_comm_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        checkFirmwareUpgrade();
                    }
                });
                dialog.show();
                MainActivity.notifiedDevices.put(deviceInfo.deviceCode, false);
                return;
            }
        } else {
            MainActivity.notifiedDevices.put(deviceInfo.deviceCode, true);
        }

        checkFirmwareUpgrade();
    }

    /**
     * A device whose reportedDevices flag is false has already been prompted, so the check is
     * skipped; an absent or true flag lets the query go ahead.
     */
    private void checkFirmwareUpgrade() {
        Boolean reported = MainActivity.reportedDevices.get(deviceInfo.deviceCode);
        if (reported != null && !reported)
            return;

        FirmwarePresenter firmwarePresenter = new FirmwarePresenter(context);
        firmwarePresenter.checkNewFirmware(deviceInfo.deviceCode, new FirmwarePresenter.FirmwareCallback() {
            @Override
            public void onNewVersion(String deviceCode, String version) {
                // The result can arrive after the user has left, so no dialog is shown on a
                // finishing activity.
                if (isFinishing())
                    return;
                // Marks the device as prompted before showing the dialog, so later visits in this
                // process skip the query.
                MainActivity.reportedDevices.put(deviceInfo.deviceCode, false);
                final ConfirmDialog2 dialog = new ConfirmDialog2(context);
                dialog.setContent(null,
                        getString(R.string.yj_machine_control_upgrade_tip_title),
                        getString(R.string.yj_machine_control_upgrade_tip_content));
                dialog.setConfirmButton(getString(R.string.yj_machine_control_upgrade_tip_positive),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                FirmwareUpgradeActivity.launch(context, deviceInfo.deviceCode);
                            }
                        });
                dialog.setCancelButton(getString(R.string.yj_machine_control_upgrade_tip_nagetive),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }

            @Override
            public void onUpToDate(String deviceCode) {

            }

            @Override
            public void onFailure(String deviceCode) {

            }
        });
    }

    /**
     * Must run after initViews because the player draws into videoView. useDdns is read here and
     * again on each resume, and is passed to setDirection once playback starts.
     */
    private void initPlayer() {
        useDdns = DeviceSettings.isReversed(this, deviceInfo.getDdnsName());

        recordTimer = new ElapsedTimer();
        handler = new Handler();

        player = new CameraPlayer(deviceInfo, videoView);
        player.setCallback(this);
    }

    /**
     * Sound is turned on only when it is off and the user is not talking, and turned off when it
     * is on; while talking with sound off a tap changes nothing. The behaviour and event are
     * reported in every case, and both layouts' icons are kept in step with soundOn.
     */
    private void toggleSound() {
        if (!player.isSoundOn() && !player.isTalking()) {
            soundOn = true;
            soundSwitch.setImageResource(R.drawable.yj_machine_control_sound_on);
            fullScreenSoundSwitch.setImageResource(R.drawable.yj_machine_control_full_screen_sound_on);
            player.startSound();
        } else if (player.isSoundOn()) {
            soundOn = false;
            soundSwitch.setImageResource(R.drawable.yj_machine_control_sound_off);
            fullScreenSoundSwitch.setImageResource(R.drawable.yj_machine_control_full_screen_sound_off);
            player.endSound();
        }

        BehaviorReporter.addBehavior("EH00005");
        MiscUtils.reportEvent("yj_device_control_sound");
    }

    /**
     * Presses less than 500 ms after the previous one are only logged. lastSpeakTime is updated on
     * every press, ignored ones too, so a run of quick presses stays ignored. Sound is turned off
     * before talking starts, matching toggleSound, which refuses to start sound while talking.
     */
    private void startSpeaking() {
        long now = System.currentTimeMillis();
        if (now - lastSpeakTime > 500) {
            if (player.isSoundOn()) {
                soundOn = false;
                soundSwitch.setImageResource(R.drawable.yj_machine_control_sound_off);
                fullScreenSoundSwitch.setImageResource(R.drawable.yj_machine_control_full_screen_sound_off);
                player.endSound();
            }
            player.startTalk();
            speakingView.setVisibility(View.VISIBLE);
        } else
            Log.w(logTag, "end speak too fast");
        lastSpeakTime = now;
    }

    /**
     * Ends talking and then turns sound on, whatever its state before the press, with both icons
     * and soundOn updated to match.
     */
    private void stopSpeaking() {
        player.endTalk();
        speakingView.setVisibility(View.GONE);

        soundOn = true;
        soundSwitch.setImageResource(R.drawable.yj_machine_control_sound_on);
        fullScreenSoundSwitch.setImageResource(R.drawable.yj_machine_control_full_screen_sound_on);
        player.startSound();
    }

    /**
     * Starting uses a fresh ElapsedTimer so the count begins at zero, shows the start text and
     * schedules the first tick one second later. Stopping goes through stopVideotape with the
     * saved tip.
     */
    private void toggleVideotape() {
        if (!player.isRecording()) {
            recordTimer = new ElapsedTimer();
            timeCountView.setVisibility(View.VISIBLE);
            timeCountView.setText(getString(R.string.yj_monitor_record_start_time_text));
            handler.postDelayed(timerRunnable, 1000);
            timeCountView.bringToFront();
            tapeSwitch.setImageResource(R.drawable.yj_machine_control_video_tape_on);
            fullScreenTapeSwitch.setImageResource(R.drawable.yj_machine_control_full_screen_video_tape_on);
            player.startRecord();
            ToastUtil.show(context, getString(R.string.yj_monitor_videotape_start));
        } else {
            stopVideotape(true);
        }
    }

    /**
     * Builds a new popup on each call from the layout that matches screenMode and places it below
     * its anchor, centred on it. Example: item width 120 px and anchor width 80 px give xoff 20,
     * so the popup starts 20 px left of the anchor; an anchor 60 px high gives yoff 48 in portrait
     * (4/5) and 80 in landscape (4/3).
     */
    private void showClarityPopup() {
        View contentView;
        View anchor;

        if (screenMode == 1) {
            contentView = LayoutInflater.from(context).inflate(R.layout.yj_machine_control_clarity_choice_window, null);
            anchor = claritySwitch;
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.yj_machine_control_full_screen_clarity_choice_window, null);
            anchor = fullScreenClaritySwitch;
        }

        clarityPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        clarityPopup.setBackgroundDrawable(new ColorDrawable());
        clarityPopup.setOutsideTouchable(true);

        int[] pos = new int[2];
        anchor.getLocationInWindow(pos);

        int itemWidth = (int) getResources().getDimension(R.dimen.yj_machine_control_clarity_item_width);
        int xoff = (itemWidth - anchor.getWidth()) / 2;
        int yoff = screenMode == 1 ? anchor.getHeight() * 4/5 : anchor.getHeight()*4/3;
        clarityPopup.showAtLocation(anchor, Gravity.LEFT|Gravity.TOP, pos[0]-xoff, pos[1]+yoff);

        // setCompoundDrawables uses the drawable's bounds as given, so they are set first. The
        // arrow points up while the popup is open and the dismiss listener puts the down arrow
        // back.
        Drawable drawable = context.getResources().getDrawable(R.drawable.yj_machine_control_triangle_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        clarityText.setCompoundDrawables(null, null, drawable, null);
        fullScreenClarityText.setCompoundDrawables(null, null, drawable, null);
        clarityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = context.getResources().getDrawable(R.drawable.yj_machine_control_triangle_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                clarityText.setCompoundDrawables(null, null, drawable, null);
                fullScreenClarityText.setCompoundDrawables(null, null, drawable, null);
            }
        });

        TextView normalButton = (TextView) contentView.findViewById(R.id.clarity_normal);
        TextView highButton = (TextView) contentView.findViewById(R.id.clarity_high);
        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the mode already in use only closes the popup. Otherwise talking and
                // recording are stopped before the stream restarts, the choice is saved per
                // device, and playback is stopped and started again at the new clarity behind a
                // switching overlay.
                if (definitionMode == 1) {
                    clarityPopup.dismiss();
                    return;
                }

                if (player.isTalking())
                    stopSpeaking();
                stopVideotape(true);

                showConnecting(getString(R.string.yj_monitor_definition_switching));
                clarityPopup.dismiss();
                definitionMode = 1;
                clarityText.setText(context.getString(R.string.yj_monitor_definition_standard));
                fullScreenClarityText.setText(context.getString(R.string.yj_monitor_definition_standard));
                DeviceSettings.setClaritySd(deviceInfo.deviceCode, true);
                player.stopPlayback(true);
                player.startRealPlay(definitionMode);

                BehaviorReporter.addBehavior("EH00004");
                MiscUtils.reportEvent("yj_device_control_definition");
            }
        });
        highButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the standard button, with mode 0 and the clarity setting saved as
                // not SD.
                if (definitionMode == 0) {
                    clarityPopup.dismiss();
                    return;
                }

                if (player.isTalking())
                    stopSpeaking();
                stopVideotape(true);

                showConnecting(getString(R.string.yj_monitor_definition_switching));
                clarityPopup.dismiss();
                definitionMode = 0;
                clarityText.setText(context.getString(R.string.yj_monitor_definition_high));
                fullScreenClarityText.setText(context.getString(R.string.yj_monitor_definition_high));
                DeviceSettings.setClaritySd(deviceInfo.deviceCode, false);
                player.stopPlayback(true);
                player.startRealPlay(definitionMode);

                BehaviorReporter.addBehavior("EH00004");
                MiscUtils.reportEvent("yj_device_control_definition");
            }
        });
    }

    /**
     * The popup is only created when first opened, so it can be null here.
     */
    private void dismissClarityPopup() {
        if (clarityPopup != null) {
            clarityPopup.dismiss();
        }
    }

    /**
     * The confirm button opens the camera reset tips screen for this device, and the cancel button
     * only closes the dialog.
     */
    private void showDisconnectedDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.setContent(null,
                getString(R.string.yj_monitor_camera_disconnected),
                getString(R.string.yj_monitor_camera_disconnected_reason));
        dialog.setConfirmButton(getString(R.string.yj_monitor_camera_reconfig_wifi), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ResetCameraTipsActivity.start(CloudMachineControlActivity.this, deviceInfo.deviceCode, "", "", true, deviceInfo);
            }
        });
        dialog.setCancelButton(getString(R.string.yj_comm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void switchToLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * In portrait, back stops recording with the saved tip, cancels the connecting overlay and
     * closes the screen. In landscape it only asks for portrait, and onConfigurationChanged
     * switches the layout back when the change is reported.
     */
    private void exitOrRestorePortrait() {
        if (screenMode == 1) {
            stopVideotape(true);
            cancelConnecting(true);
            finish();
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Each run ticks the timer, shows its text and schedules itself again a second later, until
     * stopVideotape or onDestroy removes it.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedText = recordTimer.tick();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeCountView.setText(elapsedText);
                }
            });
            handler.postDelayed(timerRunnable, 1000);
        }
    };

    /**
     * Re-enables the portrait snapshot button 4 seconds after a tap if no snapshot result has
     * already done so; onSnapResult removes it when a result comes first.
     */
    Runnable snapResetRunnable = new Runnable() {
        @Override
        public void run() {
            snapSwitch.setEnabled(true);
        }
    };

    /**
     * Shows a success or failure toast for the preset and OSD commands.
     */
    private CameraPlayer.ResultCallback playerCallback = new CameraPlayer.ResultCallback() {
        @Override
        public void onResult(boolean succ) {
            ToastUtil.show(context, succ ? "操作成功" : "操作失败");
        }
    };

    /**
     * Reset goes through DeviceManager and does not need live video; an empty error text is
     * replaced by a fixed failure message. The preset and OSD commands need a playing player, and
     * both preset commands use slot 1.
     */
    private View.OnClickListener presetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.reset) {
                resetHelper.resetDevice(deviceInfo.deviceCode, new DeviceManager.ResetCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show(context, "操作成功");
                    }

                    @Override
                    public void onError(String error) {
                        if (TextUtils.isEmpty(error)) {
                            error = "操作失败";
                        }
                        ToastUtil.show(context, error);
                    }
                });
                return;
            }

            if (player == null || !player.isPlaying()) {
                ToastUtil.show(context, getString(R.string.yj_monitor_operate_failed));
                return;
            }

            if (id == R.id.set_preset)
                player.preSet(1, playerCallback);
            else if (id == R.id.go_preset)
                player.goPreset(1, playerCallback);
            else if (id == R.id.set_osd)
                player.setOsd("设置OSD成功", playerCallback);
        }
    };

    /**
     * Any error ends the connecting overlay. Only messages containing one of the three listed
     * phrases also stop recording and playback and show the disconnected view; other errors leave
     * playback as it is.
     */
    @Override
    public void onError(String errorMessage) {
        cancelConnecting(true);
        if (errorMessage.contains("服务器错误") || errorMessage.contains("失败") || errorMessage.contains("断开")) {
            Log.e(logTag, "连接失败----->");
            stopVideotape(true);
            player.stopPlayback(true);
            disconnectedView.setVisibility(View.VISIBLE);
            disconnectedView.bringToFront();
        }
    }

    /**
     * A successful connect starts live play at the current clarity, which leads to
     * onPlayStateChanged; a failed one ends the overlay, shows the message and the disconnected
     * view.
     */
    @Override
    public void onConnectResult(boolean success, String message) {
        if (success) {
            player.startRealPlay(definitionMode);
        } else {
            cancelConnecting(true);
            ToastUtil.show(this, message);
            disconnectedView.setVisibility(View.VISIBLE);
            disconnectedView.bringToFront();
        }
    }

    @Override
    public void onInfo(String infoMsg) {
        Log.d("infoMsg-->", infoMsg);
    }

    /**
     * On success the overlay task is told to finish; on failure it is cancelled at once. Success
     * records the play time, restores sound if the user had it on and applies the direction
     * setting. Failure shows the disconnected view and reports the device, the reason (a default
     * text when the message is empty) and whether the network is available.
     */
    @Override
    public void onPlayStateChanged(boolean success, String message) {
        cancelConnecting(!success);
        if (success) {
            lastPlayTime = System.currentTimeMillis();
            if (soundOn)
                player.startSound();
            player.setDirection(useDdns);
            MiscUtils.reportEvent("yj_device_control_play_success");
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(this, message);
            }
            disconnectedView.setVisibility(View.VISIBLE);
            disconnectedView.bringToFront();

            Map<String, String> map = new HashMap<>();
            map.put("deviceCode", deviceInfo.deviceCode);
            map.put("failReason", TextUtils.isEmpty(message) ? "摄像机连接失败" : message);
            map.put("isNetAvailable", DeviceUtils.isNetworkAvailable(context) ? "true" : "false");
            MiscUtils.reportEventWithMap("yj_device_control_play_fail", map);
        }
    }

    /**
     * The button is enabled again and the pending re-enable removed whatever the outcome. A path
     * inside AppStorage.screenshotDir is a user snapshot and is scanned into the media store; any
     * other path is kept as this device's preview image, playback is stopped, and an EventBus
     * event asks the main screen to update its preview.
     */
    @Override
    public void onSnapResult(boolean success, String result) {
        snapSwitch.setEnabled(true);
        handler.removeCallbacks(snapResetRunnable);
        if (success) {
            if (result.contains(AppStorage.screenshotDir)) {
                ToastUtil.show(context, getString(R.string.yj_monitor_screenshot_saved));
                result = result.replace("图片已保存到", "");
                MiscUtils.scanMediaFile(context, result);
                BehaviorReporter.addBehavior("EH00008");
                MiscUtils.reportEvent("yj_device_control_screenshot");
            } else {
                DeviceSettings.saveSnapPath(deviceInfo.deviceCode, result.replace("图片已保存到", ""));
                player.stopPlayback(true);
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("com.cn21.yj.device.ui.activity.MainActivity.UPDATE_PREVIEW"));
            }
        } else
            ToastUtil.show(context, result);
    }

    /**
     * Success stores the path message for the later media scan; failure shows a tip and resets the
     * recording UI without the saved toast.
     */
    @Override
    public void onRecordResult(boolean success, String result) {
        if (success)
            videotapePath = result;
        else {
            ToastUtil.show(context, getString(R.string.yj_monitor_videotape_failed_tip));
            stopVideotape(false);
        }
    }

    /**
     * Back follows the same rule as the back button: close in portrait, return to portrait in
     * landscape.
     */
    @Override
    public void onBackPressed() {
        exitOrRestorePortrait();
    }

    /**
     * Back, settings, disconnect reason, retry, full screen, messages and history work without
     * live video; leaving for another screen first stops recording with the saved tip. Sound,
     * snapshot, recording and clarity need a playing player and show a failure toast otherwise.
     */
    @Override
    public void onClick(View v) {
        Log.e(logTag, "onClick: ------------" );
        int id = v.getId();
        if (id == R.id.back_btn) {
            exitOrRestorePortrait();
        } else if (id == R.id.setting_btn) {
            if (player != null)
                stopVideotape(true);
            DeviceSettingActivity.start(this, deviceInfo);
        } else if (id == R.id.disconnected_reason) {
            showDisconnectedDialog();
        } else if (id == R.id.try_connect_again) {
            // Retry shows the overlay, hides the disconnected view and connects again, which leads
            // back through onConnectResult.
            showConnecting(getString(R.string.yj_monitor_connecting));
            disconnectedView.setVisibility(View.GONE);
            if (player != null)
                player.connect();
            MiscUtils.reportEvent("yj_device_control_play_reconnect");
        } else if (id == R.id.full_screen) {
            switchToLandscape();
        } else if (id == R.id.to_alerm_message) {
            if (player != null)
                stopVideotape(true);
            MessageActivity.launch(this, deviceInfo.deviceCode, deviceInfo.cameraNickName);
        } else if (id == R.id.to_history_video) {
            if (player != null)
                stopVideotape(true);
            CloudHistoryVideoListActivity.start(this, deviceInfo);
            MiscUtils.reportEvent("yj_device_control_history");
        } else {
            if (player == null || !player.isPlaying()) {
                ToastUtil.show(context, getString(R.string.yj_monitor_operate_failed));
                return;
            }

            if (id == R.id.sound_switch || id == R.id.full_screen_sound_switch) {
                toggleSound();
            } else if (id == R.id.snap_swicth || id == R.id.full_screen_snap_swicth) {
                snapSwitch.setEnabled(false);   // enable button again after 4 seconds
                handler.postDelayed(snapResetRunnable, 4000);
                // When playback started less than 2500 ms ago the shot is delayed by 1500 ms.
                // Example: play began at t and the tap comes at t+1000, so the snapshot is taken
                // at t+2500.
                if (System.currentTimeMillis() - lastPlayTime < 2500) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            player.snapshot();
                        }
                    }, 1500);
                } else
                    player.snapshot();
            } else if (id == R.id.tape_swicth || id == R.id.full_screen_tape_swicth) {
                toggleVideotape();
            } else if (id == R.id.clarity_switch || id == R.id.full_screen_clarity_switch) {
                showClarityPopup();
            }
        }
    }

    /**
     * Landscape sets full-screen mode, sizes the surface to the whole display and shows the
     * full-screen controls. Portrait clears full-screen mode, restores the 16:9 size and the
     * portrait controls, and centres the video after a 50 ms delay rather than at once. The
     * clarity popup is closed because it is anchored to a button of the previous layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenMode = 2;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            videoView.getHolder().setFixedSize(metrics.widthPixels, metrics.heightPixels);

            setControlsVisible(false);
        } else {
            screenMode = 1;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            adjustVideoSize();
            setControlsVisible(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToCenter();
                }
            }, 50);
        }

        dismissClarityPopup();
    }

    /**
     * On creation it draws this device's last saved preview image, stretched to the canvas, so the
     * surface is not blank before live video arrives, then centres the view. A missing or empty
     * path skips the drawing.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // draw the last saved preview snapshot until the live video starts
            String path = DeviceSettings.getSnapPath(deviceInfo.deviceCode);
            if (!TextUtils.isEmpty(path) && AppStorage.isFileExists(path)) {
                try {
                    Bitmap bmp = BitmapFactory.decodeStream(new FileInputStream(path));
                    Canvas canvas = holder.lockCanvas();
                    canvas.drawBitmap(bmp, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    holder.unlockCanvasAndPost(canvas);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            scrollToCenter();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * Saved state takes priority over the static field, and a null device closes the screen with a
     * toast. The order below matters: definitionMode must be set before initViews fills the
     * clarity labels, and initViews must come before initPlayer, which uses videoView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            deviceInfo = (DeviceInfo) savedInstanceState.getSerializable("deviceInfo");
        }
        if (deviceInfo == null) {
            ToastUtil.show(this, getString(R.string.yj_get_device_info_notfound));
            finish();
            return;
        }
        setContentView(R.layout.yj_activity_cloud_machine_control);

        DeviceUtils.setStatusBarColor(this, getResources().getColor(R.color.yj_black));
        context = this;

        definitionMode = DeviceSettings.isClaritySd(deviceInfo.deviceCode) ? 1 : 0;
        resetHelper = new DeviceManager(context);

        DebugLog.debug(logTag, deviceInfo.toString());
        initViews();
        checkNetworkTip();
        initPlayer();
        adjustVideoSize();
        BehaviorReporter.addBehavior("EH00003");
    }

    /**
     * Cancels the overlay task only if one was ever created, releases the player, and removes
     * every pending handler callback so no timer or snapshot runnable fires after destroy.
     */
    @Override
    protected void onDestroy() {
        if (progressTask != null)
            cancelConnecting(true);
        if (player != null) {
            player.release();
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Stops recording without the saved tip and ends talking. If playback began over 4000 ms ago a
     * frame is saved via snapToFile, whose result in onSnapResult stores the preview and stops
     * playback; otherwise playback is stopped at once. Example: play began 3 s ago, so
     * stopPlayback runs directly.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            stopVideotape(false);
            if (player.isTalking())
                stopSpeaking();

            if (System.currentTimeMillis() - lastPlayTime > 4000)
                player.snapToFile();
            else
                player.stopPlayback(true);
        }
        cancelConnecting(true);
    }

    /**
     * Forwards the result to PermissionUtils so the callback registered by the speak buttons gets
     * onGranted or onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        deviceInfo = (DeviceInfo) savedInstanceState.getSerializable("deviceInfo");
    }

    /**
     * The direction setting is read again on every resume so a changed value takes effect. A new
     * connect, with its overlay, is started only while the encrypt view is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        useDdns = DeviceSettings.isReversed(this, deviceInfo.getDdnsName());

        if (encryptView.getVisibility() != View.VISIBLE) {
            showConnecting(getString(R.string.yj_monitor_connecting));
            disconnectedView.setVisibility(View.GONE);
            speakingView.setVisibility(View.GONE);
            if (player != null)
                player.connect();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("deviceInfo", deviceInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Press-and-hold talk for both speak buttons. With no playing player it shows a failure toast
     * and consumes the touch; otherwise it returns false so the button's own touch handling still
     * runs.
     */
    View.OnTouchListener speakTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if ((id != R.id.speak_switch) && (id != R.id.full_screen_speak_switch))
                return false;

            if (player == null || !player.isPlaying()) {
                ToastUtil.show(context, getString(R.string.yj_monitor_operate_failed));
                speakingView.setVisibility(View.GONE);
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    speakPressed = true;
                    if (permissionGranted)
                        startSpeaking();
                    else {
                        // Request code 1 asks for RECORD_AUDIO; if the grant arrives after the
                        // finger has already lifted, speakPressed is false and talking is not
                        // started.
                        PermissionUtils.requestPermissions(context, 1, new String[] {Manifest.permission.RECORD_AUDIO},
                                new PermissionUtils.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        permissionGranted = true;
                                        if (speakPressed)
                                            startSpeaking();
                                    }

                                    @Override
                                    public void onDenied() {
                                        ToastUtil.show(context, getString(R.string.yj_monitor_authorization_failed));
                                    }
                                });
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    speakPressed = false;
                    // Without the permission no talk was started, so there is nothing to stop or
                    // report.
                    if (permissionGranted) {
                        stopSpeaking();
                        BehaviorReporter.addBehavior("EH00006");
                        MiscUtils.reportEvent("yj_device_control_talk");
                    }
                    break;
            }

            return false;
        }
    };

    /**
     * With no playing player the touch is consumed with a failure toast. ACTION_DOWN starts moving
     * in the button's direction and ACTION_UP stops it and reports the move; returning false
     * leaves the button's own touch handling in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((player == null) || (!player.isPlaying())) {
            ToastUtil.show(context, getString(R.string.yj_monitor_operate_failed));
            return true;
        }

        int id = v.getId();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // direction codes: 0 up, 1 down, 2 left, 3 right
                if (id == R.id.yj_cloud_turn_top || id == R.id.yj_full_screen_cloud_turn_top)
                    player.movePtz(0);
                else if (id == R.id.yj_cloud_turn_down || id == R.id.yj_full_screen_cloud_turn_down)
                    player.movePtz(1);
                else if (id == R.id.yj_cloud_turn_left || id == R.id.yj_full_screen_cloud_turn_left)
                    player.movePtz(2);
                else if (id == R.id.yj_cloud_turn_right || id == R.id.yj_full_screen_cloud_turn_right)
                    player.movePtz(3);
                break;
            case MotionEvent.ACTION_UP:
                player.stopPtz();
                BehaviorReporter.addBehavior("EH00007");
                MiscUtils.reportEvent("yj_device_control_move");
                break;
        }

        return false;
    }
}
