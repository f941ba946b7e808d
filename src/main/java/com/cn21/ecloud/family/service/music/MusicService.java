/*
 * onCreate prepares the shared PlaylistManager and hands it to a new MusicService2, which every
 * onBind returns. onDestroy stops the binder before it releases the play list singleton.
 */
package com.cn21.ecloud.family.service.music;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The music player service. ApplicationEx binds it and keeps its binder (a MusicService2) in
 * SharedObjectStore under "music"; the binder plays the shared play list.
 */
public class MusicService extends Service {

    private MusicService2 binder;

    @Override
    public void onCreate() {
        super.onCreate();
        PlaylistManager playlist = PlaylistManager.getInstance();
        // init runs before the binder receives the list, so the binder always gets a prepared
        // list.
        playlist.init(this);
        binder = new MusicService2();
        binder.setPlaylist(playlist);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.stop();
        PlaylistManager.releaseInstance();
        super.onDestroy();
    }
}
