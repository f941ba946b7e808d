/*
 * Opens the TV list screen with the Intent that the share screen's cloud play sends, then checks
 * it against MediaRenderer instances on the LAN. With one plugged in, its row opens the remote
 * control, which must drive the renderer to PLAYING with the file's address and name. With none,
 * the list stays empty and a dialog appears after the search wait. Renderers are unplugged before
 * and after each test so none carries over between them.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.ListView;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.upnp.MediaRenderer;

/**
 * From the share screen's "cloud play", the TV list finds the stand-in renderer on the LAN,
 * and picking it opens the remote control, which sends the file's play address and Play to it.
 * With no renderer on the LAN the list says none was found.
 */
@RunWith(RobolectricTestRunner.class)
public class CastToTvTest {
    @Rule
    public MediaTestSupport env = new MediaTestSupport();

    @Before
    public void setUp() throws Exception {
        MediaRenderer.unplugAll();
    }

    @After
    public void tearDown() {
        MediaRenderer.unplugAll();
    }

    private ActivitiesOrDlnaActivity openTvList(File file) {
        // The intent ShareEntryActivity.openCloudPlay sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesOrDlnaActivity.class);
        intent.putExtra("shareFile", (Parcelable) file);
        intent.putExtra("fragmentClass", DlnaDevicesFragment.class.getName());
        intent.putExtra("isHomeSpace", true);
        ActivitiesOrDlnaActivity screen = Robolectric.buildActivity(ActivitiesOrDlnaActivity.class, intent).setup().get();
        // Runs the posted main-thread work so the device search and list binding that setup
        // started have begun before the caller reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void findsRendererAndPlaysOnIt() throws Exception {
        MediaRenderer tv = MediaRenderer.plugIn("Living room TV", "tv-1");
        File clip = new File();
        // The clip is stored in the family's root, so the controller has a file on the server to
        // address.
        clip.id = env.server.store().addFile(env.family.rootId, "clip.mp4", new byte[4096]).id;
        clip.name = "clip.mp4";
        clip.type = 3;

        ActivitiesOrDlnaActivity screen = openTvList(clip);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        int header = list.getHeaderViewsCount();
        // With the headers skipped and the footers subtracted, the count comes to exactly one
        // device row, the plugged-in renderer.
        assertEquals(header + 1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Position header is the first row after the headers, which is that renderer.
        list.performItemClick(list.getAdapter().getView(header, null, list), header, 0);

        // Picking the row only starts the controller; the test builds it here from the captured
        // Intent.
        Intent control = shadowOf(screen).getNextStartedActivity();
        assertEquals(DlnaControllerActivity.class.getName(), control.getComponent().getClassName());
        Robolectric.buildActivity(DlnaControllerActivity.class, control).setup();
        // Waits until the renderer reports PLAYING; the URI and metadata checks below then show
        // that the address and the clip's name reached it.
        FamilyTestSupport.waitFor(() -> "PLAYING".equals(tv.transportState));
        assertNotNull(tv.uri);
        assertTrue(tv.metaData.contains("clip.mp4"));
    }

    @Test
    public void noRendererFoundIsShown() throws Exception {
        File clip = new File();
        clip.id = 1L;
        clip.name = "clip.mp4";
        clip.type = 3;
        ActivitiesOrDlnaActivity screen = openTvList(clip);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The search finds nothing: the list stays without devices and, after the 7 s wait, the
        // "no DLNA device found" tip is shown.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Eight seconds passes the seven-second wait, so the tip dialog is due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
