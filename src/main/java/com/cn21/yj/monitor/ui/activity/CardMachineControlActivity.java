/*
 * Drives the live view screen for one camera: a DeviceInfo is handed over through a static field,
 * a CameraPlayer is bound to a SurfaceView, and the player's callbacks switch between the
 * connecting, disconnected and speaking overlays. onResume starts a connection behind a 60-step
 * ProgressTask overlay, onConnectResult starts real play at the saved definition, and
 * onPlayStateChanged ends the overlay and restores sound. Sound, push-to-talk, snapshot, recording
 * and clarity only act while the player reports it is playing, and they share the handler, the
 * definition field and the sound and talk flags. A horizontal strip lists today's cloud videos or
 * offers a cloud package, through CloudVideoLoader and CloudPackageLoader. Before play it may show
 * a network warning and then a firmware upgrade prompt, each tracked per device in MainActivity's
 * maps.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.cn21.ijkplayer.IjkPlayerActivity;
import com.cn21.yj.R;
import com.cn21.yj.app.util.crypto.AesDecryptor;
import com.cn21.yj.app.util.crypto.StringDecoder;
import com.cn21.yj.app.util.AppStorage;
import com.cn21.yj.app.util.BehaviorReporter;
import com.cn21.yj.app.util.DebugLog;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.app.util.PermissionUtils;
import com.cn21.yj.app.base.MessageEvent;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.base.view.ConfirmDialog2;
import com.cn21.yj.cloud.model.CloudVideo;
import com.cn21.yj.cloud.service.CloudPackageLoader;
import com.cn21.yj.cloud.service.CloudVideoLoader;
import com.cn21.yj.cloud.ui.activity.CloudHistoryVideoListActivity;
import com.cn21.yj.cloud.ui.activity.DeviceCloudServerActivity;
import com.cn21.yj.cloud.ui.widget.calendar.model.DayInfo;
import com.cn21.yj.device.firmware.DeviceManager;
import com.cn21.yj.device.firmware.DeviceSettings;
import com.cn21.yj.device.firmware.FirmwarePresenter;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.ui.activity.DeviceSettingActivity;
import com.cn21.yj.device.ui.activity.FirmwareUpgradeActivity;
import com.cn21.yj.device.ui.activity.MainActivity;
import com.cn21.yj.device.ui.activity.MessageActivity;
import com.cn21.yj.device.ui.activity.ResetCameraTipsActivity;
import com.cn21.yj.device.ui.activity.YjWebViewActivity;
import com.cn21.yj.monitor.camera.CameraPlayer;
import com.cn21.yj.monitor.camera.ElapsedTimer;
import com.cn21.yj.monitor.camera.ProgressTask;
import com.cn21.yj.monitor.cloudvideo.CloudVideoAdapter;

import org.greenrobot.eventbus.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 卡片机监控界面
 */
public class CardMachineControlActivity extends BaseActivity2 implements View.OnClickListener, CameraPlayer.CameraCallback {
    /**
     * Tag for every Log and DebugLog call in this class.
     */
    private static final String logTag = "CardMachineControlActivity";
    /**
     * Static, so it is shared by every instance; open sets it before launch, and onCreate and
     * onRestoreInstanceState overwrite it from saved state. All methods read this field, and the
     * "deviceInfo" intent extra is never read back here.
     */
    private static DeviceInfo deviceInfo;

    /**
     * Stores the device in the static field before starting the activity, because onCreate reads
     * only that field or the saved state.
     */
    public static void open(Context context, DeviceInfo deviceInfo) {
        Intent intent = new Intent(context, CardMachineControlActivity.class);
        CardMachineControlActivity.deviceInfo = deviceInfo;
        intent.putExtra("deviceInfo", deviceInfo);
        context.startActivity(intent);
    }

    /**
     * Returns true only if it tore something down. The visible timer text also counts as
     * recording, so the recording UI is still reset when the player side has already stopped, as
     * in onRecordResult's failure path. With toast set it also registers the file and reports the
     * event; onPause passes false so leaving the screen stays silent.
     */
    private boolean stopVideoTape(boolean toast) {
        if (player.isRecording() || timeCountText.getVisibility() == View.VISIBLE) {
            timeCountText.setVisibility(View.GONE);
            tapeButton.setImageResource(R.drawable.yj_machine_control_video_tape_off);
            fullScreenTapeButton.setImageResource(R.drawable.yj_machine_control_full_screen_video_tape_off);
            // 停止定时器
            handler.removeCallbacks(timeCountRunnable);
            //判断有没有正在录制 不管是不是tape按下的
            player.stopRecord();
            if (toast) {
                ToastUtil.show(context, getString(R.string.yj_monitor_videotape_saved));
                // videoPath holds the message from onRecordResult; removing the leading Chinese
                // prefix leaves the file path that the media scanner needs.
                MiscUtils.scanMediaFile(context, videoPath.replace("录像已保存到", ""));
                BehaviorReporter.addBehavior("EH00009");
                MiscUtils.reportEvent("yj_device_control_recording");
            }
            return true;
        }
        return false;
    }

    /**
     * Set to this activity in onCreate; used for toasts, dialogs, loaders and resources.
     */
    private Context context;

    /**
     * Set only by a successful onRecordResult; read when a recording is stopped with a toast.
     */
    private String videoPath;
    private String recordTime;
    /**
     * A new instance is made for each recording in toggleTapeRecording; each tick() returns the
     * text shown in timeCountText.
     */
    private ElapsedTimer recordTimer;

    // 主控件
    private ImageView backButton;
    private ImageView settingButton;
    private SurfaceView videoSurface;
    private View topControl;
    private View centerControl;
    private View bottomControl;
    private ImageButton soundButton;
    /**
     * Remembers that sound should be on, so that onPlayStateChanged can restart it after a
     * reconnect or a clarity switch.
     */
    private boolean soundOn = false;
    private ImageButton snapButton;
    private ImageButton tapeButton;
    private View claritySwitch;
    private TextView clarityText;
    private TextView timeCountText;
    private ImageButton speakButton;
    /**
     * Becomes true once RECORD_AUDIO is granted; after that, ACTION_DOWN starts talking at once
     * instead of asking for the permission again.
     */
    private boolean isSpeaking = false;
    /**
     * True while a finger is down on a talk button, so a permission grant that arrives after
     * release does not start talking.
     */
    private boolean speakPressed = false;
    /**
     * Rebuilt on every showClarityPopup call; dismissClarityPopup closes the latest one on
     * rotation.
     */
    private PopupWindow clarityPopup;
    // 横屏控件
    private ImageButton fullScreenSoundButton;
    private ImageButton fullScreenSpeakButton;
    private ImageButton fullScreenSnapButton;
    private ImageButton fullScreenTapeButton;
    private View fullScreenClaritySwitch;
    private TextView fullScreenClarityText;
    private View fullScreenRightControl;
    // 断开重连界面
    private View disconnectedView;
    private TextView disconnectedReasonText;
    private TextView tryConnectAgainText;
    // 说话中界面
    private View speakingView;
    // 连接中界面
    private View connectingView;
    private TextView connectingText;
    private AnimationDrawable connectingAnim;
    /**
     * Made by showConnecting; stopConnecting dereferences it, so a showConnecting call must come
     * before it.
     */
    private ProgressTask connectTask;
    // 视频解码中
    private View videoEncryptView;
    // 云端视频
    private RecyclerView cloudVideoList;
    private CloudVideoAdapter cloudVideoAdapter;
    private CloudVideoLoader cloudVideoManager;
    private View cloudEmptyView;
    private View cloudLoadingView;
    private TextView emptyViewText;
    private ImageView emptyViewImage;
    private ImageView emptyViewButton;
    // 工具栏
    private TextView osdText;
    private TextView resetText;

    /**
     * Used only by the reset item in the toolbar.
     */
    private DeviceManager deviceResetter;

    private CameraPlayer player;
    /**
     * Loaded from DeviceSettings in onCreate and passed to every startRealPlay call, so the chosen
     * clarity survives reconnects.
     */
    private int definition = 0; // 0: 高清 1: 标清

    /**
     * Updated in onConfigurationChanged; decides whether back finishes or only rotates, and which
     * clarity popup layout and offset are used.
     */
    private int screenMode = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Read from DeviceSettings.isReversed in initPlayer and again in each onResume, and passed to
     * player.setDirection once play succeeds.
     */
    private boolean isLocalAccess = false;

    /**
     * Time of the last talk press, used by startSpeaking to ignore presses that come within 500 ms
     * of it.
     */
    private long lastSpeakTime = 0;

    /**
     * True once the cloud list has been loaded for an active cloud service, so onResume loads it
     * only when the service has become active since.
     */
    private boolean cloudChecked = false;

    /**
     * Reset on each successful play; until then it counts from construction. onPause compares it
     * with 4000 ms and the snapshot button with 2500 ms.
     */
    private long playStartTime = System.currentTimeMillis();

    /**
     * Runs on handler and reposts itself every 1000 ms until stopVideoTape removes it. Each run
     * advances recordTimer and shows the new text.
     */
    Runnable timeCountRunnable = new Runnable() {
        @Override
        public void run() {
            recordTime = recordTimer.tick();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeCountText.setText(recordTime);
                }
            });
            handler.postDelayed(timeCountRunnable, 1000);
        }
    };

    /**
     * Fallback that re-enables the portrait snapshot button 4 s after a press if onSnapResult has
     * not already done so and removed this runnable.
     */
    Runnable snapResetRunnable = new Runnable() {
        @Override
        public void run() {
            snapButton.setEnabled(true);
        }
    };

    /**
     * Created in initPlayer; shared by the record timer, the snapshot reset, delayed snapshots,
     * scroll centering and cloud retry. onDestroy clears every callback it holds.
     */
    Handler handler;

    /**
     * Result callback for the OSD command; it only shows a success or failure toast.
     */
    private CameraPlayer.ResultCallback playerCallback = new CameraPlayer.ResultCallback() {
        @Override
        public void onResult(boolean success) {
            ToastUtil.show(context, success ? "操作成功" : "操作失败");
        }
    };

    /**
     * Reset is sent through DeviceManager whatever the play state, while the OSD command is only
     * sent while the player is playing.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.reset) {
                // An empty error message falls back to a generic failure text.
                deviceResetter.resetDevice(CardMachineControlActivity.deviceInfo.deviceCode, new DeviceManager.ResetCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show(context, "操作成功");
                    }

                    @Override
                    public void onError(String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            msg = "操作失败";
                        }
                        ToastUtil.show(context, msg);
                    }
                });
            } else if (player != null && player.isPlaying()) {
                if (id == R.id.set_osd) {
                    player.setOsd("设置OSD成功", playerCallback);
                }
            } else {
                // 播放未开启时，其它控制按钮禁用
                ToastUtil.show(context, getString(R.string.yj_monitor_operate_failed));
            }
        }
    };

    /**
     * On surface creation, the last saved preview snapshot for this device, if its file still
     * exists, is drawn stretched over the whole surface until live frames arrive. The path is
     * stored by onSnapResult. The scroll is then centered on the wide buffer.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            String exist = DeviceSettings.getSnapPath(CardMachineControlActivity.deviceInfo.deviceCode);
            if (!TextUtils.isEmpty(exist) && AppStorage.fileExists(exist)) {
                try {
                    FileInputStream fis = new FileInputStream(exist);
                    Bitmap b = BitmapFactory.decodeStream(fis);
                    Canvas canvas = holder.lockCanvas();
                    canvas.drawBitmap(b, null, new RectF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight()), null);
                    holder.unlockCanvasAndPost(canvas);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            scrollVideoToCenter();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * "More" opens the full history list; an item click asks the loader for a play URL, which
     * arrives later in onVideoReady.
     */
    private CloudVideoAdapter.OnVideoClickListener cloudVideoItemListener = new CloudVideoAdapter.OnVideoClickListener() {
        @Override
        public void onMoreClick() {
            CloudHistoryVideoListActivity.start(CardMachineControlActivity.this, deviceInfo);
        }

        @Override
        public void onVideoClick(String secureUrl, String videoName) {
            cloudVideoManager.loadVideoPlayUrl(cloudVideoListener, deviceInfo.deviceCode, secureUrl, videoName);
        }
    };

    /**
     * Toggles among the loading, list and empty views; loadCloudVideos also calls onLoadFailed and
     * onError directly to reuse the same empty-state layout.
     */
    private CloudVideoLoader.VideoListener cloudVideoListener = new CloudVideoLoader.VideoListener() {
        @Override
        public void onVideosLoaded(List<CloudVideo> videos) {
            // A successful load shows only the list and hides both the loading and empty views.
            cloudVideoAdapter.setVideos(videos);
            cloudLoadingView.setVisibility(View.GONE);
            cloudVideoList.setVisibility(View.VISIBLE);
            cloudEmptyView.setVisibility(View.GONE);
        }

        @Override
        public void onVideoUnavailable() {
            ToastUtil.show(context, getString(R.string.yj_comm_network_error));

        }

        // Opens the cloud clip in IjkPlayerActivity with a key and IV as short arrays;
        // DeviceSettings.isSupported decides where they come from.
        @Override
        public void onVideoReady(String name, String url) {
            if (DeviceSettings.isSupported(context, deviceInfo.deviceCode)) {
                // When the device is supported, fixed inline arrays are passed as key and IV.
                short[] key = new short[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
                short[] iv = new short[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
                IjkPlayerActivity.openActivity(CardMachineControlActivity.this, name, url, key, iv);
            } else {
                String s1 = StringDecoder.decode("T2xKZGxO");
                String s2 = StringDecoder.decode("RkpqbEZh");

                // Otherwise a decrypt key and IV are built from DeviceUtils.unscrambleText plus
                // decoded suffixes, passed through interleaveHalves, and then used to AES-decrypt
                // the device's stored secretKey and vector.
                String decryptKey = DeviceUtils.interleaveHalves(DeviceUtils.unscrambleText(0) + s1);
                String decryptIV = DeviceUtils.interleaveHalves(DeviceUtils.unscrambleText(1) + s2);

                String secretKeyStr = AesDecryptor.decryptAes(deviceInfo.secretKey, decryptKey, decryptIV);
                String vectorStr = AesDecryptor.decryptAes(deviceInfo.vector, decryptKey, decryptIV);

                // The decrypted strings are turned into short arrays, the form that
                // IjkPlayerActivity.openActivity takes.
                IjkPlayerActivity.openActivity(CardMachineControlActivity.this, name, url, DeviceUtils.toShortArray(secretKeyStr), DeviceUtils.toShortArray(vectorStr));
            }
        }

        // Shows an error image, the message (or a server error text when it is empty) and a retry
        // button.
        @Override
        public void onLoadFailed(String msg) {
            emptyViewImage.setImageResource(R.drawable.yj_machine_control_video_error);
            if (!TextUtils.isEmpty(msg)) {
                emptyViewText.setText(msg);
            } else {
                emptyViewText.setText(getString(R.string.yj_comm_server_error));
            }
            emptyViewButton.setImageResource(R.drawable.yj_machine_control_video_retry);
            // Retry shows the loading view at once and reloads 50 ms later through handler, so the
            // view change is applied before the load starts.
            emptyViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cloudEmptyView.setVisibility(View.GONE);
                    cloudLoadingView.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadCloudVideos();
                        }
                    }, 50);
                }
            });
            cloudLoadingView.setVisibility(View.GONE);
            emptyViewButton.setVisibility(View.VISIBLE);
            cloudVideoList.setVisibility(View.GONE);
            cloudEmptyView.setVisibility(View.VISIBLE);
        }

        // Empty state without a button. loadCloudVideos calls this first and then reconfigures and
        // shows the button, so that call order matters.
        @Override
        public void onError(String msg) {
            emptyViewImage.setImageResource(R.drawable.yj_machine_control_video_empty);
            if (!TextUtils.isEmpty(msg)) {
                emptyViewText.setText(msg);
            } else {
                emptyViewText.setText(getString(R.string.yj_text_no_video));
            }
            cloudLoadingView.setVisibility(View.GONE);
            emptyViewButton.setVisibility(View.GONE);
            cloudVideoList.setVisibility(View.GONE);
            cloudEmptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCalendarDaysLoaded(List<DayInfo> simpleDays) {
        }
    };

    /**
     * Push-to-talk for both the portrait and the full-screen talk buttons: ACTION_DOWN starts
     * talking and ACTION_UP or ACTION_CANCEL stops it. The listener returns true only in the
     * not-playing case, which consumes the touch; otherwise it returns false, so the button's own
     * touch handling still runs.
     */
    View.OnTouchListener speakTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (id == R.id.speak_switch || id == R.id.full_screen_speak_switch) {
                if (player == null || !player.isPlaying()) {
                    ToastUtil.show(context, getString(R.string.yj_monitor_operate_failed));
                    speakingView.setVisibility(View.GONE);
                    return true;
                }
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    speakPressed = true;
                    if (isSpeaking) {
                        startSpeaking();
                    } else {
                        // The first press asks for RECORD_AUDIO with request code 1; the answer
                        // comes through onRequestPermissionsResult to PermissionUtils. Talking
                        // starts only if the finger is still down when the grant arrives.
                        PermissionUtils.requestPermissions(context, 1, new String[] {Manifest.permission.RECORD_AUDIO}, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                isSpeaking = true;
                                if (speakPressed)
                                    startSpeaking();
                            }
                            @Override
                            public void onDenied() {
                                ToastUtil.show(context, getString(R.string.yj_monitor_authorization_failed));
                            }
                        });
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Clearing this before stopping makes a later permission grant leave talking
                    // off.
                    speakPressed = false;
                    if (isSpeaking) {
                        stopSpeaking();
                        // 打点
                        BehaviorReporter.addBehavior("EH00006");
                        MiscUtils.reportEvent("yj_device_control_talk");
                    }
                }
                return false;
            } else {
                return false;
            }
        }
    };

    /**
     * Looks up the views and wires their listeners. Each portrait control has a full-screen twin
     * wired to the same listener, so onClick and speakTouchListener treat both ids the same way.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        settingButton = (ImageView) findViewById(R.id.setting_btn);
        settingButton.setOnClickListener(this);
        videoSurface = (SurfaceView) findViewById(R.id.yj_cloud_video);
        videoSurface.getHolder().addCallback(surfaceCallback);
        topControl = findViewById(R.id.top_control);
        centerControl = findViewById(R.id.center_control);
        bottomControl = findViewById(R.id.bottom_control);
        fullScreenRightControl = findViewById(R.id.full_screen_right_control);

        // 竖屏
        // 声音
        soundButton = (ImageButton) findViewById(R.id.sound_switch);
        soundButton.setOnClickListener(this);
        // 对讲
        speakButton = (ImageButton) findViewById(R.id.speak_switch);
        speakButton.setOnTouchListener(speakTouchListener);
        // 全屏
        ImageButton fullScreenButton = (ImageButton) findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(this);
        // 报警
        ImageButton messageButton = (ImageButton) findViewById(R.id.to_alerm_message);
        messageButton.setOnClickListener(this);
        // 录像
        ImageButton historyVideoButton = (ImageButton) findViewById(R.id.to_history_video);
        historyVideoButton.setOnClickListener(this);
        // 录像和截屏
        snapButton = (ImageButton) findViewById(R.id.snap_swicth);
        snapButton.setOnClickListener(this);
        tapeButton = (ImageButton) findViewById(R.id.tape_swicth);
        tapeButton.setOnClickListener(this);
        claritySwitch = findViewById(R.id.clarity_switch);
        claritySwitch.setOnClickListener(this);
        clarityText = (TextView) findViewById(R.id.clarity_text);

        // 横屏控件
        fullScreenClaritySwitch = findViewById(R.id.full_screen_clarity_switch);
        fullScreenClaritySwitch.setOnClickListener(this);
        fullScreenClarityText = (TextView) findViewById(R.id.full_screen_clarity_text);
        fullScreenSoundButton = (ImageButton) findViewById(R.id.full_screen_sound_switch);
        fullScreenSoundButton.setOnClickListener(this);
        fullScreenSpeakButton = (ImageButton) findViewById(R.id.full_screen_speak_switch);
        fullScreenSpeakButton.setOnTouchListener(speakTouchListener);
        fullScreenSnapButton = (ImageButton) findViewById(R.id.full_screen_snap_swicth);
        fullScreenSnapButton.setOnClickListener(this);
        fullScreenTapeButton = (ImageButton) findViewById(R.id.full_screen_tape_swicth);
        fullScreenTapeButton.setOnClickListener(this);
        // 初始画质按钮
        clarityText.setText(definition == 1 ? R.string.yj_monitor_definition_standard : R.string.yj_monitor_definition_high);
        fullScreenClarityText.setText(definition == 1 ? R.string.yj_monitor_definition_standard : R.string.yj_monitor_definition_high);

        timeCountText = (TextView) findViewById(R.id.timeCount);
        timeCountText.setVisibility(View.GONE);

        // 两个断开重连的按钮
        disconnectedView = findViewById(R.id.camera_disconnected);
        disconnectedReasonText = (TextView) findViewById(R.id.disconnected_reason);
        disconnectedReasonText.setOnClickListener(this);
        tryConnectAgainText = (TextView) findViewById(R.id.try_connect_again);
        tryConnectAgainText.setOnClickListener(this);

        speakingView = findViewById(R.id.speaking);

        connectingView = findViewById(R.id.connecting_view);
        connectingText = (TextView) findViewById(R.id.connecting_text);
        // The connecting image's drawable is cast to AnimationDrawable, so the layout must give it
        // an animation-list.
        connectingAnim = (AnimationDrawable) ((ImageView) findViewById(R.id.connecting_anim)).getDrawable();

        videoEncryptView = findViewById(R.id.video_encrypt_view);

        cloudVideoList = (RecyclerView) findViewById(R.id.cloud_video_rv);
        cloudVideoAdapter = new CloudVideoAdapter(this);
        cloudVideoAdapter.setClickListener(cloudVideoItemListener);
        cloudVideoList.setAdapter(cloudVideoAdapter);
        // Horizontal, so the cloud clips form a single scrolling row.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        cloudVideoList.setLayoutManager(llm);
        cloudLoadingView = findViewById(R.id.cloud_video_loading_view);
        cloudEmptyView = findViewById(R.id.cloud_video_empty_view);
        emptyViewImage = (ImageView) findViewById(R.id.empty_view_img);
        emptyViewText = (TextView) findViewById(R.id.empty_view_text);
        emptyViewButton = (ImageView) findViewById(R.id.empty_view_btn);

        // The OSD and reset items use toolbarClickListener, not onClick, so the reset item does
        // not depend on play state.
        osdText = (TextView) findViewById(R.id.set_osd);
        osdText.setOnClickListener(toolbarClickListener);
        resetText = (TextView) findViewById(R.id.reset);
        resetText.setOnClickListener(toolbarClickListener);
    }

    /**
     * With force, the task is cancelled and the overlay is hidden at once, and onCancelled stops
     * the animation. Without it, finish() is called and the overlay is left for onProgressUpdate,
     * which hides it once a value reaches 100.
     */
    private void stopConnecting(boolean force) {
        if (force) {
            connectTask.cancel(true);
            connectingView.setVisibility(View.GONE);
        } else {
            connectTask.finish();
        }
    }

    /**
     * Sizes the portrait buffer as a 16:9 frame whose height is three quarters of the screen
     * width. For a 1080 px wide screen: 1080*3/4 = 810 and 810*16/9 = 1440. The arguments are
     * passed as (1440, 810), so the buffer is wider than the screen and sits in a horizontal
     * scroll view.
     */
    private void adjustVideoSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels * 3 / 4;
        int height = width * 16 / 9;
        videoSurface.getHolder().setFixedSize(height, width);
    }

    /**
     * Makes a new ProgressTask(60) on every call and shows "prefix + value + %" on each update,
     * for example "…45%".
     */
    private void showConnecting(final String prefix) {
        connectingView.setVisibility(View.VISIBLE);
        connectingAnim.start();
        connectTask = new ProgressTask(60) {
            @Override
            protected void onProgressUpdate(Integer... values) {
                connectingText.setText(prefix + values[0] + "%");

                // At 100 the overlay is hidden and the animation rewinds to frame 0, so the next
                // show starts from the first frame.
                if (values[0] >= 100) {
                    connectingView.setVisibility(View.GONE);
                    connectingAnim.stop();
                    connectingAnim.selectDrawable(0);
                }

                // Once the player reports playing, every later update asks the task to finish.
                if (player != null && player.isPlaying()) {
                    connectTask.finish();
                }
            }

            @Override
            protected void onCancelled(Void aVoid) {
                connectingView.setVisibility(View.GONE);
                connectingAnim.stop();
                connectingAnim.selectDrawable(0);
            }
        };
        connectTask.execute();
    }

    /**
     * Passing true shows the portrait controls and hides the full-screen right control; false does
     * the reverse.
     */
    private void setControlsVisible(boolean enabled) {
        topControl.setVisibility(enabled ? View.VISIBLE : View.GONE);
        centerControl.setVisibility(enabled ? View.VISIBLE : View.GONE);
        bottomControl.setVisibility(enabled ? View.VISIBLE : View.GONE);
        settingButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        fullScreenRightControl.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * In landscape the window goes full screen, the buffer takes the whole display and only the
     * right control stays. In portrait the 16:9 sizing is restored and centering waits 50 ms so
     * the layout can settle first. The clarity popup is closed in both cases because its anchor
     * view changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenMode = Configuration.ORIENTATION_LANDSCAPE;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            videoSurface.getHolder().setFixedSize(dm.widthPixels, dm.heightPixels);
            setControlsVisible(false);
        } else {
            screenMode = Configuration.ORIENTATION_PORTRAIT;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            adjustVideoSize();
            setControlsVisible(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollVideoToCenter();
                }
            }, 50);
        }

        dismissClarityPopup();
    }

    /**
     * Uses the same sizing as adjustVideoSize and scrolls by half the overflow. For a 1080 px
     * screen: height 810, width 1440, dx = (1440 - 1080) / 2 = 180, so 180 px are hidden on each
     * side.
     */
    private void scrollVideoToCenter() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.widthPixels * 3 / 4;
        int width = height * 16 / 9;
        int screenWidth = dm.widthPixels;
        int dx = (width - screenWidth) / 2;
        HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.video_wrap);
        scroll.scrollTo(dx, 0);
    }

    /**
     * When the network type is 0 and this device's entry in MainActivity.notifiedDevices is true,
     * a one-time warning dialog is shown, the entry is set to false, and the firmware check waits
     * until the dialog is dismissed. Any other network type sets the entry back to true, so a
     * later visit on type 0 warns again. Type 0 with a null or false entry goes straight to the
     * firmware check.
     */
    private void checkNetworkWarning() {
        if (DeviceUtils.getNetworkType(context) == 0) {
            Boolean networkTip = MainActivity.notifiedDevices.get(deviceInfo.deviceCode);
            if (networkTip != null && networkTip) {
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
     * Checks only while the device has no entry in MainActivity.reportedDevices or its entry is
     * true. The entry is set to false when a new version is offered, so later visits skip the
     * check while it stays false.
     */
    private void checkFirmwareUpgrade() {
        if (MainActivity.reportedDevices.get(deviceInfo.deviceCode) == null
                || MainActivity.reportedDevices.get(deviceInfo.deviceCode)) {
            FirmwarePresenter firmwarePresenter = new FirmwarePresenter(context);
            firmwarePresenter.checkNewFirmware(deviceInfo.deviceCode, new FirmwarePresenter.FirmwareCallback() {
                @Override
                public void onUpToDate(String version) {
                }

                @Override
                public void onNewVersion(String location, String version) {
                    // The answer is asynchronous, so it may arrive after finish(); no dialog is
                    // built then.
                    if (isFinishing()) {
                        return;
                    }
                    MainActivity.reportedDevices.put(deviceInfo.deviceCode, false);
                    final ConfirmDialog2 dialog = new ConfirmDialog2(context);
                    dialog.setContent(null, getString(R.string.yj_machine_control_upgrade_tip_title), getString(R.string.yj_machine_control_upgrade_tip_content));
                    dialog.setConfirmButton(getString(R.string.yj_machine_control_upgrade_tip_positive), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            FirmwareUpgradeActivity.launch(context, deviceInfo.deviceCode);
                        }
                    });
                    dialog.setCancelButton(getString(R.string.yj_machine_control_upgrade_tip_nagetive), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }
    }

    /**
     * Binds the player to the surface with this activity as its callback, and creates the handler
     * that every delayed action posts to, so this must run before any of them.
     */
    private void initPlayer() {
        isLocalAccess = DeviceSettings.isReversed(this, deviceInfo.getDdnsName());
        player = new CameraPlayer(deviceInfo, videoSurface);
        player.setCallback(this);
        handler = new Handler();
    }

    /**
     * Takes the device from saved state when it is present, else from the static field set by
     * open, and finishes at once if neither gives one. The order below matters: definition before
     * initViews for the labels, initViews before initPlayer for the surface, and initPlayer before
     * anything that posts to the handler.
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

        setContentView(R.layout.yj_activity_card_machine_control);

        DeviceUtils.setStatusBarColor(this, getResources().getColor(R.color.yj_black));

        context = this;

        // A true standard-definition setting maps to 1, otherwise 0 (high).
        definition = DeviceSettings.isClaritySd(deviceInfo.deviceCode) ? 1 : 0;

        deviceResetter = new DeviceManager(context);

        // Marked as checked only when the cloud service is already active, because loadCloudVideos
        // below loads the list in that case.
        cloudChecked = deviceInfo.cloudActiveStatus == 1;

        DebugLog.debug(logTag, deviceInfo.toString());

        initViews();

        // Runs the network warning and then the firmware check, before the player exists.
        checkNetworkWarning();

        initPlayer();

        adjustVideoSize();

        cloudVideoManager = new CloudVideoLoader(context);
        loadCloudVideos();

        BehaviorReporter.addBehavior("EH00003");
    }

    @Override
    protected void onDestroy() {
        // connectTask stays null if no connecting overlay was ever shown.
        if (connectTask != null) {
            stopConnecting(true);
        }
        if (player != null) {
            player.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Stops recording silently and ends any talk. After more than 4 s of play (for example play
     * started 6000 ms ago) it calls snapToFile; onSnapResult's branch for paths outside
     * AppStorage.picturePath saves the preview path and then stops playback. A shorter session
     * stops playback directly, without a snapshot.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            stopVideoTape(false);
            if (player.isTalking()) {
                stopSpeaking();
            }

            // 大于四秒停线
            if (System.currentTimeMillis() - playStartTime > 4000) {
                player.snapToFile();
            } else {
                player.stopPlayback(true);
            }
        }
        stopConnecting(true);
    }

    /**
     * Forwards the result so PermissionUtils can call the onGranted or onDenied callback given in
     * speakTouchListener.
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
     * Reloads the cloud strip if cloudActiveStatus has become 1 since the last load, and
     * reconnects unless the video encrypt view is shown. This is what restarts playback after
     * onPause stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLocalAccess = DeviceSettings.isReversed(this, deviceInfo.getDdnsName());
        if (!cloudChecked && deviceInfo.cloudActiveStatus == 1) {
            cloudEmptyView.setVisibility(View.GONE);
            cloudLoadingView.setVisibility(View.VISIBLE);
            cloudChecked = true;
            loadCloudVideos();
        }
        if (videoEncryptView.getVisibility() != View.VISIBLE) {
            showConnecting(getString(R.string.yj_monitor_connecting));
            disconnectedView.setVisibility(View.GONE);
            speakingView.setVisibility(View.GONE);
            if (player != null) {
                player.connect();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate and onRestoreInstanceState can rebuild the static field after the
        // process is recreated.
        outState.putSerializable("deviceInfo", deviceInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * In portrait it stops recording with a toast, cancels the overlay and finishes. In landscape
     * back only asks for portrait, and onConfigurationChanged then restores the portrait layout.
     */
    private void handleExit() {
        if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
            stopVideoTape(true);
            stopConnecting(true);
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Navigation, reconnect and full-screen work in any play state; sound, snapshot, recording and
     * clarity need the player to be playing, else a failure toast is shown.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            handleExit();
        } else if (id == R.id.setting_btn) {
            if (player != null) {
                // The recording is stopped with a toast before the next screen opens, because
                // onPause would stop it silently.
                stopVideoTape(true);
            }
            DeviceSettingActivity.start(CardMachineControlActivity.this, deviceInfo);
        } else if (id == R.id.disconnected_reason) {
            showDisconnectedDialog();
        } else if (id == R.id.try_connect_again) {
            // A manual reconnect uses the same overlay-then-connect sequence as onResume.
            showConnecting(getString(R.string.yj_monitor_connecting));
            disconnectedView.setVisibility(View.GONE);
            if (player != null) {
                player.connect();
            }
            MiscUtils.reportEvent("yj_device_control_play_reconnect");
        } else if (id == R.id.full_screen) {
            switchToLandscape();
        } else if (id == R.id.to_alerm_message) {
            if (player != null) {
                stopVideoTape(true);
            }
            MessageActivity.launch(CardMachineControlActivity.this, deviceInfo.deviceCode, deviceInfo.cameraNickName);
        } else if (id == R.id.to_history_video) {
            if (player != null) {
                stopVideoTape(true);
            }
            CloudHistoryVideoListActivity.start(CardMachineControlActivity.this, deviceInfo);

            MiscUtils.reportEvent("yj_device_control_history");
        } else {
            // 播放未开启时，其它控制按钮禁用
            if (player != null && player.isPlaying()) {
                if (id == R.id.sound_switch || id == R.id.full_screen_sound_switch) {
                    toggleSound();
                } else if (id == R.id.snap_swicth || id == R.id.full_screen_snap_swicth) {
                    // The portrait button stays disabled until onSnapResult runs or
                    // snapResetRunnable fires after 4 s.
                    snapButton.setEnabled(false);
                    handler.postDelayed(snapResetRunnable, 4000);
                    // 播放时间过短时，延时截屏
                    if (System.currentTimeMillis() - playStartTime < 2500) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                player.snapshot();
                            }
                        }, 1500);
                    } else {
                        player.snapshot();
                    }
                } else if (id == R.id.tape_swicth || id == R.id.full_screen_tape_swicth) {
                    toggleTapeRecording();
                } else if (id == R.id.clarity_switch || id == R.id.full_screen_clarity_switch) {
                    showClarityPopup();
                }
            } else {
                ToastUtil.show(context, getString(R.string.yj_monitor_operate_failed));
            }
        }
    }

    /**
     * With cloud active and a network available, this loads today's clips, formatted as an
     * eight-digit yyyyMMdd string, with the arguments 1, 10 and false. Without a network it shows
     * the retry state. Without active cloud it hides the list and asks CloudPackageLoader which
     * package prompt to show.
     */
    private void loadCloudVideos() {
        if (deviceInfo.cloudActiveStatus == 1) {
            if (!DeviceUtils.isNetworkAvailable(context)) {
                cloudVideoListener.onLoadFailed(getString(R.string.yj_comm_network_error));
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String today = sdf.format(new Date());
            cloudVideoManager.loadFiles(cloudVideoListener, deviceInfo.deviceCode, today, 1, 10, false);
        } else {
            cloudVideoList.setVisibility(View.GONE);
            new CloudPackageLoader(context).checkOrderAvailability(false, new CloudPackageLoader.OrderAvailabilityListener() {
                @Override
                public void onAvailable(boolean hasOrder) {
                    // onError hides the button, so the button has to be set up and shown again
                    // after that call.
                    cloudVideoListener.onError(getString(R.string.yj_text_no_cloud_package));
                    emptyViewButton.setImageResource(R.drawable.yj_machine_control_video_go_use_package);
                    emptyViewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceCloudServerActivity.startForResult(CardMachineControlActivity.this, deviceInfo.deviceCode, deviceInfo.cameraNickName);
                        }
                    });
                    emptyViewButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUnavailable(boolean hasOrder) {
                    cloudVideoListener.onError(getString(R.string.yj_text_no_avaliable_cloud_package));
                    // With no order, the empty state stays without a button.
                    if (hasOrder) {
                        emptyViewButton.setImageResource(R.drawable.yj_machine_control_video_go_buy_package);
                        emptyViewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                YjWebViewActivity.startOrderPage(CardMachineControlActivity.this, deviceInfo.deviceCode);
                            }
                        });
                        emptyViewButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * A request code of 1 with RESULT_OK marks the cloud service as active on the shared
     * DeviceInfo and reloads the list at once, so onResume does not load it a second time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cloudEmptyView.setVisibility(View.GONE);
            cloudLoadingView.setVisibility(View.VISIBLE);
            deviceInfo.cloudActiveStatus = 1;
            cloudChecked = true;
            loadCloudVideos();
        }
    }

    /**
     * Turns sound on only when it is off and no talk is running, and turns it off when it is on.
     * If a talk is running and sound is off, nothing changes, but the events are still reported.
     */
    private void toggleSound() {
        if (!player.isSoundOn() && !player.isTalking()) {
            soundOn = true;
            soundButton.setImageResource(R.drawable.yj_machine_control_sound_on);
            fullScreenSoundButton.setImageResource(R.drawable.yj_machine_control_full_screen_sound_on);
            player.startSound();
        } else if (player.isSoundOn()) {
            soundOn = false;
            soundButton.setImageResource(R.drawable.yj_machine_control_sound_off);
            fullScreenSoundButton.setImageResource(R.drawable.yj_machine_control_full_screen_sound_off);
            player.endSound();
        }
        BehaviorReporter.addBehavior("EH00005");
        MiscUtils.reportEvent("yj_device_control_sound");
    }

    /**
     * Ignores a press within 500 ms of the previous one, and lastSpeakTime is updated even then.
     * Example: presses at 0, 300 and 700 ms give one talk session, because 300-0 and 700-300 are
     * both under 500.
     */
    private void startSpeaking() {
        long now = System.currentTimeMillis();
        if (now - lastSpeakTime > 500) {
            // Sound is switched off before talking starts, and soundOn is cleared to match.
            if (player.isSoundOn()) {
                soundOn = false;
                soundButton.setImageResource(R.drawable.yj_machine_control_sound_off);
                fullScreenSoundButton.setImageResource(R.drawable.yj_machine_control_full_screen_sound_off);
                player.endSound();
            }
            player.startTalk();
            speakingView.setVisibility(View.VISIBLE);
        } else {
            Log.w(logTag, "end speak too fast");
        }
        lastSpeakTime = now;
    }

    /**
     * Always turns sound back on and sets soundOn afterwards, whatever the sound state was before
     * the talk.
     */
    private void stopSpeaking() {
        player.endTalk();
        speakingView.setVisibility(View.GONE);
        soundOn = true;
        soundButton.setImageResource(R.drawable.yj_machine_control_sound_on);
        fullScreenSoundButton.setImageResource(R.drawable.yj_machine_control_full_screen_sound_on);
        player.startSound();
    }

    /**
     * 开始录像和停止录像
     */
    private void toggleTapeRecording() {
        // Starting a recording creates a new timer, shows the start text and schedules the first
        // tick 1 s later. The timer view is brought to the front so it shows above the video; a
        // second press goes through stopVideoTape with a toast.
        if (!player.isRecording()) {
            // 开始计时
            recordTimer = new ElapsedTimer();
            timeCountText.setVisibility(View.VISIBLE);
            timeCountText.setText(getString(R.string.yj_monitor_record_start_time_text));
            handler.postDelayed(timeCountRunnable, 1000);
            timeCountText.bringToFront();
            tapeButton.setImageResource(R.drawable.yj_machine_control_video_tape_on);
            fullScreenTapeButton.setImageResource(R.drawable.yj_machine_control_full_screen_video_tape_on);
            player.startRecord();
            ToastUtil.show(this, getString(R.string.yj_monitor_videotape_start));
        } else {
            stopVideoTape(true);
        }
    }

    /**
     * Inflates the popup layout that matches the orientation and places it under the active
     * clarity button. dx centers the popup on the anchor: with a 120 px item width and an 80 px
     * anchor, dx = 20, so x = anchorX - 20. dy is 4/5 of the anchor height in portrait and 4/3 in
     * landscape: a 60 px anchor gives 48 or 80.
     */
    private void showClarityPopup() {
        View root;
        View anchor;
        if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
            root = LayoutInflater.from(context).inflate(R.layout.yj_machine_control_clarity_choice_window, null);
            anchor = claritySwitch;
        } else {
            root = LayoutInflater.from(context).inflate(R.layout.yj_machine_control_full_screen_clarity_choice_window, null);
            anchor = fullScreenClaritySwitch;
        }
        // Focusable, with a background drawable and outside touches enabled, so a tap outside the
        // popup dismisses it.
        clarityPopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        clarityPopup.setBackgroundDrawable(new ColorDrawable());
        clarityPopup.setOutsideTouchable(true);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int dx = ((int) getResources().getDimension(R.dimen.yj_machine_control_clarity_item_width) - anchor.getWidth()) / 2;
        int dy;
        if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
            dy = anchor.getHeight() * 4 / 5;
        } else {
            dy = anchor.getHeight() * 4 / 3;
        }
        clarityPopup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0] - dx, location[1] + dy);

        // Both labels show an up arrow while the popup is open, and the dismiss listener puts the
        // down arrow back.
        Drawable drawableTop = context.getResources().getDrawable(R.drawable.yj_machine_control_triangle_up);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        clarityText.setCompoundDrawables(null, null, drawableTop, null);
        fullScreenClarityText.setCompoundDrawables(null, null, drawableTop, null);
        clarityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawableBottom = context.getResources().getDrawable(R.drawable.yj_machine_control_triangle_down);
                drawableBottom.setBounds(0, 0, drawableBottom.getMinimumWidth(), drawableBottom.getMinimumHeight());
                clarityText.setCompoundDrawables(null, null, drawableBottom, null);
                fullScreenClarityText.setCompoundDrawables(null, null, drawableBottom, null);
            }
        });

        TextView clarityNormal = (TextView) root.findViewById(R.id.clarity_normal);
        TextView clarityHigh = (TextView) root.findViewById(R.id.clarity_high);
        // A switch ends any talk and recording, shows the switching overlay, saves the choice, and
        // restarts playback at the new definition. onPlayStateChanged then ends the overlay.
        // Choosing the current clarity only closes the popup.
        clarityNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相同画质，不进行操作
                if (definition == 1) {
                    clarityPopup.dismiss();
                    return;
                }
                if (player.isTalking()) {
                    stopSpeaking();
                }
                // 标清画质
                stopVideoTape(true);
                showConnecting(getString(R.string.yj_monitor_definition_switching));
                clarityPopup.dismiss();
                definition = 1;
                clarityText.setText(context.getString(R.string.yj_monitor_definition_standard));
                fullScreenClarityText.setText(context.getString(R.string.yj_monitor_definition_standard));
                DeviceSettings.setClaritySd(deviceInfo.deviceCode, true);
                player.stopPlayback(true);
                player.startRealPlay(definition);
                BehaviorReporter.addBehavior("EH00004");
                MiscUtils.reportEvent("yj_device_control_definition");
            }
        });
        clarityHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相同画质，不进行操作
                if (definition == 0) {
                    clarityPopup.dismiss();
                    return;
                }
                if (player.isTalking()) {
                    stopSpeaking();
                }
                stopVideoTape(true);
                // 高清画质
                showConnecting(getString(R.string.yj_monitor_definition_switching));
                clarityPopup.dismiss();
                definition = 0;
                clarityText.setText(context.getString(R.string.yj_monitor_definition_high));
                fullScreenClarityText.setText(context.getString(R.string.yj_monitor_definition_high));
                DeviceSettings.setClaritySd(deviceInfo.deviceCode, false);
                player.stopPlayback(true);
                player.startRealPlay(definition);
                BehaviorReporter.addBehavior("EH00004");
                MiscUtils.reportEvent("yj_device_control_definition");
            }
        });
    }

    private void dismissClarityPopup() {
        if (clarityPopup != null) {
            clarityPopup.dismiss();
        }
    }

    /**
     * Offers to reconfigure the camera's Wi-Fi through ResetCameraTipsActivity, or to cancel.
     */
    private void showDisconnectedDialog() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.setContent(null, getString(R.string.yj_monitor_camera_disconnected), getString(R.string.yj_monitor_camera_disconnected_reason));
        dialog.setConfirmButton(getString(R.string.yj_monitor_camera_reconfig_wifi), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ResetCameraTipsActivity.start(CardMachineControlActivity.this, deviceInfo.deviceCode, "", "", true, deviceInfo);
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

    // -------------------- 播放器回调 start --------------------
    @Override
    public void onError(String errorMsg) {
        stopConnecting(true);
        if (errorMsg.contains("服务器错误") || errorMsg.contains("失败") || errorMsg.contains("断开")) {
            Log.e(logTag, "连接失败----->");
            stopVideoTape(true);
            player.stopPlayback(true);
            disconnectedView.setVisibility(View.VISIBLE);
            disconnectedView.bringToFront();
        }
    }

    /**
     * On success play starts at the current definition and the overlay stays until
     * onPlayStateChanged; on failure the overlay is cancelled and the disconnected view is shown.
     */
    @Override
    public void onConnectResult(boolean success, String msg) {
        if (success) {
            player.startRealPlay(definition);
        } else {
            stopConnecting(true);
            ToastUtil.show(this, msg);
            disconnectedView.setVisibility(View.VISIBLE);
            disconnectedView.bringToFront();
        }
    }

    @Override
    public void onInfo(String infoMsg) {
        Log.d("infoMsg-->", infoMsg);
    }

    /**
     * On success the overlay is allowed to finish normally; on failure it is cancelled at once.
     * Success resets playStartTime, restarts sound if soundOn is set, and applies isLocalAccess as
     * the direction.
     */
    @Override
    public void onPlayStateChanged(boolean success, String msg) {
        stopConnecting(!success);
        if (success) {
            playStartTime = System.currentTimeMillis();
            if (soundOn) {
                player.startSound();
            }
            player.setDirection(isLocalAccess);
            MiscUtils.reportEvent("yj_device_control_play_success");
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(this, msg);
            }
            disconnectedView.setVisibility(View.VISIBLE);
            disconnectedView.bringToFront();

            // The failure report carries the device code, the reason (with a default text when the
            // message is empty) and whether a network is available.
            Map<String, String> params = new HashMap<>();
            params.put("deviceCode", deviceInfo.deviceCode);
            params.put("failReason", TextUtils.isEmpty(msg) ? "摄像机连接失败" : msg);
            params.put("isNetAvailable", DeviceUtils.isNetworkAvailable(context) ? "true" : "false");
            MiscUtils.reportEventWithMap("yj_device_control_play_fail", params);
        }
    }

    /**
     * Re-enables the snapshot button and drops the 4 s fallback. A message containing
     * AppStorage.picturePath counts as a user screenshot to toast and scan; any other success
     * counts as the preview image that surfaceCreated draws, so its path is saved, playback stops
     * and MainActivity is told to refresh.
     */
    @Override
    public void onSnapResult(boolean success, String msg) {
        Log.v(logTag, "snap msg" + msg);
        snapButton.setEnabled(true);
        handler.removeCallbacks(snapResetRunnable);
        if (success) {
            if (msg.contains(AppStorage.picturePath)) {
                ToastUtil.show(context, getString(R.string.yj_monitor_screenshot_saved));
                MiscUtils.scanMediaFile(context, msg.replace("图片已保存到", ""));
                BehaviorReporter.addBehavior("EH00008");
                MiscUtils.reportEvent("yj_device_control_screenshot");
            } else {
                DeviceSettings.saveSnapPath(deviceInfo.deviceCode, msg.replace("图片已保存到", ""));
                player.stopPlayback(true);
                // 通知刷新预览图
                EventBus.getDefault().post(new MessageEvent("com.cn21.yj.device.ui.activity.MainActivity.UPDATE_PREVIEW"));
            }
        } else {
            ToastUtil.show(context, msg);
        }
    }

    /**
     * A success message is kept as videoPath for the later "saved" toast; a failure resets the
     * recording UI without a second toast.
     */
    @Override
    public void onRecordResult(boolean success, String msg) {
        if (success) {
            videoPath = msg;
        } else {
            ToastUtil.show(context, getString(R.string.yj_monitor_videotape_failed_tip));
            stopVideoTape(false);
        }
    }
    // -------------------- 播放器回调 end --------------------
}
