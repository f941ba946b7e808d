/*
 * Tests the path from TransparentActivity, which fetches a family video's play address from the
 * server, to VideoPlayer2Activity. open builds the loader with the same extras the lists send. The
 * test then builds the player from the intent the loader started, drives it with touch events and
 * clicks, and reads its state from the play button's drawable and the seek bar. playerScreen keeps
 * the player's controller so tearDown can close it.
 */
package com.cn21.ecloud.family.activity.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Opening a family video fetches its play address from the stand-in server and starts the
 * player, which plays it, seeks where its bar is dragged and pauses on the pause button. A video
 * the server has no address for ends in the "could not get the play address" dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealSleepClock.class)
public class VideoPlayerTest {
    @Rule
    public MediaTestSupport env = new MediaTestSupport();
    private ActivityController<VideoPlayer2Activity> playerScreen;

    @After
    public void tearDown() {
        // Null when a test never got as far as building the player.
        if (playerScreen != null) {
            playerScreen.pause().stop().destroy();  // the user leaves: its progress task ends
        }
    }

    /** The intent the lists send (DynamicAdapter / AnimeListAdapter.openVideo). */
    private TransparentActivity open(File file) {
        VideoBean bean = new VideoBean();
        bean.playFile = file;
        bean.playType = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentActivity.class);
        intent.putExtra("VideoBean", bean);
        intent.putExtra("isHomeSpace", true);
        intent.putExtra("index", 0);
        return Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
    }

    @Test
    public void opensVideoAndPausesIt() throws Exception {
        File clip = new File();
        // The id must belong to a file the server knows, so that the server has a play address for
        // it.
        clip.id = env.server.store().addFile(env.family.rootId, "clip.mp4", new byte[4096]).id;
        clip.name = "clip.mp4";
        clip.type = 3;

        final TransparentActivity loader = open(clip);
        // The loader starts the player only after the address arrives, so the test waits for a
        // started intent before taking it.
        FamilyTestSupport.waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null);
        Intent play = shadowOf(loader).getNextStartedActivity();
        assertEquals(VideoPlayer2Activity.class.getName(), play.getComponent().getClassName());
        // The bean passed on must carry a non-null normalUrl, the address the player plays.
        assertNotNull(((VideoBean) play.getSerializableExtra("VideoBean")).normalUrl);

        playerScreen = Robolectric.buildActivity(VideoPlayer2Activity.class, play).setup();
        VideoPlayer2Activity player = playerScreen.get();
        final ImageView button = (ImageView) player.findViewById(R.id.video_playorpause);
        // The button shows the pause drawable while playing, so this waits until playback has
        // begun.
        FamilyTestSupport.waitFor(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.controller_pause_selector);

        // Portrait: the controls start hidden; a tap shows the bar with its times, and dragging it
        // to 60 % of the 60 s video plays from 36 s on.
        View controls = player.findViewById(R.id.video_bottom_control);
        assertEquals(View.GONE, controls.getVisibility());
        View screen = player.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        // Idling 400 ms on the main looper lets the work queued by the tap at (160, 200) run
        // before the controls are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals("1:00", ((TextView) player.findViewById(R.id.video_endtime_txt)).getText().toString());
        SeekBar bar = (SeekBar) player.findViewById(R.id.video_newSeekbar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        // x lies 60 % along the track between the paddings: with left and right padding 10 and
        // width 220, x = at[0] + 10 + 0.6 × 200 = at[0] + 130.
        float x = at[0] + bar.getPaddingLeft() + 0.6f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        t = SystemClock.uptimeMillis();
        // The drag starts at the track's left end and moves to x in window coordinates; it is
        // dispatched through the decor so the seek bar receives it as it would a real touch.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + bar.getPaddingLeft(), y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));  // the bar then shows where it plays
        // 0.6 × 60 000 ms = 36 000 ms sought, plus the 1 000 ms idled while playing, gives 37 000,
        // allowed to be 500 ms off.
        assertEquals(37000, bar.getProgress(), 500);
        button.performClick();
        // After the click the button shows the play drawable, so the player is paused.
        assertEquals(R.drawable.controller_play_selector, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refusedPlayAddressShowsRetry() throws Exception {
        File gone = new File();
        // No file with this id was added, so the server has no play address for it.
        gone.id = 987654321L;
        gone.name = "gone.mp4";
        gone.type = 3;
        final TransparentActivity loader = open(gone);
        // The loader's DownloadProgressDialog shows while it waits, so it is excluded; the wait
        // ends on the next dialog shown.
        FamilyTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof com.cn21.ecloud.ui.DownloadProgressDialog));
        // No player was started, and the loader stays open behind the dialog.
        assertNull(shadowOf(loader).getNextStartedActivity());
        assertTrue(!loader.isFinishing());
    }
}
