/*
 * Adds alias methods and one broadcast to MusicPlayerBinder. getPlaylistManager, getBufferProgress
 * and togglePlay only forward to getPlaylist, getBufferPercent and resume. notifyPlayStateChanged
 * announces the current state through LocalBroadcastManager.
 */
package com.cn21.ecloud.family.service.music;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cn21.ecloud.base.ApplicationEx;

/**
 * The music service's binder under the names its clients use (MainPageActivity,
 * MusicPlayActivity2, NetChangeDialogActivity read it from SharedObjectStore "music").
 */
public class MusicService2 extends MusicPlayerBinder {

    public PlaylistManager getPlaylistManager() {
        return getPlaylist();
    }

    public int getBufferProgress() {
        return getBufferPercent();
    }

    /** Plays when paused and pauses when playing (restarts the item after an error). */
    public boolean togglePlay() {
        return resume();
    }

    /** Sends the current play state to the listeners of the music broadcasts. */
    public void notifyPlayStateChanged() {
        // isPlaying chooses the action. Both actions are among those MusicController listens for,
        // so its header follows each call.
        Intent intent = new Intent(isPlaying() ? "com.cn21.broadcase.playstart"
                : "com.cn21.broadcase.MUSIC.STATUS.PAUSE");
        // Uses the application context from ApplicationEx.app, so the broadcast needs no screen to
        // be open.
        LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
    }
}
