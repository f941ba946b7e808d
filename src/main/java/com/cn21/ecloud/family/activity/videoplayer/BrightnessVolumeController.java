/*
 * Shows the brightness, volume and seek hint panels of the video player and applies volume and
 * brightness changes. Callers show a panel and then pass relative ratios to adjustVolumeByRatio or
 * adjustBrightnessByRatio. The show methods post the delayed messages 12, 13 and 18 to the Handler
 * passed in; this class never handles them, it only sends and replaces them. Volume goes to the
 * music stream of an AudioManager that only requestAudioFocus fetches, so before that call the
 * volume reads as 0 of 0 and volume changes only move the seekbar. Brightness is set on the
 * activity window, not in the system settings.
 */
package com.cn21.ecloud.family.activity.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;

/**
 * 视频亮度音量控制
 */
public class BrightnessVolumeController {

    /**音量和亮度GUI相关的*/
    //屏幕亮度值或音量值的提示是否正在显示
    private boolean brightnessVisible;
    /**
     * These visibility flags mean only the first show call of a gesture refreshes the bar and the
     * margins. Later calls only restart the hide timer.
     */
    private boolean volumeVisible;
    private ViewGroup volumeLayout;
    private ViewGroup brightnessLayout;//亮度布局
    private SeekBar brightnessSeekBar;//亮度seekbar
    private SeekBar volumeSeekBar;//音量seekbar

    //滑动时的提示
    private ViewGroup progressLayout;
    //中间快进的seekbar
    private SeekBar centerSeekBar;

    private AudioManager audioManager;
    /**
     * The same listener object is passed when requesting focus and when abandoning it, which is
     * how AudioManager matches the two calls.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;

    private ImageView playDirectionView;
    private TextView playDistanceView;

    private BaseActivity activity;
    private Handler mHandler;

    public BrightnessVolumeController(BaseActivity activity, Handler mHandler,
                                      AudioManager.OnAudioFocusChangeListener audioFocusChangeListener) {
        this.activity = activity;
        this.mHandler = mHandler;
        this.mAudioFocusChangeListener = audioFocusChangeListener;

        brightnessLayout = (ViewGroup) activity.findViewById(R.id.video_brightness_rl);
        volumeLayout = (ViewGroup) activity.findViewById(R.id.video_volume_rl);
        brightnessSeekBar = (SeekBar) activity.findViewById(R.id.video_brightness_seekbar);
        volumeSeekBar = (SeekBar) activity.findViewById(R.id.video_volume_seekbar);

        progressLayout = (ViewGroup) activity.findViewById(R.id.video_progress_play_rl);
        playDirectionView = (ImageView) activity.findViewById(R.id.video_play_direction);
        playDistanceView = (TextView) activity.findViewById(R.id.video_play_distance);
        centerSeekBar = (SeekBar) activity.findViewById(R.id.video_center_seekbar);
        brightnessLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    @SuppressLint("NewApi")
    public void requestAudioFocus() {
        // 低于2.2的手机没有AudioFocus机制
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            return;
        }
        // Fetched lazily from the application context. Until this runs, audioManager is null and
        // the volume methods skip every audio call.
        if (audioManager == null) {
            audioManager = (AudioManager) ApplicationEx.app.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            Logger2.info("SoundBrightnessControll", "Request audio focus");
            // Asks for permanent focus on the music stream. A refusal is only logged; playback is
            // not stopped here.
            int result = audioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger2.info("SoundBrightnessControll", "request audio focus fail. " + result);
            }
        }
    }

    @SuppressLint("NewApi")
    public void abandonAudioFocus() {
        // 低于2.2的手机没有AudioFocus机制
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            return;
        }
        if (audioManager != null) {
            Logger2.info("SoundBrightnessControll", "Abandon audio focus");
            audioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public void initBrightness() {
        try {
            // System brightness is stored as 0–255, but the window takes 0.0–1.0, so 128 becomes
            // about 0.502. Copying it into the window replaces the window default of -1 (follow
            // system) with a real value, so later brightness reads and adjustments start from the
            // current level.
            float currentProgress = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = currentProgress;
            activity.getWindow().setAttributes(params);
            Logger2.verbose("SoundBrightnessControll", "initBrightnessTouch set Window brightness = "
                    + currentProgress);
        } catch (Settings.SettingNotFoundException e) {
            // If the setting cannot be read, the window keeps its previous brightness.
            CommonUtils.logException(e);
        }
    }

    /**
     * prompTimes is the delay in ms before the hide message is sent. A value of 0 or less
     * schedules no hide, so the panel stays up until hideVolumeControl is called.
     */
    public void showVolumeControl(int prompTimes) {
        if (!volumeVisible) {
            volumeVisible = true;
            updateVolumeProgress();

            if (volumeLayout != null) {
                volumeLayout.setVisibility(View.VISIBLE);
            }
            updateSideMargins();
        }

        if (prompTimes > 0) {
            // 13: 隐藏音量提示的消息
            mHandler.removeMessages(13);
            resetAndSendDelayed(13, prompTimes);
        }
    }

    /**
     * 隐藏音量提示
     */
    public void hideVolumeControl() {
        if (volumeVisible) {
            volumeVisible = false;
            if (volumeLayout != null) {
                volumeLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads the stream's own scale into the seekbar, for example 7 of 15. That scale stays until
     * adjustVolumeByRatio rescales the bar to 10000. Both values stay 0 while no AudioManager has
     * been fetched.
     */
    private int updateVolumeProgress() {
        int max = 0;
        int progress = 0;
        if (audioManager != null) {
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (volumeSeekBar != null) {
            volumeSeekBar.setMax(max);
            volumeSeekBar.setProgress(progress);
        }
        Logger2.verbose("SoundBrightnessControll", "setSoundProgress max = " + max + " and progress = " + progress);
        return progress;
    }

    /**
     * Same flow as showVolumeControl, but for the brightness panel and message 12.
     */
    public void showBrightnessControl(int prompTimes) {
        if (!brightnessVisible) {
            brightnessVisible = true;
            updateBrightnessProgress();

            if (brightnessLayout != null) {
                brightnessLayout.setVisibility(View.VISIBLE);
            }
            updateSideMargins();
        }

        if (prompTimes > 0) {
            // 12: 隐藏亮度提示的消息
            resetAndSendDelayed(12, prompTimes);
        }
    }

    /**
     * 隐藏亮度提示
     */
    public void hideBrightnessControl() {
        if (brightnessVisible) {
            brightnessVisible = false;
            if (brightnessLayout != null) {
                brightnessLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置亮度
     */
    private int updateBrightnessProgress() {
        int max = 100;
        // Window brightness 0.0–1.0 becomes 0–100, so 0.5 gives 50. The window default of -1 gives
        // -100, which the seekbar clamps to empty.
        int progress = (int) (activity.getWindow().getAttributes().screenBrightness * 100);
        if (brightnessSeekBar != null) {
            brightnessSeekBar.setMax(max);
            brightnessSeekBar.setProgress(progress);
        }
        Logger2.verbose("SoundBrightnessControll", "setLightnessProgress max = " + max + " and progress = "
                + progress);
        return progress;
    }

    /**
     * Removing first keeps at most one pending message per code, so repeated show calls push the
     * hide later instead of stacking hides. A negative delay is raised to 0.
     */
    private void resetAndSendDelayed(int whatMsg, int ms) {
        mHandler.removeMessages(whatMsg);
        if (ms < 0) {
            ms = 0;
        }
        mHandler.sendEmptyMessageDelayed(whatMsg, ms);
    }

    /**
     * ratio is a signed share of the full range, added to the current level. The bar position is
     * turned into a fraction, moved to a 0–10000 scale, shifted by ratio times 10000, and clamped.
     * For example, a bar at 7 of 15 is 0.4667, which gives 4666; adding ratio 0.1 gives 5666; with
     * a stream max of 15 the volume becomes 15*5666/10000 = 8.
     */
    public void adjustVolumeByRatio(double ratio) {
        int progress = 0;
        if (volumeSeekBar != null) {
            int max = volumeSeekBar.getMax();
            int progressBefore = volumeSeekBar.getProgress();
            double ratioBefore = max == 0 ? 0 : progressBefore * 1.0f / max * 1.0f;
            // The fine 10000-step scale keeps small drags from being lost to rounding when the
            // stream has only a few steps. The bar keeps this max afterwards.
            int maxAfter = 10000;
            progress = (int) ((int) (ratioBefore * maxAfter) + ratio * maxAfter);
            if (progress > maxAfter) {
                progress = maxAfter;
            }
            if (progress < 0) {
                progress = 0;
            }
            volumeSeekBar.setMax(maxAfter);
            volumeSeekBar.setProgress(progress);
        }
        if (audioManager != null) {
            // Integer division rounds down, so full volume is reached only at exactly 10000. Flag
            // 0 changes the volume without showing the system volume UI.
            int volumeProgress = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * progress / 10000;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeProgress, 0);
        }
    }

    /**
     * Same rescaling as adjustVolumeByRatio, but the result becomes the window brightness
     * progress/10000. For example, 50 of 100 with ratio -0.2 gives 5000-2000 = 3000, so the
     * brightness is 0.3.
     */
    public void adjustBrightnessByRatio(double ratio) {
        int progress = 0;
        if (brightnessSeekBar != null) {
            int max = brightnessSeekBar.getMax();
            int progressBefore = brightnessSeekBar.getProgress();
            double ratioBefore = max == 0 ? 0 : progressBefore * 1.0f / max * 1.0f;
            int maxAfter = 10000;
            progress = (int) ((int) (ratioBefore * maxAfter) + ratio * maxAfter);
            if (progress > maxAfter) {
                progress = maxAfter;
            }
            if (progress < 0) {
                progress = 0;
            }
            brightnessSeekBar.setMax(maxAfter);
            brightnessSeekBar.setProgress(progress);
        }
        // Only this window's attributes change, so the system brightness setting is left as it
        // was.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = progress * 1.0f / 10000;
        activity.getWindow().setAttributes(params);
    }

    /**
     * showSeekBar chooses whether the center bar appears or only the direction icon and times. A
     * hideTimes of 0 or less leaves the panel up until hideProgressPanel is called.
     */
    public void showSeekPanel(int hideTimes, boolean showSeekBar) {
        if (progressLayout.getVisibility() == View.GONE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        centerSeekBar.setVisibility(showSeekBar ? View.VISIBLE : View.GONE);
        if (hideTimes > 0) {
            // 18: 隐藏快进快退提示的消息
            resetAndSendDelayed(18, hideTimes);
        }
    }

    /**
     * The sign of direction picks the forward or backward icon, and 0 keeps the previous icon. The
     * text is position / duration, formatted by DateUtil.
     */
    public void updateSeekInfo(float direction, long distanceMs, long durationMs) {

        String distance = "";
        if (direction > 0) {
            playDirectionView.setImageResource(R.drawable.video_go_forward);
        } else if (direction < 0) {
            playDirectionView.setImageResource(R.drawable.video_go_backward);
        }
        distance += DateUtil.millisToString(distanceMs);
        distance += " / ";
        distance += DateUtil.millisToString(durationMs);
        playDistanceView.setText(distance);

        if (centerSeekBar.getVisibility() == View.VISIBLE) {
            int progress = 0;
            // The position is put on a 0–10000 scale, so 30 s of 120 s gives 2500. A duration of 0
            // or less shows 0 instead of dividing by zero.
            if (durationMs > 0) {
                progress = (int) (distanceMs * 10000 / durationMs);
            }
            centerSeekBar.setProgress(progress);
            centerSeekBar.setMax(10000);
        }
    }

    public void hideProgressPanel() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Uses one dimension, chosen by orientation, as the brightness panel's left margin and the
     * volume panel's right margin, so both sit the same distance in from their edges. The params
     * are changed in place and take effect on the next layout pass, such as the one the visibility
     * change just before this call requests.
     */
    private void updateSideMargins() {
        int leftMargin;
        if (CommonUtils.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
            leftMargin = (int) activity.getResources().getDimension(R.dimen.video_gusture_side_margin_land);
        } else {
            leftMargin = (int) activity.getResources().getDimension(R.dimen.video_gusture_side_margin_port);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) brightnessLayout.getLayoutParams();
        params.leftMargin = leftMargin;

        params = (ViewGroup.MarginLayoutParams) volumeLayout.getLayoutParams();
        params.rightMargin = leftMargin;
    }


}
