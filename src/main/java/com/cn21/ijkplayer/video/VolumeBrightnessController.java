/*
 * Drives the gesture overlays of a video player activity: a brightness bar, a volume bar and a
 * central seek readout. Gestures feed adjustBrightness and adjustVolume with a fractional delta,
 * which is applied to the bar and then to the window brightness or the music stream volume.
 * Auto-hiding is done by posting message codes 12, 13 and 18 to the supplied Handler; acting on
 * them is up to that Handler's owner. The AudioManager is created only in requestAudioFocus, so
 * volume calls leave the stream alone until that has run.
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

/**
 * 音量和亮度控制
 */
public class VolumeBrightnessController {
    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;
    // 中间进度布局
    private ViewGroup progressLayout;
    private ImageView directionIcon;

    private SeekBar centerSeekBar;
    private ViewGroup brightnessLayout;
    private ViewGroup volumeLayout;

    private TextView distanceText;

    private boolean volumeShowing;
    private boolean brightnessShowing;

    private Activity activity;

    private AudioManager audioManager;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;
    private Handler handler;

    /**
     * All views come from the activity's content, so its layout must already be set; the three
     * overlay layouts start hidden.
     */
    public VolumeBrightnessController(Activity activity, Handler mHandler, AudioManager.OnAudioFocusChangeListener audioFocusListener){
        this.activity = activity;
        this.handler = mHandler;
        this.audioFocusListener = audioFocusListener;
        /** 拉亮度组件 */
        this.brightnessLayout = (ViewGroup) activity.findViewById(R.id.video_brightness_rl);
        /** 拉音量组件 */
        this.volumeLayout = (ViewGroup) activity.findViewById(R.id.video_volume_rl);
        /** 亮度拉动条 */
        this.brightnessSeekBar = (SeekBar) activity.findViewById(R.id.video_brightness_seekbar);
        /** 音量拉动条 */
        this.volumeSeekBar = (SeekBar) activity.findViewById(R.id.video_volume_seekbar);
        /** 可拉进度条 */
        this.progressLayout = (ViewGroup) activity.findViewById(R.id.video_progress_play_rl);
        this.directionIcon = (ImageView) activity.findViewById(R.id.video_play_direction);
        this.distanceText = (TextView) activity.findViewById(R.id.video_play_distance);
        this.centerSeekBar = (SeekBar) activity.findViewById(R.id.video_center_seekbar);
        /** VISIBLE 0， GONE 8 */
        this.brightnessLayout.setVisibility(View.GONE);
        this.volumeLayout.setVisibility(View.GONE);
        this.progressLayout.setVisibility(View.GONE);
    }

    /**
     * 调节亮度
     */
    public void adjustBrightness(double deltaYPercent) {
        int roundBrightness = 0;
        if (brightnessSeekBar != null) {
            final int max = brightnessSeekBar.getMax();
            // 当前亮度
            int progress = brightnessSeekBar.getProgress();
            // The current position is taken as a fraction of the bar's max, scaled to 0..10000. It
            // works whether the bar is on the 0..100 scale set by syncBrightnessProgress or the
            // 0..10000 scale set below.
            roundBrightness = ((int) ((max == 0 ? 0 : ((progress * 1.0f / max) * 1.0f)) * 10000.0));

            // Example: progress 40 of 100 and delta 0.15 give 4000+1500=5500, so the window
            // brightness becomes 0.55.
            roundBrightness += deltaYPercent * 10000;
            if (roundBrightness > 10000)
                roundBrightness = 10000;

            if (roundBrightness < 0)
                roundBrightness = 0;

            brightnessSeekBar.setMax(10000);
            brightnessSeekBar.setProgress(roundBrightness);
        }

        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = roundBrightness * 1.0f / 10000.0f;
        activity.getWindow().setAttributes(lpa);
    }

    /**
     * 用系统亮度初始化窗口亮度
     */
    @TargetApi(8)
    public void initBrightnessTouch() {
        try {
            // The system setting is on a 0..255 scale, so 128 becomes about 0.50 for the window.
            float brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = brightness;
            activity.getWindow().setAttributes(params);
            Log.v("SoundBrightnessControl", "initBrightnessTouch set Window brightness = " + brightness);
        } catch (Settings.SettingNotFoundException e) {
            // 读取不到系统亮度时保持窗口亮度不变
        }
    }

    /**
     * 显示快进/快退的进度
     * @param direction 大于0快进，小于0快退
     * @param seekTime 目标时间
     * @param totalTime 总时长
     */
    public void showSeekProgress(float direction, long seekTime, long totalTime) {
        // A direction of 0 keeps whichever icon was shown last.
        if (direction > 0) {
            directionIcon.setImageResource(R.drawable.video_go_forward);
        } else if (direction < 0) {
            directionIcon.setImageResource(R.drawable.video_go_backward);
        }
        distanceText.setText(PlayerUtils.formatTime(seekTime) + " / " + PlayerUtils.formatTime(totalTime));

        if(centerSeekBar.getVisibility() == View.VISIBLE){
            // Expressed in parts per 10000 using long arithmetic; 30 s of 120 s gives 2500. Only
            // updated while showCenterProgress has made the bar visible.
            long progressLong = totalTime > 0 ? (10000 * seekTime / totalTime) : 0;
            int progress = (int) progressLong;

            centerSeekBar.setProgress(progress);
            centerSeekBar.setMax(10000);
        }
    }

    public void showVolume(int timeOut) {
        // The bar is re-synced only when the overlay goes from hidden to shown, so repeated calls
        // during a gesture keep the adjusted value.
        if (!volumeShowing) {
            volumeShowing = true;
            syncVolumeProgress();
            if (volumeLayout != null)
                volumeLayout.setVisibility(View.VISIBLE);

            updateGestureMargins();
        }

        // A non-positive timeout posts nothing and leaves any earlier hide message pending.
        if (timeOut > 0) {
            // 13: 隐藏音量的消息
            handler.removeMessages(13);
            sendDelayedMessage(13, timeOut);
        }
    }

    /**
     * 这里进行布局修改
     */
    private void updateGestureMargins() {
        // The same margin pushes the brightness overlay in from the left and the volume overlay in
        // from the right; the parents must use MarginLayoutParams for the casts.
        int orientation = PlayerUtils.getOrientation(activity);

        int margin = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            margin = (int) activity.getResources().getDimension(R.dimen.ijk_video_gusture_side_margin_land);
        } else {
            margin = (int) activity.getResources().getDimension(R.dimen.ijk_video_gusture_side_margin_port);
        }

        ViewGroup.MarginLayoutParams lpBrightness = (ViewGroup.MarginLayoutParams) brightnessLayout.getLayoutParams();
        lpBrightness.leftMargin = margin;

        ViewGroup.MarginLayoutParams lpVolume = (ViewGroup.MarginLayoutParams) volumeLayout.getLayoutParams();
        lpVolume.rightMargin = margin;
    }

    /**
     * Removing pending copies first means only the latest timeout counts, so each show restarts
     * the hide delay.
     */
    private void sendDelayedMessage(int message, int timeOut) {
        handler.removeMessages(message);
        if (timeOut < 0)
            timeOut = 0;

        handler.sendEmptyMessageDelayed(message, timeOut);
    }

    public void showCenterProgress(int timeOut, boolean needCenterSeekBar) {

        if (progressLayout.getVisibility() == View.GONE)
            progressLayout.setVisibility(View.VISIBLE);

        // This visibility is what showSeekProgress checks before moving the center bar.
        centerSeekBar.setVisibility(needCenterSeekBar ? View.VISIBLE : View.GONE);
        if (timeOut > 0) {
            // 18: 隐藏中间进度的消息
            sendDelayedMessage(18, timeOut);
        }
    }

    /**
     * Window brightness 0..1 maps to 0..100, e.g. 0.55 gives 55; adjustBrightness later re-reads
     * this as a fraction.
     */
    private int syncBrightnessProgress() {
        float value = activity.getWindow().getAttributes().screenBrightness;
        int progress = (int) (100 * value);

        if (brightnessSeekBar != null) {
            brightnessSeekBar.setMax(100);
            brightnessSeekBar.setProgress(progress);
        }

        Log.v("SoundBrightnessControl", "setLightnessProgress max = 100 and progress = " + progress);
        return progress;
    }

    /**
     * 同步音量进度条
     * @return 当前音量
     */
    private int syncVolumeProgress() {
        // Before requestAudioFocus has created the AudioManager, max and volume stay 0 and the bar
        // is set to 0 of 0.
        int max = 0;
        int streamVolume = 0;
        if (audioManager != null) {
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (volumeSeekBar != null) {
            volumeSeekBar.setMax(max);
            volumeSeekBar.setProgress(streamVolume);
        }

        Log.v("SoundBrightnessControl", "setSoundProgress max = " + max + " and progress = " + streamVolume);
        return streamVolume;
    }

    @SuppressLint("NewApi")
    public void requestAudioFocus(Context context) {
        // Audio focus is not available up to API level 7, so the call returns without creating the
        // AudioManager.
        if (Build.VERSION.SDK_INT <= 7) {
            return;
        }

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            Log.i("SoundBrightnessControl", "Request audio focus");
            int focusResult = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            // A refused focus request is only logged; playback is not stopped here.
            if (focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.i("SoundBrightnessControl", "request audio focus fail. " + focusResult);
            }
        }
    }

    @SuppressLint("NewApi")
    public void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) {
            return ;
        }

        // If focus was never requested there is no AudioManager and nothing to abandon.
        if (audioManager == null) {
            return ;
        }

        Log.i("SoundBrightnessControl", "Abandon audio focus");
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    public void adjustVolume(double deltaYPercent) {
        int roundSound = 0;
        if (volumeSeekBar != null) {
            final int max = volumeSeekBar.getMax();
            int progress = volumeSeekBar.getProgress();
            // Same fraction-to-10000 scaling as adjustBrightness, starting from the 0..streamMax
            // scale that syncVolumeProgress sets.
            roundSound = (int) (((max == 0 ? 0 : (progress * 1.0f / max) * 1.0f) * 10000.0));
            roundSound += deltaYPercent * 10000;
            if (roundSound > 10000)
                roundSound = 10000;

            if (roundSound < 0)
                roundSound = 0;

            volumeSeekBar.setMax(10000);
            volumeSeekBar.setProgress(roundSound);

        }
        if (audioManager != null) {
            // Converts back to a stream index with integer division: stream max 15, progress 6 and
            // delta 0.1 give 4000+1000=5000, and 75000/10000=7. Flags 0 shows no system volume UI.
            roundSound = (roundSound * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 10000;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, roundSound, 0);
        }
    }

    public void hideVolume() {
        if (volumeShowing) {
            // Clearing the flag makes the next showVolume re-sync the bar with the real stream
            // volume.
            volumeShowing = false;
            if (volumeLayout != null)
                volumeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示当前亮度
     * @param timeOut 自动隐藏的延迟
     */
    public void showBrightness(int timeOut) {
        if (!brightnessShowing) {
            brightnessShowing = true;
            syncBrightnessProgress();
            if (brightnessLayout != null)
                brightnessLayout.setVisibility(View.VISIBLE);

            updateGestureMargins();
        }

        if (timeOut > 0) {
            // 12: 隐藏亮度的消息
            sendDelayedMessage(12, timeOut);
        }
    }

    public void hideBrightness() {
        if (brightnessShowing) {
            // Clearing the flag makes the next showBrightness re-read the window brightness.
            brightnessShowing = false;
            if (brightnessLayout != null)
                brightnessLayout.setVisibility(View.GONE);
        }
    }

    public void hideProgress() {
        // Unlike the other hides, this one keeps no flag and always sets GONE.
        progressLayout.setVisibility(View.GONE);
    }
}
