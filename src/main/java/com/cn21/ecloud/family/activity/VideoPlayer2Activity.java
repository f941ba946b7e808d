/*
 * Plays one cloud or local video full-screen and adds gestures, overlays, casting and speed-up
 * features around one player controller. The intent picks a stream URL by play type and the player
 * prepares asynchronously. onResume then seeks to lastPosition and starts playback, while
 * PlaybackPositionTask polls the position every 500 ms to switch the buffering overlays on and
 * off. mHandler message codes drive the timed hiding of controls, panels and the lock button, and
 * sendDelayedMessage restarts each timer instead of stacking it. A bound UPnP service fills a
 * device list for casting, QoS broadcasts and a speed-up guide dialog toggle the speed-up views,
 * and at most one play result is reported, either on the first error or in onDestroy.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.common.log.AppLogger;
import com.cn21.base.ecloud.AppContext;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.common.player.MediaPlayerController;
import com.cn21.ecloud.common.player.VideoPlayerController;
import com.cn21.ecloud.dlna.DlnaDevice;
import com.cn21.ecloud.report.AnalysisReporter;
import com.cn21.ecloud.report.AnalysisSession;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.qos.QosConfig;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosService;
import com.cn21.ecloud.family.qos.task.QosStartTask;
import com.cn21.ecloud.family.service.EcloudUpnpService;
import com.cn21.ecloud.netapi.NetApiConfig;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.DlnaDeviceAdapter;
import com.cn21.ecloud.ui.SpeedUpVideoDialog;
import com.cn21.ecloud.ui.menu.PopupMenuView;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.BaseAsyncTask;
import com.cn21.ecloud.utils.ScreenUtils;
import com.cn21.ecloud.utils.StatisticsUtils;
import com.cn21.ecloud.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.c.d.g;
import org.fourthline.cling.c.d.l;

/**
 * Registers itself as the prepared, completion and error listener of each VideoPlayerController it
 * creates. Those callbacks below drive the start of playback, the exit at the end and the failure
 * screen.
 */
public class VideoPlayer2Activity extends BaseActivity implements
	VideoPlayerController.CompletionListener,
	VideoPlayerController.ErrorListener,
	VideoPlayerController.PreparedListener{

	private final static String TAG = "VideoPlayer2Activity";

	//Views
    private GestureDetector gestureDetector;

    /**
     * Created by initMediaPlayer on create and on reload, and released and set to null in
     * onDestroy. The helper getters below return 0 or false while it is null.
     */
    private VideoPlayerController mediaPlayer;
    SurfaceView surfaceView;
    TextView mFileNameTv;
    TextView closeView;
    ImageView dlnaButton;
    ImageView playPauseButton;
    ImageView lockButton;
    SeekBar progressSeekBar;
    private LinearLayout speedUpButton;
    FrameLayout surfaceFrame;
    TextView playedTimeText;
    TextView endTimeText;
    RelativeLayout topControl;
    LinearLayout bottomControl;
    ImageView accelerateLoadingView;
    RelativeLayout brightnessLayout;
    RelativeLayout volumeLayout;
    SeekBar brightnessSeekBar;
    SeekBar volumeSeekBar;
    TextView errorText;
    RelativeLayout failedLayout;
    LinearLayout bufferLayout;
    View bufferBackground;
    LinearLayout playModeLayout;
    TextView playModeText;
    TextView feedbackText;
    TextView reloadText;

    //播放器手势监听
    private GestureHandler gestureHandler;

    //DLNA投屏菜单
    private ConfirmDialog confirmDialog;
    private SpeedUpVideoDialog speedUpDialog;
    private View dlnaRightView;
    private ImageView dlnaBackView;
    private TextView dlnaStatusText;
    private TextView dlnaSearchText;
    private LinearLayout connectingLayout;
    private XListView mListView;
    private PopupMenuView dlnaMenu;

    //DLNA服务和设备列表
    private org.fourthline.cling.android.c upnpService;
    /**
     * Handed to the bound UPnP service when it connects and again before unbinding. Its callbacks
     * add and remove deviceList entries through runOnUiThread.
     */
    private RemoteDeviceListener deviceListener = new RemoteDeviceListener();
    /**
     * Live list that the listener changes. The adapter is only ever given copies of it, and
     * refreshDeviceList empties it before each new search.
     */
    private List<DlnaDevice> deviceList = new ArrayList<DlnaDevice>();//设备列表
    private DlnaDevice selectedDevice = null;//选中的设备
    /**
     * Files offered for casting. The DLNA button resets it to just the current file, and
     * jumpToDlnaController keeps only the entries of _type 3.
     */
    private List<File> fileList = new ArrayList<File>();//云播的文件
    /**
     * Time the open was requested, taken from the startTime extra or, when that is absent, the
     * creation time. onPrepared subtracts it to get prepareMilliTime for the report.
     */
    private long mStartTime;
    private boolean homeSpace = false;

    private PlaybackPositionTask positionTask;
    /**
     * Resume point in milliseconds. It is restored from saved state, advanced by the position task
     * and checkBufferStall whenever the player reports a positive position, and replaced by the
     * DLNA controller's result. Every startPlayback call in this class seeks to it.
     */
    private long lastPosition = 0;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener=null;
    private AudioManager audioManager;

    /**
     * seeking is true while the user drags the seek bar or scrolls horizontally; it stops
     * updateProgress from overwriting the thumb and ends the PROGRESS_MSG loop. controlsVisible
     * mirrors the top and bottom bars, buffering mirrors the buffer overlay, and screenLocked
     * makes the scroll handlers return early.
     */
    private boolean seeking;
    private boolean controlsVisible;
    private boolean buffering;
    private boolean volumeVisible;
    private boolean brightnessVisible;
    private boolean screenLocked;

    private VideoBean videoBean;

    /**
     * These three fields feed reportPlayResult. prepareMilliTime is the load time until
     * onPrepared. stuckTimes counts the ticks where the position task found playback not advancing
     * while the buffer overlay was hidden. errorReported makes sure only one result is sent.
     */
    private long prepareMilliTime;
    private int stuckTimes = 0;
    private boolean errorReported = false;
    /**
     * Set to false by initMediaPlayer and by each onResume, and to true by onPrepared. onError
     * reads it to choose which of its two failure texts to show.
     */
    private boolean networkUnstable = false;//网络状况是否稳定
    private ConfirmDialog networkDialog;

    /**
     * Session passed to AnalysisReporter.log for the URL, prepare and error entries. onError
     * finishes it and opens a new one, so a reload logs into a fresh session.
     */
    private AnalysisSession analysisSession = AnalysisReporter.newSession(3);
    
    /**
     * When set, these four flags force, in order: the speed-up icon, the speed-up text, canSpeedUp
     * returning true, and the guide dialog, whatever the QoS state.
     */
    private boolean qosIconForced = false; //显示正在加速图标
    private boolean speedUpTextForced = false; //提速推荐
    private boolean skipQosCheck = false; //不进行提速信息的网络检查
    private boolean qosGuideEnabled = false; //显示视频提速引导

    private QosStatusReceiver qosReceiver; //提速状态广播接收


    /**
     * Pull-to-refresh restarts discovery. Removing message 2542 before posting it again keeps a
     * single pending stop, so the refresh indicator closes 7 seconds after the last pull.
     */
    private XListView.XListViewListener listViewListener = new XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            refreshDeviceList();
            searchHandler.removeMessages(2542);
            searchHandler.sendEmptyMessageDelayed(2542, 7*1000);
        }

        @Override
        public void onLoadMore() {
        }
    };

    //DLNA投屏菜单列表项点击事件
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            try {
				// XListView counts its header rows among the positions, so the header count is
				// subtracted before indexing deviceList. Any exception here lands in the catch,
				// which shows the format toast.
				DlnaDevice device = deviceList.get(position - mListView.getHeaderViewsCount());
				selectedDevice = device;
				// The connecting state is shown and the list hidden before the controller opens.
				// onActivityResult reverses both when the controller returns RESULT_OK.
				if (videoBean.playFile != null) {
                    dlnaStatusText.setText("正在连接设备" + device.toString());
                    connectingLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
					jumpToDlnaController(videoBean.playFile, device);
				}
            }catch(Exception e){
                e.printStackTrace();
            	Toast.makeText(VideoPlayer2Activity.this, "此格式不支持云播", Toast.LENGTH_SHORT).show();
            }
        }
    };
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
        public void onClick(View v) {
            // Ids with no matching case, such as the surface views and failedLayout, fall through
            // with no effect.
            switch (v.getId()) {
			case R.id.video_playorpause:
				togglePlayPause();
				break;
			case R.id.tv_video_close:
				setResult(RESULT_OK);
				onBackPressed();
				break;
			case R.id.iv_video_dlna:
			    //视频内容投屏，文件个数就是1个
				fileList.clear();
				fileList.add(videoBean.playFile);
				showDlnaMenu();
				break;
				//DLNA菜单返回按钮点击事件
			case R.id.dlna_back:
				dismissDlnaMenu();
				break;
			case R.id.iv_locked_Video:
				toggleLock();
				break;
				case R.id.video_feedback:
					onBackPressed();
					VideoPlayer2Activity.this.finish();
					break;
				case R.id.video_reload:
					// Reload hides the failure screen, releases the old player and builds a new
					// one with the same URL. It then calls onResume directly so the usual start
					// sequence seeks to lastPosition and restarts the position task.
					failedLayout.setVisibility(View.GONE);
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					initMediaPlayer();
					onResume();
					break;
		    case R.id.videoPlayModeLl: {
		        showPlayModeMenu();
			}
			break;
			case R.id.speeding_up_btn:
				StatisticsUtils.openSpeedUpPage(VideoPlayer2Activity.this);
				break;

		}
	}
    };

	/**
	 * Every event goes to the gesture detector. ACTION_UP is also forwarded separately because the
	 * detector has no callback for the end of a scroll. Returning true consumes the event, so taps
	 * on surfaceFrame reach toggleControls through the detector rather than through its click
	 * listener.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			gestureDetector.onTouchEvent(event);

			if (event.getAction() == MotionEvent.ACTION_UP) {
				gestureHandler.handleTouchUp(event);
			}
			return true;
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		// Recorded only while the user drags. onStopTrackingTouch passes it to seekTo as
		// milliseconds, which matches the bar whenever updateProgress has set the bar's max to the
		// duration.
		int seekProgress; //选择滚动块的位置 不是真实播放位置

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				
				switch (seekBar.getId()) {
				case R.id.video_newSeekbar:
					this.seekProgress = progress;
					if (playedTimeText != null) {
						playedTimeText.setText(TimeUtils.formatTime(progress));
					}
					break;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Starting a drag keeps the controls up, sets seeking and cancels the pending progress
			// refresh, so the thumb is not moved under the finger.
			showControls(5000);
			seeking = true;
			mHandler.removeMessages(PROGRESS_MSG);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			AppLogger.d(TAG, "SeekBar onStopTrackingTouch()");
			
			if (seekBar.getId() == R.id.video_newSeekbar) {
				seeking = false;
				showControls(5000);
				// The seek happens once, on release, not on every progress change.
				seekTo(seekProgress);
			}
		}
	};

	//显示控制条相关 Message.what
	private static final int HIDE_CONTROLS_MSG = 10;
	/**
	 * What codes for mHandler. Each is scheduled through sendDelayedMessage, which first cancels a
	 * pending message with the same code.
	 */
	private static final int PROGRESS_MSG = 11;
	private static final int BRIGHTNESS_DELAY_MSG = 12;
	private static final int VOLUME_DELAY_MSG = 13;
	private static final int SHOW_VOLUME_PANEL_MSG = 14;
	private static final int SHOW_BRIGHTNESS_PANEL_MSG = 15;
	private static final int LOCK_DELAY_MSG = 16;
	private static final int CHECK_BUFFER_MSG = 17;

	/**
	 * Created in a field initializer, so it uses the main looper. PROGRESS_MSG posts itself again
	 * every second only while no seek is running, the controls are visible and the player is
	 * playing; otherwise the loop stops until showControls posts it again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_CONTROLS_MSG:
				hideControls();
				break;
			case PROGRESS_MSG:
				updateProgress();
				if (!seeking && controlsVisible && isPlaying()) {
					sendDelayedMessage(PROGRESS_MSG, 1000);
				}
				break;
			case BRIGHTNESS_DELAY_MSG:
				hideBrightnessPanel();
				break;
			case VOLUME_DELAY_MSG:
				hideVolumePanel();
				break;
			case LOCK_DELAY_MSG:
				hideLockButton();
				break;
			case CHECK_BUFFER_MSG:
			    checkBufferStall();
				break;
			}
		}
	};
	
	
	

    /**
     * requestWindowFeature must run before setContentView or the platform throws, and the
     * full-screen flag is set in the same step. Without a VideoBean in the intent, the activity
     * shows a toast and exits without building views, a player or receivers.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 设置全屏播放
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.video_player2);
		AppLogger.d(TAG, "OnCreate");
		
		// lastPosition is restored first so the first onResume continues a recreated activity from
		// the saved point.
		readLastPosition(savedInstanceState);
		
		loadDataFromIntent();
		
		if (!hasVideoBean()) {
			Toast.makeText(this, "初始化失败！", Toast.LENGTH_SHORT).show();
			exitPlayer();
		}else {
			initView();
			
			initAudioFocusListener();
			requestAudioFocus();
			
			// This only starts asynchronous preparation. The start calls come from onResume, the
			// guide dialog and onPrepared.
			initMediaPlayer();
			
			bindUpnpService();
			
			StatisticsUtils.recordEvent(this, "family_open_video", null);
			
			// The QoS receiver is registered before the guide runs, so broadcasts caused by the
			// guide's confirm button are received.
			registerQosReceiver();
			showSpeedUpGuide();
		}
	}

    /**
     * Builds the dialog on whatever AppContext reports as the current activity, kept in mActivity.
     * The dialog shows when qosGuideEnabled is set, or when type 2L is enabled, a trial is
     * available and ScreenUtils allows the guide; showing it marks the guide as shown. onResume
     * skips starting playback while this dialog is visible, so each way out of the dialog starts
     * playback itself.
     */
    private void showSpeedUpGuide(){
        Application appContext = ApplicationEx.instance;

        mActivity = AppContext.getCurrentActivity();

        speedUpDialog = new SpeedUpVideoDialog(mActivity);
        boolean cloudVideoEnabled = QosManager.getInstance().isTypeEnabled(2L);
        boolean trialAvailable = QosManager.getInstance().canTrySpeedUp();
        boolean guideAllowed = ScreenUtils.shouldShowSpeedUpGuide(appContext);
        // The playing flag is set on QosConfig before the finishing check, so it is set even when
        // the method returns early. onDestroy clears it.
        if (cloudVideoEnabled) {
            QosConfig.getInstance().setVideoPlaying(true);
        }
        if (mActivity.isFinishing()) {
            return;
        }

        if (qosGuideEnabled || (cloudVideoEnabled && trialAvailable && guideAllowed)) {
            AppLogger.d("qos", "can show guide tip");

            speedUpDialog.setContent("恭喜获得提速试用资格！","最高提速","5倍","看视频超流畅！",null);
            speedUpDialog.setConfirmButton("马上试用", new NoMultiClickListener() {
                @Override
                public void onNoMultiClick(View v) {
                    speedUpDialog.dismiss();
                    // Confirm installs a new QosStartTask, starts the service, resumes from
                    // lastPosition and restarts the position task with ignoreProgress true. Its
                    // first tick therefore shows the loading state instead of judging the player
                    // that has just started.
                    QosService.getInstance().setStartTask(new QosStartTask());
                    QosService.getInstance().start();//启动
                    startPlayback(lastPosition);
                    startPositionTask(true);
                    refreshSpeedUpViews();
                }
            });
            speedUpDialog.setCloseButtonListener(new NoMultiClickListener() {
                @Override
                public void onNoMultiClick(View v) {
                    speedUpDialog.dismiss();
                    // Close and cancel both fall back to retryPlayback(true), which starts
                    // playback only if the player is not already playing.
                    retryPlayback(true);
                }
            });
            speedUpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    retryPlayback(true);
                }
            });
            speedUpDialog.show();
            ScreenUtils.markSpeedUpGuideShown(appContext);
        }
    }

	/**
	 * Each resume applies the system brightness again, registers the network receiver again and
	 * clears networkUnstable. Unless the speed-up guide is on screen, it also starts QoS, seeks to
	 * lastPosition and starts the player and a fresh position task. CONNECTIVITY_ACTION is a
	 * sticky broadcast, so registering it here makes the receiver run at once with the current
	 * network.
	 */
	@Override
    protected void onResume() {
		super.onResume();
		Log.v(TAG, "播放进度：" + lastPosition);

		AppLogger.d(TAG, "onResume");
		
		mHdler.removeCallbacks(mRunnableRef);

		surfaceView.requestFocus();

        initBrightness();

		registerNetworkReceiver();
		
		networkUnstable = false;
		if(speedUpDialog==null||!speedUpDialog.isShowing()) {
            QosService.getInstance().start();
            startPlayback(lastPosition);
            startPositionTask(false);
            refreshSpeedUpViews();
        }

	}
	
	/**
	 * Pausing abandons audio focus, cancels the position task so no stall check runs while hidden,
	 * and unregisters the network receiver. onResume restarts the player and the task and
	 * registers the receiver again.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		pausePlayer();

		cancelPositionTask();

        hideAcceleratingLoading();

        unregisterNetworkReceiver();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.v(TAG, "onSaveInstanceState,lastPosition-->" + lastPosition);

		AppLogger.d(TAG, "onSaveInstanceState");

		// Only lastPosition is saved; after recreation the player is rebuilt from the intent.
		outState.putLong("lastPosition", lastPosition);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Pending messages on both handlers are dropped first, so no delayed hide or search callback
	 * touches views after teardown. A success result is reported here only if onError never
	 * reported a failure, and QoS is stopped with code 107 at the end.
	 */
	@Override
	public void onDestroy() {
		QosConfig.getInstance().setVideoPlaying(false);

		mHandler.removeCallbacksAndMessages(null);
		searchHandler.removeCallbacksAndMessages(null);
		
		unregisterQosReceiver();

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		if (networkDialog != null) {
			networkDialog = null;
		}
		if (positionTask != null) {
			positionTask = null;
		}
		
		unbindUpnpService();

        // 结束统计
        if (!errorReported) {
        	reportPlayResult(false, 0);
        }
        super.onDestroy();
        if(speedUpDialog!=null&&speedUpDialog.isShowing()){
            speedUpDialog.dismiss();
        }
        QosService.getInstance().stop(107);
        hideAcceleratingLoading();
	}
	
	/**
	 * The bundle is null on a fresh start, which leaves lastPosition at 0, so playback begins at
	 * the start unless DLNA returns a position.
	 */
	private void readLastPosition(Bundle bundle) {
		if (bundle != null) {
			lastPosition = bundle.getLong("lastPosition");
		}
	}
	
	/**
	 * fileList gets the play file even when videoBean is null, in which case the entry is null.
	 * The isHomeSpace flag is passed on to the mode switch and the DLNA controller.
	 */
	private void loadDataFromIntent() {
		Intent intent = getIntent();
        videoBean = (VideoBean) intent.getSerializableExtra("VideoBean");
        File videoF = videoBean!=null?videoBean.playFile:null;
		fileList.add(videoF);
        mStartTime = intent.getLongExtra("startTime", System.currentTimeMillis());
        homeSpace = intent.getBooleanExtra("isHomeSpace", false);

        if (NetApiConfig.DEBUG) {
        	AppLogger.j(TAG, "loadDataFromIntent VideoBean: " + videoBean.toString());
        }
	}
	
	private boolean hasVideoBean() {
		return videoBean != null;
	}

	/**
	 * Binds the views of the player layout and inflates the DLNA side panel separately;
	 * showDlnaMenu attaches that panel later. Local files hide the cast button and the play-mode
	 * selector. Long press is disabled on the detector so a finger held still and then moved still
	 * produces scroll events.
	 */
	private void initView() {

		closeView = (TextView) findViewById(R.id.tv_video_close);
		dlnaButton = (ImageView) findViewById(R.id.iv_video_dlna);

		playPauseButton = (ImageView) findViewById(R.id.video_playorpause);

		progressSeekBar = (SeekBar) findViewById(R.id.video_newSeekbar);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceviewPlayer);
		surfaceFrame = (FrameLayout) findViewById(R.id.surfaceFramePlayer);
		mFileNameTv = (TextView) findViewById(R.id.video_file_txt);
		playedTimeText = (TextView) findViewById(R.id.vodeo_hasplayedtime_txt);
		endTimeText = (TextView) findViewById(R.id.video_endtime_txt);

		errorText = (TextView) findViewById(R.id.video_error_title);

		topControl = (RelativeLayout) findViewById(R.id.video_top_control);
		bottomControl = (LinearLayout) findViewById(R.id.video_bottom_control);

		brightnessLayout = (RelativeLayout) findViewById(R.id.video_brightness_rl);
		volumeLayout = (RelativeLayout) findViewById(R.id.video_volume_rl);

		brightnessSeekBar = (SeekBar) findViewById(R.id.video_brightness_seekbar);
		volumeSeekBar = (SeekBar) findViewById(R.id.video_volume_seekbar);

		bufferLayout = (LinearLayout) findViewById(R.id.videoBufferLl);
		bufferBackground = findViewById(R.id.videoBufferBackground);
		
		lockButton = (ImageView) findViewById(R.id.iv_locked_Video);

		failedLayout = (RelativeLayout) findViewById(R.id.video_playback_failed_rl);
		
		feedbackText = (TextView) findViewById(R.id.video_feedback);
		reloadText = (TextView) findViewById(R.id.video_reload);

		playModeLayout = (LinearLayout) findViewById(R.id.videoPlayModeLl);
		playModeText = (TextView) findViewById(R.id.tv_video_play_mode);

		mFileNameTv.setText(videoBean.playFile._name);
		
        speedUpButton = (LinearLayout) findViewById(R.id.speeding_up_btn);
		if(videoBean.isLoaclFile){
			dlnaButton.setVisibility(View.INVISIBLE);
			playModeLayout.setVisibility(View.INVISIBLE);
		}
		progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

		gestureHandler = new GestureHandler();

		gestureDetector = new GestureDetector(this, gestureHandler);
		gestureDetector.setIsLongpressEnabled(false);

        //初始化DLNA右侧抽屉菜单
        dlnaRightView = getLayoutInflater().inflate(R.layout.dlna_right_view, null);
        dlnaBackView = (ImageView) dlnaRightView.findViewById(R.id.dlna_back);
        dlnaStatusText = (TextView) dlnaRightView.findViewById(R.id.tv_dlna_checked);
        dlnaSearchText = (TextView) dlnaRightView.findViewById(R.id.tv_dlna_search);
        connectingLayout = (LinearLayout) dlnaRightView.findViewById(R.id.ll_connecting);
        mListView = (XListView) dlnaRightView.findViewById(R.id.listview);
        mListView.setXListViewListener(listViewListener);
        mListView.setRefreshTimeVisibility(View.GONE);
        mListView.setFooterDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(mItemClickListener);
        AppLogger.d(TAG, "onCreateView()");
		surfaceView.setOnClickListener(mOnClickListener);
		surfaceView.setLongClickable(true);

		surfaceFrame.setOnClickListener(mOnClickListener);

		surfaceFrame.setOnTouchListener(touchListener);
		surfaceFrame.setLongClickable(true);

		dlnaBackView.setOnClickListener(mOnClickListener);
		playModeLayout.setOnClickListener(mOnClickListener);
		closeView.setOnClickListener(mOnClickListener);
		playPauseButton.setOnClickListener(mOnClickListener);
		dlnaButton.setOnClickListener(mOnClickListener);
		lockButton.setOnClickListener(mOnClickListener);
		failedLayout.setOnClickListener(mOnClickListener);
		feedbackText.setOnClickListener(mOnClickListener);
		reloadText.setOnClickListener(mOnClickListener);
		speedUpButton.setOnClickListener(mOnClickListener);
	}

	/**
	 * playType picks the URL: 3 uses hdmiUrl, 2 uses originalUrl, and any other value keeps
	 * normalUrl. The label text changes only for 3 and 2. Preparation is asynchronous and ends in
	 * onPrepared or onError.
	 */
	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayerController(surfaceView);
		surfaceFrame.setDrawingCacheEnabled(false);
		AppLogger.i(TAG, "initMediaPlayer");
		mediaPlayer.setOnPreparedListener((VideoPlayerController.PreparedListener) this);
		mediaPlayer.setOnCompletionListener((VideoPlayerController.CompletionListener) this);
		mediaPlayer.setOnErrorListener((VideoPlayerController.ErrorListener) this);
		
		String playUrl = videoBean.normalUrl;
		if (videoBean.playType == 3) {
			playUrl = videoBean.hdmiUrl;
			playModeText.setText("高清");
		} else if (videoBean.playType == 2) {
			playUrl = videoBean.originalUrl;
			playModeText.setText("超清");
		}
		AppLogger.i(TAG, "playUrl: " + playUrl);
		AnalysisReporter.log("play url", playUrl, analysisSession);
		
		mediaPlayer.setDataSource(this, Uri.parse(playUrl));
		mediaPlayer.prepareAsync();
		networkUnstable = false; // 开始播放
		
	}

	private View modeChoiceView;
	private PopupWindow modeChoicePopup;
	
	/**
	 * Closes any open mode popup first so only one exists, then highlights the entry for the
	 * current playType. Picking the current mode just closes the popup. Picking another one
	 * relaunches through switchPlayType and finishes this activity.
	 */
	private void showPlayModeMenu() {
		dismissModeMenu();
        modeChoiceView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mode_choice_window, null);
		final PopupWindow modeChoiceWindow = new PopupWindow(modeChoiceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		modeChoiceWindow.setBackgroundDrawable(new ColorDrawable());//去除点击外部不消失问题  
		modeChoiceWindow.showAsDropDown(playModeLayout);
		modeChoiceWindow.setOutsideTouchable(true);
		modeChoicePopup = modeChoiceWindow;
		
		TextView normalModeText = (TextView) modeChoiceView.findViewById(R.id.tv_video_play_normal);
		TextView hdmiModeText = (TextView) modeChoiceView.findViewById(R.id.tv_video_play_hdmi);
		TextView originalModeText = (TextView) modeChoiceView.findViewById(R.id.tv_video_play_original);
		
		if (videoBean.playType == 3) {
			hdmiModeText.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (videoBean.playType == 2) {
			originalModeText.setTextColor(getResources().getColor(R.color.blue_light));
		} else {
			normalModeText.setTextColor(getResources().getColor(R.color.blue_light));
		}
		
		// 切换为普通流畅模式
		normalModeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (videoBean.playType == 1) {
					modeChoiceWindow.dismiss();
				} else {
					modeChoiceWindow.dismiss();
					switchPlayType(1);
					VideoPlayer2Activity.this.finish();
				}

			}
		});
		// 切换为高清模式
		hdmiModeText.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if (videoBean.playType == 3) {
					modeChoiceWindow.dismiss();
				} else {
					modeChoiceWindow.dismiss();
					switchPlayType(3);
					VideoPlayer2Activity.this.finish();
				}
			}
		});
		// 切换为超清模式
		originalModeText.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				if (videoBean.playType == 2) {
					modeChoiceWindow.dismiss();
				} else {
					modeChoiceWindow.dismiss();
					switchPlayType(2);
					VideoPlayer2Activity.this.finish();
				}
			}
		});
		
	}
	
	/**
	 * Locking swaps the icon and hides the controls, and is recorded as a statistics event;
	 * unlocking shows the controls for 5 s. Either way the lock button hides itself after 5 s.
	 */
	private void toggleLock() {
		if (screenLocked) {
			lockButton.setImageResource(R.drawable.controller_unlock_selector);
			screenLocked = false;
			showControls(5000);
			sendDelayedMessage(LOCK_DELAY_MSG, 5000);
		}else {
			lockButton.setImageResource(R.drawable.controller_lock_selector);
			screenLocked = true;
			hideControls();
			sendDelayedMessage(LOCK_DELAY_MSG, 5000);
			StatisticsUtils.recordEvent("lock_videoScreen", null);
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		mHdler.removeCallbacks(mRunnableRef);
	}
	
	/**
	 * Reuses the current intent, so its other extras, such as startTime, travel along. Only
	 * VideoBean with the new playType and isHomeSpace are replaced, and the target becomes
	 * TransparentActivity.
	 */
	private void switchPlayType(int playType) {
		Intent intent = getIntent();
		videoBean.playType = playType;
		intent.putExtra("VideoBean", videoBean);
		intent.setClass(this, TransparentActivity.class);
		intent.putExtra("isHomeSpace", homeSpace);
		startActivity(intent);
	}

	//播放完成退出播放器
	@Override
	public void onCompletion(VideoPlayerController player) {
		Log.v(TAG, "播放完成");

		// After an error the failure layout is visible, so completion leaves the player open on
		// the failure screen instead of exiting.
		if (failedLayout.getVisibility() == View.GONE ) {
			exitPlayer();
		}
	}

	/**
	 * Only the first error of this activity is logged and reported: the analysis session is closed
	 * and replaced, per-code and general error events are sent, and a failed result is recorded
	 * with extra as the code. Every error shows the failure layout, with a text chosen by
	 * networkUnstable, and hides the buffer overlay.
	 */
	@Override
	public boolean onError(VideoPlayerController player, int what, int extra) {
		Log.v(TAG, "onError()");

        hideAcceleratingLoading();

        // 一次播放只上报一次错误
		if (!errorReported) {
			AnalysisReporter.log("play error", "what=" + what + " extra=" + extra, analysisSession);
			AnalysisReporter.finish(analysisSession, null);
			analysisSession = AnalysisReporter.newSession(3);
			
			reportErrorEvent(extra);
			
			reportPlayResult(true, extra);
	        errorReported = true;
		}
		
        if (networkUnstable) {
        	errorText.setText("您的网络不稳定哦，请检查网络后重新播放");
        } else {
        	errorText.setText("视频码率太高，我播不动");
        }
		failedLayout.setVisibility(View.VISIBLE);
		
		if(bufferLayout.getVisibility() != View.GONE){
			bufferLayout.setVisibility(View.GONE);
            bufferBackground.setVisibility(View.GONE);
		}
		
		return true;
	}

	/**
	 * The player is started here only when both video dimensions are non-zero. prepareMilliTime is
	 * wall time since mStartTime: with mStartTime at 10,000 and now at 12,000 it is 2,000 ms.
	 */
	@Override
	public void onPrepared(VideoPlayerController mediaPlayer) {
        playPauseButton.setImageResource(R.drawable.controller_pause_selector);

		Log.v(TAG, "onPrepared()");
		AnalysisReporter.log("play video", "onPrepared(), then start play", analysisSession);

		int vWidth = mediaPlayer.getVideoWidth();
		int vHeight = mediaPlayer.getVideoHeight();
		if (vHeight != 0 && vWidth != 0) {
			mediaPlayer.start();
		}
		
		prepareMilliTime = System.currentTimeMillis() - mStartTime;
		networkUnstable = true; // 开始播放
	}

	/**
	 * The scroll is taken as a fraction of screen height and added on a 0 to 500 scale, where a
	 * full-height scroll is worth 1000 steps; the result is clamped and mapped onto the stream
	 * volume. Example: height 1920, distanceY 96, bar at 7 of 15. 0.4667 of 500 is 233, plus 50
	 * gives 283, and with a stream max of 15 the volume is 15 * 283 / 500 = 8.
	 */
	private void adjustVolumeByScroll(float distY) {
		if (screenLocked) {
			return;
		}

		float percentScroll = distY / getWindowManager().getDefaultDisplay().getHeight();

		AppLogger.v(TAG,"onGestureEventForSound percent = " + percentScroll);
		int currentProgress = 0;
		if (volumeSeekBar != null) {
			int oldMax = volumeSeekBar.getMax();
			int oldProgress = volumeSeekBar.getProgress();
			float oldPercent = (oldMax == 0 ? 0 : oldProgress * 1.0f / oldMax) * 1.0f;
			int max = 500;
			int oldDistance = (int) (oldPercent * max);
			int allDistance = (int) (oldDistance + percentScroll * 1000);
			currentProgress = allDistance > max ? max : allDistance;
			currentProgress = currentProgress < 0 ? 0 : currentProgress;

			volumeSeekBar.setMax(max);
			volumeSeekBar.setProgress(currentProgress);
		}

		if (audioManager != null) {
			// Integer division rounds down, so small scale values give volume 0. The stream only
			// changes while audioManager is set, which is between a focus request and
			// abandonAudioFocus.
			int currentVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * currentProgress / 500;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}
	}

	/**
	 * Opens the panel for the direction chosen on the first scroll event, with a 300,000 ms
	 * timeout so it stays up for the whole drag. For seeking it also sets seeking so the progress
	 * loop leaves the thumb alone.
	 */
	private void beginScrollGesture(int dir) {
		if (screenLocked) {
			return;
		}

		if (dir == GestureHandler.DIRECTION_VOLUME) {
			showVolumePanel(300000); // 5 * 60 * 1000
		} else if (dir == GestureHandler.DIRECTION_BRTIGHTNESS) {//显示亮度滑动条
			showBrightnessPanel(300000);
		} else if (dir == GestureHandler.DIRECTION_POSITION) {//控制条移动
			showControls(5 * 60 * 1000);
			seeking = true;
		}
	}

	/**
	 * On finger up the panels are set to hide after 500 ms. A horizontal drag ends in a seek
	 * scaled from the bar's fraction: progress 450 of 1000 on a 600,000 ms video seeks to 270,000
	 * ms. There is no seek when the duration is 0.
	 */
	private void endScrollGesture(int dir) {
		if (screenLocked) {
			return;
		}

		if (dir == GestureHandler.DIRECTION_VOLUME) {
			showVolumePanel(500);
		} else if (dir == GestureHandler.DIRECTION_BRTIGHTNESS) {
			showBrightnessPanel(500);
		} else if (dir == GestureHandler.DIRECTION_POSITION) {
			showControls(3000);
			if (getDuration() > 0 && progressSeekBar != null) {
				int pos = (int) ((progressSeekBar.getProgress() * (1.0f * getDuration())) / progressSeekBar.getMax());
				seekTo(pos);
			}
			seeking = false;
		}
	}

	/**
	 * Horizontal movement is divided by the screen height and moved on a 0 to 1000 scale, which
	 * replaces the bar's millisecond max until updateProgress resets it. Example: height 1080 and
	 * a 54 px move to the right give 0.05, so 400 becomes 450. Only the time label changes here;
	 * the seek waits for endScrollGesture.
	 */
	private void seekByScroll(float distanceX) {
		if (screenLocked) {
			return;
		}

		if (getDuration() > 0) {
			float percentScroll = distanceX / getWindowManager().getDefaultDisplay().getHeight();

			int progress = 0;
			if (progressSeekBar != null) {
				int oldMax = progressSeekBar.getMax();
				int oldProgress = progressSeekBar.getProgress();
				float oldPercent = (oldMax == 0 ? 0 : oldProgress * 1.0f / oldMax) * 1.0f;
				int max = 1000;
				int oldDistance = (int) (oldPercent * max);
				int allDistance = (int) (oldDistance + percentScroll * 1000);
				progress = allDistance > max ? max : allDistance;
                progress = progress < 0 ? 0 : progress;

                progressSeekBar.setMax(max);
				progressSeekBar.setProgress(progress);
			}

			if (playedTimeText != null) {
				int currentPosition = (int) ((progress * (getDuration() * 1.0f)) / 1000);
				playedTimeText.setText(TimeUtils.formatTime(currentPosition));
			}
		}
	}

	/**
	 * Uses the same 0 to 500 scale as volume and writes progress / 500 as this window's
	 * brightness. Example: brightness 0.5 shows as 50 of 100, which is 250 of 500; a scroll of a
	 * tenth of the height adds 100, so 350 / 500 = 0.7.
	 */
	private void adjustBrightnessByScroll(float distanceY) {
		if (screenLocked) {
			return;
		}

		float percentScroll = distanceY / getWindowManager().getDefaultDisplay().getHeight();
		int currentProgress = 0;

		if (brightnessSeekBar != null) {
			int oldMax = brightnessSeekBar.getMax();
			int oldProgress = brightnessSeekBar.getProgress();
			float oldPercent = (oldMax == 0 ? 0 : oldProgress * 1.0f / oldMax) * 1.0f;
			int max = 500;
			int oldDistance = (int) (oldPercent * max);
			int allDistance = (int) (oldDistance + percentScroll * 1000);
			currentProgress = allDistance > max ? max : allDistance;
            currentProgress = currentProgress < 0 ? 0 : currentProgress;

            brightnessSeekBar.setMax(max);
			brightnessSeekBar.setProgress(currentProgress);
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		float current = currentProgress * 1.0f / 500;
		lp.screenBrightness = current;
		getWindow().setAttributes(lp);
	}

	/**
	 * Cancels any earlier task first so positionTask refers to a single polling task. With
	 * ignoreProgress true, the first tick treats playback as not yet advancing.
	 */
	private void startPositionTask(boolean ignorePlayStatus) {
		cancelPositionTask();
		positionTask = new PlaybackPositionTask(this, ignorePlayStatus);
		positionTask.executeOn(getMainExecutor());
		autoCancel(positionTask);
	}

	/**
	 * Cancelling ends the doInBackground loop at its next check and leads to onCancelled, which
	 * hides the buffer overlay.
	 */
	private void cancelPositionTask() {
		if (positionTask != null) {
			positionTask.cancel();
			removeAutoCancel(positionTask);
			positionTask = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void initBrightness() {
		try {
			float currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = currentBrightness;
			getWindow().setAttributes(lp);

			AppLogger.v(TAG, "initBrightnessTouch set Window brightness = " + currentBrightness);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The panel reads the real stream volume only when it becomes visible; later calls just
	 * reschedule the hide. A negative timeout leaves the panel up with no automatic hide.
	 */
	private void showVolumePanel(int timeout) {
		if (!volumeVisible) {
			volumeVisible = true;
			updateVolumeProgress();

			if (volumeLayout != null) {
				volumeLayout.setVisibility(View.VISIBLE);
			}
			sendDelayedMessage(SHOW_VOLUME_PANEL_MSG, 1000);
		}

		if (timeout >= 0) {
			sendDelayedMessage(VOLUME_DELAY_MSG, timeout);
		}
	}

	private void hideVolumePanel() {
		if (volumeVisible) {
			volumeVisible = false;
			if (volumeLayout != null) {
				volumeLayout.setVisibility(View.GONE);
			}
		}
		mHandler.removeMessages(SHOW_VOLUME_PANEL_MSG);
	}

	/**
	 * Sets the bar to the stream's own scale, for example 7 of 15. Without an audioManager both
	 * values stay 0.
	 */
	private int updateVolumeProgress() {
		int currentVolume = 0;
		int maxVolume = 0;

		if (audioManager != null) {
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		if (volumeSeekBar != null) {
			volumeSeekBar.setMax(maxVolume);
			volumeSeekBar.setProgress(currentVolume);
		}
		AppLogger.v(TAG, "setSoundProgress max = " + maxVolume + " and progress = " + currentVolume);
		return currentVolume;
	}

	/**
	 * Same pattern as the volume panel: the bar is refreshed only when the panel turns visible,
	 * and the hide timer is restarted for a timeout of 0 or more.
	 */
	private void showBrightnessPanel(int timeout) {
		if (!brightnessVisible) {
			brightnessVisible = true;
			updateBrightnessProgress();

			if (brightnessLayout != null) {
				brightnessLayout.setVisibility(View.VISIBLE);
			}
			sendDelayedMessage(SHOW_BRIGHTNESS_PANEL_MSG, 1000);
		}

		if (timeout >= 0) {
			sendDelayedMessage(BRIGHTNESS_DELAY_MSG, timeout);
		}
	}

	private void hideBrightnessPanel() {
		if (brightnessVisible) {
			brightnessVisible = false;
			if (brightnessLayout != null) {
				brightnessLayout.setVisibility(View.GONE);
			}
		}
		mHandler.removeMessages(SHOW_BRIGHTNESS_PANEL_MSG);
	}

	/**
	 * Reads the window brightness onto a 0 to 100 bar, so 0.7 becomes 70. The scroll handler then
	 * switches the bar to its 500 scale.
	 */
	private int updateBrightnessProgress() {
		final Window window = getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		int currentProgress = (int) (windowParams.screenBrightness * 100);
		if (brightnessSeekBar != null) {
			brightnessSeekBar.setMax(100);
			brightnessSeekBar.setProgress(currentProgress);
		}
		AppLogger.v(TAG, "setLightnessProgress max = " + 100 + " and progress = " + currentProgress);
		return currentProgress;
	}

	/**
	 * skipQosCheck returns true at once. Otherwise speed-up needs type 2L enabled in QosManager
	 * and a started QoS service. The answer picks between the accelerating animation and the plain
	 * buffer overlay, and decides whether refreshSpeedUpViews hides the icon.
	 */
	private boolean canSpeedUp(){
        if(skipQosCheck) return true;

		boolean isCloudVideoEnable = QosManager.getInstance().isTypeEnabled(2L);
        boolean isQosStarted = QosService.getInstance().isQosStarted();
        return isCloudVideoEnable&&isQosStarted;
	}

    private void showBufferingOrLoading(){
        if(canSpeedUp()){
            showAcceleratingLoading();
        } else {
            startBuffering();
        }
    }
    
    /**
     * Called when the position task sees the position move, or a paused player part way through
     * the file; it removes both loading indicators.
     */
    private void onPlaybackStalled() {
        hideAcceleratingLoading();
        stopBuffering();
    }

	/**
	 * Showing the buffer overlay also clears the failure screen and sets buffering, which makes
	 * showControls show the bars again and updateProgress skip the time labels. Unless the screen
	 * is locked, the lock button shows for 5 s.
	 */
	private void startBuffering() {
		bufferLayout.setVisibility(View.VISIBLE);
        bufferBackground.setVisibility(View.VISIBLE);
		failedLayout.setVisibility(View.GONE);
		buffering = true;

		AppLogger.d(TAG, "player pre-start buffer");
		
		if (!screenLocked) {
			lockButton.setVisibility(View.VISIBLE);
			sendDelayedMessage(LOCK_DELAY_MSG, 5000);
		}
	}
	
	/**
	 * Clears buffering only when the overlay is visible at the time of the call.
	 */
	private void stopBuffering() {
		if (bufferLayout.getVisibility() == View.VISIBLE) {
			bufferLayout.setVisibility(View.GONE);
            bufferBackground.setVisibility(View.GONE);

            buffering = false;
			AppLogger.d(TAG, "player stop buffer");
		}
	}

	/**
	 * While locked, taps only toggle the lock button, which hides itself after 5 s. Otherwise taps
	 * toggle the bars together with the lock button.
	 */
	private void toggleControls() {
		if (screenLocked) {
			if (lockButton.getVisibility() == View.VISIBLE) {
				lockButton.setVisibility(View.GONE);
			}else {
				lockButton.setVisibility(View.VISIBLE);
				sendDelayedMessage(LOCK_DELAY_MSG, 5000);
			}
		}else {
			if (controlsVisible) {
				hideControls();
				lockButton.setVisibility(View.GONE);
			} else {
				showControls(5000);
				lockButton.setVisibility(View.VISIBLE);
				sendDelayedMessage(LOCK_DELAY_MSG, 5000);
			}
		}
	}
	
	/**
	 * The seek bar is disabled while the duration is 0 or less. The bars are shown again when
	 * hidden or while buffering, but not while locked. In every case the icon is synced, a
	 * progress refresh runs 50 ms later and, for a timeout of 0 or more, the hide timer restarts.
	 */
	private void showControls(int timeout) {
		
		if (mediaPlayer != null) {
			if (mediaPlayer.getDuration() <= 0) {
				progressSeekBar.setEnabled(false);
			} else {
				progressSeekBar.setEnabled(true);
			}
		}
		
		if ((!controlsVisible || buffering) && !screenLocked) {
			updateProgress();
			if (playPauseButton != null) {
				playPauseButton.requestFocus();
			}
			if (topControl != null ) {
				topControl.setVisibility(View.VISIBLE);
			}
			if (bottomControl != null) {
				bottomControl.setVisibility(View.VISIBLE);
			}
			
			controlsVisible = true;
		}

        updatePlayPauseIcon(isPlaying());

        sendDelayedMessage(PROGRESS_MSG, 50);
		if (timeout >= 0) {
			sendDelayedMessage(HIDE_CONTROLS_MSG, timeout);
		}
	}

	/**
	 * Also closes the play-mode popup. Removing PROGRESS_MSG ends the once-a-second refresh.
	 */
	private void hideControls() {
		dismissModeMenu();
		
		if (controlsVisible) {
			topControl.setVisibility(View.GONE);
			bottomControl.setVisibility(View.GONE);
			mHandler.removeMessages(PROGRESS_MSG);
			controlsVisible = false;
		}
	}
	
	/**
	 * Skips dismiss while finishing but always clears the reference.
	 */
	private void dismissModeMenu() {
		if (modeChoicePopup != null && !isFinishing()) {
			modeChoicePopup.dismiss();
		}
		modeChoicePopup = null;
	}
	
	private void hideLockButton() {
		if (lockButton.getVisibility() == View.VISIBLE) {
			lockButton.setVisibility(View.GONE);
		}
	}
	

	/**
	 * 设置进度条
	 * 
	 * @return int
	 */
	private int updateProgress() {

		int currentPosition = 0;
		// Skipped while seeking so the thumb and label the user is moving are not overwritten. The
		// bar's max becomes the duration in milliseconds, for example 600,000, with the position
		// as progress. The labels update only while the controls are visible and no buffering
		// overlay is up.
		if (mediaPlayer != null && !seeking) {
			
			currentPosition = (int) getCurrentPosition();
			int duration = (int) getDuration();
			
			if (progressSeekBar != null) {
				if (duration > 0) {
					progressSeekBar.setMax(duration);
					progressSeekBar.setProgress(currentPosition);
				} else {
					progressSeekBar.setProgress(0);
				}
			}
			
			if (!buffering) {
				if (controlsVisible) {
					if (endTimeText != null) {
						endTimeText.setText(TimeUtils.formatTime(duration));
					}
					if (playedTimeText != null) {
						playedTimeText.setText(TimeUtils.formatTime(currentPosition));
					}
				}
			}
		}
		
		return currentPosition;
	}

	/**
	 * Both getters return 0 without a player, and showControls and the scroll handlers treat 0 as
	 * an unknown duration.
	 */
	private long getCurrentPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}
	
	private long getDuration() {
		if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		} else {
			return 0;
		}
	}

	/**
	 * The icon is set from the state before the toggle, then the player is paused or resumed.
	 */
	private void togglePlayPause() {
		if (isPlaying()) {
			updatePlayPauseIcon(false);
			pausePlayer();
		} else {
			updatePlayPauseIcon(true);
			resumePlayer();
		}
	}

	/**
	 * The last icon state is cached as a Boolean tag keyed by R.string.app_name, so the image is
	 * set again only when the state changes. The tag starts null, so the first call sets an image.
	 */
	private void updatePlayPauseIcon(boolean isPlaying) {
		if (playPauseButton != null) {
			if (isPlaying) {
				if (!Boolean.TRUE.equals(playPauseButton.getTag(R.string.app_name))) {
					playPauseButton.setImageResource(R.drawable.controller_pause_selector);
					playPauseButton.setTag(R.string.app_name, Boolean.TRUE);
				}
			} else {
				if (!Boolean.FALSE.equals(playPauseButton.getTag(R.string.app_name))) {
					playPauseButton.setImageResource(R.drawable.controller_play_selector);
					playPauseButton.setTag(R.string.app_name, Boolean.FALSE);
				}
			}
		}
	}

	private boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		} else {
			return false;
		}
	}
    
	/**
	 * Requests audio focus, then seeks to the given position before starting. A refused focus
	 * request is only logged, and playback starts anyway.
	 */
	private void startPlayback(long seekPos) {
		Log.v(TAG, "开始播放");

		requestAudioFocus();
		if (mediaPlayer != null) {
            mediaPlayer.seekTo(seekPos);
			mediaPlayer.start();
		}
	}
	
	private void seekTo(int pos) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(pos);
		}
	}

	/**
	 * Abandoning focus also clears audioManager, so volume gestures have no stream to change until
	 * the next request.
	 */
	private void pausePlayer() {
		if (mediaPlayer != null) {
			abandonAudioFocus();
			mediaPlayer.pause();
		}
	}

	private void resumePlayer() {
		if (mediaPlayer != null) {
			requestAudioFocus();
			mediaPlayer.resume();
		}
	}
	
	/**
	 * audioManager is fetched lazily from the application because abandonAudioFocus sets it to
	 * null.
	 */
	private void requestAudioFocus() {
		if (audioManager == null) {
            audioManager = (AudioManager) ApplicationEx.instance.getSystemService(Context.AUDIO_SERVICE);
        }
		if (audioManager != null) {
			AppLogger.i(TAG, "Request audio focus");
			int r = audioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			if (r != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				AppLogger.i(TAG, "request audio focus fail. " + r);
			}
		}
	}
	
	private void abandonAudioFocus() {
		if (audioManager != null) {
			AppLogger.i(TAG, "Abandon audio focus");
			audioManager.abandonAudioFocus(mAudioFocusChangeListener);
			audioManager = null;
		}
	}
	
	/**
	 * Permanent and transient loss both pause playback. Gaining focus only logs, so playback stays
	 * paused until it is started again.
	 */
	private void initAudioFocusListener() {
		mAudioFocusChangeListener= new AudioManager.OnAudioFocusChangeListener() {
	        @Override
	        public void onAudioFocusChange(int focusChange) {
	        	AppLogger.i(TAG, "focusChange------>>"+focusChange);
               switch(focusChange){
               	case AudioManager.AUDIOFOCUS_GAIN://得到 Audio Focus 
               		AppLogger.i(TAG, "audio focus gain");
               		break;
               	case AudioManager.AUDIOFOCUS_LOSS://Audio Focus 丢失
               	case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://短暂的Audio Focus 丢失  
               		AppLogger.i(TAG, "audio focus loss");
               		if (isPlaying()) {
						pausePlayer();
					}
               		break;
               }
	        }
	    };
	}
	
	/**
	 * Each opening starts a fresh device search. The PopupMenuView is created once on the decor
	 * view at half the screen width and then reused.
	 */
	private void showDlnaMenu() {
		refreshDeviceList();
		if (dlnaMenu == null) {
			 // 菜单contentView
	
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            dlnaMenu = new PopupMenuView(this, decorView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dlnaMenu.setWidthRatio(0.5f);
            dlnaMenu.setContentView(dlnaRightView,params);
		}
        dlnaMenu.show();
	}

	/**
	 * Returns whether a menu was actually closed; onBackPressed uses this to consume the back
	 * press.
	 */
	private boolean dismissDlnaMenu() {
        if (dlnaMenu != null && dlnaMenu.isShowing()) {
            dlnaMenu.dismiss();
            return true;
        }
    	return false;
    }
    
    /**
     * Removing the pending message first makes each call restart the timer: showControls(5000) at
     * 0 s and again at 3 s hides the bars at 8 s, not 5 s. A negative delay posts immediately.
     */
    private void sendDelayedMessage(final int what, final int delay) {
        mHandler.removeMessages(what);
        mHandler.sendEmptyMessageDelayed(what, delay < 0 ? 0 : delay);
    }
    
    /**
     * Paired with the unregister in onPause, so the receiver is registered only while the activity
     * is resumed.
     */
    private void registerNetworkReceiver() {
    	IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
    }
    
    private void unregisterNetworkReceiver() {
    	unregisterReceiver(networkReceiver);
    }

    /**
     * Uses LocalBroadcastManager, so only the three listed actions, sent in this process through
     * that manager, arrive.
     */
    private void registerQosReceiver(){
    	qosReceiver = new QosStatusReceiver();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("START_FAMILY_QOS_ACTION");
    	filter.addAction("STOP_FAMILY_QOS_ACTION");
    	filter.addAction("gd_trial_count_time");
        LocalBroadcastManager.getInstance(ApplicationEx.instance).registerReceiver(qosReceiver, filter);
    }

    /**
     * The null check and reset let onDestroy call this even when registration never happened.
     */
    private void unregisterQosReceiver(){
        if(qosReceiver!=null) {
            LocalBroadcastManager.getInstance(ApplicationEx.instance).unregisterReceiver(qosReceiver);
            qosReceiver = null;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 131 is the DLNA controller started by jumpToDlnaController. On RESULT_OK
		// its currentPosition becomes lastPosition, so the onResume that follows continues local
		// playback from there; the side panel is reset and closed.
		if (requestCode == 131 && resultCode == RESULT_OK) {
            long position = intent.getLongExtra("currentPosition", 0);
            lastPosition = (int) position;
            connectingLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            dismissDlnaMenu();
            Log.v(TAG, "lastPosition：" + lastPosition);
		}
	}

	/**
	 * videoMode is 4 for local files, 2 when onLineFlags is 0, and 3 otherwise; result is 1 for
	 * success. For failures the extra code is bucketed as IO 2, MALFORMED 3, UNSUPPORTED 4,
	 * TIMED_OUT 5 and anything else 1. The URL, chosen by the same playType rule as
	 * initMediaPlayer, is attached.
	 */
	private void reportPlayResult(boolean isFailed, int errorCode) {
		if (hasVideoBean()) {
			Map<String, Object> params = new HashMap<String, Object>();
			if(videoBean.isLoaclFile){
				params.put("videoMode", 4);
			}else if (videoBean.onLineFlags == 0) {
				params.put("videoMode", 2);
			} else {
				params.put("videoMode", 3);
			}
			params.put("loadMilliTime", prepareMilliTime);
			params.put("stuckTimes", stuckTimes);
			params.put("result", !isFailed ? 1 : 0);
			
			if (isFailed) {
				int errorCodeType = 1;
				if (errorCode == MediaPlayer.MEDIA_ERROR_IO) {
					errorCodeType = 2;
				} else if (errorCode == MediaPlayer.MEDIA_ERROR_MALFORMED) {
					errorCodeType = 3;
				} else if (errorCode == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
					errorCodeType = 5;
				} else if (errorCode == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
					errorCodeType = 4;
				} else {
					errorCodeType = 1;
				}
				
				params.put("errorCode", errorCodeType);
				
				String url = null;
				
				if (videoBean.playType == 3) {
					url = videoBean.hdmiUrl;
				} else if (videoBean.playType == 2) {
					url = videoBean.originalUrl;
				} else {
					url =  videoBean.normalUrl;
				}
				params.put("url", url);
			}
			
			if (NetApiConfig.DEBUG) {
				AppLogger.j(TAG, "doInserUserAction: " + params.toString());
			}
			StatisticsUtils.recordEvent("playVideo", params);
		}
	}

    /**
     * BIND_AUTO_CREATE creates the service if needed. The device listener is attached later, in
     * onServiceConnected.
     */
    private void bindUpnpService() {
        Intent intent = new Intent(this, EcloudUpnpService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Both steps run only once the connection has delivered upnpService, so an activity destroyed
     * before the service connected skips unbinding.
     */
    private void unbindUpnpService() {
        if (upnpService != null && deviceListener != null) {
            upnpService.PQ().b(deviceListener);
        }
        if (upnpService != null && serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Message 2542 closes the pull-refresh indicator. Any message also resets the status header
     * from deviceList, and clears the adapter when no device was found.
     */
    final Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2542) {
                stopRefreshing();
            }

            if (deviceList != null && deviceList.size() >0) {
                mListView.setVisibility(View.VISIBLE);
                dlnaSearchText.setVisibility(View.VISIBLE);
                dlnaStatusText.setText("已检测到：");
            } else {
                mListView.setAdapter(null);
                dlnaSearchText.setVisibility(View.INVISIBLE);
                dlnaStatusText.setText("没有找到支持DLNA的电视");
            }
        }
    };

    /**
     * Empties the list first, so devices found by the new search build it up from scratch.
     */
    public void refreshDeviceList() {
        if (deviceList != null) {
            deviceList.clear();
        }
        searchDevices();
    }

    private void stopRefreshing() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setPullRefreshEnable(true);
    }

    /**
     * Does nothing until the service is connected; onServiceConnected calls it again once it is.
     */
    private void searchDevices() {
        if ( upnpService != null && upnpService.PO() != null) {
            upnpService.PQ().Ur();
            upnpService.PO().Qm();
            AppLogger.i(TAG, "search devices");
        }
    }

    /**
     * Builds a new adapter on each update over the copy passed in.
     */
    private void updateDeviceList(List<DlnaDevice> deviceList) {
        if (deviceList != null && deviceList.size() >= 1) {
            mListView.setVisibility(View.VISIBLE);
            dlnaSearchText.setVisibility(View.VISIBLE);
            dlnaStatusText.setText("已检测到：");
            DlnaDeviceAdapter adapter = new DlnaDeviceAdapter(deviceList, this);
            mListView.setAdapter(adapter);
        } else {
            mListView.setAdapter(null);
            dlnaSearchText.setVisibility(View.INVISIBLE);
            dlnaStatusText.setText("没有找到支持DLNA的电视");
        }
    }

    /**
     * Only files of _type 3 can be cast; any other type gets a toast. The filtered list is stored
     * in the application under the controller's class name. The intent carries that key, the
     * file's index in the list, the device udn, the current position and homeSpace. If the
     * activity cannot be started, the stored list is removed again.
     */
    private void jumpToDlnaController(File file, DlnaDevice dlnaDevice) {
        String udn = dlnaDevice.getDeviceId().toString();
        AppLogger.i(TAG, "跳转到dlna控制页面 ，content format is " + file._type + " device's udn is " + udn);
        switch (file._type) {
            case 3:
                ArrayList<File> videos = StatisticsUtils.getFilesOfType(fileList, 3);
                ApplicationEx ApplicationEx = (ApplicationEx) this.getApplication();
                ApplicationEx.saveList(DlnaControllerActivity.class.getName(), videos);
                Intent dlnaIntent = new Intent();
                dlnaIntent.putExtra("index", videos.indexOf(file));
				dlnaIntent.putExtra("dlnaListKey", DlnaControllerActivity.class.getName());
				dlnaIntent.putExtra("udn", udn);
                dlnaIntent.putExtra("currentPosition", getCurrentPosition());
    			dlnaIntent.putExtra("isHomeSpace", homeSpace);
				dlnaIntent.setClass(this, DlnaControllerActivity.class);
                try {
                    startActivityForResult(dlnaIntent, 131);
                } catch (Exception e) {
                    // 如果打开失败，则清除全局变量
                    ApplicationEx.removeList(DlnaControllerActivity.class.getName());
                }
                break;
            default:
                Toast.makeText(this, "此格式不支持云播", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Back first closes an open DLNA menu. Otherwise, when soloActivity() is true,
     * MainPageActivity is started before the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (!dismissDlnaMenu()) {
            if(soloActivity()) {
                Intent intent = new Intent(this, MainPageActivity.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }
    
    /**
     * Follows the same rule as onBackPressed before finishing.
     */
    private void exitPlayer() {
    	if (soloActivity()) {
			Intent intent = new Intent(VideoPlayer2Activity.this, MainPageActivity.class);
			startActivity(intent);
		}
    	finish();
    }


	// 定时检查播放进度，判断是否在缓冲
	class PlaybackPositionTask extends BaseAsyncTask<Void, Long, Void> {

		/**
		 * The background loop only paces the checks every 500 ms; the judging happens in
		 * onProgressUpdate. When ignoreProgress is true, the first tick goes into the
		 * not-advancing branch, which clears it.
		 */
		private boolean ignoreProgress = false;

		public PlaybackPositionTask(BaseActivity activity, boolean ignoreProgress) {
			super(activity);
			this.ignoreProgress = ignoreProgress;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading state is shown as the task starts, before the first position check.
			showBufferingOrLoading();
        }
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The loop ends only through cancellation or an exception, which is printed.
				while (!isCancelled()) {
					publishProgress(lastPosition);
					SystemClock.sleep(500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);

			try {
				if (!isCancelled()) {
					// Example with ignoreProgress false: lastPosition 12,000 and current 12,500
					// means playback moved, so the overlays are removed and lastPosition becomes
					// 12,500. If the next tick still reads 12,500 while playing, it counts a stall
					// and shows the loading state and the controls. A paused player with a
					// positive position counts as moving, so pausing does not raise the overlay.
					long currentPosition = mediaPlayer.getCurrentPosition();
					if (!ignoreProgress
							&& (currentPosition != lastPosition || (!mediaPlayer.isPlaying() && currentPosition > 0))) { // 当进度变化时

						onPlaybackStalled();
						if (controlsVisible) {
							updateProgress();
						}
					} else {
						if (bufferLayout.getVisibility() == View.GONE) {
							stuckTimes++;
                            showBufferingOrLoading();

							AppLogger.d(TAG, "player start buffer");
						}
						showControls(5000);

                        // Cleared here, so only the first tick after a forced start skips the
                        // movement check.
                        ignoreProgress = false;
					}

					// Only positive positions are kept, so a player reporting 0 does not wipe the
					// resume point.
					if (currentPosition > 0) {
						lastPosition = currentPosition;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {

			// Hides the buffer overlay unless the activity is finishing; onCancelled also ends up
			// here.
			if (!isFinishing() && bufferLayout.getVisibility() == View.VISIBLE) {
				bufferLayout.setVisibility(View.GONE);
                bufferBackground.setVisibility(View.GONE);
			}
		}

        @Override
        protected void onCancelled() {
			Log.v(TAG,"取消缓冲");
			onPostExecute(null);
        }
    }

    /**
     * On mobile data it pauses the player and shows one confirm dialog: continuing resumes
     * playback, while cancelling or backing out exits. Switching to Wi-Fi closes that dialog and
     * resumes when the player is not playing.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                AppLogger.i(TAG,"网络发生变化！");
                
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        AppLogger.i(TAG,"网络类型" + info.getTypeName());
                        //暂停播放
                        mediaPlayer.pause();

                        // A dialog already on screen is not replaced, so repeated mobile
                        // broadcasts show only one.
                        if (networkDialog == null || !networkDialog.isShowing()) {
                        	networkDialog = new ConfirmDialog(VideoPlayer2Activity.this);
							networkDialog.setContent(null, "家庭云提醒您，您正在使用非wifi网络，播放将产生流量费用", null);
							networkDialog.setPositiveButton("继续播放", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									networkDialog.dismiss();
									
									resumePlayer();
								}
							});
							networkDialog.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									networkDialog.dismiss();
									exitPlayer();
								}
							});
							networkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									networkDialog.dismiss();
									exitPlayer();
								}
							});
							networkDialog.showWithWidth(350, false);
						}
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        AppLogger.i(TAG, "网络类型" + info.getTypeName());
                        if (networkDialog != null && networkDialog.isShowing()) {
                            AppLogger.i(TAG,"取消网络提示！");
							networkDialog.dismiss();
							if (!isPlaying()) { resumePlayer(); }
						}
					}
				} else {
					AppLogger.i(TAG, "没有网络！");
					networkDialog = new ConfirmDialog(VideoPlayer2Activity.this);
					networkDialog.setContent(null, "没有网络啦~请打开wifi", null);
				}
			}
		}
    };

    //DLNA相关======================================================================================
    class RemoteDeviceListener extends org.fourthline.cling.e.a_2 {


        @Override
        public void a(org.fourthline.cling.e.d registry, l device) {
            AppLogger.i(TAG, "remoteDeviceDiscoveryStarted()");
        }

        /**
         * This overload also receives an Exception and passes the device on to b below.
         */
        @Override
        public void a(org.fourthline.cling.e.d registry, l device, Exception e) {
            b(registry, (org.fourthline.cling.c.d.c) device);
        }

        @Override
        public void b(org.fourthline.cling.e.d registry, l device) {
            // Only devices whose Sn() reports namespace "schemas-upnp-org" and type
            // "MediaRenderer" become DlnaDevice entries; other devices are ignored.
            if(device.Sn().getNamespace().equals("schemas-upnp-org")&&device.Sn().getType().equals("MediaRenderer")) {
                String id = device.So().SE();
                DlnaDevice dlnaDevice = new DlnaDevice(device, id, device.SC(), "(REMOTE) "+ device.Sn().SC());
                addDevice(dlnaDevice);
            }
        }

        @Override
        public void c(org.fourthline.cling.e.d registry, l device) {
            // Removal goes through List.remove, so it matches the stored entry by DlnaDevice
            // equality.
            removeDevice(new DlnaDevice(device, device.SC()));
        }

        @Override
        public void a(org.fourthline.cling.e.d registry, g service) {
            new DlnaDevice(service, service.SC());
        }

        /**
         * Posted with runOnUiThread, so deviceList and the list view change only on the UI thread.
         * Devices whose name starts with the listed prefix go to the front. The panel is refreshed
         * only while the menu shows, and gets a copy so the adapter does not share the live list
         * that later searches clear.
         */
        public void addDevice(final DlnaDevice dlnaDevice) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String udn = dlnaDevice.getDeviceId().toString();
                    if (dlnaDevice.toString().startsWith("189Cloud-TV")) {
                        deviceList.add(0, dlnaDevice);
                    } else {
                        deviceList.add(dlnaDevice);
                    }
                    if (dlnaMenu != null && dlnaMenu.isShowing()) {
                        List<DlnaDevice> deviceList2 = new ArrayList<DlnaDevice>();
                        for (DlnaDevice device : deviceList) {
                            deviceList2.add(device);
                        }
                        updateDeviceList(deviceList2);
                    }
                    AppLogger.i(TAG, udn + "  deviceAdded()");
                }
            });
        }

        public void removeDevice(final DlnaDevice dlnaDevice) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceList.remove(dlnaDevice);
                    List<DlnaDevice> deviceList2 = new ArrayList<DlnaDevice>();
                    for (DlnaDevice device : deviceList) {
                        deviceList2.add(device);
                    }
                    updateDeviceList(deviceList2);
                    AppLogger.i(TAG, "deviceRemoved()");
                }
            });
        }
    }

    //服务是否连接上
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // On connect the binder is cast to org.fourthline.cling.android.c and given the device
        // listener. A search then starts and the 7 s stop message is scheduled, as on
        // pull-to-refresh.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.i(TAG," upnp onServiceDisconnected()");
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            upnpService = (org.fourthline.cling.android.c) service;
            if (upnpService != null) {
                upnpService.PQ().a(deviceListener);
            }
            // Refresh list with already discovered devices
            searchDevices();
            searchHandler.removeMessages(2542);
            searchHandler.sendEmptyMessageDelayed(2542, 7*1000);
            AppLogger.i(TAG, " upnp onServiceConnected()");
        }
    };
    //QOS相关===========================================================================================================
    private class QosStatusReceiver extends BroadcastReceiver {
        /**
         * With qosIconForced set, every broadcast shows the icon. Otherwise, and only when type 2L
         * is enabled, the icon is hidden by a failed start, by a stop while QoS is no longer
         * running, or by a trial count of 0 or less. No unforced branch shows the icon.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
        	boolean cloudVideoEnabled = QosManager.getInstance().isTypeEnabled(2L);
        	if (qosIconForced) {
        		findViewById(R.id.speeding_up_icon).setVisibility(View.VISIBLE);
			} else if (cloudVideoEnabled){
			    String action = intent.getAction();
			    if ("START_FAMILY_QOS_ACTION".equals(action)) {
			        int result = intent.getIntExtra("START_FAMILY_QOS_RESULT", -1);
			        if (result == 0) {
	                    AppLogger.d("qos", "onReceive on start success");
	                } else {
	                    AppLogger.d("qos", "onReceive on start failed");
	                    findViewById(R.id.speeding_up_icon).setVisibility(View.GONE);
	                }
	            } else if ("STOP_FAMILY_QOS_ACTION".equals(action)){
                    if(QosConfig.getInstance().isStopped() || !QosService.getInstance().isQosStarted()){
                        AppLogger.d("qos", "onReceive STOP_FAMILY_QOS_ACTION ");
                        findViewById(R.id.speeding_up_icon).setVisibility(View.GONE);
                    }
                } else if ("gd_trial_count_time".equals(action)){
			        long count = intent.getLongExtra("count", -1);
			        if (count <= 0){
			            AppLogger.d("qos", "onReceive GD_TRIAL_COUNT_TIME currentSeconds <= 0");
			            findViewById(R.id.speeding_up_icon).setVisibility(View.GONE);
			        }
			    }
			}
		}
    }
  //播放器手势相关===========================================================================================
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Direction codes. scrollDirection stays -1 until the first scroll, then keeps the last
		 * chosen direction until the next gesture's first scroll.
		 */
		public static final int DIRECTION_VOLUME = 2;
		public static final int DIRECTION_BRTIGHTNESS = 3;
		public static final int DIRECTION_POSITION = 1;

		private int scrollDirection = -1;
		private boolean scrollStarted = false;

		/**
		 * Resets scrollStarted so each touch sequence chooses its own direction.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			scrollStarted = false;
			return super.onDown(e);
		}

		/**
		 * Called from touchListener on ACTION_UP; if the sequence had no scroll, nothing happens.
		 */
		public void handleTouchUp(MotionEvent e) {
			if (scrollStarted) {
				VideoPlayer2Activity.this.endScrollGesture(scrollDirection);
			}
		}

		/**
		 * A single tap also closes the DLNA menu when it is open.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			toggleControls();
			
			if (dlnaMenu != null && dlnaMenu.isShowing()) {
				dismissDlnaMenu();
			}
			
			return super.onSingleTapConfirmed(e);
		}

		/**
		 * A double tap toggles playback only while the screen is unlocked.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {

			if (!screenLocked) {
				togglePlayPause();
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// The direction is fixed on the first scroll event of a gesture. A mostly horizontal
			// first step seeks; otherwise a start on the right half changes volume and a start on
			// the left half changes brightness. Example: on a 1920 px wide screen, a vertical drag
			// starting at x 1200 controls volume.
			if (!scrollStarted) {
				int winWidth = getWindowManager().getDefaultDisplay().getWidth();

				float firstX = e1.getRawX();

				if (Math.abs(distanceX) >= Math.abs(distanceY)) {
					scrollDirection = DIRECTION_POSITION;
				} else {
					if (firstX >= winWidth * 1.0 / 2) {
						scrollDirection = DIRECTION_VOLUME;
					} else if (firstX < winWidth * 1.0 / 2) {
						scrollDirection = DIRECTION_BRTIGHTNESS;
					}
				}

				scrollStarted = true;
				VideoPlayer2Activity.this.beginScrollGesture(scrollDirection);
			}

			AppLogger.v("GestureListener", "onScroll e1.getRawX=" + e1.getRawX() + " and e2.getRawX()=" + e2.getRawX() + " and distanceX=" + distanceX + " and distanceY=" + distanceY);

			if (scrollDirection == DIRECTION_POSITION) {
				// distanceX is the previous x minus the current x, so it is negated to make a drag
				// to the right move forward.
				seekByScroll(-distanceX);
			} else if (scrollDirection == DIRECTION_VOLUME) {
				// distanceY is positive when the finger moves up, so upward drags raise volume and
				// brightness.
				adjustVolumeByScroll(distanceY);
			} else if (scrollDirection == DIRECTION_BRTIGHTNESS) {
				adjustBrightnessByScroll(distanceY);
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}



    /**
     * Maps the extra code to one of five event keys, with unknown codes getting their own key.
     * Each key goes to both MobclickAgent and StatisticsUtils, followed by a general
     * video_play_error event in both.
     */
    private void reportErrorEvent(int errorType) {
		String errorKey = null;
		if (errorType == MediaPlayer.MEDIA_ERROR_IO) {
			errorKey = "video_play_error_io";
		} else if (errorType == MediaPlayer.MEDIA_ERROR_MALFORMED) {
			errorKey = "video_play_error_malformed";
		} else if (errorType == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
			errorKey = "video_play_error_timed_out";
		} else if (errorType == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
			errorKey = "video_play_error_unsupported";
		} else {
			errorKey = "video_play_error_unknown";
		}
		
		if (NetApiConfig.DEBUG) {
			AppLogger.j(TAG, "reportErrorMsg: errorKey=" + errorKey + ", extra=" + errorType);
		}
		
		MobclickAgent.onEvent(this, errorKey);
		StatisticsUtils.recordEvent(this, errorKey, null);
		
		MobclickAgent.onEvent(this, "video_play_error");
		StatisticsUtils.recordEvent(this, "video_play_error", null);
	}
    
    /**
     * Runs for CHECK_BUFFER_MSG and checks again every 200 ms until the position passes
     * lastPosition. It then calls retryPlayback(false), which restarts the position task without
     * forcing a start.
     */
    private void checkBufferStall() {
        bufferBackground.setVisibility(View.VISIBLE);
        long curPostion = mediaPlayer.getCurrentPosition();

        // 有buff 继续缓冲
        if (lastPosition < curPostion) {
            AppLogger.i(TAG, "checkVideoBuff:lastPosition < curPosition");
            retryPlayback(false);
        } else {
            sendDelayedMessage(CHECK_BUFFER_MSG, 200);
        }

        // 记录当前播放位置
        if (mediaPlayer.getCurrentPosition() > 0) {
            lastPosition = mediaPlayer.getCurrentPosition();
        }
    }

    /**
     * The view is looked up again each time because hideAcceleratingLoading sets the field to
     * null. The drawable must be an AnimationDrawable; its frame durations are summed only for the
     * log line.
     */
    private void showAcceleratingLoading() {
        bufferBackground.setVisibility(View.VISIBLE);

        accelerateLoadingView = (ImageView) findViewById(R.id.accelerate_loading);
        accelerateLoadingView.setVisibility(View.VISIBLE);
        findViewById(R.id.accelerate_loading_hint).setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) accelerateLoadingView.getDrawable();
        int frames = animationDrawable.getNumberOfFrames();
        int duration = 0;
        for (int i=0;i<frames;i++) {
            duration+= animationDrawable.getDuration(i);
        }
        AppLogger.i(TAG,"duration:" + duration);
        animationDrawable.start();
    }

    /**
     * With ignorePlayStatus true, a stopped player is first restarted from lastPosition. In every
     * case the loading animation is removed and a fresh position task starts with its first check
     * forced.
     */
    private void retryPlayback(boolean ignorePlayStatus) {
        if(ignorePlayStatus && !mediaPlayer.isPlaying()) {
            startPlayback(lastPosition);
        }

        hideAcceleratingLoading();
        cancelPositionTask();
        startPositionTask(true);
    }

    /**
     * Also hides the background shared by both overlays, then re-evaluates the speed-up text and
     * icon.
     */
    private void hideAcceleratingLoading() {
        if(accelerateLoadingView!= null){
            AnimationDrawable animationDrawable = (AnimationDrawable)accelerateLoadingView.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            accelerateLoadingView.setVisibility(View.GONE);
            accelerateLoadingView = null;
        }
        findViewById(R.id.accelerate_loading_hint).setVisibility(View.GONE);

        if (bufferBackground != null) {
            bufferBackground.setVisibility(View.GONE);
        }
        refreshSpeedUpViews();
    }

    /**
     * The text shows when forced, or when canOrderSpeedUp, type 2L and a started service all hold.
     * This method only hides the icon, and does so when canSpeedUp is false and the icon is not
     * forced.
     */
    private void refreshSpeedUpViews() {
        boolean isQosEnable = QosManager.getInstance().canOrderSpeedUp(); // 提速按钮显示
        boolean isCloudVideoEnable = QosManager.getInstance().isTypeEnabled(2L); // 云播使用提速
        AppLogger.i(TAG,"autoShowOrHideSpeedBar:canOrderSpeedUp : " + isQosEnable);
        boolean isQosStarted = QosService.getInstance().isQosStarted();
        AppLogger.i(TAG,"autoShowOrHideSpeedBar:isQosStarted : " + isQosStarted);

        if (speedUpTextForced || (isCloudVideoEnable && isQosEnable && isQosStarted)) {
            findViewById(R.id.speeding_up_text).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.speeding_up_text).setVisibility(View.GONE);
        }

        if (!canSpeedUp() && !qosIconForced) {
            findViewById(R.id.speeding_up_icon).setVisibility(View.GONE);
        }
    }

	/**
	 * Set by showSpeedUpGuide from AppContext.getCurrentActivity(), and used as the speed-up
	 * dialog's context and for its finishing check.
	 */
	private Activity mActivity;


}
