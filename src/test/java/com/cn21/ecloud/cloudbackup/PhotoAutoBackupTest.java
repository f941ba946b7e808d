/*
 * Tests the photo auto backup into a family folder on a local CloudServer. setUp signs in by
 * fetching the server's loginFamily XML reply. It then creates a family, gives both session
 * managers the same credentials, writes one JPEG into a temporary DCIM/Camera album and turns on
 * auto save to that family. switchOn taps the switch on BackupImagesActivity and runs the
 * FamilyAutoSyncService it started. Tests then poll AutoSyncManagerV2's state, the Store's family
 * files and SimpleDbHelper's backed flag. tearDown destroys the service and stops the manager
 * before clearing caches and stopping the server.
 */
package com.cn21.ecloud.cloudbackup;

import static com.cn21.ecloud.cloudbackup.MissionTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.auto.AutoSyncManager;
import com.cn21.ecloud.cloudbackup.api.sync.auto.AutoSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.auto.AutoSyncStatus;
import com.cn21.ecloud.cloudbackup.api.sync.auto.FamilyAutoSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoBackupState;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoSyncManagerV2;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.ecloud.cloudbackup.ui.BackupImagesActivity;
import com.cn21.ecloud.download.store.CompletionRecord;
import com.cn21.ecloud.family.MediaTestSupport;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.ui.listworker.TransferCompletedListWorker;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.FolderCache;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.Family;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.CloudServer;
import standin.server.Store;

/**
 * The photo auto backup, from the switch on BackupImagesActivity through FamilyAutoSyncService
 * and AutoSyncManagerV2 to the stand-in server and the family folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAutoBackupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CloudServer server;
    /**
     * The account the sign-in resolved to, and the family created for it, whose id the auto-save
     * setting holds.
     */
    private Store.User user;
    private Store.Family family;
    private File album;
    /**
     * Set only by switchOn, so it stays null in tests that never turn the switch on.
     */
    private ServiceController<FamilyAutoSyncService> service;

    @Before
    public void setUp() throws Exception {
        server = MissionTestSupport.startServer(tmp.newFolder("server"));
        // Sign in and hand both sessions to the app.
        String xml = read(server.baseUrl() + "/family/manage/loginFamily.action?e189AccessToken=token-photo");
        // The server's user is found by the loginName the sign-in returned, so user and the
        // sessions name the same account.
        user = server.store().userByAccount(tag(xml, "loginName"));
        family = server.store().createFamily(user, 1, "home");
        // Both the personal SessionManager and the FamilySessionManager get the same name, key and
        // secret.
        SessionManager.getInstance().setSession(new Session(tag(xml, "loginName"), tag(xml, "sessionKey"),
                tag(xml, "sessionSecret"), 1800));
        FamilySessionManager.getInstance().setSession(new SessionInfo(tag(xml, "loginName"), tag(xml, "sessionKey"),
                tag(xml, "sessionSecret"), 1800));
        // The sign-in stores the user name, which names the per-user backup settings.
        AppPreferences.saveCredentials(RuntimeEnvironment.getApplication(), user.account, null);
        album = tmp.newFolder("DCIM", "Camera");
        // 0xFF 0xD8 is the JPEG start-of-image marker; the bytes after it are filler.
        Files.write(new File(album, "IMG_0001.jpg").toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5});
        // The only chosen album is the temporary camera folder. Auto save targets the family
        // created above.
        Settings.changePhotoAlbumSetting(Collections.singletonList(album.getAbsolutePath()));
        Settings.changeAutoSaveFamily(true);
        Settings.setAutoSaveFamilyId(family.id);
    }

    @After
    public void tearDown() {
        // A null check, because some tests never call switchOn.
        if (service != null) service.destroy();
        // Signing out only pauses the backup; its event thread and receivers end here.
        if (!AutoSyncManagerV2.isNull()) AutoSyncManagerV2.getInstance().stop();
        // What signing out drops, so the next test's server starts from clean caches.
        CloudBackupApp.clearApiEnvironment(RuntimeEnvironment.getApplication());
        // Releases the folder cache so no folder ids from this server carry into the next test.
        FolderCache.releaseInstance();
        server.stop();
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Returns the text of the first element with this name, or null when there is none. For
     * example, "<loginName>a</loginName>" gives "a". Because of [^<]*, an element holding child
     * tags or a "<" does not match.
     */
    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** The user turns the switch on; the service it starts runs as the system would run it. */
    private void switchOn() {
        Activity a = Robolectric.buildActivity(BackupImagesActivity.class).setup().get();
        // Tapping the auto-backup switch on the activity starts the service.
        a.findViewById(R.id.cloudbackup_images_autobackup).performClick();
        Intent started;
        // Drains the recorded started-service intents, skipping any for other services, until one
        // targets FamilyAutoSyncService or none are left.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !FamilyAutoSyncService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("the switch starts the backup service", started != null);
        // Builds the service from the very intent the app sent, then calls create and
        // startCommand, as the system would.
        service = Robolectric.buildService(FamilyAutoSyncService.class, started).create().startCommand(0, 1);
    }

    /**
     * Matches by exact name anywhere below the family root, so the list size counts duplicate
     * uploads.
     */
    private List<Store.Node> familyFiles(String name) {
        List<Store.Node> out = new java.util.ArrayList<>();
        for (Store.Node n : server.store().filesBelow(family.rootId)) if (n.name.equals(name)) out.add(n);
        return out;
    }

    /** The switch screen lists the phone's albums, one row each. */
    @Test
    public void theSwitchScreenListsThePhonesAlbums() {
        // Seeds the media index with the one album photo and registers it under the "media"
        // authority, so the activity can list albums from it.
        MediaTestSupport.MediaIndex.photos.clear();
        MediaTestSupport.MediaIndex.photos.add(new File(album, "IMG_0001.jpg").getAbsolutePath());
        Robolectric.setupContentProvider(MediaTestSupport.MediaIndex.class, "media");
        Activity a = Robolectric.buildActivity(BackupImagesActivity.class).setup().get();
        LinearLayout albums = a.findViewById(R.id.cloudbackup_select_album_list);
        // The album list fills in asynchronously, so the test polls for one row.
        await(() -> albums.getChildCount() == 1, 10000);
        // The row shows the folder's name, Camera, not its full path.
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.cloudbackup_tv_local_folder)).getText().toString());
    }

    @Test
    public void photoInTheChosenAlbumEndsUpInTheFamilyFolderOnce() {
        switchOn();
        // Waits until the backup reports COMPLETED and the photo is in the family folder.
        await(() -> AutoSyncManagerV2.getInstance().getStatus() == AutoBackupState.COMPLETED
                && !familyFiles("IMG_0001.jpg").isEmpty(), 30000);
        // The local record marks the photo as backed.
        assertEquals(SimpleDbHelper.FILE_TAG_BACKED,
                SimpleDbHelper.getInstance().isFileBacked(new File(album, "IMG_0001.jpg").getAbsolutePath(), "1"));

        // A rescan finds the photo recorded and sends nothing again.
        AutoSyncManagerV2.getInstance().scanImmediately();
        // The status check is repeated after the rescan, and then the family folder must still
        // hold a single copy.
        await(() -> AutoSyncManagerV2.getInstance().getStatus() == AutoBackupState.COMPLETED, 10000);
        assertEquals(1, familyFiles("IMG_0001.jpg").size());
    }

    /** Once the backup is done, the uploaded list shows its summary row first; a checked row still names its own record. */
    @Test
    public void checkedUploadedRowBelowTheBackupSummaryIsThatRecord() {
        switchOn();
        await(() -> AutoSyncManagerV2.getInstance().getStatus() == AutoBackupState.COMPLETED, 30000);
        // Two placeholder records. Only their identity matters for the selection check.
        CompletionRecord first = new CompletionRecord(), second = new CompletionRecord();
        TransferCompletedListWorker worker = new TransferCompletedListWorker(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(first, second)), false, 1, null);
        worker.getSelectionManager().setItemSelected(1, true); // row 0 is the summary
        // Selecting row 1 must give the first record, because list index 0 sits under the summary
        // row.
        assertEquals(Collections.singletonList(first), worker.getSelectedItems());
    }

    @Test
    public void pausingTheBackupWithFilesLeftReachesTheRunningAutoSyncService() {
        // Starting AutoSyncService registers its receivers before the pause is broadcast.
        ServiceController<AutoSyncService> sync = Robolectric.buildService(AutoSyncService.class).create().startCommand(0, 1);
        // RUNNING with 3 files left, so pause has something to pause.
        AutoSyncManager.getInstance().updateState(AutoSyncStatus.RUNNING, 3);
        AutoSyncManager.getInstance().pause();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Checks whether any receiver matches the last broadcast. This runs before destroy, while
        // the service's receivers are still registered.
        boolean heard = !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent.get(sent.size() - 1)).isEmpty();
        sync.destroy();
        assertTrue(heard);
    }

    @Test
    public void noNetworkPausesTheBackup() {
        // Wi-Fi is turned off before the switch, so the first scan meets no network.
        MissionTestSupport.setWifi(false);
        switchOn();
        await(() -> AutoSyncManagerV2.getInstance().getStatus() == AutoBackupState.PAUSE_NO_NETWORK, 10000);
        assertTrue(familyFiles("IMG_0001.jpg").isEmpty());
    }

    @Test
    public void notEnoughSpacePausesTheBackupAndRecordsNothing() {
        // Lowers the user's capacity to 1 and saves it while holding the store's lock, so the
        // upload is refused for lack of space.
        synchronized (server.store()) {
            user.capacity = 1;
            server.store().save();
        }
        switchOn();
        // Not enough space ends in PAUSE_BY_USER, not a failure state.
        await(() -> AutoSyncManagerV2.getInstance().getStatus() == AutoBackupState.PAUSE_BY_USER, 30000);
        Throwable why = AutoSyncManagerV2.getInstance().getLastException();
        // The cast assumes the last exception is an ECloudResponseException; its reason must be
        // insufficient storage space.
        assertEquals(ECloudResponseException.INSUFFICIENT_STORAGE_SPACE, ((ECloudResponseException) why).getReason());
        assertTrue(familyFiles("IMG_0001.jpg").isEmpty());
        // After the refused upload, the photo stays unbacked in the local record, so a later run
        // will try it again.
        assertEquals(SimpleDbHelper.FILE_TAG_UNBACKED,
                SimpleDbHelper.getInstance().isFileBacked(new File(album, "IMG_0001.jpg").getAbsolutePath(), "1"));
    }
}
