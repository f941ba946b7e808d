/*
 * Plays a single video full screen, from a local path or a remote URI, with gestures: a tap shows
 * controls, a double tap pauses, and swipes seek or change volume and brightness. onCreate reads a
 * VideoBean from the intent, builds a VlcVideoPlayer through resetPlayer and waits for onPrepared2
 * to start it. onResume seeks to lastPosition and starts a ProgressCheckTask that ticks every half
 * second; each tick compares the player's position with lastPosition to detect stalls and the end
 * of a replayed video. One Handler runs the timed work: hiding controls, refreshing time labels
 * and hiding the lock icon. Shared flags (locked, seeking, controlsVisible, prepared, completed,
 * errorReported) gate what gestures, buttons and callbacks may do. Play statistics go out once, on
 * the first error or else in onDestroy.
 */
package com.cn21.ecloud.family.activity.videoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.common.player.VideoPlayer2;
import com.cn21.ecloud.common.player.VideoPlayer2.CompletionListener;
import com.cn21.ecloud.common.player.VideoPlayer2.ErrorListener;
import com.cn21.ecloud.common.player.VideoPlayer2.PreparedListener;
import com.cn21.ecloud.common.player.VlcVideoPlayer;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.qos.QosTaskCounter;
import com.cn21.ecloud.logging.LogCollectors;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.NetApiConfig;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频播放器界面入口
 *
 */
public class VideoPlayer2Activity extends BaseActivity implements
        CompletionListener, ErrorListener, PreparedListener {

    /**
     * Auto-hide delay in milliseconds for landscape controls and for the lock icon.
     */
    private static final int FADE_OUT = 5000;
    /**
     * Used as the hide delay in portrait and while a gesture panel is being dragged. 3600000 ms is
     * one hour, so in practice the element stays up until something else hides it.
     */
    private static final int FADE_OUT_INFINITE = 3600000;
    /**
     * Short hide delay for gesture panels once the finger lifts. onKeyUp uses four times this
     * value, 2000 ms.
     */
    private static final int IMMEDIATE = 500;
    /**
     * Message codes handled by mHandler. sendDelayedMessage keeps at most one pending message per
     * code.
     */
    private static final int MSG_HIDE_CONTROLS = 10;
    private static final int MSG_UPDATE_TIME = 11;
    private static final int MSG_CANCEL_VOLUME_VIEW = 12;
    private static final int MSG_CANCEL_LIGHT_VIEW = 13;
    private static final int MSG_HIDE_LOCK_ICON = 16;
    private static final int MSG_CHECK_BUFFERING = 17;
    private static final int MSG_CANCEL_PROGRESS_VIEW = 18;
    /**
     * Gesture kinds chosen once at the start of each scroll in VideoGestureListener.onScroll; -1
     * there means no kind was chosen.
     */
    private static final int SEEK_BY_HORIZONTAL = 1;
    private static final int SEEK_BY_VERTICAL_RIGHT = 2;
    private static final int SEEK_BY_VERTICAL_LEFT = 3;
    private static final String TAG = "VideoPlayer2Activity";
    /////////////////////// value params ///////////////
    private boolean isHomeSpace = false;
    /**
     * Cached Configuration orientation, set in onCreate and onConfigurationChanged and read by
     * isLandscape.
     */
    private int orientation;
    private VideoBean videoBean;
    /**
     * True while the user drags the seek bar or swipes horizontally. It stops updateProgress from
     * overwriting the bar and stops MSG_HIDE_CONTROLS from hiding the controls mid-drag.
     */
    private boolean seeking;
    /**
     * Taken from the intent's startTime extra, or from the moment loadDataFromIntent ran;
     * onPrepared2 subtracts it to get loadTimeMillis.
     */
    private long mStartTime;
    /**
     * Last known playback position in milliseconds. It is only overwritten with positive readings,
     * is saved in onSaveInstanceState and is the point playback resumes from.
     */
    private long lastPosition = 0L;
    /**
     * Counts the ticks on which handleProgress newly showed the loading panel because the position
     * had stopped; sent in reportPlayStat.
     */
    private int stuckTimes = 0;
    private boolean errorReported = false; // 是否发生过错误
    private boolean prepared = false; // 是否准备好了
    private boolean completed = false; // 是否播放完毕了
    /**
     * onResume sets it when the player had to be rebuilt; onPrepared2 acts on it only above 2000
     * ms and then clears it.
     */
    private long pendingSeek = 0; // 待seek的位置，在准备完成后执行seek

    /**
     * Current poller. cancelProgressTask cancels it and clears the reference, and
     * startProgressTask always cancels before creating a new one, so at most one runs.
     */
    private ProgressCheckTask progressTask;
    private String intentUrl;
    /**
     * Whether the top and bottom control bars are shown; only showControls and hideControls change
     * it.
     */
    private boolean controlsVisible;
    private long loadTimeMillis;
    /**
     * When true, pause and seek gestures and buttons are ignored, and a tap only toggles the lock
     * icon.
     */
    private boolean locked;
    private ConfirmDialog confirmDialog;
    private VideoGestureListener gestureListener;
    private GestureDetector gestureDetector;

    /////////////// view params ///////////////
    private VideoPlayer2 mediaPlayer;
    private BrightnessVolumeController playbackGestures;
    private SpeedingQosView speedUpController;
    private PlayerLoadingView loadingPanel;
    private MobileNetworkDialogHelper mobileDataPrompt;
    /**
     * Collects play log entries; onError2 harvests it once and replaces it with a fresh session.
     */
    private LogSink reportSession = LogCollectors.create(3);
    private BatteryTimeView batteryIndicator;
    private View modeChoiceView;
    /**
     * Quality choice popup; hideControls and onDestroy dismiss it and clear the reference.
     */
    private PopupWindow modeChoicePopup;
    /**
     * Filled by ButterKnife.inject in onCreate, so these fields are package-visible rather than
     * private.
     */
    @InjectView(R.id.video_top_control)
    RelativeLayout mTopControlRl;
    @InjectView(R.id.video_bottom_control)
    LinearLayout mBottomControlRl;
    @InjectView(R.id.tv_video_close)
    ImageView mTvVideoClose; // 退出
    @InjectView(R.id.video_playorpause)
    ImageView mPlayorPause; // 暂停
    @InjectView(R.id.video_newSeekbar)
    SeekBar mPositionSeekBar; // 调节进度seekbar
    @InjectView(R.id.surfaceviewPlayer)
    SurfaceView mSurfaceView; // 显示区域
    @InjectView(R.id.surfaceFramePlayer)
    FrameLayout mSurfaceFrame;
    @InjectView(R.id.video_file_txt)
    TextView mFileNameTv;// 文件名
    @InjectView(R.id.vodeo_hasplayedtime_txt)
    TextView mCurrentTimeTv; // 当前已经播放的时间
    @InjectView(R.id.video_endtime_txt)
    TextView mEndTimeTv; // 视频的总时间
    @InjectView(R.id.video_error_title)
    TextView mVideoErrorTitle;
    @InjectView(R.id.iv_locked_Video)
    ImageView mIvLockedVideo;//slide and lock icon
    @InjectView(R.id.video_playback_failed_ll)
    LinearLayout mVideoPlaybackFailedLl; // 视频播放异常的布局
    @InjectView(R.id.video_reload)
    TextView mVideoReload;//reload,点击重试播放
    @InjectView(R.id.net_error_tip_tv)
    TextView mNetErrorTipTv;
    @InjectView(R.id.videoPlayModeLl)
    LinearLayout mVideoPlayModeLl; // 播放模式
    @InjectView(R.id.tv_video_play_mode)
    TextView mTvVideoPlayMode; // 播放模式
    @InjectView(R.id.video_screen_mode)
    ImageView mIvVideoScreenMode; // 横竖屏切换
    @InjectView(R.id.video_btn_replay)
    ImageView mIvVideoReplay;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        applyImmersiveMode();
        orientation = CommonUtils.getScreenOrientation(this);
        setContentView(R.layout.video_player2);
        // 适配状态栏字体颜色
        CommonUtils.applyStatusBarTint(this, Color.GRAY);
        // Must run after setContentView so the views exist, and before anything that touches the
        // injected fields.
        ButterKnife.inject(this);
        // 配置适配
        restoreState(savedInstanceState);
        // Runs after the saved position is restored. A null bean ends the activity just below,
        // before initView dereferences videoBean.playFile.
        loadDataFromIntent();
        // 参数不对提示并退出
        if (!hasVideoBean()) {
            Toast.makeText(this, "视频播放：参数初始化失败！", Toast.LENGTH_SHORT).show();
            exitPlayer();
            return;
        }
        // 状态栏底色
        CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.video_player_background));
        // initView creates the loading, speed-up and battery helpers. The next two calls create
        // playbackGestures, which onResume needs, and start preparing the player asynchronously.
        initView();
        // 初始化窃取音频焦点
        initAudioFocus();
        // 初始化数据
        resetPlayer();

        // Speed-up starts only if the screen is landscape at creation; onDestroy clears the flag
        // it sets.
        if (isLandscape()) {
            // 横屏，开启加速
            startQosMonitor();
        }
        CommonUtils.trackEventWithParams(this, "family_open_video", null);

    }

    /**
     * Results from started activities are ignored, and the base implementation is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume 播放进度：" + lastPosition);
        // surfaceView获取系统焦点
        mSurfaceView.requestFocus();

        // Skipped while the mobile-data prompt is up or the replay icon shows, so the user's
        // pending choice or the finished state is kept.
        if (shouldResumePlayback()) {
            // When the surface was destroyed in the background, the player is rebuilt. pendingSeek
            // then makes onPrepared2 seek back to the saved position once the new player is ready.
            if (mediaPlayer.isSurfaceDestroyed()) {
                // 切换到后台后surface会destroy,需要重新加载
                Logger2.info(TAG, "onResume surface has been Destroyed. Reinit MediaPlayer...");
                resetPlayer();
                pendingSeek = lastPosition;
            }

            startPlayback(lastPosition);
        }

        playbackGestures.initBrightness();

        // startProgressTask cancels any previous poller first, so repeated resumes do not stack
        // tasks.
        startProgressTask();

        // Paired with unregisterNetworkReceiver in onPause.
        registerNetworkReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停播放
        pausePlayback();
        // 停止后台
        cancelProgressTask();
        // pausePlayback also gives up audio focus. The poller is stopped, and the loading panel is
        // hidden explicitly so none is left showing while paused.
        loadingPanel.hideLoading();
        // 注销网络变化广播的注册
        unregisterNetworkReceiver();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "onSaveInstanceState,lastPosition-->" + lastPosition);

        Logger2.debug(TAG, "onSaveInstanceState");
        // restoreState reads this key back when the activity is recreated.
        outState.putLong("lastPosition", lastPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cleared first so the speed-up flag set by startQosMonitor does not outlive this screen.
        QosTaskCounter.getInstance().setSpeedupFlag(false);
        if (speedUpController != null) {
            speedUpController.onDestroy();
        }

        if (batteryIndicator != null) {
            batteryIndicator.unregisterBatteryReceiver();
        }

        if (mediaPlayer != null) {
            // Released and then nulled, so every helper that checks mediaPlayer != null stops
            // using it.
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        if (mobileDataPrompt != null) {
            // 销毁时需要dismiss，否则会报错
            mobileDataPrompt.dismissDialog();
        }
        //注销进度条网络监测任务
        if (progressTask != null) {
            progressTask = null;
        }

        if (modeChoicePopup != null) {
            modeChoicePopup.dismiss();
            modeChoicePopup = null;
        }

        // 未上报过错误时上报正常播放统计
        if (!errorReported) {
            // The normal play stat is sent only if onError2 has not already reported, so each
            // session reports once. reportPlayStat returns early when there is no bean.
            reportPlayStat(false, 0);
        }
        if (loadingPanel != null) {
            loadingPanel.hideLoading();
        }
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////////////////
    private void restoreState(Bundle savedInstanceState) {
        // Without saved state lastPosition keeps its initial 0, and playback starts from the
        // beginning.
        if (savedInstanceState != null) {
            lastPosition = savedInstanceState.getLong("lastPosition");
        }
    }

    private void loadDataFromIntent() {
        Intent intent = getIntent();
        // 获取云朵链接数据
        videoBean = (VideoBean) intent.getSerializableExtra("VideoBean");
        // When the caller passes no start time, loadTimeMillis is measured from this point.
        mStartTime = intent.getLongExtra("startTime", System.currentTimeMillis());
        isHomeSpace = intent.getBooleanExtra("isHomeSpace", false);
        // 获取通知链接数据
        intentUrl = intent.getStringExtra("url");
        boolean isNotify = (intentUrl != null);
        // A non-null, non-empty url extra from a notification replaces any VideoBean extra with a
        // minimal bean. That bean has only the fileName extra as its name and the url as both its
        // original and normal URL.
        if (!"".equals(intentUrl) & isNotify) {
            videoBean = new VideoBean();
            File file = new File();
            file.name = intent.getStringExtra("fileName");
            videoBean.playFile = file;
            videoBean.originalUrl = intentUrl;
            videoBean.normalUrl = intentUrl;
        }
        if (NetApiConfig.DEBUG) {
            Logger2.writeLog(TAG, "loadDataFromIntent VideoBean: "
                    + (videoBean != null ? videoBean.toString() : "null"));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isLandscape reads this field everywhere, so it is updated before the branches below.
        orientation = newConfig.orientation;

        // Landscape sets full screen and shows the battery view and speed-up header; portrait
        // clears full screen and hides both.
        if (isLandscape()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mIvVideoScreenMode.setImageResource(R.drawable.video_to_portrait_selector);// 播放界面切换横竖屏图标
            batteryIndicator.setViewVisibility(View.VISIBLE);
            speedUpController.setHeaderVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mIvVideoScreenMode.setImageResource(R.drawable.video_to_landscape_selector);
            batteryIndicator.setViewVisibility(View.GONE);
            speedUpController.setHeaderVisibility(View.GONE);
        }

        // Controls reappear after every rotation, but they only auto-hide after 5 s in landscape.
        showControls(isLandscape() ? FADE_OUT : FADE_OUT_INFINITE);

        // The surface layout is recomputed only when a player exists.
        if (mediaPlayer != null) {
            initScreenDeminsion();
            mediaPlayer.relayoutSurface();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  窃取音频焦点
    //说明：
    //AUDIOFOCUS_GAIN              表示会获得一段灵活时间的音频焦点
    //AUDIOFOCUS_GAIN_TRANSIENT    短时间的获得焦点
    //AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK 短时间获得焦点
    //AUDIOFOCUS_LOSS              长时间的失去焦点
    //AUDIOFOCUS_LOSS_TRANSIENT    短时间的失去焦点
    //AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK  短时间的失去焦点，但可以降低声音
    //AUDIOFOCUS_REQUEST_GRANTED   请求焦点成功时返回这个常量
    //AUDIOFOCUS_REQUEST_FAILED    请求焦点失败时返回这个常量
    ///////////////////////////////////////////////////////////////////////////
    private void initAudioFocus() {
        AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Logger2.info(TAG, "focusChange------>>" + focusChange);
                // Only a permanent loss pauses playback. Transient losses and regaining focus are
                // just logged, so playback never resumes automatically from here.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    //如果在播放，则停止
                    Logger2.info(TAG, "audio focus loss");
                    if (isPlaying()) {
                        pausePlayback();
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    Logger2.info(TAG, "audio focus gain");
                }
            }
        };

        // The focus listener and mHandler go into BrightnessVolumeController. Focus is requested
        // now, and again on every startPlayback.
        playbackGestures = new BrightnessVolumeController(VideoPlayer2Activity.this, mHandler, focusListener);
        playbackGestures.requestAudioFocus();
    }


    private boolean shouldResumePlayback() {
        return !(mobileDataPrompt != null && mobileDataPrompt.isShowing())
                && mIvVideoReplay.getVisibility() != View.VISIBLE;
    }

    private boolean hasVideoBean() {
        return videoBean != null;
    }

    private boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void initView() {
        Logger2.debug(TAG, "onCreateView()");
        // Relies on onCreate having already returned early for a null bean.
        mFileNameTv.setText(videoBean.playFile.name);
        mVideoPlayModeLl.setVisibility(View.GONE); // 播放模式列表初始化不显示
        mPositionSeekBar.setProgress(0);
        mPositionSeekBar.setOnSeekBarChangeListener(seekBarListener);
        gestureListener = new VideoGestureListener();
        gestureDetector = new GestureDetector(this, gestureListener);
        // With long press off, only tap, double tap and scroll callbacks reach
        // VideoGestureListener.
        gestureDetector.setIsLongpressEnabled(false);
        //设置全局监听器
        mIvVideoScreenMode.setOnClickListener(mOnClickListener);
        mTvVideoClose.setOnClickListener(mOnClickListener);
        mPlayorPause.setOnClickListener(mOnClickListener);
        mIvLockedVideo.setOnClickListener(mOnClickListener);
        // Hidden at start; handleProgress makes it visible only after a completed play has
        // restarted.
        mIvVideoReplay.setVisibility(View.GONE);
        mIvVideoReplay.setOnClickListener(mOnClickListener);
        mVideoPlaybackFailedLl.setOnClickListener(mOnClickListener);
        mVideoReload.setOnClickListener(mOnClickListener);
        mNetErrorTipTv.setOnClickListener(mOnClickListener);

        // These helpers wrap included layouts; onDestroy tears down speedUpController and
        // batteryIndicator.
        speedUpController = new SpeedingQosView(
                findViewById(R.id.video_speed_up_view),
                this);
        speedUpController.onCreate();

        loadingPanel = new PlayerLoadingView(findViewById(R.id.video_loading_panel));

        batteryIndicator = new BatteryTimeView(this, findViewById(R.id.video_top_battery));
        batteryIndicator.registerBatteryReceiver();

    }

    /**
     * Stops and releases any old player and creates a new VlcVideoPlayer on the same surface, with
     * this activity as all three listeners. It then starts asynchronous preparation. prepared is
     * reset, so onError2 treats errors as load failures until onPrepared2 runs.
     */
    private void resetPlayer() {
        //先暂停播放
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // 创建MediaPlayer更换dataSource继续播放新视频
        mediaPlayer = new VlcVideoPlayer(this, mSurfaceView);
        mSurfaceFrame.setDrawingCacheEnabled(false);

        Logger2.info(TAG, "new VlcMediaPlayer((VideoView)mSurface)");
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        String playUrl = null;
        // playType 3 picks hdmiUrl and 2 picks originalUrl, each with its label. Any other value
        // plays normalUrl and leaves the label text as it was.
        if (videoBean.playType == 3) {
            playUrl = videoBean.hdmiUrl;
            mTvVideoPlayMode.setText("高清");
        } else if (videoBean.playType == 2) {
            playUrl = videoBean.originalUrl;
            mTvVideoPlayMode.setText("超清");
        } else {
            playUrl = videoBean.normalUrl;
        }
        Logger2.info(TAG, "playUrl: " + playUrl);

        LogCollectors.log("play file", videoBean.toString(), reportSession);
        LogCollectors.log("play url", playUrl, reportSession);

        // Local files go through the path setter; remote ones are parsed as a URI.
        if (videoBean.isLoaclFile) {
            mediaPlayer.setDataSourcePath(this, playUrl);
        } else {
            mediaPlayer.setDataSource(this, Uri.parse(playUrl));
        }
        mediaPlayer.prepareAsync();
        prepared = false;
    }

    /**
     * Starts only when QosManager answers true for product code 2L; onDestroy clears the flag set
     * here.
     */
    private void startQosMonitor() {
        // 开启加速
        if (QosManager.getInstance().getProdCode(2L)) {
            QosTaskCounter.getInstance().setSpeedupFlag(true);
            QosManager2.getInstance().start();
        }
    }

    /**
     * Requests the fixed orientation opposite to the cached orientation field.
     */
    private void toggleOrientation() {
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 显示清晰度选择
     */
    private void showModeChoice() {
        modeChoiceView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mode_choice_window, null);
        modeChoicePopup = new PopupWindow(modeChoiceView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置点击外部消失
        modeChoicePopup.setBackgroundDrawable(new ColorDrawable());
        int[] p = new int[2];
        mVideoPlayModeLl.getLocationInWindow(p);
        // p[0],p[1]是播放模式的位置
        int offX = (int) getResources().getDimension(R.dimen.video_mode_choice_item_width) - mVideoPlayModeLl.getWidth();
        int oy = (int) getResources().getDimension(R.dimen.video_mode_choice_item_height);
        offX = offX / 2;
        final int x = p[0] - offX;
        // Placed three item heights above the label, which leaves room for the three choices.
        final int y = p[1] - (3 * oy);
        modeChoicePopup.showAtLocation(mVideoPlayModeLl, Gravity.TOP | Gravity.LEFT, x, y);
        modeChoicePopup.setOutsideTouchable(true);
        TextView normal = (TextView) modeChoiceView.findViewById(R.id.tv_video_play_normal);
        TextView hdmi = (TextView) modeChoiceView.findViewById(R.id.tv_video_play_hdmi);
        TextView ori = (TextView) modeChoiceView.findViewById(R.id.tv_video_play_original);

        // 显示文字渲染颜色
        if (videoBean.playType == 3) {
            // Highlights the current quality; any playType other than 3 or 2 highlights the normal
            // entry.
            hdmi.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (videoBean.playType == 2) {
            ori.setTextColor(getResources().getColor(R.color.blue_light));
        } else {
            // 默认
            normal.setTextColor(getResources().getColor(R.color.blue_light));
        }

        // 三种播放模式
        normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking the current quality only closes the popup. Picking another one also
                // finishes this activity and relaunches through switchPlayType with the new type;
                // the other two entries behave the same way.
                if (videoBean.playType == 1) {
                    modeChoicePopup.dismiss();
                } else {
                    //切换playUrl
                    modeChoicePopup.dismiss();
                    finish();
                    switchPlayType(1);
                }
            }
        });

        hdmi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoBean.playType == 3) {
                    modeChoicePopup.dismiss();
                } else {
                    modeChoicePopup.dismiss();
                    finish();
                    switchPlayType(3);
                }
            }
        });

        ori.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoBean.playType == 2) {
                    modeChoicePopup.dismiss();
                } else {
                    modeChoicePopup.dismiss();
                    finish();
                    switchPlayType(2);
                }
            }
        });
    }

    private void resumeAfterStall(boolean isMediaPlayerPlaying) {
        // If the caller expects playback to be running but the player is not, playback restarts
        // from lastPosition. In every case the loading panel is hidden and the poller is restarted
        // from scratch.
        if (isMediaPlayerPlaying && !mediaPlayer.isPlaying()) {
            //如果进度条一动一动时，播放器是处于继续播放状态，但是此时此刻还是处于卡顿状态，所以需要再次启动播放，否则只是进度条在动，而画面却卡顿
            startPlayback(lastPosition);
        }
        loadingPanel.hideLoading();

        //进度条停止检测
        cancelProgressTask();
        //重启进度条检测
        startProgressTask();
    }

    private void toggleLock() {
        // Unlocking shows the controls and hides the lock icon after 5 s. Locking hides the
        // controls and hides the icon after 1.5 s.
        if (locked) {
            mIvLockedVideo.setImageResource(R.drawable.video_unlocked_selector);
            locked = false;
            showControls(isLandscape() ? FADE_OUT : FADE_OUT_INFINITE);
            sendDelayedMessage(MSG_HIDE_LOCK_ICON, FADE_OUT);
        } else {
            mIvLockedVideo.setImageResource(R.drawable.video_locked_selector);
            locked = true;
            hideControls();
            sendDelayedMessage(MSG_HIDE_LOCK_ICON, 1500);
            CommonUtils.reportUserAction("lock_videoScreen", null);
        }
    }

    // 将Activity的触摸事件交给手势监听处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity touches go through the same listener as view touches; v is null here, and
        // touchListener does not read it.
        touchListener.onTouch(null, event);
        return super.onTouchEvent(event);
    }

    /**
     * Reuses the launching intent with the updated bean, so its other extras such as startTime
     * carry over, and sends it to TransparentActivity. The bean's playType itself is changed too.
     */
    private void switchPlayType(int type) {
        Intent intent = getIntent();
        videoBean.playType = type;
        intent.putExtra("VideoBean", videoBean);
        intent.setClass(this, TransparentActivity.class);
        intent.putExtra("isHomeSpace", isHomeSpace);
        startActivity(intent);
    }


    /**
     * 播放点击事件
     * <p/>
     * 屏幕单击事件：显示或隐藏控制器
     * 屏幕双击事件：视频暂停继续播放
     * 横向滑动：调节播放进度
     * 纵向滑动：屏幕左半边上下滑动时调节屏幕亮度；屏幕右半边上下滑动时调节音量
     * 播放模式：调节播放模式
     * 锁屏：锁屏显示锁屏按钮，并屏蔽滑动调节和播放暂停操作
     */
    private View.OnClickListener mOnClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            switch (v.getId()) {
                // 暂停按钮
                case R.id.video_playorpause:
                // Replay shares the pause path; togglePlayPause first seeks to 0 when the replay
                // icon is visible.
                case R.id.video_btn_replay:
                    // 锁屏状态点击暂停无效
                    if (!locked) {
                        togglePlayPause();
                    }
                    break;
                // 切换横竖屏播放
                case R.id.video_screen_mode:
                    toggleOrientation();
                    break;
                // 锁屏图标或者屏幕解锁图标
                case R.id.iv_locked_Video:
                    toggleLock();
                    break;
                // 退出
                case R.id.tv_video_close:
                    // onBackPressed also goes to the main page when one is available.
                    setResult(Activity.RESULT_OK);
                    onBackPressed();
                    break;
                // 播放模式
                case R.id.videoPlayModeLl:
                    showModeChoice();
                    break;
                // 重新加载视频
                case R.id.video_reload:
                    // Hides the error layout, rebuilds the player and reruns the onResume steps:
                    // seek to lastPosition, start, restart the poller and register the network
                    // receiver.
                    mVideoPlaybackFailedLl.setVisibility(View.GONE);
                    resetPlayer();
                    onResume();
                    break;
                // 检查网络
                case R.id.net_error_tip_tv:
                    CommonUtils.openNetworkError(VideoPlayer2Activity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns GestureDetector callbacks into player actions. scrollDirection and scrolling hold the
     * state of the current touch; onDown resets them and onTouchRelease reads them.
     */
    private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        private int scrollDirection = -1;
        private boolean scrolling = false;

        @Override
        public boolean onDown(MotionEvent e) {
            // 按下的时候调用，起始点记录
            scrolling = false;
            scrollDirection = -1;
            return super.onDown(e);
        }

        /**
         * 手指抬起时调用
         */
        public void onTouchRelease(MotionEvent e) {
            // 如果在滑动呢就响应滑动释放事件
            if (scrolling) {
                // GestureDetector reports no end of scroll, so touchListener calls this on
                // ACTION_UP to close the panel that beginSeekGesture opened.
                endSeekGesture(scrollDirection);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 单击屏幕显示或隐藏控制栏
            toggleControls();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 双击暂停
            if (!locked) {
                togglePlayPause();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            //手势滑动开始，进行状态处理
            if (!scrolling) {
                //根据屏幕宽度判断手势方向
                int width = getWindowManager().getDefaultDisplay().getWidth();
                float startX = e1.getRawX();

                // The kind of gesture is fixed on the first scroll event of a touch. A mostly
                // horizontal move seeks, unless the replay icon shows; then scrollDirection stays
                // -1 and the rest of the touch does nothing. A mostly vertical move picks volume
                // on the right half and brightness on the left, judged by where the touch began.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    if (mIvVideoReplay.getVisibility() == View.GONE) {
                        scrollDirection = SEEK_BY_HORIZONTAL;
                    }
                } else {

                    // 使用Double类型的原因：避免分数运算为零的错误
                    double middle = width * 1.0 / 2;//移除属于边界情况（中间位置）
                    // With a 1080 px wide window the split is at 540.0, and a touch starting
                    // exactly at x=540 counts as right.
                    if (startX >= middle) {
                        scrollDirection = SEEK_BY_VERTICAL_RIGHT;
                        hideControlsAndLock();
                    } else if (startX < middle) {
                        scrollDirection = SEEK_BY_VERTICAL_LEFT;
                        hideControlsAndLock();
                    }
                }
                scrolling = true;
                beginSeekGesture(scrollDirection);
            }

            Logger2.verbose("GestureListener", "onScroll e1.getRawX="
                    + e1.getRawX() + " and " + "e2.getRawX()=" + e2.getRawX() + " and "
                    + "distanceX=" + distanceX + " and " + "distanceY=" + distanceY);

            if (scrollDirection == SEEK_BY_HORIZONTAL) {
                //distanceX向左滑动时为正，取反后向右滑动为正
                seekByGesture(-distanceX);
            } else if (scrollDirection == SEEK_BY_VERTICAL_RIGHT) {
                // distanceY is positive when the finger moves up and is passed unchanged, so
                // upward swipes give positive ratios.
                adjustVolume(distanceY);
            } else if (scrollDirection == SEEK_BY_VERTICAL_LEFT) {
                adjustBrightness(distanceY);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }


    private void endSeekGesture(int scrollDirection) {
        if (!locked) {
            //  音量
            if (scrollDirection == SEEK_BY_VERTICAL_RIGHT) {
                playbackGestures.showVolumeControl(IMMEDIATE);
                //  亮度
            } else if (scrollDirection == SEEK_BY_VERTICAL_LEFT) {
                playbackGestures.showBrightnessControl(IMMEDIATE);
                // 跳转
            } else if (scrollDirection == SEEK_BY_HORIZONTAL) {
                playbackGestures.showSeekPanel(IMMEDIATE, !controlsVisible);

                // Turns the bar position back into milliseconds as duration × progress / max,
                // whatever max currently is. With duration 600000, progress 250000 and max
                // 1000000, this seeks to 150000 ms.
                if (getDuration() > 0 && mPositionSeekBar != null) {
                    int max = mPositionSeekBar.getMax();
                    int progress = mPositionSeekBar.getProgress();
                    seekTo((int) (1.0f * getDuration() * progress / max));
                }
                // Clearing seeking lets updateProgress and the auto-hide message work again.
                seeking = false;
                if (controlsVisible) {
                    showControls(isLandscape() ? FADE_OUT : FADE_OUT_INFINITE);
                }
            }
        }
    }

    /**
     * Shows the matching panel with the hour-long timeout until endSeekGesture shortens it; only
     * the horizontal case sets seeking.
     */
    private void beginSeekGesture(int gestureDirection) {
        if (!locked) {
            if (gestureDirection == SEEK_BY_VERTICAL_RIGHT) {//调节音量
                playbackGestures.showVolumeControl(FADE_OUT_INFINITE);
            } else if (gestureDirection == SEEK_BY_VERTICAL_LEFT) {//调节屏幕亮度
                playbackGestures.showBrightnessControl(FADE_OUT_INFINITE);
            } else if (gestureDirection == SEEK_BY_HORIZONTAL) {//调节播放时间
                playbackGestures.showSeekPanel(FADE_OUT_INFINITE, !controlsVisible);
                seeking = true;
            }
        }
    }

    private void adjustVolume(float distanceY) {
        if (!locked) {
            // Vertical travel is taken as a fraction of screen height: a 200 px move on a 2000 px
            // tall screen gives 0.1.
            double percent = distanceY / getWindowManager().getDefaultDisplay().getHeight();
            Logger2.verbose(TAG, "onGestureEventForSound percent = " + percent);
            playbackGestures.adjustVolumeByRatio(percent);
        }
    }

    private void adjustBrightness(float distanceY) {
        if (!locked) {
            double percent = distanceY / getWindowManager().getDefaultDisplay().getHeight();
            playbackGestures.adjustBrightnessByRatio(percent);
        }
    }

    private void seekByGesture(float distanceX) {
        if (!locked &&
                getDuration() > 0) {

            double percent = distanceX / getWindowManager().getDefaultDisplay().getWidth();
            // 全屏宽度的滑动对应四分钟的播放进度
            double maxPercentChange = 2.4E11f / getDuration();
            //根据seekbar调节视频播放位置
            int seekPosition = 0;
            if (mPositionSeekBar != null) {
                int max = mPositionSeekBar.getMax();
                int progress = mPositionSeekBar.getProgress();
                // Gesture seeking works in millionths of the bar. The current progress is rescaled
                // to 0..1000000, and the swipe adds percent × 2.4E11 / duration. With duration
                // 600000 ms, maxPercentChange is 400000, so half a screen width adds 200000 units,
                // which is 20% or 120000 ms. For any duration, a full width adds 240000 ms.
                double newProgress = (int) ((max == 0 ? 0.0f : progress * 1.0f / max * 1.0f) * 1000000.0);
                seekPosition = (int) (newProgress + percent * maxPercentChange);

                // Clamped to the bar range; the bar max then becomes 1000000 so later reads use
                // the same scale.
                if (seekPosition > 1000000) seekPosition = 1000000;
                if (seekPosition < 0) seekPosition = 0;

                mPositionSeekBar.setMax(1000000);
                mPositionSeekBar.setProgress(seekPosition);
            }
            // Converted back to milliseconds only for the time label and the panel; the actual
            // seek waits for endSeekGesture.
            seekPosition = (int) (1.0f * getDuration() * seekPosition * 1.0f / 1000000f);
            if (mCurrentTimeTv != null) {
                mCurrentTimeTv.setText(DateUtil.millisToString(seekPosition));
            }
            playbackGestures.updateSeekInfo(distanceX, seekPosition, getDuration());
        }
    }

    //////////////////// play progress ///////////////////////////////////////
    private void startProgressTask() {
        // One single-thread pool per task. shutdown after submitting lets the running task go on
        // but accepts nothing more, so the thread ends when the task's loop exits.
        ExecutorService exec = Executors.newFixedThreadPool(1); //创建线程池
        cancelProgressTask();
        progressTask = new ProgressCheckTask(this);
        progressTask.executeOnExecutor(exec);
        autoCancel(progressTask);
        exec.shutdown();
    }

    /**
     * Does nothing when no poller is running.
     */
    private void cancelProgressTask() {
        if (progressTask != null) {
            progressTask.cancel();
            removeAutoCancel(progressTask);
            progressTask = null;
        }
    }

    /**
     * Polls once every 500 ms. The background loop only publishes ticks; the actual checks run in
     * handleProgress, reached through onProgressUpdate.
     */
    private class ProgressCheckTask extends NetworkAsyncTask<Void, Long, Void> {

        @Override
        protected void onProgressUpdate(Long... values) {
            handleProgress(values);
        }

        private ProgressCheckTask(BaseActivity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading panel as soon as polling starts; a later tick hides it once the
            // position is no longer stuck.
            showBuffering(0);
        }

        //使用Thread监听播放进度，MediaPlayer方法必须运行在主线程
        @Override
        protected Void doInBackground(Void... params) {
            try {
                while (!isCancelled()) {
                    publishProgress(lastPosition);
                    SystemClock.sleep(500);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return null;
        }

        protected void handleProgress(Long... values) {
            super.onProgressUpdate(values);
            try {

                if (isCancelled()) {
                    return;
                }

                // Every tick reads the position from the player itself rather than from the
                // published value.
                long curPosition = mediaPlayer.getCurrentPosition();
                // 视频播放完毕，点击播放
                if (completed && curPosition > 1) {
                    // onCompletion sets completed after the rebuilt player restarts from 0. Once
                    // the position passes 1 ms, playback pauses and the replay icon appears, so a
                    // finished video waits at its start.
                    completed = false;
                    loadingPanel.hideLoading();
                    pausePlayback();
                    mIvVideoReplay.setVisibility(View.VISIBLE);
                }

                updatePlayIcon(isPlaying());

                //加载超时检测
                if (curPosition == lastPosition
                        && (mediaPlayer.isPlaying() || curPosition <= 0)) {

                    //当前播放器的播放时间与上次时间一样，但是播放器处于播放状态，所以可以认为在加载,这里要对真实的卡顿次数instuckTimes进行真实性确认
                    if (!loadingPanel.isShowingLoading()) {
                        // A stall is a tick where the position equals lastPosition while the
                        // player reports playing, or while nothing has played yet. With
                        // lastPosition 5000 and the player still at 5000 and playing, stuckTimes
                        // rises only if the panel was not already up, so one long stall counts
                        // once.
                        stuckTimes++;
                        // 显示加载界面
                        showBuffering(curPosition);
                    }

                } else {

                    //当前的播放器时间是与之前的不一样，说明在正常播放，所以可以认为没有在加载
                    loadingPanel.hideLoading();
                }
                // Zero or negative readings are not stored, so a player that is still loading does
                // not wipe the resume point.
                if (curPosition > 0) {
                    lastPosition = curPosition;
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

        @Override
        protected void onPostExecute(Void result) {
            // When the loop ends, a leftover loading panel is hidden unless the activity is
            // finishing.
            if (isFinishing()) return;
            if (loadingPanel.isShowingLoading()) {
                loadingPanel.hideLoading();
            }
        }

        @Override
        protected void onCancelled() {
            Log.v(TAG, "取消缓冲");
            // Cancellation ends the same way as normal completion.
            onPostExecute(null);
        }
    }

    /**
     * Removing any pending message with the same code means a repeated call restarts the countdown
     * instead of queueing a second one. Negative delays become 0.
     */
    private void sendDelayedMessage(int messageID, int delayMillis) {
        mHandler.removeMessages(messageID);
        mHandler.sendEmptyMessageDelayed(messageID,
                (delayMillis < 0) ? 0 : delayMillis);
    }

    /**
     * The parameter shadows the field. The panel's second argument is true while the position is
     * at most 1 ms, before playback has really begun. The error layout is hidden, and when
     * unlocked the lock icon shows for 5 s.
     */
    private void showBuffering(long lastPosition) {
        loadingPanel.showLoading(isLandscape(), lastPosition <= 1);
        mVideoPlaybackFailedLl.setVisibility(View.GONE);

        if (!locked) {
            mIvLockedVideo.setVisibility(View.VISIBLE);
            sendDelayedMessage(MSG_HIDE_LOCK_ICON, FADE_OUT);
        }
    }

    private void toggleControls() {
        // While locked, a tap only shows or hides the lock icon. Otherwise it flips the control
        // bars and the lock icon together, and the icon hides itself after 5 s.
        if (locked) {
            if (mIvLockedVideo.getVisibility() == View.VISIBLE) {
                mIvLockedVideo.setVisibility(View.GONE);
            } else {
                mIvLockedVideo.setVisibility(View.VISIBLE);
                sendDelayedMessage(MSG_HIDE_LOCK_ICON, FADE_OUT);
            }
        } else {
            if (controlsVisible) {
                hideControls();
                mIvLockedVideo.setVisibility(View.GONE);
            } else {
                showControls(isLandscape() ? FADE_OUT : FADE_OUT_INFINITE);
                mIvLockedVideo.setVisibility(View.VISIBLE);
                sendDelayedMessage(MSG_HIDE_LOCK_ICON, FADE_OUT);
            }
        }
    }

    /**
     * The seek bar is disabled while the duration is zero or unknown.
     */
    private void showControls(int timeout) {
        if (mediaPlayer != null) {
            if (mediaPlayer.getDuration() <= 0) {
                mPositionSeekBar.setEnabled(false);
            } else {
                mPositionSeekBar.setEnabled(true);
            }
        }

        // Do not shows controls when screen is locked
        if (!controlsVisible || loadingPanel.isShowingLoading()) {
            // This block also runs when the controls are already up but the loading panel shows,
            // to refresh progress and focus.
            if (!locked) {
                updateProgress();
                if (mPlayorPause != null) {
                    mPlayorPause.requestFocus();
                }
                if (mTopControlRl != null) {
                    mTopControlRl.setVisibility(View.VISIBLE);
                }
                if (mBottomControlRl != null) {
                    mBottomControlRl.setVisibility(View.VISIBLE);
                }
                controlsVisible = true;
            }
        }

        updatePlayIcon(isPlaying());

        // Update progress after toggling play/pause buttons
        sendDelayedMessage(MSG_UPDATE_TIME, 1000);
        // The time refresh starts 1 s later; a timeout of 0 schedules no auto-hide.
        if (timeout != 0) {
            sendDelayedMessage(MSG_HIDE_CONTROLS, timeout);
        }
    }

    /**
     * Also dismisses the quality popup, and stops the once-a-second time refresh because nothing
     * shows the time any more.
     */
    private void hideControls() {
        if (modeChoicePopup != null) {
            modeChoicePopup.dismiss();
            modeChoicePopup = null;
        }
        if (controlsVisible) {
            mTopControlRl.setVisibility(View.GONE);
            mBottomControlRl.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_UPDATE_TIME);
            controlsVisible = false;
        }
    }

    private void hideLockIcon() {
        if (mIvLockedVideo.getVisibility() == View.VISIBLE) {
            mIvLockedVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the position it displayed, which mHandler uses to time the next refresh. It returns
     * 0 without touching views when there is no player or the user is seeking. The bar max becomes
     * the duration, so progress is in milliseconds here, unlike the 1000000 scale used by gesture
     * seeking.
     */
    private int updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }

        int curPosition = (int) getCurrentPosition();
        int duration = (int) getDuration();

        // After playback has ended the labels and bar show position 0.
        if (mIvVideoReplay.getVisibility() == View.VISIBLE || completed) {
            curPosition = 0;
        }

        if (mPositionSeekBar != null) {
            if (duration > 0) {
                mPositionSeekBar.setMax(duration);
                mPositionSeekBar.setProgress(curPosition);
            } else {
                mPositionSeekBar.setProgress(0);
            }

        }

        if (mEndTimeTv != null) {
            mEndTimeTv.setText(DateUtil.millisToString(duration));
        }

        if (mCurrentTimeTv != null) {
            mCurrentTimeTv.setText(DateUtil.millisToString(curPosition));
        }
        return curPosition;
    }

    private long getCurrentPosition() {
        return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
    }

    private long getDuration() {
        return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;
    }

    private void togglePlayPause() {
        if (isPlaying()) {
            pausePlayback();
            updatePlayIcon(false);
        } else {

            // 从播放结束位置点击播放
            if (mIvVideoReplay.getVisibility() == View.VISIBLE) {
                // Restarts from the beginning when resuming from the finished state.
                seekTo(0);
            }

            resumePlayback();
            updatePlayIcon(true);
            mIvVideoReplay.setVisibility(View.GONE);

        }
    }

    private void updatePlayIcon(boolean isPlaying) {
        if (mPlayorPause == null) {
            return;
        }

        if (isPlaying) {
            mPlayorPause.setImageResource(R.drawable.controller_pause_selector);
        } else {
            mPlayorPause.setImageResource(R.drawable.controller_play_selector);
        }
    }

    private boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    private void startPlayback(long currentTime) {
        Log.v(TAG, "开始播放");
        playbackGestures.requestAudioFocus();
        if (mediaPlayer != null) {
            // Requests audio focus on every start, while pausePlayback abandons it, so focus
            // follows the play state.
            mediaPlayer.seekTo(currentTime);
            mediaPlayer.start();
        }
    }

    private void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    private void pausePlayback() {
        if (mediaPlayer != null) {
            playbackGestures.abandonAudioFocus();
            mediaPlayer.pause();
        }
    }

    private void resumePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.resume();
        }
    }

    private void hideControlsAndLock() {
        hideControls();
        mIvLockedVideo.setVisibility(View.GONE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 广播接受者
    ///////////////////////////////////////////////////////////////////////////
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Logger2.info(TAG, "网络发生变化！");
                //获取ConnectivityManager对象对应的NetworkInfo对象
                //获取手机连接管理对象（包括wi-fi,net等连接的管理）
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    //获取网络连接类型
                    int netType = networkInfo.getType();
                    // On mobile data, in landscape, and when the helper says a tip is due,
                    // playback pauses and waits for the user; the confirm callback resumes it.
                    if (netType == ConnectivityManager.TYPE_MOBILE) {

                        Logger2.info(TAG, "网络类型" + networkInfo.getTypeName());
                        if (mobileDataPrompt == null) {
                            mobileDataPrompt = new MobileNetworkDialogHelper(VideoPlayer2Activity.this);
                        }
                        if (mobileDataPrompt.shouldShowMobileNetworkTip() && isLandscape()) {
                            // Pauses the player directly, so audio focus is kept while the prompt
                            // is up.
                            mediaPlayer.pause();
                            mobileDataPrompt.show(new OnClickListener() {
                                @Override
                                public void onClick(View view) {//yes
                                    resumePlayback();
                                }
                            });
                        }
                    } else if (netType == ConnectivityManager.TYPE_WIFI) {
                        Logger2.info(TAG, "网络类型" + networkInfo.getTypeName());
                        // Switching to Wi-Fi while the prompt is up dismisses it, and playback
                        // resumes if it is paused.
                        if (mobileDataPrompt != null && mobileDataPrompt.isShowing()) {
                            mobileDataPrompt.dismissDialog();
                            if (!isPlaying()) {
                                resumePlayback();
                            }
                        }
                    }
                } else {
                    Logger2.info(TAG, "没有网络！");
                }
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so network changes are only handled
     * while the screen is in front.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    ///////////////////////////////////////////////////////////////////////////
    // key event listener
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed so the default key handling does not run. The panel shows on
        // press, and the level changes on release.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            playbackGestures.showVolumeControl(FADE_OUT);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            playbackGestures.showVolumeControl(FADE_OUT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            playbackGestures.showVolumeControl(IMMEDIATE * 4);
            // Each key release moves the volume by a ratio of 1/7, the same kind of ratio that
            // swipes pass.
            playbackGestures.adjustVolumeByRatio(-1d / 7);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            playbackGestures.showVolumeControl(IMMEDIATE * 4);
            playbackGestures.adjustVolumeByRatio(1d / 7);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void reportPlayStat(boolean reportError, int errCode) {
        if (!hasVideoBean()) {
            return;
        }

        // videoMode is 4 for local files, 2 when onLineFlags is 0 and 3 otherwise, and result is
        // always sent as 1.
        Map params = new HashMap();
        // 在线播放 vs 离线播放
        if (videoBean.isLoaclFile) {
            params.put("videoMode", 4);
        } else if (videoBean.onLineFlags == 0) {
            params.put("videoMode", 2);
        } else {
            params.put("videoMode", 3);
        }

        // 加载时长
        params.put("loadMilliTime", loadTimeMillis);

        // 卡顿次数
        params.put("stuckTimes", stuckTimes);

        // 是否成功 1 - 成功， 0 - 失败
        int result = 1;
        params.put("result", result);

        // 失败原因
        if (reportError) {
            // The player's extra code maps to 2 for IO, 3 for malformed, 5 for timed out and 4 for
            // unsupported, and to 1 for anything else. The URL of the current playType is added.
            int errorCode = 1;
            // 网络异常
            if (errCode == MediaPlayer.MEDIA_ERROR_IO) {
                errorCode = 2;
                // 播放异常
            } else if (errCode == MediaPlayer.MEDIA_ERROR_MALFORMED) {
                errorCode = 3;
                // 连接网络异常
            } else if (errCode == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                errorCode = 5;
                // 暂不支持该视频
            } else if (errCode == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                errorCode = 4;
            }
            params.put("errorCode", errorCode);

            // 播放地址
            String url = (videoBean.playType == 3) ? videoBean.hdmiUrl
                    : (videoBean.playType == 2) ? videoBean.originalUrl
                    : videoBean.normalUrl;
            params.put("url", url);
        }

        if (NetApiConfig.DEBUG) {
            Logger2.writeLog(TAG, "doInserUserAction: " + params.toString());
        }

        CommonUtils.reportUserAction("playVideo", params);
    }

    private void exitPlayer() {
        CommonUtils.goToMainPageIfAvailable(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        CommonUtils.goToMainPageIfAvailable(this);
        super.onBackPressed();
    }

    /**
     * Sends one key for each known error code, with the unknown key as fallback, then a shared key
     * so all errors can be counted together. Each key goes to both MobclickAgent and
     * trackEventWithParams.
     */
    private void reportPlayError(int errCode) {
        String errorKey = "video_play_error_unknown";
        if (errCode == MediaPlayer.MEDIA_ERROR_IO) {
            errorKey = "video_play_error_io";
        } else if (errCode == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            errorKey = "video_play_error_malformed";
        } else if (errCode == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            errorKey = "video_play_error_timed_out";
        } else if (errCode == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            errorKey = "video_play_error_unsupported";
        }

        if (NetApiConfig.DEBUG) {
            Logger2.writeLog(TAG, "reportErrorMsg: errorKey=" + errorKey + ", extra=" + errCode);
        }

        MobclickAgent.onEvent(this, errorKey);
        CommonUtils.trackEventWithParams(this, errorKey, null);

        //统一上报视频播放错误
        MobclickAgent.onEvent(this, "video_play_error");
        CommonUtils.trackEventWithParams(this, "video_play_error", null);
    }

    protected void applyImmersiveMode() {
        // Below KitKat a raw visibility value is set on the decor view. From KitKat on, the
        // hide-navigation, fullscreen and sticky immersive flags are written into the window
        // attributes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(attrs);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // listener
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 视频播放异常时调用
     */
    @Override
    public boolean onError2(VideoPlayer2 mp, int what, int extra) {
        Log.v(TAG, "onError()");

        loadingPanel.hideLoading();
        cancelProgressTask();

        // Only the first error of a session reports: the log session is harvested and replaced.
        // errorReported also stops onDestroy from sending a normal play stat.
        if (!errorReported) {
            LogCollectors.log("play error", "what=" + what + " extra=" + extra, reportSession);
            LogCollectors.harvest(reportSession, null);
            reportSession = LogCollectors.create(3);

            // 播放统计
            reportPlayError(extra);
            reportPlayStat(true, extra);
            errorReported = true;
        }

        // An error after preparation is shown as a network problem. Before preparation, the
        // message depends on whether any network is available, with a too-high bit rate as the
        // fallback.
        if (prepared) { // 此时尝试判断是播放异常
            mVideoErrorTitle.setText(R.string.network_exception);
            mNetErrorTipTv.setVisibility(View.VISIBLE);
        } else {
            if (!NetworkUtils.isNetworkAvailable(this)) { // 网络异常
                mVideoErrorTitle.setText(R.string.network_exception_tip);
                mNetErrorTipTv.setVisibility(View.VISIBLE);
            } else {
                mVideoErrorTitle.setText("视频码率太高，我播不动");
                mNetErrorTipTv.setVisibility(View.GONE);
            }
        }
        mVideoPlaybackFailedLl.setVisibility(View.VISIBLE);
        loadingPanel.hideLoading();
        return true;
    }

    @Override
    public void onPrepared2(VideoPlayer2 player) {
        updatePlayIcon(true);
        Log.v(TAG, "onPrepared()");
        LogCollectors.log("play video", "onPrepared(), then start play", reportSession);
        // 必须等onPrepared之后才能调用start()开始播放
        // 否则会导致不能全屏之类的问题
        // 只有在提前知道了视频大小的情况下才能不等到准备好就start，否则会出现全屏等导致的大小不对的问题
        int w = player.getVideoWidth(), h = player.getVideoHeight();
        // If the video size is still 0×0, the player is not started here.
        if (w != 0 && h != 0) {
            player.start();
        }
        if (pendingSeek > 2 * 1000) { // 大于2秒才跳转
            seekTo(pendingSeek);
            pendingSeek = 0;
        }
        // Measured from mStartTime, so the load time includes time spent before this activity when
        // the caller passed startTime.
        loadTimeMillis = System.currentTimeMillis() - mStartTime;

        prepared = true;

        // In landscape the controls are toggled, which shows them when they are hidden.
        if (isLandscape()) {
            toggleControls();
        }
    }

    @Override
    public void onCompletion(VideoPlayer2 mp) {
        Log.v(TAG, "播放完成");
        // At the end of playback, unless an error is shown, the player is rebuilt and started from
        // 0 after 500 ms, with completed set. handleProgress then pauses it just past the start
        // and shows the replay icon.
        if (mVideoPlaybackFailedLl.getVisibility() == View.GONE) {
            resetPlayer();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSurfaceView.requestFocus();
                    lastPosition = 0;
                    startPlayback(lastPosition);
                    completed = true;
                }
            }, 500);
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        int lastSeekProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (!fromUser) {
                return;
            }

            //根据顶部控制器显示进度条位置
            if (seekBar.getId() == R.id.video_newSeekbar) {
                // The panel gets the change since the last callback, the new progress and the bar
                // max; the progress is also shown as milliseconds in the label.
                playbackGestures.updateSeekInfo((progress - lastSeekProgress), progress,
                        seekBar.getMax());
                lastSeekProgress = progress;
                if (mCurrentTimeTv != null) {
                    mCurrentTimeTv.setText(DateUtil.millisToString(progress));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            playbackGestures.showSeekPanel(FADE_OUT_INFINITE, !controlsVisible);
            // Setting seeking and removing MSG_UPDATE_TIME stop the timed refresh from moving the
            // thumb under the finger.
            seeking = true;
            mHandler.removeMessages(MSG_UPDATE_TIME);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Logger2.debug(TAG, "SeekBar onStopTrackingTouch()");
            if (seekBar.getId() == R.id.video_newSeekbar) {
                seeking = false;
                if (controlsVisible) {
                    showControls(isLandscape() ? FADE_OUT : FADE_OUT_INFINITE);
                }
                // The last user progress is used as milliseconds, which matches the duration-based
                // max that updateProgress sets.
                playbackGestures.hideProgressPanel();
                // 滑动进度条快进
                seekTo(lastSeekProgress);
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    // A pending auto-hide is dropped mid-drag; the end of the drag calls
                    // showControls, which schedules a new one.
                    if (!seeking) {
                        hideControls();
                    }
                    break;
                case MSG_UPDATE_TIME:
                    int progress = updateProgress();
                    if (controlsVisible) {
                        Message message = obtainMessage(MSG_UPDATE_TIME);
                        // The next refresh is aimed at the next whole second of playback: at 12345
                        // ms the delay is 1000 − 345 = 655 ms. The loop stops once the controls
                        // are hidden.
                        sendMessageDelayed(message, 1000 - (progress % 1000));
                    }
                    break;
                case MSG_CANCEL_VOLUME_VIEW:
                    playbackGestures.hideBrightnessControl();
                    break;
                case MSG_CANCEL_LIGHT_VIEW:
                    playbackGestures.hideVolumeControl();
                    break;
                case MSG_HIDE_LOCK_ICON:
                    hideLockIcon();
                    break;
                case MSG_CHECK_BUFFERING:
                    checkBuffering();
                    break;
                case MSG_CANCEL_PROGRESS_VIEW:
                    playbackGestures.hideProgressPanel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Feeds the detector first, then reports ACTION_UP separately, because GestureDetector has no
     * callback for the end of a scroll.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        // 定义手势事件
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                gestureListener.onTouchRelease(event);
            }
            return true;
        }
    };

    private void checkBuffering() {
        long curPosition = mediaPlayer.getCurrentPosition();

        // Polls every 200 ms until the position moves past lastPosition, then calls
        // resumeAfterStall(false), which only hides the loading panel and restarts the poller.
        if (lastPosition < curPosition) {
            Logger2.info(TAG, "checkVideoBuff:lastPosition < curPosition");
            resumeAfterStall(false);
        } else {
            this.sendDelayedMessage(MSG_CHECK_BUFFERING, 200);
        }

        // Only positive readings are stored, matching the rule in handleProgress.
        if (mediaPlayer.getCurrentPosition() > 0) {
            lastPosition = mediaPlayer.getCurrentPosition();
        }
    }

}
