/*
 * Wraps a single Android MediaPlayer that streams one data source and forwards its events to one
 * PlayerListener. A caller sets the source and calls play(), which resets or creates the player
 * and starts asynchronous preparation. onPrepared then requests audio focus, starts playback and
 * reports to the listener. Completion resets the player for the next play(). An error other than
 * the progressive-playback one discards the player and builds a fresh one. Audio focus is
 * requested on every start and abandoned in stop(), and losing focus pauses playback.
 */
package com.cn21.ecloud.family.service.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;

@SuppressLint("NewApi")
public class MusicPlayer implements OnBufferingUpdateListener,
		OnCompletionListener, OnErrorListener, OnPreparedListener {

	private MediaPlayer mediaPlayer;
	private PlayerListener listener = null;
	private String dataSource;
	private int bufferingPercent = 0;
	private AudioManager audioManager;
	private OnAudioFocusChangeListener mAudioFocusChangeListener = null;
	
	public MusicPlayer() {
		// On API levels at or below ECLAIR_MR1 the focus listener stays null, and both focus
		// helpers return early.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			mAudioFocusChangeListener = new OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					switch (focusChange) {
					case AudioManager.AUDIOFOCUS_GAIN:
						Logger2.info("MusicOperation", "audio focus gain");
						break;
					// Permanent and transient loss both only pause. No case resumes on gain, so
					// playback stays paused until togglePlayPause or play. Other changes, such as
					// loss with ducking, match no case and do nothing.
					case AudioManager.AUDIOFOCUS_LOSS:
						Logger2.info("MusicOperation", "audio focus loss");
						if (isPlaying()) {
							pause();
						}
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						Logger2.info("MusicOperation", "audio focus loss");
						if (isPlaying()) {
							pause();
						}
						break;
					}
				}
			};
		}
	}

	public static interface PlayerListener {
		void onPrepared(MusicPlayer player);

		void onError(MusicPlayer player, int what, int extra);

		void onCompletion(MusicPlayer player);

		void onStart(MusicPlayer player);

		void onStop(MusicPlayer player);

		void onPause(MusicPlayer player);
		
		/**
		 * Takes no player argument and fires from play() before the data source is set, so before
		 * preparation has begun.
		 */
		void onPlay();
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns 0 while no player exists, for example before the first play().
	 */
	public int getCurrentPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	public int getBufferingPercent() {
		return bufferingPercent;
	}

	/**
	 * Reuses an existing player after reset(), which returns it to the idle state where
	 * setDataSource is allowed. Any setup failure, such as an unreadable source, is printed and
	 * swallowed, so the listener may get onPlay and nothing after it. prepareAsync returns at
	 * once, and playback starts later in onPrepared.
	 */
	public synchronized void play() {
		try {
			// Cleared so the progress of a new source starts from zero rather than the previous
			// track's value.
			bufferingPercent = 0;
			if (mediaPlayer != null) {
				try {
					mediaPlayer.reset();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			} else {
				initMediaPlayer();
			}
			if (listener != null)
				listener.onPlay();
			mediaPlayer.setDataSource(dataSource);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestAudioFocus() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			return;
		}
		if (audioManager == null) {
			audioManager = (AudioManager) ApplicationEx.app
					.getSystemService(Context.AUDIO_SERVICE);
		}
		// If the service lookup yields null, no focus is requested, but playback still starts.
		if (audioManager != null) {
			Logger2.info("MusicOperation", "Request audio focus");
			int result = audioManager.requestAudioFocus(
						mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
			// A denied request is only logged; startPlayback starts the player anyway.
			if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				Logger2.info("MusicOperation",
						"request audio focus fail. " + result);
			}
		}
	}

	@SuppressLint("NewApi")
	private void abandonAudioFocus() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			return;
		}
		if (audioManager != null) {
			Logger2.info("MusicOperation", "Abandon audio focus");
			audioManager.abandonAudioFocus(mAudioFocusChangeListener);
			// Clearing the manager makes the next request look the service up again. It also means
			// a second stop() skips the abandon call.
			audioManager = null;
		}
	}

	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			if (listener != null) {
				listener.onPause(this);
			}
		}
	}

	private void startPlayback() {
		requestAudioFocus();
		mediaPlayer.start();
	}

	/**
	 * Returns false only when no player has been created yet. Resuming goes through startPlayback,
	 * so it requests focus again.
	 */
	public boolean togglePlayPause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				if (listener != null) {
					listener.onPause(this);
				}
			} else {
				startPlayback();
				if (listener != null) {
					listener.onStart(this);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Focus is abandoned first. The player is stopped and reset only when it is actually playing,
	 * so a paused player keeps its prepared source. onStop fires whenever a player exists.
	 */
	public void stop() {
		abandonAudioFocus();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			if (listener != null)
				listener.onStop(this);
		}
	}

	public void seekTo(int offset) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(offset);
		}
	}

	/**
	 * Any exception thrown by the player's state check reads as not playing.
	 */
	public boolean isPlaying() {
		try{
			return mediaPlayer != null && mediaPlayer.isPlaying();
		}catch(Exception e){}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		Logger2.info(this.getClass().getSimpleName(), "onCompletion");
		// Resetting leaves the player idle so the next play() can set a new source. Audio focus is
		// kept.
		player.reset();
		if (listener != null)
			listener.onCompletion(this);

	}

	@Override
	public void onPrepared(MediaPlayer player) {
		Logger2.info(this.getClass().getSimpleName(), "onPrepared");
		// onPrepared always reaches the listener first. onStart is sent only if the start actually
		// took effect, as checked afterwards.
		startPlayback();
		if (listener != null)
			listener.onPrepared(this);
		if (listener != null && mediaPlayer.isPlaying()) {
			listener.onStart(this);
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Logger2.warn(this.getClass().getSimpleName(), "OnError: what=" + what + " extra=" + extra);

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion. The replacement player gets the same four callbacks from initMediaPlayer.
		if(MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK != what) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			initMediaPlayer();
		}
		
		if (listener != null) {
			listener.onError(this, what, extra);
		}

		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// 99% is reported as fully buffered
		bufferingPercent = percent == 99 ? 100 : percent;
	}

	/**
	 * Only stored; it takes effect on the next play().
	 */
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

}
