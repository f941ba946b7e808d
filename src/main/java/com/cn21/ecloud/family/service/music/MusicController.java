/*
 * Keeps a now-playing text view as a header of a ListView in step with the music service. init
 * builds the view, attach registers for the service's local status broadcasts and refreshes once,
 * every broadcast calls update, and release unregisters the receiver and takes the header off.
 * update reads the player from SharedObjectStore under "music" and adds or removes the header, and
 * headerShown makes sure the header is added at most once. The calls must come in that order:
 * update does nothing until init has built the view.
 */
package com.cn21.ecloud.family.service.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.MusicPlayActivity2;
import com.cn21.ecloud.family.service.SharedObjectStore;

/**
 * Shows the playing track as a list header of a page while the music service plays; a tap opens
 * the music player. It follows the music service's status broadcasts.
 */
public class MusicController {

    private final Context context;
    private final ListView listView;
    private TextView nowPlayingView;
    /**
     * Whether nowPlayingView is currently a header of listView. update and release read it, so the
     * view is added only once and removed only when it is there.
     */
    private boolean headerShown = false;
    /**
     * True between attach and release, so release unregisters the receiver only after it was
     * registered.
     */
    private boolean attached = false;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public MusicController(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void init() {
        nowPlayingView = new TextView(context);
        // Converts 10 dp to pixels; for example, density 2.0 gives 20 px on every side.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        nowPlayingView.setPadding(pad, pad, pad, pad);
        nowPlayingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MusicPlayActivity2.class);
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an Activity, such as the application context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    public void attach() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn21.broadcase.playstart");
        filter.addAction("com.cn21.broadcase.MUSIC.STATUS.PAUSE");
        filter.addAction("com.cn21.broadcase.MUSIC.STATUS.STOP");
        filter.addAction("com.cn21.broadcase.playcompleted");
        filter.addAction("com.cn21.broadcase.updateinfo");
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, filter);
        attached = true;
        // Refreshes at once, so a track that is already playing shows without waiting for the next
        // broadcast.
        update();
    }

    /** The page added a header of its own: the playing-track header is shown again if needed. */
    public void onListHeaderAdded() {
        update();
    }

    public void update() {
        if (nowPlayingView == null || listView == null) {
            return;
        }
        MusicPlayerBinder player = (MusicPlayerBinder) SharedObjectStore.get("music");
        // A missing binder counts as not playing, so the header is removed when the service is not
        // bound.
        boolean playing = player != null && player.isPlaying();
        if (playing) {
            // The text is set on every call while playing, so a change of track shows even when
            // the header is already in the list.
            nowPlayingView.setText(context.getString(R.string.music_now_playing, player.getCurrentName()));
            if (!headerShown) {
                listView.addHeaderView(nowPlayingView);
                headerShown = true;
            }
        } else if (headerShown) {
            listView.removeHeaderView(nowPlayingView);
            headerShown = false;
        }
    }

    public void release() {
        if (attached) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
            attached = false;
        }
        if (headerShown && listView != null) {
            listView.removeHeaderView(nowPlayingView);
            headerShown = false;
        }
    }
}
