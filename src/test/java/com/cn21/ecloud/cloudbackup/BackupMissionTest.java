/*
 * Runs whole backup and restore missions under Robolectric against a CloudServer that each test
 * starts in a temporary folder. Each test fills Android providers registered through
 * TableProvider, or the package manager and files, and signs in through MissionTestSupport. It
 * then opens BackupOrRestoreContactsActivity or BackupRestoreActivity and polls the screen for the
 * done or failure text. Backups are checked on the server side through Store and ContactsApi.
 * Restores run after the local rows are deleted, and their results are compared with snapshots
 * read before the backup. setUp and tearDown bracket every test, so each test signs in against its
 * own fresh server.
 */
package com.cn21.ecloud.cloudbackup;

import static com.cn21.ecloud.cloudbackup.MissionTestSupport.await;
import static com.cn21.ecloud.cloudbackup.MissionTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.View;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.report.ActionBroadcast;
import com.cn21.ecloud.cloudbackup.api.common.model.CalendarEvent;
import com.cn21.ecloud.cloudbackup.api.common.model.CallLog;
import com.cn21.ecloud.cloudbackup.api.common.model.Sms;
import com.cn21.ecloud.cloudbackup.api.data.ContactHelper;
import com.cn21.ecloud.cloudbackup.api.data.VCardWrapper;
import com.cn21.ecloud.cloudbackup.api.security.SecurityHelper;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.ui.BackupOrRestoreContactsActivity;
import com.cn21.ecloud.cloudbackup.ui.BackupRestoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.CloudServer;
import standin.server.ContactsApi;
import standin.server.Store;

/** Backup and restore missions through LocalSyncService against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackupMissionTest {

    /**
     * JUnit deletes this folder after each test; it holds the server's data folder and every file
     * a test writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private CloudServer server;
    /**
     * The application's ContentResolver. Test inserts and deletes go through the providers each
     * test registers.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        server = MissionTestSupport.startServer(tmp.newFolder("server"));
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        // Drops the API environment that signInBackup set up, before the server it pointed at goes
        // away, so the next test signs in against its own server.
        CloudBackupApp.clearApiEnvironment(RuntimeEnvironment.getApplication());
        server.stop();
    }

    private static View root(Activity a) {
        // The decor view is the root that click and hasText search for button and label text.
        return a.getWindow().getDecorView();
    }

    /** Confirms the latest backup/restore dialog. */
    private static void confirm(String label) {
        // Needs the click just before it to have opened a dialog. The label is looked up among
        // that dialog's views, not the activity's.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /**
     * Inserts one empty raw contact, then three Data rows tied to its id: a structured name, a
     * mobile phone and a work email. Together these give each contact a distinct vCard.
     */
    private static void addContact(ContentResolver r, String given, String family, String phone, String email) {
        Uri raw = r.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        // The new raw contact's id is taken from the last path segment of the URI the insert
        // returns. The Data rows below need that id.
        long id = Long.parseLong(raw.getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        name.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(CommonDataKinds.StructuredName.DISPLAY_NAME, given + " " + family);
        name.put(CommonDataKinds.StructuredName.GIVEN_NAME, given);
        name.put(CommonDataKinds.StructuredName.FAMILY_NAME, family);
        r.insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues tel = new ContentValues();
        tel.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        tel.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        tel.put(CommonDataKinds.Phone.NUMBER, phone);
        tel.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
        r.insert(ContactsContract.Data.CONTENT_URI, tel);
        ContentValues mail = new ContentValues();
        mail.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        mail.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        mail.put(CommonDataKinds.Email.ADDRESS, email);
        mail.put(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK);
        r.insert(ContactsContract.Data.CONTENT_URI, mail);
    }

    /**
     * Sorts the vCards so the comparison does not depend on the order in which the provider
     * returns rows, which can differ after a restore re-inserts them.
     */
    private static List<String> localVCards() {
        List<String> out = new ArrayList<>();
        for (VCardWrapper w : ContactHelper.readContactsToVCards()) out.add(w.getVCard());
        Collections.sort(out);
        return out;
    }

    /**
     * Makes the sync service bindable before the activity starts, then clicks the button and
     * confirms the dialog. It waits up to 60 s for the done text or either failure text, so a
     * failed mission ends the wait early. The caller then asserts which text is on screen.
     */
    private static Activity runContactMission(String button, String confirmLabel, String done) {
        MissionTestSupport.bindableSyncService();
        Activity a = Robolectric.buildActivity(BackupOrRestoreContactsActivity.class).setup().get();
        click(root(a), button);
        confirm(confirmLabel);
        // The failure texts are checked as well as the done text, so a failed mission returns at
        // once instead of waiting out the timeout.
        await(() -> MissionTestSupport.hasText(root(a), done) || MissionTestSupport.hasText(root(a), "备份失败")
                || MissionTestSupport.hasText(root(a), "恢复失败"), 60000);
        return a;
    }

    @Test
    public void contactsBackedUpAndRestoredIntoEmptyProviderComeBackEqual() throws Exception {
        TableProvider.register(ContactsContract.AUTHORITY, "raw_contacts.deleted", 0, "raw_contacts.version", 1,
                "groups.deleted", 0, "groups.group_visible", 1);
        addContact(resolver, "San", "Zhang", "13800000001", "zs@example.com");
        addContact(resolver, "Si", "Li", "13800000002", "ls@example.com");
        // A snapshot of the two contacts taken before the backup; the restore must reproduce it
        // exactly.
        List<String> before = localVCards();
        MissionTestSupport.signInBackup("token-contacts");

        Activity backup = runContactMission("备份通讯录", "备份", "备份完成");
        assertTrue(MissionTestSupport.hasText(root(backup), "备份完成"));
        // Exactly two address-book entries on the server, one per contact added above.
        assertEquals(2, ContactsApi.addressBook(server, MissionTestSupport.ACCOUNT).size());

        // Empties both the Data and RawContacts tables, so the restore writes into an empty
        // provider; the next line confirms nothing is left.
        resolver.delete(ContactsContract.Data.CONTENT_URI, null, null);
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        assertTrue(localVCards().isEmpty());

        Activity restore = runContactMission("恢复通讯录", "恢复", "恢复完成");
        assertTrue(MissionTestSupport.hasText(root(restore), "恢复完成"));
        // The sorted vCard lists are equal only if the names, phones and emails of both contacts
        // came back.
        assertEquals(before, localVCards());
    }

    @Test
    public void contactBackupFailsWhenTheContactServerRefusesTheToken() throws Exception {
        TableProvider.register(ContactsContract.AUTHORITY, "raw_contacts.deleted", 0, "raw_contacts.version", 1,
                "groups.deleted", 0, "groups.group_visible", 1);
        addContact(resolver, "San", "Zhang", "13800000001", "zs@example.com");
        MissionTestSupport.signInBackup("token-refused");
        // The contact server no longer knows the token it handed out at sign-in.
        ContactsApi.revokeContactTokens(server);

        // Even though "备份完成" is passed as the done text, the wait ends on the failure text. The
        // assertions then require the failure text and an empty address book.
        Activity a = runContactMission("备份通讯录", "备份", "备份完成");
        assertTrue(MissionTestSupport.hasText(root(a), "备份失败"));
        assertTrue(ContactsApi.addressBook(server, MissionTestSupport.ACCOUNT).isEmpty());
    }

    @Test
    public void contactSignInReplyThatAlsoCarriesTheSuccessResultGivesTheSession() {
        // Replaces the access-token route with a reply that carries the token fields together with
        // result 0 and an empty errorMsg. The test checks that the sign-in still takes its session
        // from such a reply.
        server.route("/api/v25/getAccessToken.do", c -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("accessToken", "contact-token");
            reply.put("expiresIn", 3600L);
            reply.put("refreshToken", "contact-refresh");
            reply.put("userId", "1");
            reply.put("result", 0);
            reply.put("errorMsg", "");
            c.json(reply);
        });
        // The sign-in goes through the replaced route, so the contact session should carry
        // "contact-token".
        MissionTestSupport.signInBackup("token-success-result");
        assertEquals("contact-token", ApiEnvironment.getCloudContactSession().getAccessToken());
    }

    @Test
    public void missionStatusBroadcastCarriesTheAutoFlagItIsGiven() {
        MissionTestSupport.signInBackup("token-broadcast");
        // Sends a start broadcast with the auto flag set to true.
        ActionBroadcast.sendMissionStatusBroadcast(ActionBroadcast.MISSION_START, true);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Reads the last broadcast the shadow application recorded. The default of false makes the
        // assertion fail if the IS_AUTO extra is missing.
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra(ActionBroadcast.IS_AUTO, false));
    }

    @Test
    public void smsCallLogAndCalendarComeBackAfterOneKeyBackupAndRestore() {
        // Android lets only the default SMS app write to the SMS provider, so the restore needs
        // the app to be the default.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        TableProvider.register("sms");
        TableProvider.register(android.provider.CallLog.AUTHORITY);
        TableProvider.register(CalendarContract.AUTHORITY, "events.deleted", 0);
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.NAME, "local");
        // A single calendar. The events below use CALENDAR_ID 1, which relies on this first insert
        // getting id 1.
        resolver.insert(CalendarContract.Calendars.CONTENT_URI, cal);
        // Three rows each. SMS dates are one minute apart and their types alternate 1, 2, 1;
        // bodies contain < & >, which must survive the round trip. Calls have types 1 to 3 and
        // durations of 30 to 32 s. Events start an hour apart and last 1800000 ms, which is 30
        // minutes.
        for (int i = 0; i < 3; i++) {
            ContentValues sms = new ContentValues();
            sms.put("address", "1380000000" + i);
            sms.put("date", 1700000000000L + i * 60000);
            sms.put("type", 1 + i % 2);
            sms.put("read", 1);
            sms.put("status", -1);
            sms.put("body", "message " + i + " <&>");
            resolver.insert(Telephony.Sms.CONTENT_URI, sms);
            ContentValues call = new ContentValues();
            call.put(android.provider.CallLog.Calls.NUMBER, "1390000000" + i);
            call.put(android.provider.CallLog.Calls.DATE, 1700000100000L + i * 60000);
            call.put(android.provider.CallLog.Calls.DURATION, 30 + i);
            call.put(android.provider.CallLog.Calls.TYPE, 1 + i);
            call.put(android.provider.CallLog.Calls.CACHED_NAME, "caller " + i);
            resolver.insert(android.provider.CallLog.Calls.CONTENT_URI, call);
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1);
            event.put(CalendarContract.Events.TITLE, "meeting " + i);
            event.put(CalendarContract.Events.DTSTART, 1700000200000L + i * 3600000);
            event.put(CalendarContract.Events.DTEND, 1700000200000L + i * 3600000 + 1800000);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        }
        // Snapshots of the three data types before backup; the restore must reproduce them.
        List<Sms> sms = Sms.readFromLocal();
        List<CallLog> calls = CallLog.readFromLocal();
        List<CalendarEvent> events = CalendarEvent.readFromLocal();
        MissionTestSupport.signInBackup("token-onekey");
        // Only SMS, call log and calendar are switched on, so the one-key mission backs up just
        // those three.
        Settings.changeBackupContactSetting(false);
        Settings.changeBackupImageSetting(false);
        Settings.changeBackupAppSetting(false);
        Settings.changeBackupMusicSetting(false);
        Settings.changeBackupSmsSetting(true);
        Settings.changeBackupCallLogSetting(true);
        Settings.changeBackupCalendarSetting(true);

        // Mission type 0 is backup and 1 is restore, as the done texts passed with them show.
        Activity backup = runOneKey(0, "备份完成");
        // the rows carry the jobs' titles
        assertTrue(MissionTestSupport.hasText(root(backup), "SMS"));
        // A fourth call added after the first backup. The snapshot is reread, so the restore must
        // also bring back this call, which only the second backup saw.
        ContentValues call = new ContentValues();
        call.put(android.provider.CallLog.Calls.NUMBER, "13900000009");
        call.put(android.provider.CallLog.Calls.DATE, 1700000900000L);
        call.put(android.provider.CallLog.Calls.TYPE, 1);
        resolver.insert(android.provider.CallLog.Calls.CONTENT_URI, call);
        calls = CallLog.readFromLocal();
        // The second backup is what must replace the call-log files in place rather than add new
        // ones.
        runOneKey(0, "备份完成");
        // The second backup replaces the call log's index and cluster in place.
        List<String> callFiles = new ArrayList<>();
        // Collects the names of all files under the user's root whose parent folder is named
        // "通话记录".
        Store store = server.store();
        for (Store.Node n : store.filesBelow(store.userByAccount(MissionTestSupport.ACCOUNT).rootId)) {
            if (store.node(n.parentId).name.equals("通话记录")) callFiles.add(n.name);
        }
        // Exactly two files after two backups: the index and one cluster.
        assertEquals(2, callFiles.size());
        assertTrue(callFiles.contains("index"));
        // Local SMS, calls and events are wiped, so the restore writes into empty tables.
        resolver.delete(Telephony.Sms.CONTENT_URI, null, null);
        resolver.delete(android.provider.CallLog.Calls.CONTENT_URI, null, null);
        resolver.delete(CalendarContract.Events.CONTENT_URI, null, null);
        assertTrue(Sms.readFromLocal().isEmpty());

        // Sets the phone name from the customised device name before restoring; every restore in
        // this class does the same step first.
        Settings.changePhoneName(Settings.getCustomedDeviceNameSetting());
        runOneKey(1, "恢复完成");
        assertEquals(sms, Sms.readFromLocal());
        assertEquals(calls, CallLog.readFromLocal());
        assertEquals(events, CalendarEvent.readFromLocal());
        // Guards against the equalities above passing on two empty lists.
        assertFalse(sms.isEmpty());
    }

    /**
     * Each call's number ends with the minute and its date is the base plus that many minutes. For
     * example, minute 5 gives "13900000105" at 1700000400000.
     */
    private void addCall(int minute) {
        ContentValues call = new ContentValues();
        call.put(android.provider.CallLog.Calls.NUMBER, "1390000010" + minute);
        call.put(android.provider.CallLog.Calls.DATE, 1700000100000L + minute * 60000L);
        call.put(android.provider.CallLog.Calls.TYPE, 1);
        resolver.insert(android.provider.CallLog.Calls.CONTENT_URI, call);
    }

    @Test
    public void callLogBackedUpInTwoClustersComesBackWholeIntoAnEmptyLog() {
        TableProvider.register(android.provider.CallLog.AUTHORITY);
        MissionTestSupport.signInBackup("token-calllog");
        Settings.changeBackupContactSetting(false);
        Settings.changeBackupSmsSetting(false);
        Settings.changeBackupCalendarSetting(false);
        Settings.changeBackupImageSetting(false);
        Settings.changeBackupAppSetting(false);
        Settings.changeBackupMusicSetting(false);
        Settings.changeBackupCallLogSetting(true);
        // Calls at minutes 5, 6 and 7 form the first backup.
        for (int minute = 5; minute < 8; minute++) addCall(minute);
        runOneKey(0, "备份完成");
        // Older calls sort before the first cluster's head, so this backup starts a second cluster.
        addCall(1);
        addCall(2);
        runOneKey(0, "备份完成");
        List<CallLog> calls = CallLog.readFromLocal();
        resolver.delete(android.provider.CallLog.Calls.CONTENT_URI, null, null);

        Settings.changePhoneName(Settings.getCustomedDeviceNameSetting());
        runOneKey(1, "恢复完成");
        List<CallLog> restored = CallLog.readFromLocal();
        // Both lists are sorted by key, because the restore may insert rows in a different order
        // than the log held.
        calls.sort(Comparator.comparing(CallLog::getKey));
        restored.sort(Comparator.comparing(CallLog::getKey));
        assertEquals(calls, restored);
    }

    @Test
    public void appsMusicAndPhotosComeBackAfterOneKeyBackupAndRestore() throws Exception {
        // The APK is a text file. The installed package's sourceDir points at it, so the app
        // backup reads these bytes, and the restored file must contain them.
        File apk = write(tmp.newFile("notes.apk"), "apk bytes");
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "org.example.notes";
        pkg.versionCode = 3;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.sourceDir = apk.getAbsolutePath();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The package is installed through the shadow PackageManager so the backup lists it as an
        // installed app.
        shadowOf(pm).installPackage(pkg);
        File song = write(new File(tmp.newFolder("Music"), "song.mp3"), "mp3 bytes");
        // A MediaStore table provider, so the audio row pointing at song.mp3 can be inserted and
        // found by the music backup.
        TableProvider.register(MediaStore.AUTHORITY);
        ContentValues audio = new ContentValues();
        audio.put(MediaStore.Audio.Media.DATA, song.getAbsolutePath());
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        File photo = write(new File(tmp.newFolder("DCIM", "Camera"), "IMG_1.jpg"), "jpeg bytes");
        MissionTestSupport.signInBackup("token-media");
        // The photo album setting is the DCIM/Camera folder that holds IMG_1.jpg.
        Settings.changePhotoAlbumSetting(Collections.singletonList(photo.getParent()));
        Settings.changeBackupContactSetting(false);
        Settings.changeBackupSmsSetting(false);
        Settings.changeBackupCallLogSetting(false);
        Settings.changeBackupCalendarSetting(false);
        Settings.changeBackupAppSetting(true);
        Settings.changeBackupMusicSetting(true);
        Settings.changeBackupImageSetting(true);

        runOneKey(0, "备份完成");
        // The package is removed after backup, so the restore finds the app missing and starts an
        // install.
        shadowOf(pm).removePackage(pkg.packageName);
        Settings.changePhoneName(Settings.getCustomedDeviceNameSetting());
        runOneKey(1, "恢复完成");

        // The app restore starts an activity whose data URI path is the restored APK file. Its
        // bytes are compared with the original.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("apk bytes", read(new File(install.getData().getPath())));
        // Music is restored under RESTORE_MUSIC_PATH plus the phone name; images go under
        // RESTORE_IMAGE_PATH plus the current user name.
        assertEquals("mp3 bytes", read(new File(ApiConstants.RESTORE_MUSIC_PATH + Settings.getPhoneName(), "song.mp3")));
        assertEquals("jpeg bytes", read(new File(ApiConstants.RESTORE_IMAGE_PATH
                + SecurityHelper.getCurrentUsername(false), "IMG_1.jpg")));
    }

    private static File write(File f, String text) throws Exception {
        // Writes the text as UTF-8 bytes and returns the same file, so calls can be nested in
        // expressions.
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private static String read(File f) throws Exception {
        // Reads back with UTF-8 to match write.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Starts BackupRestoreActivity with the mission type as an extra; no dialog is confirmed. It
     * waits up to 120 s only for the done text, so a failed mission ends the wait only at the
     * timeout.
     */
    private Activity runOneKey(int missionType, String done) {
        MissionTestSupport.bindableSyncService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupRestoreActivity.class)
                .putExtra(BackupRestoreActivity.EXTRA_MISSION_TYPE, missionType);
        Activity a = Robolectric.buildActivity(BackupRestoreActivity.class, intent).setup().get();
        await(() -> MissionTestSupport.hasText(root(a), done), 120000);
        return a;
    }
}
