/*
 * Binds the eight view fields of a MusicListWorker MusicViewHolder from a playlist row layout and
 * clears them on reset. Each id is looked up in the source with findRequiredView, which throws
 * when the id is missing and uses the quoted field name in its message. The result is then cast to
 * the field's declared type.
 */
package com.cn21.ecloud.ui.listworker;

import android.view.View;

import butterknife.ButterKnife;

import com.cn21.ecloud.family.R;

public class MusicListWorker$MusicViewHolder$$ViewInjector<T extends MusicListWorker.MusicViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.position_text, "field 'mPositionTxt'");
    target.mPositionTxt = finder.castView(view, R.id.position_text, "field 'mPositionTxt'");
    view = finder.findRequiredView(source, R.id.playing_icon, "field 'mPlayingIcon'");
    target.mPlayingIcon = finder.castView(view, R.id.playing_icon, "field 'mPlayingIcon'");
    view = finder.findRequiredView(source, R.id.song_name_txt, "field 'mSongNameTxt'");
    target.mSongNameTxt = finder.castView(view, R.id.song_name_txt, "field 'mSongNameTxt'");
    view = finder.findRequiredView(source, R.id.music_extend_btn, "field 'mMusicExtendBtn'");
    target.mMusicExtendBtn = finder.castView(view, R.id.music_extend_btn, "field 'mMusicExtendBtn'");
    view = finder.findRequiredView(source, R.id.music_extend_rllt, "field 'mMusicExtendRlt'");
    target.mMusicExtendRlt = finder.castView(view, R.id.music_extend_rllt, "field 'mMusicExtendRlt'");
    view = finder.findRequiredView(source, R.id.music_delete_rlyt, "field 'mMusicDeleteRlyt'");
    target.mMusicDeleteRlyt = finder.castView(view, R.id.music_delete_rlyt, "field 'mMusicDeleteRlyt'");
    view = finder.findRequiredView(source, R.id.music_delete_icon, "field 'mMusicDeleteIcon'");
    target.mMusicDeleteIcon = finder.castView(view, R.id.music_delete_icon, "field 'mMusicDeleteIcon'");
    view = finder.findRequiredView(source, R.id.expand_line, "field 'expandLine'");
    // expandLine is declared as a plain View, so the found view is assigned without castView.
    target.expandLine = view;
  }

  @Override public void reset(T target) {
    // Nulls all eight fields so the holder stops referencing the row's views.
    target.mPositionTxt = null;
    target.mPlayingIcon = null;
    target.mSongNameTxt = null;
    target.mMusicExtendBtn = null;
    target.mMusicExtendRlt = null;
    target.mMusicDeleteRlyt = null;
    target.mMusicDeleteIcon = null;
    target.expandLine = null;
  }
}
