/*
 * Plays one video from a URL passed in the launching intent, full screen, with on-screen controls,
 * a seek bar, a lock mode and swipe gestures for seeking, volume and brightness. onCreate loads
 * the native player libraries, binds the views, reads the extras and builds a VideoPlayer2.
 * onResume then starts playback and a ProgressTask. Every 500 ms that task compares the player
 * position with lastPosition to show or hide the loading panel. All delayed UI work runs on one
 * main-looper Handler keyed by message codes. The flags seeking, controlsVisible, locked and
 * completed, plus lastPosition, are shared by that handler, the gesture handler, the seek bar
 * listener and the progress task.
 */
package com.cn21.ijkplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ijkplayer.video.BatteryTimeView;
import com.cn21.ijkplayer.video.DebouncedClickListener;
import com.cn21.ijkplayer.video.LoadingView;
import com.cn21.ijkplayer.video.PlayerUtils;
import com.cn21.ijkplayer.video.VideoPlayer2;
import com.cn21.ijkplayer.video.VolumeBrightnessController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerActivity extends Activity implements VideoPlayer2.CompletionListener, VideoPlayer2.ErrorListener,
        VideoPlayer2.PreparedListener {
    private static final String TAG = IjkPlayerActivity.class.getCanonicalName();
    /**
     * Message codes handled by uiHandler, one per delayed UI action; HIDE_LOCK is declared further
     * down in the same scheme.
     */
    private static final int SHOW_PROGRESS = 11;
    private static final int FADE_OUT = 10;
    private static final int HIDE_VOLUME = 13;
    private static final int HIDE_BRIGHTNESS = 12;
    private static final int HIDE_PROGRESS = 18;
    private static final int BUFF = 17;
    /**
     * Auto-hide delays in milliseconds: one hour in portrait, so controls in effect stay up, and 5
     * seconds in landscape.
     */
    private static final int LONG_HIDE_TIMEOUT = 3600000;
    private static final int MID_HIDE_TIMEOUT = 5000;
    /**
     * Used only as the 1500 ms delay before the lock button hides after locking.
     */
    private static final int BUFFER_REDUNDANCY = 1500;
    /**
     * The polling task currently running, or null when stopped; startProgressTask and
     * stopProgressTask keep at most one alive.
     */
    private ProgressTask progressTask;
    private LoadingView loadingPanel;
    ImageView closeButton;
    ImageView pauseButton;
    SeekBar seekBar;
    /**
     * Dispatches every control tap by view id; the debounced base class filters rapid repeat taps.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            if (id == R.id.ijk_tv_video_close) {
                // The result is set before leaving, so a caller that started this for a result
                // receives RESULT_OK.
                setResult(RESULT_OK);
                onBackPressed();
            } else if (id == R.id.ijk_video_player_pause || id == R.id.ijk_video_btn_replay) {
                // While locked, the play/pause and replay buttons do nothing; only the lock button
                // responds.
                if (locked) return;
                togglePlayPause();
            } else if (id == R.id.ijk_iv_locked_video) {
                toggleLock();
            } else if (id == R.id.ijk_video_reload) {
                // Reload hides the failure panel, builds a fresh player, then calls onResume
                // directly so playback restarts from lastPosition and the progress task starts
                // again.
                failedPanel.setVisibility(View.GONE);
                createPlayer();
                onResume();
            } else if (id == R.id.ijk_net_error_tip_tv) {

            } else if (id == R.id.ijk_video_screen_mode) {
                toggleScreenMode();
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Last progress reached by the user's drag, so showSeekProgress receives the step size;
        // moving from 4000 to 4500 passes 500.
        int lastProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Ignores programmatic setProgress calls from updateProgress and adjustProgress, so
            // only real drags move the overlay.
            if (!fromUser) return;

            if (seekBar.getId() != R.id.ijk_video_seekbar) return;

            audioController.showSeekProgress((float) (progress - this.lastProgress), progress, seekBar.getMax());
            this.lastProgress = progress;
            if (null != playedTimeText) playedTimeText.setText(PlayerUtils.formatTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The centre overlay stays up for an hour during the drag; its second argument is true
            // when the controls are hidden. Setting seeking and removing SHOW_PROGRESS stops the
            // once-a-second refresh from pulling the thumb back.
            audioController.showCenterProgress(3600000, controlsVisible ? false : true);
            seeking = true;
            uiHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "SeekBar onStopTrackingTouch()");
            if (seekBar.getId() != R.id.ijk_video_seekbar) return;
            // Clears seeking and re-arms the fade timer (showControls also restarts
            // SHOW_PROGRESS), then seeks. When the max was set by updateProgress, progress is a
            // position in milliseconds.
            seeking = false;
            if (controlsVisible)
                showControls(isLandscape() ? MID_HIDE_TIMEOUT : LONG_HIDE_TIMEOUT);
            audioController.hideProgress();
            seekTo(seekBar.getProgress());
        }
    };
    /**
     * True while the user drags the seek bar or does a horizontal swipe; it blocks updateProgress
     * and keeps FADE_OUT from hiding the controls.
     */
    private boolean seeking;
    private boolean controlsVisible;
    TextView fileNameText;
    TextView playedTimeText;
    TextView endTimeText;
    TextView errorTitleText;
    RelativeLayout topControl;
    LinearLayout bottomControl;
    /**
     * When true, gestures, play/pause taps and showControls are all suppressed; toggleLock is the
     * only way out.
     */
    private boolean locked;
    ImageView lockButton;
    LinearLayout failedPanel;
    TextView reloadText;
    ImageView screenModeButton;
    ImageView replayButton;
    /**
     * 竖屏or横屏
     */
    private int orientation;
    /**
     * Shows battery and time in the top bar; onConfigurationChanged makes it visible only in
     * landscape.
     */
    private BatteryTimeView batteryMonitor;
    private GestureDetector gestureDetector;
    private GestureHandler gestureHandler;
    /**
     * Optional arrays from the intent; createPlayer passes them to setKey only when both are
     * non-null.
     */
    private short[] key;
    private short[] iv;
    /**
     * Bound to the main looper, so every delayed action below runs on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    // Controls are not hidden while a seek is in progress; the next showControls
                    // schedules another fade.
                    if (!IjkPlayerActivity.this.seeking)
                        IjkPlayerActivity.this.hideControls();
                    break;
                case BUFF:
                    checkBuffering();
                    break;
                case HIDE_PROGRESS:
                    audioController.hideProgress();
                    break;
                case HIDE_BRIGHTNESS:
                    audioController.hideBrightness();
                    break;
                case HIDE_VOLUME:
                    audioController.hideVolume();
                    break;
                case SHOW_PROGRESS:
                    int pos = updateProgress();
                    if (IjkPlayerActivity.this.controlsVisible) {
                        Message msg2 = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next refresh to the next whole second of playback: at pos
                        // 12345 the delay is 1000 - 345 = 655 ms. The loop continues only while
                        // controls are visible, and hideControls cancels it.
                        sendMessageDelayed(msg2, 1000 - pos % 1000);
                    }
                    break;
                case HIDE_LOCK:
                    hideLockButton();
                    break;
            }
        }
    };
    /**
     * Last known positive playback position in milliseconds. It is the resume point for onResume
     * and onSaveInstanceState and the reference for stall detection. It is written on the UI
     * thread and read by the task's background loop.
     */
    private long lastPosition = 0L;
    private VideoPlayer2 player;
    private VolumeBrightnessController audioController;
    /**
     * False from createPlayer until onPrepared4; onError4 uses it to choose the error text.
     */
    private boolean prepared = false;
    /**
     * Set 500 ms after a completion restarts the player; the next progress tick that sees a
     * position above 1 pauses it and shows the replay button.
     */
    private boolean completed = false;
    private static final int HIDE_LOCK = 16;
    /**
     * Position to restore once a recreated player is prepared; onPrepared4 applies it only above
     * 2000 ms, then clears it.
     */
    private long pendingSeek = 0L;
    /**
     * forwards touch events to the gesture detector
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent arg1) {
            // ACTION_UP is forwarded separately because GestureDetector has no callback for the
            // end of a scroll, and handleGestureMode needs it. Returning true consumes the event.
            IjkPlayerActivity.this.gestureDetector.onTouchEvent(arg1);
            if (arg1.getAction() == MotionEvent.ACTION_UP)
                gestureHandler.onGestureEnd(arg1);
            return true;
        }
    };
    private String videoUrl;
    private String videoName;

    /**
     * Builds the volume/brightness controller with the shared handler, then takes audio focus at
     * creation. Permanent focus loss pauses playback if it is playing; other focus changes are
     * only logged.
     */
    private void initAudio() {
        audioController = new VolumeBrightnessController(this, uiHandler,
                new AudioManager.OnAudioFocusChangeListener() {

                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        Log.i(TAG, "focusChange------>>" + focusChange);
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN:
                                Log.i(TAG, "audio focus gain");
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS:
                                Log.i(TAG, "audio focus loss");
                                if (IjkPlayerActivity.this.isPlaying())
                                    IjkPlayerActivity.this.pausePlayer();
                                break;
                        }
                    }
                });
        audioController.requestAudioFocus(this.getApplication());
    }

    /**
     * read params from intent
     */
    private void readIntentExtras() {
        // URL and name are required; if either is null or empty, a toast is shown and the activity
        // finishes. Key and IV may be absent and stay null.
        Intent intent = getIntent();
        String url = intent.getStringExtra("yj_url");
        String name = intent.getStringExtra("yj_name");
        key = intent.getShortArrayExtra("yj_key");
        iv = intent.getShortArrayExtra("yj_iv");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            Toast.makeText(this, "参数有误，无法播放", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            videoUrl = url;
            videoName = name;
        }
    }

    private void finishActivity() {
        finish();
    }

    private boolean isParamsValid() {
        return true;
    }

    private boolean isLandscape() {
        return this.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Restores the position stored by onSaveInstanceState; on a fresh start the bundle is null and
     * lastPosition stays 0.
     */
    private void restoreState(Bundle savedState) {
        if (savedState == null) return;
        lastPosition = savedState.getLong("lastPosition");
    }

    SurfaceView surfaceView;
    FrameLayout surfaceFrame;

    /**
     * Must run after setContentView; each cast must match the widget type in the layout.
     */
    private void bindViews() {
        closeButton = (ImageView) this.findViewById(R.id.ijk_tv_video_close);
        pauseButton = (ImageView) this.findViewById(R.id.ijk_video_player_pause);
        seekBar = (SeekBar) this.findViewById(R.id.ijk_video_seekbar);
        surfaceView = (SurfaceView) this.findViewById(R.id.ijk_surfaceview_player);
        surfaceFrame = (FrameLayout) this.findViewById(R.id.ijk_surface_frame_player);
        fileNameText = (TextView) this.findViewById(R.id.ijk_video_file_txt);
        playedTimeText = (TextView) this.findViewById(R.id.ijk_video_hasplayedtime_txt);
        endTimeText = (TextView) this.findViewById(R.id.ijk_video_endtime_txt);
        errorTitleText = (TextView) this.findViewById(R.id.ijk_video_error_title);
        topControl = (RelativeLayout) this.findViewById(R.id.ijk_video_top_control);
        bottomControl = (LinearLayout) this.findViewById(R.id.ijk_video_bottom_control);
        lockButton = (ImageView) this.findViewById(R.id.ijk_iv_locked_video);
        failedPanel = (LinearLayout) this.findViewById(R.id.ijk_video_playback_failed);
        reloadText = (TextView) this.findViewById(R.id.ijk_video_reload);
        screenModeButton = (ImageView) this.findViewById(R.id.ijk_video_screen_mode);
        replayButton = (ImageView) this.findViewById(R.id.ijk_video_btn_replay);
    }

    /**
     * If the replay button is showing, playback had ended, so it rewinds to 0 before resuming and
     * then hides the button.
     */
    private void togglePlayPause() {
        if (this.isPlaying()) {
            this.pausePlayer();
            this.updatePlayButton(false);
        } else {
            if (this.replayButton.getVisibility() == View.VISIBLE) this.seekTo(0);
            this.resumePlayer();
            this.updatePlayButton(true);
            this.replayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only requests the opposite orientation; the orientation field and the UI are updated in
     * onConfigurationChanged.
     */
    private void toggleScreenMode() {
        this.setRequestedOrientation(this.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Unlocking re-shows the controls and hides the lock button after 5 s. Locking hides the
     * controls and hides the lock button after 1.5 s. Each call to sendDelayedMessage replaces any
     * pending HIDE_LOCK.
     */
    private void toggleLock() {
        if (locked) {
            lockButton.setImageResource(R.drawable.video_unlocked_selector);
            locked = false;
            showControls(isLandscape() ? MID_HIDE_TIMEOUT : LONG_HIDE_TIMEOUT);
            sendDelayedMessage(HIDE_LOCK, 5000);
        } else {
            lockButton.setImageResource(R.drawable.video_locked_selector);
            locked = true;
            this.hideControls();
            sendDelayedMessage(HIDE_LOCK, BUFFER_REDUNDANCY);
        }
    }

    private void updatePlayButton(boolean playing) {
        if (this.pauseButton == null) return;

        if (playing)
            this.pauseButton.setImageResource(R.drawable.controller_pause_selector);
        else
            this.pauseButton.setImageResource(R.drawable.controller_play_selector);
    }

    private boolean isReplayHidden() {
        return this.replayButton.getVisibility() != View.VISIBLE;
    }

    /**
     * A private one-thread executor gives the endless polling loop its own thread instead of
     * AsyncTask's shared one. shutdown right after submitting still lets the submitted task run,
     * and the thread ends when the task returns. Any previous task is cancelled first.
     */
    private void startProgressTask() {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        stopProgressTask();
        this.progressTask = new ProgressTask();
        this.progressTask.executeOnExecutor(executor);
        executor.shutdown();
    }

    /**
     * The background loop sleeps with SystemClock.sleep, which ignores interrupts, so it exits at
     * its next isCancelled check within 500 ms. onCancelled then hides the loading panel.
     */
    private void stopProgressTask() {
        if (this.progressTask != null) {
            this.progressTask.cancel(true);
            this.progressTask = null;
        }
    }

    private boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Audio focus is given up on pause and requested again in resumePlayer and startPlayback.
     */
    private void pausePlayer() {
        if (this.player != null) {
            this.audioController.abandonAudioFocus();
            this.player.pause();
        }
    }

    private void resumePlayer() {
        if (this.player != null) {
            this.audioController.requestAudioFocus(this.getApplication());
            this.player.resume();
        }
    }

    private void seekTo(long seekTo) {
        if (this.player != null) this.player.seekTo(seekTo);
    }

    private void hideLockButton() {
        if (lockButton.getVisibility() == View.VISIBLE)
            lockButton.setVisibility(View.GONE);
    }

    /**
     * With needSeek, restarts from lastPosition only if the player is not already playing. Either
     * way it hides the loading panel and restarts the progress task.
     */
    private void resetPlayback(boolean needSeek) {
        if (this.player != null && needSeek && !this.player.isPlaying()) {
            startPlayback(lastPosition);
        }
        loadingPanel.hide();
        stopProgressTask();
        startProgressTask();
    }

    /**
     * Seeks before start so playback begins at the given position. Audio focus is requested even
     * when there is no player yet.
     */
    private void startPlayback(long lastPosition2) {
        Log.v(TAG, "开始播放");
        audioController.requestAudioFocus(this.getApplication());
        if (this.player == null) return;
        this.player.seekTo(lastPosition2);
        this.player.start();
    }

    /**
     * Runs when a swipe ends. Volume (2) and brightness (3) overlays hide after 500 ms. For a seek
     * (1), the fraction on the bar becomes milliseconds: duration 600000 with progress 250000 of
     * max 1000000 seeks to 150000. Then seeking is cleared and the fade timer re-armed.
     */
    private void handleGestureMode(int mode) {
        if (locked) return;

        if (mode == 2) {
            audioController.showVolume(500);
        } else if (mode == 3) {
            audioController.showBrightness(500);
        } else if (mode == 1) {
            audioController.showCenterProgress(500, controlsVisible ? false : true);
            if (getDuration() > 0 && seekBar != null) {
                int max = seekBar.getMax();
                int progress = seekBar.getProgress();
                this.seekTo((long) (int) (getDuration() * 1.0f * progress / max));
            }
            seeking = false;
            if (controlsVisible)
                showControls(isLandscape() ? MID_HIDE_TIMEOUT : LONG_HIDE_TIMEOUT);
        }
    }

    private void adjustVolume(float value) {
        if (locked) return;

        // Converts scroll pixels into a fraction of screen height: a 96 px move on a 1920 px
        // display gives 0.05. GestureDetector reports distanceY as previous minus current, so an
        // upward swipe is positive.
        int h = getWindowManager().getDefaultDisplay().getHeight();
        double settedValue = value / h;
        Log.v(TAG, "onGestureEventForSound percent = " + settedValue);
        audioController.adjustVolume(settedValue);
    }

    private void adjustBrightness(float value) {
        if (locked) return;

        // Same fraction-of-height scaling as adjustVolume, applied to brightness.
        int h = getWindowManager().getDefaultDisplay().getHeight();
        double settedValue = value / h;
        audioController.adjustBrightness(settedValue);
    }

    /**
     * 播放进度前进后重置缓冲状态，否则稍后再次检查
     */
    private void checkBuffering() {
        // Re-polls every 200 ms through BUFF until the position moves past lastPosition. At that
        // point resetPlayback(false) hides the loading panel and restarts the progress task, and
        // polling stops.
        if (player == null) return;
        long pos = player.getCurrentPosition();
        if (lastPosition < pos) {
            Log.i(TAG, "checkVideoBuff:lastPosition < curPosition");
            resetPlayback(false);
        } else {
            sendDelayedMessage(BUFF, 200);
        }
        // Only positive positions are recorded, so a player that reports 0 does not wipe the
        // resume point.
        if (player.getCurrentPosition() > 0) {
            lastPosition = player.getCurrentPosition();
        }
    }

    private void showBuffering(long curPosition) {
        // The second argument tells the loading view that playback has not started yet (position 0
        // or 1). While unlocked, the lock button is also shown for 5 s.
        loadingPanel.show(isLandscape(), curPosition <= 1L);
        this.failedPanel.setVisibility(View.GONE);
        if (!locked) {
            this.lockButton.setVisibility(View.VISIBLE);
            this.sendDelayedMessage(HIDE_LOCK, MID_HIDE_TIMEOUT);
        }
    }

    private long getCurrentPosition() {
        if (this.player != null) return this.player.getCurrentPosition();
        return 0;
    }

    /**
     * 更新视频播放进度
     *
     * @return 视频播放进度
     */
    private int updateProgress() {
        // Returns 0 without touching the views when there is no player or the user is seeking, so
        // a drag is not overwritten.
        if (player == null || seeking) return 0;
        int position = (int) getCurrentPosition();
        int duration = (int) getDuration();

        // After completion the display is pinned to 0 until the user replays.
        if (replayButton.getVisibility() == View.VISIBLE || completed)
            position = 0;

        if (seekBar != null) {
            if (duration > 0) {
                // The bar max becomes the duration in milliseconds, so progress equals the
                // position. A duration of 0 or less, as with unknown length, leaves the bar at 0.
                seekBar.setMax(duration);
                seekBar.setProgress(position);
            } else {
                seekBar.setProgress(0);
            }
        }
        if (endTimeText != null)
            endTimeText.setText(PlayerUtils.formatTime(duration));
        if (playedTimeText != null)
            playedTimeText.setText(PlayerUtils.formatTime(position));
        return position;
    }

    private long getDuration() {
        if (this.player != null) return this.player.getDuration();
        return 0L;
    }

    /**
     * Called once when a swipe is classified. It shows the overlay for that mode with a one-hour
     * timeout; handleGestureMode shortens it at the end. For a seek it sets seeking so the refresh
     * loop leaves the bar alone.
     */
    private void seekByStep(int mode) {
        if (locked) return;

        if (mode == 2) {
            audioController.showVolume(LONG_HIDE_TIMEOUT);
        } else if (mode == 3) {
            audioController.showBrightness(LONG_HIDE_TIMEOUT);
        } else if (mode == 1) {
            audioController.showCenterProgress(LONG_HIDE_TIMEOUT, controlsVisible ? false : true);
            seeking = true;
        }
    }

    private void adjustProgress(float x) {
        if (locked) return;
        // Without a known duration there is nothing to scale against, so horizontal swipes do
        // nothing.
        if (getDuration() <= 0) return;
        int w = getWindowManager().getDefaultDisplay().getWidth();
        double settedValue = x / w;
        // Makes one full screen width equal 240000 ms whatever the length. For a 600000 ms video,
        // base is 400000 millionths per width, which is 40%, or 240 s.
        double base = 2.4e11f / getDuration(); //比例因子
        int value = 0;
        if (seekBar != null) {
            int max = seekBar.getMax();
            int progress = seekBar.getProgress();
            // Re-expresses the current position in millionths of the bar, so it works whether the
            // max was a duration or an earlier 1000000.
            value = max == 0 ? 0 : (int) (progress * 1.0f / max * 1.0f * 1e6);
            settedValue *= base;
            value += settedValue;
            // Clamped to the start and end of the video.
            if (value > 1000000) value = (int) 1e6;
            if (value < 0) value = 0;
            // The max stays 1000000 until updateProgress resets it to the duration;
            // handleGestureMode reads the bar in these units.
            seekBar.setMax((int) 1e6);
            seekBar.setProgress(value);
        }
        // Converts millionths back to milliseconds for the time label and the overlay.
        int pos = (int) (getDuration() * 1.0f * value * 1.0f / 1e6f);
        if (playedTimeText != null)
            playedTimeText.setText(PlayerUtils.formatTime(pos));
        audioController.showSeekProgress(x, pos, getDuration());
    }

    /**
     * gesture detector
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * type of gesture action
         */
        private int gestureMode = -1;
        /**
         * gestureMode is -1 for none, 1 for seek, 2 for volume and 3 for brightness. It is chosen
         * once, on the first scroll event of a gesture, and gestureActive records that the choice
         * was made. onDown resets both for each new touch.
         */
        private boolean gestureActive = false;

        public void onGestureEnd(MotionEvent e) {
            // A tap without scrolling leaves gestureActive false, so only real swipes commit a
            // seek or hide overlays.
            if (gestureActive) IjkPlayerActivity.this.handleGestureMode(this.gestureMode);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!locked)
                IjkPlayerActivity.this.togglePlayPause();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            gestureActive = false;
            gestureMode = -1;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Mostly horizontal motion means seek, unless the replay button is showing; then the
            // mode stays -1 and the swipe does nothing. Mostly vertical motion uses the down
            // point: the right half is volume, the left half brightness. On a 1080 px wide screen,
            // a touch at x=700 adjusts volume.
            if (!gestureActive) { //初始化手势特征值
                int W = getWindowManager().getDefaultDisplay().getWidth();
                float x = e1.getRawX();
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    if (replayButton.getVisibility() == View.GONE) //不是点击了重头播放摁钮
                        gestureMode = 1;
                } else if (x >= W * 1.0 / 2) {
                    gestureMode = 2;
                    onGestureBegin();
                } else if (x < W * 1.0 / 2) {
                    gestureMode = 3;
                    onGestureBegin();
                }
                gestureActive = true;
                seekByStep(gestureMode);
            }

            Log.v("GestureListener", "onScroll e1.getRawX=" + e1.getRawX() + " and e2.getRawX()=" + e2.getRawX()
                    + " and distanceX=" + distanceX + " and distanceY=" + distanceY);

            // Each scroll event applies its own delta. distanceX is negated so a rightward swipe
            // moves forward.
            if (gestureMode == 1) {
                IjkPlayerActivity.this.adjustProgress(-distanceX);
            } else if (gestureMode == 2) {
                IjkPlayerActivity.this.adjustVolume(distanceY);
            } else if (gestureMode == 3) {
                IjkPlayerActivity.this.adjustBrightness(distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once a double tap is ruled out, so a double tap does not also toggle the
            // controls.
            IjkPlayerActivity.this.onSingleTap();
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * video playback progress task
     */
    private class ProgressTask extends AsyncTask<Void, Long, Void> {

        /**
         * Ticks every 500 ms until cancelled; each publishProgress triggers reportProgress on the
         * UI thread.
         */
        protected Void runInBackground(Void... params) {
            try {
                while (!isCancelled()) {
                    publishProgress(lastPosition);
                    SystemClock.sleep(500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onTaskFinished(Void aVoid) {
            // Skips UI work when the activity is already finishing.
            if (isFinishing()) return;
            if (loadingPanel.isLoading()) {
                loadingPanel.hide();
            }
        }

        protected void reportProgress(Long... values) {
            super.onProgressUpdate(values);
            try {
                if (isCancelled()) {
                    return;
                }
                long curPosition = IjkPlayerActivity.this.player.getCurrentPosition();

                // The completed flag plus a moving position means the player restarted after
                // completion is running. It is paused at the start and the replay button is shown.
                if (IjkPlayerActivity.this.completed && curPosition > 1L) {
                    IjkPlayerActivity.this.completed = false;
                    IjkPlayerActivity.this.loadingPanel.hide();
                    IjkPlayerActivity.this.pausePlayer();
                    IjkPlayerActivity.this.replayButton.setVisibility(View.VISIBLE);
                }

                updatePlayButton(IjkPlayerActivity.this.isPlaying());
                // Stall detection: if the position has not changed since the last tick and the
                // player is playing or has not yet started, the loading panel is shown. At 8000 on
                // two ticks while playing, buffering is shown; any movement hides it.
                if (curPosition == IjkPlayerActivity.this.lastPosition &&
                        (IjkPlayerActivity.this.player.isPlaying() || curPosition <= 0)) {
                    if (!IjkPlayerActivity.this.loadingPanel.isLoading())
                        IjkPlayerActivity.this.showBuffering(curPosition);
                } else {
                    IjkPlayerActivity.this.loadingPanel.hide();
                }

                // Only positive readings update the shared position, which keeps the resume point
                // across player resets.
                if (curPosition > 0) {
                    IjkPlayerActivity.this.lastPosition = curPosition;
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return runInBackground(params);
        }

        @Override
        protected void onCancelled() {
            Log.v(TAG, "取消缓冲");
            onTaskFinished(null);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onTaskFinished(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every new task starts with the loading panel shown as if at position 0; the first
            // moving tick hides it.
            showBuffering(0);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            reportProgress(values);
        }
    }

    /**
     * Stops and releases any existing player before replacing it, then registers this activity for
     * prepared, completion and error callbacks. Preparation is asynchronous, so playback begins in
     * onPrepared4. ScreenSize is refreshed before the player is asked to resize its video.
     */
    private void createPlayer() {
        if (this.player != null) {
            this.player.stop();
            this.player.release();
        }

        this.player = new IjkMediaPlayerWrapper(this, surfaceView);
        surfaceFrame.setDrawingCacheEnabled(false);
        Log.i(TAG, "new VlcMediaPlayer((VideoView)mSurface)");

        this.player.setOnPreparedListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
        String url = this.videoUrl;
        if (key != null && iv != null) {
            this.player.setKey(key, iv);
        }
        this.player.setDataSource(this, url);
        this.player.prepareAsync();
        prepared = false;

        updateDisplayMetrics();
        this.player.updateVideoSize();
    }

    /**
     * The seek bar is disabled while the duration is unknown. The panels are shown only when
     * unlocked and either hidden or loading. The progress loop always restarts in 1 s, and a
     * non-zero timeout schedules FADE_OUT in place of any earlier one.
     */
    private void showControls(int timeout) {
        if (player != null) {
            if (player.getDuration() <= 0)
                seekBar.setEnabled(false);
            else seekBar.setEnabled(true);
        }
        if ((!this.controlsVisible || loadingPanel.isLoading()) && !locked) {
            updateProgress();
            if (this.pauseButton != null) this.pauseButton.requestFocus();
            if (topControl != null) {
                topControl.setVisibility(View.VISIBLE);
            }
            if (bottomControl != null) {
                bottomControl.setVisibility(View.VISIBLE);
            }
            this.controlsVisible = true;
        }
        this.updatePlayButton(this.isPlaying());
        this.sendDelayedMessage(SHOW_PROGRESS, 1000);
        if (timeout != 0) sendDelayedMessage(FADE_OUT, timeout);
    }

    /**
     * Also cancels the SHOW_PROGRESS loop, which showControls restarts.
     */
    private void hideControls() {
        if (controlsVisible) {
            topControl.setVisibility(View.GONE);
            bottomControl.setVisibility(View.GONE);
            uiHandler.removeMessages(SHOW_PROGRESS);
            this.controlsVisible = false;
        }
    }

    /**
     * Removing pending messages of the same code restarts timers instead of stacking them. A
     * negative delay is treated as 0.
     */
    private void sendDelayedMessage(int what, int timeout) {
        this.uiHandler.removeMessages(what);
        uiHandler.sendEmptyMessageDelayed(what, timeout < 0 ? 0 : timeout);
    }

    /**
     * Starts playback only when the stream reports non-zero video dimensions. A pending seek over
     * 2 s is applied once and cleared. In landscape, the tap path toggles the controls and lock
     * button.
     */
    @Override
    public void onPrepared4(VideoPlayer2 mp) {
        this.updatePlayButton(true);
        Log.v(TAG, "onPrepared()");
        int width = mp.getVideoWidth();
        int height = mp.getVideoHeight();
        if (height != 0 && width != 0) {
            mp.start();
        }
        if (pendingSeek > 2000L) {
            seekTo(pendingSeek);
            pendingSeek = 0L;
        }
        prepared = true;
        if (this.isLandscape())
            this.onSingleTap();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.orientation = newConfig.orientation;
        if (this.isLandscape()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            this.screenModeButton
                    .setImageResource(R.drawable.video_to_portrait_selector);
            this.batteryMonitor.setBatteryVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.screenModeButton
                    .setImageResource(R.drawable.video_to_landscape_selector);
            this.batteryMonitor.setBatteryVisibility(View.GONE);
        }
        this.showControls(this.isLandscape() ? MID_HIDE_TIMEOUT : LONG_HIDE_TIMEOUT);
        if (player != null) {
            updateDisplayMetrics();
            player.updateVideoSize();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNativeLibraries();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.hideSystemUi();
        this.orientation = PlayerUtils.getOrientation(this);
        setContentView(R.layout.ijk_activity_ijk_player);
        this.bindViews();
        this.restoreState(savedInstanceState);
        this.readIntentExtras();
        if (!this.isParamsValid()) {
            Toast.makeText(this, "视频播放：参数初始化失败！", Toast.LENGTH_SHORT).show();
            this.finishActivity();
            return;
        }
        this.initViews();
        this.initAudio();
        this.createPlayer();
    }

    private void loadNativeLibraries() {
        // Loads the ijkplayer native libraries once per process; an exception shows a toast and
        // finishes the activity.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "so文件加载失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Long press is disabled on the detector so a held finger goes to scroll handling, not a
     * long-press event. The battery receiver registered here is unregistered in onDestroy.
     */
    private void initViews() {
        Log.d(TAG, "onCreateView()");
        fileNameText.setText(this.videoName);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        this.gestureHandler = new GestureHandler();
        this.gestureDetector = new GestureDetector(this, gestureHandler);
        gestureDetector.setIsLongpressEnabled(false);
        this.screenModeButton.setOnClickListener(clickListener);
        this.closeButton.setOnClickListener(clickListener);
        this.pauseButton.setOnClickListener(clickListener);
        this.lockButton.setOnClickListener(clickListener);
        this.replayButton.setVisibility(View.GONE);
        this.replayButton.setOnClickListener(clickListener);
        this.failedPanel.setOnClickListener(clickListener);
        this.reloadText.setOnClickListener(clickListener);

        this.loadingPanel = new LoadingView(findViewById(R.id.ijk_video_loading_panel));

        this.batteryMonitor = new BatteryTimeView(this, findViewById(R.id.ijk_video_top_battery));
        batteryMonitor.register();
    }

    @Override
    public void onDestroy() {
        if (this.batteryMonitor != null) this.batteryMonitor.unregister();
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        if (this.progressTask != null) this.progressTask = null;
        loadingPanel.hide();
        super.onDestroy();
    }

    @Override
    public void onCompletion(VideoPlayer2 mp) {
        Log.v(TAG, "播放完成");
        if (failedPanel.getVisibility() == View.GONE) {
            createPlayer();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    surfaceView.requestFocus();
                    lastPosition = 0;
                    startPlayback(lastPosition);
                    completed = true;
                }
            }, 500L);
        }
    }

    @Override
    public boolean onError4(VideoPlayer2 mp, int what, int extra) {
        Log.v(TAG, "onError()");
        loadingPanel.hide();
        stopProgressTask();
        if (prepared) {
            errorTitleText.setText(R.string.ijk_network_exception);
        } else {
            if (PlayerUtils.isNetworkConnected(this)) {
                errorTitleText.setText("视频码率太高，我播不动");
            } else {
                errorTitleText.setText(R.string.ijk_network_exception_tip);
            }
        }
        failedPanel.setVisibility(View.VISIBLE);
        loadingPanel.hide();
        return true;
    }

    /**
     * On API 19 and later it hides the navigation and status bars with sticky immersive mode
     * through the window attributes.
     */
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.pausePlayer();
        this.stopProgressTask();
        loadingPanel.hide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume 播放进度：" + lastPosition);
        surfaceView.requestFocus();
        if (this.isReplayHidden()) {
            if (this.player.isSurfaceDestroyed()) {
                Log.i(TAG, "onResume surface has been Destroyed. Reinit MediaPlayer...");
                this.createPlayer();
                pendingSeek = lastPosition;
            }
            this.startPlayback(lastPosition);
        }
        audioController.initBrightnessTouch();
        this.startProgressTask();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the resume point so restoreState can recover it when the activity is recreated.
        Log.v(TAG, "onSaveInstanceState,lastPosition-->" + lastPosition);
        Log.d(TAG, "onSaveInstanceState");
        outState.putLong("lastPosition", lastPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.touchListener.onTouch(null, event);
        return super.onTouchEvent(event);
    }

    /**
     * Volume and brightness swipes clear the controls and the lock button so the overlay is
     * unobstructed.
     */
    private void onGestureBegin() {
        this.hideControls();
        this.lockButton.setVisibility(View.GONE);
    }

    /**
     * While locked, a tap toggles only the lock button, which auto-hides after 5 s. Otherwise it
     * toggles the controls together with the lock button.
     */
    private void onSingleTap() {
        if (locked) {
            if (lockButton.getVisibility() == View.VISIBLE) {
                lockButton.setVisibility(View.GONE);
            } else {
                lockButton.setVisibility(View.VISIBLE);
                sendDelayedMessage(HIDE_LOCK, MID_HIDE_TIMEOUT);
            }
        } else {
            if (this.controlsVisible) {
                this.hideControls();
                lockButton.setVisibility(View.GONE);
            } else {
                this.showControls(this.isLandscape() ? MID_HIDE_TIMEOUT : LONG_HIDE_TIMEOUT);
                lockButton.setVisibility(View.VISIBLE);
                sendDelayedMessage(HIDE_LOCK, MID_HIDE_TIMEOUT);
            }
        }
    }

    /**
     * Writes the current display size and density into the static ScreenSize fields.
     */
    protected void updateDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenSize.width = dm.widthPixels;
        ScreenSize.height = dm.heightPixels;
        ScreenSize.density = dm.density;
    }

    /**
     * The extra keys must match those read in readIntentExtras; key and IV may be null, and then
     * no key is set on the player.
     */
    public static void openActivity(Context context, String url, String name, short[] mKey, short[] mIv) {
        Intent intent = new Intent(context, IjkPlayerActivity.class);
        intent.putExtra("yj_url", url);
        intent.putExtra("yj_name", name);
        intent.putExtra("yj_key", mKey);
        intent.putExtra("yj_iv", mIv);
        context.startActivity(intent);
    }
}
