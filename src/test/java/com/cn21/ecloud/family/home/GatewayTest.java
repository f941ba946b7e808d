/*
 * Runs the home gateway flows against a GatewayBox started inside the test process and the server
 * store. In order: the search finds the box, binding records a device for the family, sending a
 * file adds a task for the box, and the manager screen lists that task and the box's files. After
 * that, the box is renamed and unbound from its attributes screen. setUp points the Wi-Fi gateway
 * address at loopback before each test so the search reaches the local box. The last two tests
 * advance the main looper's clock to check when the search gives up.
 */
package com.cn21.ecloud.family.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.ecloud.family.FamilyTestSupport;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.fragment.GatewayFolderFragment;
import com.cn21.ecloud.family.home.fragment.RemoteDownloadFragment;
import com.cn21.ecloud.ui.widget.XListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.gateway.GatewayBox;
import standin.server.Store;

/** The home gateway: find and bind the box, list it, send a file to it, rename and unbind it. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    /**
     * The rule supplies the server store and the family whose devices are checked below.
     */
    @Rule
    public MediaTestSupport env = new MediaTestSupport();

    @Before
    public void setUp() throws Exception {
        // The phone's Wi-Fi network has its gateway at 127.0.0.1.
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo.gateway holds the address in little-endian byte order. 0x0100007F therefore has
        // the bytes 7F 00 00 01, which is 127.0.0.1.
        dhcp.gateway = 0x0100007F;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // From here on, WifiManager.getDhcpInfo returns this gateway to the screens under test.
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /**
     * Returns 0 while no adapter is set, so waits for a positive count keep polling.
     */
    private static int count(ListView v) {
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    /** The rows of the box folder the manager shows. */
    private static int boxFiles(GatewayManagerActivity manager) {
        // Looks for the folder fragment that has a view and counts its data rows without headers
        // and footers. It returns -1 while no such fragment is shown, so waits for 1 or 2 keep
        // polling.
        for (android.support.v4.app.Fragment f : manager.getSupportFragmentManager().getFragments()) {
            if (f instanceof GatewayFolderFragment && f.getView() != null) {
                ListView list = (ListView) f.getView().findViewById(R.id.listview);
                return count(list) - list.getHeaderViewsCount() - list.getFooterViewsCount();
            }
        }
        return -1;
    }

    /**
     * Unlike some other helpers, it builds the next screen from the started intent unchanged.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void bindsListsDownloadsAndRenames() throws Exception {
        Store store = env.server.store();
        // try-with-resources stops the box when the block ends, even after a failed assertion.
        // "GW-1" is the device id the store and the attributes screen use later, and "Box" is the
        // name that screen receives.
        try (GatewayBox box = GatewayBox.start("GW-1", "Box", "4321")) {
            ActivityController<GatewayListActivity> ctl = Robolectric.buildActivity(GatewayListActivity.class).setup();
            GatewayListActivity list = ctl.get();
            list.findViewById(R.id.bind_yueme_tv).performClick();
            BindGatewayAcitivity bind = open(list, BindGatewayAcitivity.class);
            final ListView found = (ListView) bind.findViewById(R.id.listview_bind_yueme);
            FamilyTestSupport.waitFor(() -> count(found) == 1);
            // The row is built through the adapter with no convertView instead of being taken from
            // the list's children, so the click does not depend on the list having laid out rows.
            found.getAdapter().getView(0, null, found).findViewById(R.id.bind_yueme_btn).performClick();
            ListView menu = (ListView) bind.getWindow().getDecorView().findViewById(R.id.more_list);
            // The first menu item after any headers confirms the bind.
            menu.performItemClick(null, menu.getHeaderViewsCount(), 0);
            FamilyTestSupport.waitFor(() -> store.devices(env.family.id).size() == 1);
            // the box is the user's own: its row reads "bound", not "bound by someone else"
            FamilyTestSupport.waitFor(() -> "已绑定".equals(((TextView) found.getAdapter().getView(0, null, found)
                    .findViewById(R.id.bind_yueme_btn)).getText().toString()));
            // Finishing the bind screen hands control back to the list screen, whose controller is
            // driven later.
            bind.finish();

            // The picture viewer sends a family file to the box: it becomes a download task of the box.
            Store.Node photo = store.addFile(env.family.rootId, "sea.jpg", new byte[] {1, 2});
            // downIdList carries the single family file to send.
            Intent send = new Intent(RuntimeEnvironment.getApplication(), SelectGatewayActivity.class)
                    .putExtra("downIdList", new long[] {photo.id});
            SelectGatewayActivity select = Robolectric.buildActivity(SelectGatewayActivity.class, send).setup().get();
            final ListView boxes = (ListView) select.findViewById(R.id.listview_yueme);
            FamilyTestSupport.waitFor(() -> count(boxes) == 1);
            // Tapping the only box sends the file. The store then holds one task under device id
            // GW-1.
            boxes.performItemClick(null, 0, 0);
            FamilyTestSupport.waitFor(() -> store.deviceTasks("GW-1").size() == 1);

            // Back on the list the bound box shows; it opens on its download tasks.
            ctl.pause().resume();
            final ListView gateways = (ListView) list.findViewById(R.id.listview_yueme);
            FamilyTestSupport.waitFor(() -> count(gateways) == 1);
            // Meanwhile the list screen finds the box on the network (its address).
            long end = System.currentTimeMillis() + 1500;
            // Runs the main looper on the real clock for 1.5 seconds, so the background network
            // search can post the box's address before the row is tapped.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            gateways.performItemClick(null, 0, 0);
            GatewayManagerActivity manager = open(list, GatewayManagerActivity.class);
            android.support.v4.app.Fragment downloads = manager.getSupportFragmentManager().getFragments().get(0);
            // The manager screen opens on the download tab, which is its first fragment.
            assertEquals(RemoteDownloadFragment.class, downloads.getClass());
            final ListView tasks = (ListView) downloads.getView().findViewById(R.id.listview);
            // One data row means the task sent above, headers and footers left out.
            FamilyTestSupport.waitFor(() -> count(tasks) - tasks.getHeaderViewsCount() - tasks.getFooterViewsCount() == 1);
            // Its row offers the task's actions.
            View task = tasks.getAdapter().getView(tasks.getHeaderViewsCount(), null, tasks);
            // A freshly built row starts with its expand area hidden.
            assertEquals(View.GONE, task.findViewById(R.id.expand_operate_llyt).getVisibility());

            // Its other tab browses the box's own files.
            box.files.add("movie.mp4");
            // movie.mp4 is added before the files tab opens, so its first load shows one file.
            manager.findViewById(R.id.local_gateway_file).performClick();
            FamilyTestSupport.waitFor(() -> boxFiles(manager) == 1);
            // Once the first load has settled, a pull to refresh shows what the box gained since.
            end = System.currentTimeMillis() + 1000;
            // Gives the first load a second of real time to finish. Otherwise song.mp3 could land
            // in that load rather than in the refresh.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            box.files.add("song.mp3");
            // Every folder fragment's list gets a pull to refresh started.
            for (android.support.v4.app.Fragment f : manager.getSupportFragmentManager().getFragments()) {
                if (f instanceof GatewayFolderFragment) ((XListView) f.getView().findViewById(R.id.listview)).startRefresh(100);
            }
            // Two rows means the refresh picked up song.mp3.
            FamilyTestSupport.waitFor(() -> boxFiles(manager) == 2);
        }

        // Rename from the box's attributes.
        Intent attrs = new Intent(RuntimeEnvironment.getApplication(), GatewayAttributeActivity.class)
                .putExtra("deviceName", "Box").putExtra("deviceId", "GW-1");
        // The attributes screen is built from the name and id alone. The rename and unbind below
        // go to the server store, so they work after the box has stopped.
        GatewayAttributeActivity attributes = Robolectric.buildActivity(GatewayAttributeActivity.class, attrs).setup().get();
        attributes.findViewById(R.id.device_name_llyt).performClick();
        RenameGatewayActivity rename = open(attributes, RenameGatewayActivity.class);
        // Saving with the name still empty shows a toast and leaves the screen open.
        rename.findViewById(R.id.head_right_tv).performClick();
        assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.yme_rename_edit)).setText("Hall box");
        rename.findViewById(R.id.head_right_tv).performClick();
        FamilyTestSupport.waitFor(rename::isFinishing);
        // The new name is stored on the family's only device.
        assertEquals("Hall box", store.devices(env.family.id).get(0).deviceName);

        // Unbind it from the same screen.
        attributes.findViewById(R.id.cancel_bind_tv).performClick();
        ListView confirm = (ListView) attributes.getWindow().getDecorView().findViewById(R.id.more_list);
        // The first menu item after any headers confirms the unbind. The screen then finishes and
        // the family has no devices left.
        confirm.performItemClick(null, confirm.getHeaderViewsCount(), 0);
        FamilyTestSupport.waitFor(attributes::isFinishing);
        assertEquals(0, store.devices(env.family.id).size());
    }

    @Test
    public void noBoxOnTheNetwork() throws Exception {
        BindGatewayAcitivity bind = Robolectric.buildActivity(BindGatewayAcitivity.class).setup().get();
        // Advancing the looper clock 21 seconds takes the search past its end with no box running.
        // The screen then toasts and shows the list's empty view.
        shadowOf(Looper.getMainLooper()).idleFor(21, TimeUnit.SECONDS);
        assertEquals("没有发现设备", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ((ListView) bind.findViewById(R.id.listview_bind_yueme)).getEmptyView().getVisibility());
    }

    @Test
    public void aNewSearchIsNotEndedByTheTimerOfTheOneBefore() throws Exception {
        Robolectric.buildActivity(BindGatewayAcitivity.class).setup();
        // The first search runs 15 seconds, and then a second screen starts a new one. The 6
        // seconds that follow put the first search at 21 seconds, where the test above shows the
        // no-device toast, but the second at only 6. So the toast must not appear here.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        Robolectric.buildActivity(BindGatewayAcitivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertNotEquals("没有发现设备", ShadowToast.getTextOfLatestToast());
    }
}
