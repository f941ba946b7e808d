/*
 * Runs an activity's volume, brightness and seek-progress overlays. The constructor finds them by
 * id in the activity's layout and hides them; later calls show, update and hide them. Volume
 * changes go to the music stream through AudioManager, and brightness changes go to the window's
 * screenBrightness. Auto-hide works by posting delayed empty messages with ids 12, 13 and 18 to
 * the handler given in the constructor; this class only posts them. mAudioMgr is set only by
 * requestAudioFocus, so volume reads and writes touch the stream only after that call.
 */
package com.cn21.ijkplayer.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn21.ijkplayer.R;

public class SoundBrightnessControl {
  private static final String TAG = "SoundBrightnessControl";
  /**
   * Resolution used for fractional bars: a full-scale value of 1.0 maps to 10000 steps.
   */
  private static final int MAX_SEEKER_VALUE = 10000;

  // Handler message ids used to hide the controller views after a timeout
  private static final int MSG_HIDE_BRIGTNESS_CONTROLLER = 12;
  private static final int MSG_HIDE_AUDIO_CONTROLLER = 13;
  private static final int MSG_HIDE_VIDEO_PROGRESS_VIEW = 18;

  private Activity mBaseActivity;
  private Handler mHandler;
  // Audio manager
  private AudioManager mAudioMgr;
  private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

  // Sound Brightness Display Control
  private ViewGroup mVideoBrightnessRl;
  private ViewGroup mVideoVolumeRl;
  private SeekBar videoBrightnessSeekbar;
  private SeekBar videoVolumeSeekbar;
  private boolean isAudioControllerShow;
  private boolean isBrightnessControllerShow;
  // center seeker control bar
  private ViewGroup mVideoProgressRL;
  private ImageView mVideoProgressType;
  private TextView mVideoProgressText;
  private SeekBar mVideoProgressSeeker;

  public SoundBrightnessControl(Activity activity, Handler handler, AudioManager.OnAudioFocusChangeListener audioFocusChangeListener) {
    this.mAudioFocusChangeListener = null;
    this.mBaseActivity = activity;
    this.mHandler = handler;
    this.mAudioFocusChangeListener = audioFocusChangeListener;

    // These ids must be present in the activity's current layout, because the three containers are
    // used right away below.
    this.mVideoBrightnessRl = (ViewGroup) activity.findViewById(R.id.video_brightness_rl);
    this.mVideoVolumeRl = (ViewGroup) activity.findViewById(R.id.video_volume_rl);
    this.videoBrightnessSeekbar = (SeekBar) activity.findViewById(R.id.video_brightness_seekbar);
    this.videoVolumeSeekbar = (SeekBar) activity.findViewById(R.id.video_volume_seekbar);

    this.mVideoProgressRL = (ViewGroup) activity.findViewById(R.id.video_progress_play_rl);
    this.mVideoProgressType = (ImageView) activity.findViewById(R.id.video_play_direction);
    this.mVideoProgressText = (TextView) activity.findViewById(R.id.video_play_distance);
    this.mVideoProgressSeeker = (SeekBar) activity.findViewById(R.id.video_center_seekbar);

    this.mVideoBrightnessRl.setVisibility(View.GONE);
    this.mVideoVolumeRl.setVisibility(View.GONE);
    this.mVideoProgressRL.setVisibility(View.GONE);
  }

  @SuppressLint("NewApi")
  public void requestAudioFocus(final Context context) {
    // Audio focus calls need API level 8 or higher, so older devices skip them.
    if (Build.VERSION.SDK_INT <= 7) {
      return;
    }

    if (mAudioMgr == null) {
      // Fetched once and cached. abandonAudioFocus and the volume methods use this cached
      // instance.
      mAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    if (mAudioMgr != null) {
      Log.i(TAG, "Request audio focus");
      // Asks for lasting focus on the music stream; a refusal is only logged.
      int ret = mAudioMgr.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
      if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        Log.i(TAG, "request audio focus fail. " + ret);
      }
    }
  }

  @SuppressLint("NewApi")
  public void abandonAudioFocus() {
    if (Build.VERSION.SDK_INT <= 7) {
      return;
    }

    if (mAudioMgr != null) {
      Log.i(TAG, "Abandon audio focus");
      mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
    }
  }

  @TargetApi(8)
  public void initBrightness() {
    try {
      // The system brightness, on a 0 to 255 scale, is copied to the window as a fraction; for
      // example 128 becomes about 0.502. If the setting is missing, the window is left unchanged.
      int temp = Settings.System.getInt(mBaseActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
      float wlTemp = temp / 255.0f;
      WindowManager.LayoutParams localLayoutParams = mBaseActivity.getWindow().getAttributes();
      localLayoutParams.screenBrightness = wlTemp;
      mBaseActivity.getWindow().setAttributes(localLayoutParams);
      Log.v(TAG, "initBrightnessTouch set Window brightness = " + wlTemp);
    } catch (Settings.SettingNotFoundException e) {
    }
  }

  public void showAudioControllerView(int timeout) {
    // Because of this check, a repeated show does not reload the bar from the stream; only the
    // hide timer is restarted.
    if (!isAudioControllerShow) {
      isAudioControllerShow = true;
      setSoundProgress();
      if (this.mVideoVolumeRl != null) {
        this.mVideoVolumeRl.setVisibility(View.VISIBLE);
      }
      adjustDuetoScreenMode();
    }

    if (timeout > 0) {
      mHandler.removeMessages(MSG_HIDE_AUDIO_CONTROLLER);
      sendEmptyMsg(MSG_HIDE_AUDIO_CONTROLLER, timeout);
    }

  }

  public void hideAudioControllerView() {
    if (isAudioControllerShow) {
      isAudioControllerShow = false;
      if (this.mVideoVolumeRl != null) {
        this.mVideoVolumeRl.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Loads the bar in the stream's own units. Without an AudioManager, both max and progress are 0.
   */
  private int setSoundProgress() {
    int max = 0;
    int progress = 0;

    if (mAudioMgr != null) {
      max = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      progress = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    if (this.videoVolumeSeekbar != null) {
      this.videoVolumeSeekbar.setMax(max);
      this.videoVolumeSeekbar.setProgress(progress);
    }
    Log.v(TAG, "setSoundProgress max = " + String.valueOf(max) + " and progress = " + String.valueOf(progress));
    return progress;
  }

  public void showBrightnessControllerView(int timeout) {
    if (!isBrightnessControllerShow) {
      isBrightnessControllerShow = true;
      setLightnessProgress();
      if (this.mVideoBrightnessRl != null) {
        this.mVideoBrightnessRl.setVisibility(View.VISIBLE);
      }
      adjustDuetoScreenMode();
    }

    if (timeout > 0) {
      sendEmptyMsg(MSG_HIDE_BRIGTNESS_CONTROLLER, timeout);
    }
  }

  public void hideBrightnessControllerView() {
    if (isBrightnessControllerShow) {
      isBrightnessControllerShow = false;
      if (this.mVideoBrightnessRl != null) {
        this.mVideoBrightnessRl.setVisibility(View.GONE);
      }
    }
  }

  private int setLightnessProgress() {
    int max = 100;
    WindowManager.LayoutParams lp = mBaseActivity.getWindow().getAttributes();
    // The window fraction becomes a percentage; for example 0.5 gives 50 on a bar with max 100.
    int progress = (int) (lp.screenBrightness * 100.0f);
    if (this.videoBrightnessSeekbar != null) {
      this.videoBrightnessSeekbar.setMax(max);
      this.videoBrightnessSeekbar.setProgress(progress);
    }

    Log.v(TAG, "setLightnessProgress max = " + String.valueOf(max) + " and progress = " + String.valueOf(progress));
    return progress;
  }

  /**
   * Cancels any pending message with the same id so only the latest timeout counts. A negative
   * delay is treated as zero.
   */
  private void sendEmptyMsg(int msg, int delay) {
    mHandler.removeMessages(msg);
    if (delay < 0) {
      delay = 0;
    }
    mHandler.sendEmptyMessageDelayed(msg, delay);
  }

  /**
   * cent is a change given as a fraction of full scale. The bar's current fraction is scaled to
   * 10000 steps, cent is added, and the result is clamped to 0..10000. After the first call the
   * bar stays in 10000-step units until a new show reloads it.
   */
  public void updateSoundBar(double cent) {
    int progress1 = 0;
    if (this.videoVolumeSeekbar != null) {
      int max = this.videoVolumeSeekbar.getMax();
      int progress = this.videoVolumeSeekbar.getProgress();
      double percent = (max == 0) ? 0 : 1.0f * progress / max * 1.0f;
      // Example: bar max 15 and progress 6 give 0.4, which is 4000 steps; adding cent 0.1 gives
      // 5000.
      progress1 = (int) ((int) (percent * MAX_SEEKER_VALUE) + cent * MAX_SEEKER_VALUE);
      if (progress1 > MAX_SEEKER_VALUE) {
        progress1 = MAX_SEEKER_VALUE;
      }

      if (progress1 < 0) {
        progress1 = 0;
      }
      this.videoVolumeSeekbar.setMax(MAX_SEEKER_VALUE);
      this.videoVolumeSeekbar.setProgress(progress1);
    }

    if (mAudioMgr != null) {
      int max = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // Integer division truncates: 5000 steps on a stream with max 15 gives 75000 / 10000 = 7.
      int value = (progress1 * max) / MAX_SEEKER_VALUE;
      mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }
  }

  /**
   * Same stepping as updateSoundBar, but for the window brightness. If the bar is missing,
   * progress1 stays 0 and the window brightness is set to 0.
   */
  public void updateBrightnessBar(double cent) {
    int progress1 = 0;
    if (this.videoBrightnessSeekbar != null) {
      int max = this.videoBrightnessSeekbar.getMax();
      int progress = this.videoBrightnessSeekbar.getProgress();
      double percent = max == 0 ? 0 : 1.0f * progress / max * 1.0f;
      progress1 = (int) ((int) (percent * MAX_SEEKER_VALUE) + cent * MAX_SEEKER_VALUE);

      if (progress1 > MAX_SEEKER_VALUE) {
        progress1 = MAX_SEEKER_VALUE;
      }

      if (progress1 < 0) {
        progress1 = 0;
      }
      this.videoBrightnessSeekbar.setMax(MAX_SEEKER_VALUE);
      this.videoBrightnessSeekbar.setProgress(progress1);
    }

    WindowManager.LayoutParams localLayoutParams = mBaseActivity.getWindow().getAttributes();
    // Converts steps back to a 0..1 fraction; for example 7000 gives 0.7.
    localLayoutParams.screenBrightness = progress1 * 1.0f / MAX_SEEKER_VALUE;
    mBaseActivity.getWindow().setAttributes(localLayoutParams);
  }

  public void showProgressControllerView(int timeout, boolean seek) {
    if (this.mVideoProgressRL.getVisibility() == View.GONE) {
      this.mVideoProgressRL.setVisibility(View.VISIBLE);
    }
    // seek decides whether the bar is shown; updateProgressController moves the bar only while it
    // is visible.
    this.mVideoProgressSeeker.setVisibility(seek ? View.VISIBLE : View.GONE);

    if (timeout > 0) {
      sendEmptyMsg(MSG_HIDE_VIDEO_PROGRESS_VIEW, timeout);
    }
  }

  public void updateProgressController(float percent, long position, long duration) {
    // The sign of percent picks the direction icon. Zero keeps whatever icon was shown before.
    if (percent > 0) {
      this.mVideoProgressType.setImageResource(R.drawable.video_go_forward);
    } else if (percent < 0) {
      this.mVideoProgressType.setImageResource(R.drawable.video_go_backward);
    }
    int seekProgress;
    this.mVideoProgressText.setText(PlayerUtils.formatTime(position) + " / " + PlayerUtils.formatTime(duration));
    if (this.mVideoProgressSeeker.getVisibility() == View.VISIBLE) {
      if (duration > 0) {
        // The multiplication is done in long. For example, 30000 ms out of 120000 gives 2500. A
        // duration of zero or less gives 0.
        seekProgress = (int) (position * MAX_SEEKER_VALUE / duration);
      } else {
        seekProgress = 0;
      }

      this.mVideoProgressSeeker.setProgress(seekProgress);
      this.mVideoProgressSeeker.setMax(MAX_SEEKER_VALUE);
    }
  }

  public void hideProgressControllerView() {
    this.mVideoProgressRL.setVisibility(View.GONE);
  }

  /**
   * Chooses the side margin from dimension resources by orientation, then changes the existing
   * layout params in place: the brightness panel gets a left margin and the volume panel a right
   * margin.
   */
  private void adjustDuetoScreenMode() {
    int sideMargin = 0;
    if (PlayerUtils.getOrientation(mBaseActivity) == Configuration.ORIENTATION_LANDSCAPE) { // land
      sideMargin = (int) mBaseActivity.getResources().getDimension(R.dimen.ijk_video_gusture_side_margin_land);
    } else {
      sideMargin = (int) mBaseActivity.getResources().getDimension(R.dimen.ijk_video_gusture_side_margin_port);
    }
    ViewGroup.MarginLayoutParams brightnessLayoutParams = (ViewGroup.MarginLayoutParams) mVideoBrightnessRl.getLayoutParams();
    brightnessLayoutParams.leftMargin = sideMargin;
    ViewGroup.MarginLayoutParams voiceLayoutParams = (ViewGroup.MarginLayoutParams) mVideoVolumeRl.getLayoutParams();
    voiceLayoutParams.rightMargin = sideMargin;
  }
}
