/*
 * Binds the views of a music player layout into the fields of a MusicPlayActivity2 and sends their
 * clicks to its onClick method. inject looks up each required view in the given source, casts it
 * to the field's type and stores it. It then attaches a debouncing click listener that forwards to
 * target.onClick. reset nulls the same eleven fields afterwards. The activity calls
 * ButterKnife.inject with an inflated list header, so every lookup is made inside that header
 * rather than in the window.
 */
package com.cn21.ecloud.family.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn21.ecloud.family.R;

public class MusicPlayActivity2$$ViewInjector<T extends MusicPlayActivity2> implements ButterKnife.Injector<T> {
  /**
   * A required lookup throws an exception naming the quoted field or method if its id is absent
   * from source, so the inflated layout must contain every id used below.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.music_play_btn, "field 'musicPlayIv' and method 'onClick'");
    target.musicPlayIv = finder.castView(view, R.id.music_play_btn, "field 'musicPlayIv'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_front_btn, "field 'musicFrontIv' and method 'onClick'");
    target.musicFrontIv = finder.castView(view, R.id.music_front_btn, "field 'musicFrontIv'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_next_btn, "field 'musicNextIv' and method 'onClick'");
    target.musicNextIv = finder.castView(view, R.id.music_next_btn, "field 'musicNextIv'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_play_model, "field 'mPlayMode' and method 'onClick'");
    target.mPlayMode = finder.castView(view, R.id.music_play_model, "field 'mPlayMode'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views get no click binding and are only found and cast. castView fails if the view is
    // not of the field's declared type, here a SeekBar.
    target.mPlayProgress = finder.castView((View) finder.findRequiredView(source, R.id.progressBar, "field 'mPlayProgress'"), R.id.progressBar, "field 'mPlayProgress'");
    target.mSongNameTv = finder.castView((View) finder.findRequiredView(source, R.id.song_name_text, "field 'mSongNameTv'"), R.id.song_name_text, "field 'mSongNameTv'");
    target.mSingerNameTv = finder.castView((View) finder.findRequiredView(source, R.id.singer_name_text, "field 'mSingerNameTv'"), R.id.singer_name_text, "field 'mSingerNameTv'");
    view = finder.findRequiredView(source, R.id.music_share_icon, "field 'mMusicShareIcon' and method 'onClick'");
    target.mMusicShareIcon = finder.castView(view, R.id.music_share_icon, "field 'mMusicShareIcon'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_music_icon, "field 'mDeleteMusicIcon' and method 'onClick'");
    target.mDeleteMusicIcon = finder.castView(view, R.id.delete_music_icon, "field 'mDeleteMusicIcon'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMusicPlayedTimeTv = finder.castView((View) finder.findRequiredView(source, R.id.music_time_played, "field 'mMusicPlayedTimeTv'"), R.id.music_time_played, "field 'mMusicPlayedTimeTv'");
    target.mMusicTotalTimeTv = finder.castView((View) finder.findRequiredView(source, R.id.music_time_total, "field 'mMusicTotalTimeTv'"), R.id.music_time_total, "field 'mMusicTotalTimeTv'");
    // These two containers are bound for clicks only and get no field, so reset has nothing to
    // clear for them. Their clicks go through the same onClick switch as the buttons.
    view = finder.findRequiredView(source, R.id.music_mode_rlyt, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.current_song_llyt, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the field references; the click listeners set during inject stay attached to the
   * views.
   */
  @Override public void reset(T target) {
    target.musicPlayIv = null;
    target.musicFrontIv = null;
    target.musicNextIv = null;
    target.mPlayMode = null;
    target.mPlayProgress = null;
    target.mSongNameTv = null;
    target.mSingerNameTv = null;
    target.mMusicShareIcon = null;
    target.mDeleteMusicIcon = null;
    target.mMusicPlayedTimeTv = null;
    target.mMusicTotalTimeTv = null;
  }
}
