/*
 * Drives the app from launch through a host that records each opened activity, checking sign-in,
 * family choice, family files, members and camera setup end to end. Each test first seeds the
 * server-side store (families, files, members, tokens), sets the cached token and whether the user
 * has signed in before, then launches. It waits for activities and conditions within time limits
 * and asserts on the screen, the session manager or the store. The private helpers find a visible
 * text on the top activity, climb to its list row and fire the list's own item listeners.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.FamilyListActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;

import cn.com.chinatelecom.account.lib.ui.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, the sign-in, the family list, and the error paths the start rests on; what needs the host as a device.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StartTestBase {

    /** The cached token signs in; a first sign-in shows the statement, then the family list. */
    @Test
    public void cachedTokenSignsInThroughTheStatement() {
        store.createFamily(user, 2, "Lin family");
        store.createFamily(user, 2, "Grandparents");
        // returningUser() is not called here, so the start treats this as a first sign-in and puts
        // the statement page before the list; the other tests call it to skip that page.
        cachedToken("ct-cached");

        host.launch();
        // waitFor's result is checked with assertNotNull, and the host's log of opened activities
        // is the failure message, so a timeout shows which pages the start actually reached.
        AnnouncementActivity statement = host.waitFor(AnnouncementActivity.class, 20000);
        assertNotNull(host.log().toString(), statement);
        statement.findViewById(R.id.statement_ok).performClick();

        assertNotNull(host.log().toString(), host.waitFor(FamilyListActivity.class, 10000));
        assertTrue(shows("Grandparents", 10000));
        // A session exists only once the sign-in has gone through, not merely once the list is
        // shown.
        assertNotNull(FamilySessionManager.getInstance().getSession());
    }

    /** Picking a family opens the main page of that family; switching goes back through the list. */
    @Test
    public void pickAndSwitchFamily() {
        store.createFamily(user, 2, "Lin family");
        // Two families keep the list on screen; with one, the list enters it at once, as the next
        // test shows.
        store.createFamily(user, 2, "Grandparents");
        returningUser();
        cachedToken("ct-cached");

        host.launch();
        FamilyListActivity list = host.waitFor(FamilyListActivity.class, 20000);
        assertNotNull(host.log().toString(), list);
        assertTrue(shows("Lin family", 10000));
        clickText("Lin family");
        assertNotNull(host.log().toString(), host.waitFor(MainPageActivity.class, 15000));
        // The session's remark name is how the test tells which family the main page entered.
        assertEquals("Lin family", FamilySessionManager.getInstance().getRemarkName());

        // tab5 holds the switch-family entry, and the shows wait lets that tab lay out before its
        // view is looked up.
        host.top().findViewById(R.id.tab5).performClick();
        assertTrue(shows("Lin family", 5000));
        host.top().findViewById(R.id.moretab_switch_family).performClick();
        assertNotNull(host.waitFor(FamilyListActivity.class, 10000));
        assertTrue(shows("Grandparents", 10000));
        clickText("Grandparents");
        assertNotNull(host.waitFor(MainPageActivity.class, 15000));
        assertEquals("Grandparents", FamilySessionManager.getInstance().getRemarkName());
    }

    /** Without a token the sign-in page opens; signing in there reaches the family. */
    @Test
    public void signInWithoutCachedToken() {
        store.createFamily(user, 2, "Lin family");
        returningUser();
        // A null token leaves nothing cached, so the start has to open AuthActivity.
        cachedToken(null);

        host.launch();
        AuthActivity page = host.waitFor(AuthActivity.class, 20000);
        assertNotNull(host.log().toString(), page);
        page.signIn();

        // One family: the list enters it at once.
        assertNotNull(host.log().toString(), host.waitFor(MainPageActivity.class, 20000));
        assertEquals("Lin family", FamilySessionManager.getInstance().getRemarkName());
        // the start's permissions (storage granted as a group) started the push service
        assertTrue(ApplicationEx.familyServiceInitialized);
    }

    /** A sign-in the server refuses (or that meets no network) shows its message, and the sign-in page comes back. */
    @Test
    public void refusedSignInShowsItsMessage() {
        returningUser();
        cachedToken(null);
        // Every call to the family login action now throws Fail, which the server answers with a
        // 400 carrying that code and message.
        server.route("/family/manage/loginFamily.action", new standin.server.CloudServer.Handler() {
            @Override
            public void handle(standin.server.CloudServer.Call c) {
                throw new standin.server.CloudServer.Fail(400, "AccessTokenHasExpired", "access token expired");
            }
        });

        host.launch();
        host.waitFor(AuthActivity.class, 20000).signIn();
        // runUntil checks the condition until it holds or the time limit runs out, and returns
        // whether it held. Here it waits for the latest toast to be the sign-in failure text.
        assertTrue(host.runUntil(new StartHost.Condition() {
            @Override
            public boolean met(StartHost h) {
                return "登录家庭云失败,请重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }, 10000));
        // After the refusal the sign-in page must be on top again, not the family list.
        assertNotNull(host.log().toString(), host.waitFor(AuthActivity.class, 5000));

        // With no network it says so and opens the sign-in page once.
        server.stop();
        // Count the sign-in pages opened so far, so the check below can require exactly one more.
        // For example, if the log holds it twice now, it must hold it three times after the failed
        // attempt.
        int pages = java.util.Collections.frequency(host.log(), "AuthActivity");
        host.waitFor(AuthActivity.class, 5000).signIn();
        assertTrue(host.runUntil(h -> "网络开小差了".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        // Settling lets any late callbacks run, so a second sign-in page opened by them would be
        // counted too.
        host.settle(500, 3000);
        assertEquals(host.log().toString(), pages + 1, java.util.Collections.frequency(host.log(), "AuthActivity"));
    }

    /** Sign-in refused: the server turns the cached token down, the sign-in page comes back. */
    @Test
    public void refusedTokenLeadsToTheSignInPage() {
        returningUser();
        // The same token is revoked and then cached, so the server turns down the very token the
        // start sends.
        store.revokeToken("ct-old");
        cachedToken("ct-old");

        host.launch();
        assertNotNull(host.log().toString(), host.waitFor(AuthActivity.class, 20000));
        // The refused token must have passed through AccountLoginActivity before the sign-in page
        // opened.
        assertTrue(host.log().contains("AccountLoginActivity"));
    }

    /** Network down at start: with a family chosen before, the main page opens from what is kept. */
    @Test
    public void networkDownAtStartOpensTheKeptFamily() {
        returningUser();
        // A family id kept in preferences lets the start open the main page without reaching the
        // server, which is stopped just below.
        com.cn21.ecloud.utils.AppPreferences.setFamilyId(org.robolectric.RuntimeEnvironment.getApplication(), 4242L);
        cachedToken("ct-cached");
        server.stop();

        host.launch();
        assertNotNull(host.log().toString(), host.waitFor(MainPageActivity.class, 30000));
    }

    /** Empty family list, no broadband bound: the list creates a regular family and enters it. */
    @Test
    public void emptyFamilyListCreatesOne() {
        // No family is created here, so the list the server returns is empty.
        returningUser();
        cachedToken("ct-cached");

        host.launch();
        assertNotNull(host.log().toString(), host.waitFor(MainPageActivity.class, 20000));
        assertTrue(host.log().contains("FamilyListActivity"));
        // Exactly one family must be created, not one per attempt.
        assertEquals(1, store.familiesOf(user).size());
    }

    /**
     * The family file list from the start: two family files are selected and deleted from the selection bar (while
     * selecting, each layout of the list asks for another, and the host draws the next frame as a
     * device does), and the third is moved into a folder picked in the folder picker.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectedFamilyFilesAreDeletedAndMoved() throws Exception {
        standin.server.Store.Family family = store.createFamily(user, 2, "Lin family");
        standin.server.Store.Node archive = store.folder(family.rootId, "Archive");
        // The root holds the Archive folder plus three files, four children in all. Their contents
        // only need to differ.
        store.addFile(family.rootId, "a.txt", new byte[] {1});
        store.addFile(family.rootId, "b.txt", new byte[] {2});
        store.addFile(family.rootId, "c.txt", new byte[] {3});

        // tab4 opens the family file list.
        openTab(R.id.tab4);
        assertTrue(shows("b.txt", 10000));
        // The long click starts selection with a.txt, and the plain click then adds b.txt.
        longClickText("a.txt");
        clickText("b.txt");
        host.settle(300, 3000);
        host.top().findViewById(R.id.delete_llyt).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        // The deletion is checked on the store: four children minus the two deleted files leaves
        // 2, Archive and c.txt.
        assertTrue(host.runUntil(h -> store.children(family.rootId).size() == 2, 10000));

        host.settle(300, 3000);
        // A fresh long click selects only c.txt for the move.
        longClickText("c.txt");
        host.top().findViewById(R.id.move_llyt).performClick();
        assertNotNull(host.log().toString(), host.waitFor(com.cn21.ecloud.common.pathpicker.impl.PathPickerActivity.class, 5000));
        assertTrue(shows("Archive", 5000));
        // the folder list changes under the tap; the host draws it only once it is laid out again
        clickText("Archive");
        host.settle(300, 3000);
        host.top().findViewById(R.id.confirm_tv).performClick();
        // The move counts as done when Archive holds one child.
        assertTrue(host.runUntil(h -> store.children(archive.id).size() == 1, 10000));
    }

    private void longClickText(String text) {
        // The listener is called directly with the row's adapter position and id, not through a
        // touch, and the host then settles so the selection bar can appear.
        android.view.View row = row(text);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
        host.settle(300, 3000);
    }

    /** A video from the family files plays; its player's sleeps take real time, so the idle lock stays shut. */
    @Test
    public void videoPlaysWithoutTheIdleLock() throws Exception {
        // The clip is 4096 bytes, and only its .mp4 name leads the file list to the video player.
        store.addFile(store.createFamily(user, 2, "Lin family").rootId, "clip.mp4", new byte[4096]);

        openTab(R.id.tab4);
        assertTrue(shows("clip.mp4", 10000));
        clickText("clip.mp4");
        assertNotNull(host.log().toString(), host.waitFor(com.cn21.ecloud.family.activity.videoplayer.VideoPlayer2Activity.class, 10000));
        // The player runs for several seconds, and the gesture password page must never open in
        // that time.
        host.settle(3000, 6000);
        assertFalse(host.log().toString(), host.log().contains("SetGesturePasswordActivity"));
    }

    /** After a member is deleted and the user goes Back, the settings grid shows the others. */
    @Test
    public void deletedMemberLeavesTheOthersInTheSettings() {
        standin.server.Store.Family family = store.createFamily(user, 2, "Lin family");
        store.addMember(family, "18900000002");
        store.addMember(family, "18900000003");

        // tab5 leads to the settings through top_user_info.
        openTab(R.id.tab5);
        host.settle(500, 3000);
        host.top().findViewById(R.id.top_user_info).performClick();
        com.cn21.ecloud.family.home.FamilySettingActivity settings = host.waitFor(com.cn21.ecloud.family.home.FamilySettingActivity.class, 5000);
        assertTrue(shows("18900000003", 10000));
        // The grid entry with this label opens DeleteFamilyMemberActivity.
        clickText("删除成员");
        DeleteFamilyMemberActivity delete = host.waitFor(DeleteFamilyMemberActivity.class, 5000);
        clickText("18900000003");
        assertTrue(shows("确定删除", 3000));
        clickText("删除");
        // The deletion is checked on the store's member list before going back.
        assertTrue(host.runUntil(h -> family.members.size() == 2, 10000));
        delete.onBackPressed();

        // The top must be the same settings instance opened earlier, so the grid is shown again
        // rather than rebuilt in a new activity.
        assertTrue(host.runUntil(h -> h.top() == settings, 5000));
        assertTrue(host.visibleTexts().toString(), shows("18900000002", 5000));
        assertFalse(host.visibleTexts().contains("18900000003"));
    }

    /** From the start: the camera's Wi-Fi form offers the Wi-Fi the phone is on (told by the network's sticky broadcast). */
    @Test
    public void cameraWifiFormOffersThePhonesWifi() {
        store.createFamily(user, 2, "Lin family");
        // The camera is bound to ACCOUNT through the server's camera API, so the smart home page
        // lists it under "Front door".
        standin.server.YjApi.of(server).bindCamera(ACCOUNT, "300000000012345", "Front door");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The permission and the connection info are set before launch, and the Wi-Fi form reads
        // the SSID from the WifiManager's connection info.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        org.robolectric.Shadows.shadowOf(wifi).setSSID("HomeNet");
        org.robolectric.Shadows.shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        openTab(R.id.tab5);
        host.settle(500, 3000);
        ((android.view.View) findText(host.top().getWindow().getDecorView(), "智能家居").getParent()).performClick();
        assertTrue(shows("Front door", 10000));
        ((android.view.View) host.top().findViewById(R.id.device_setting).getParent()).performClick();
        host.waitFor(com.cn21.yj.device.ui.activity.DeviceSettingActivity.class, 5000).findViewById(R.id.camera_setting_reconnect).performClick();
        com.cn21.yj.device.ui.activity.ResetCameraTipsActivity reset = host.waitFor(com.cn21.yj.device.ui.activity.ResetCameraTipsActivity.class, 5000);
        ((android.widget.CheckBox) reset.findViewById(R.id.read_check_box)).setChecked(true);
        reset.findViewById(R.id.next_step_btn).performClick();
        assertNotNull(host.log().toString(), host.waitFor(com.cn21.yj.device.ui.activity.WifiConfigStep2Activity.class, 5000));
        assertTrue(host.visibleTexts().toString(), shows("HomeNet", 5000));
    }

    private void clickText(String text) {
        // row guarantees the view's parent is an AdapterView, so the cast holds, and
        // performItemClick passes the adapter's position and id the way a tap would.
        android.view.View v = row(text);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
    }

    /** The list row that shows the text. */
    private android.view.View row(String text) {
        // The search starts at the top activity's decor view, so it covers its whole window.
        android.view.View v = findText(host.top().getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        // Climb until the parent is the list. For a text view inside a row layout inside a
        // ListView, one step up gives the row layout. Reaching the root without meeting a list
        // leaves v null and fails the assert below.
        while (v != null && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
        }
        assertNotNull(v);
        return v;
    }

    private static android.view.View findText(android.view.View v, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so text in hidden or
        // gone parts never matches.
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        // The whole text must equal the argument; a partial match does not count.
        if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()))) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // Children are searched depth-first in order, so the first visible match wins when a
            // text appears more than once.
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
