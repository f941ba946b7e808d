/*
 * Plays family songs through MusicService2 while Robolectric's ShadowMediaPlayer stands in for
 * playback. setUp gives every data source a 180 s duration and takes the service the application
 * stored under "music" once the main looper has run its binding. open goes through
 * OpenFileProcess.playMusic from a plain activity and builds the MusicPlayActivity2 it started, so
 * the app's own path to the player is used. The first test steps to the next song and then, in
 * single-loop mode, moves the clock past that song's end to see it play again at the same index.
 * The second passes an id the Store has no file for and waits for the load error broadcast.
 */
package com.cn21.ecloud.family.service.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.MusicPlayActivity2;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.support.OpenFileProcess;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.Store;

/**
 * The music player plays a play list of family songs from the stand-in server through
 * Android's MediaPlayer, goes to the next song and repeats it in single-loop mode; a song the server refuses to give an address
 * for is reported and not played.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    @Rule
    public MediaTestSupport env = new MediaTestSupport();
    private MusicService2 player;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Each song lasts 180000 ms and prepares with no delay. So the four-minute idle
                // below passes the end of a song.
                return new ShadowMediaPlayer.MediaInfo(180000, 0);
            }
        });
        // The app bound its music service when it was created (ApplicationEx.bindMusicService).
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first because the binding that stores the service runs on it.
        player = (MusicService2) SharedObjectStore.get("music");
    }

    /**
     * Builds the File bean the player takes from a Store node. It copies the node's id and name
     * and sets type and isHome as the refused-song test does.
     */
    private File song(Store.Node node) {
        File f = new File();
        f.id = node.id;
        f.name = node.name;
        f.type = 2;
        f.isHome = true;
        return f;
    }

    private MusicPlayActivity2 open(ArrayList<File> list, File selected) {
        ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();
        // Any resumed activity will do as the starting point; playMusic starts the player screen
        // from it.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        OpenFileProcess.getInstance().playMusic(from, app, list, selected);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MusicPlayActivity2.class, started).setup().get();
    }

    @Test
    public void playsPlayListAndGoesToNextSong() throws Exception {
        ArrayList<File> list = new ArrayList<>();
        list.add(song(env.server.store().addFile(env.family.rootId, "one.mp3", new byte[2048])));
        list.add(song(env.server.store().addFile(env.family.rootId, "two.mp3", new byte[2048])));

        MusicPlayActivity2 screen = open(list, list.get(0));
        FamilyTestSupport.waitFor(() -> player.isPlaying());
        assertEquals("one.mp3", player.getCurrentName());

        screen.findViewById(R.id.music_next_btn).performClick();
        FamilyTestSupport.waitFor(() -> player.isPlaying() && "two.mp3".equals(player.getCurrentName()));
        // Index 1 is the second song in the list.
        assertEquals(1, player.getCurrentIndex());

        // Modes go order -> random -> single loop; in single loop a song that ends plays again.
        screen.findViewById(R.id.music_mode_rlyt).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // a tap is taken once a frame
        screen.findViewById(R.id.music_mode_rlyt).performClick();
        assertEquals(PlayModes.PlayMode.CYCLE_SINGLE_FIRST, player.getPlayMode());
        // Four minutes passes the end of the 180 s song. In single loop the same song starts
        // again, so the index stays 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        FamilyTestSupport.waitFor(() -> player.isPlaying());
        assertEquals(1, player.getCurrentIndex());
    }

    @Test
    public void refusedSongIsReportedAndNotPlayed() throws Exception {
        File gone = new File();
        // No file with this id was added to the Store, so the server refuses to give its address.
        gone.id = 987654321L;
        gone.name = "gone.mp3";
        gone.type = 2;
        gone.isHome = true;
        ArrayList<File> list = new ArrayList<>();
        list.add(gone);
        final AtomicBoolean refused = new AtomicBoolean();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refused.set(true);
            }
        }, new IntentFilter("MUSIC.STATUS.load_url_error"));

        open(list, gone);
        FamilyTestSupport.waitFor(() -> refused.get());
        // The receiver is registered only for the load error action. Its firing, with nothing
        // playing, shows the song was reported and skipped.
        assertFalse(player.isPlaying());
    }
}
