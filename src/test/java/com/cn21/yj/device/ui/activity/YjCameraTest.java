/*
 * End-to-end Robolectric tests of the camera screens: the device list, adding and pairing a
 * camera, its settings, alarm messages, live and cloud video, and the calendar. Before each test a
 * CloudServer starts in a temporary folder, ApiConfig is pointed at it, a token is bound to the
 * account, and YjApplication is initialised as that user. Each test then seeds cameras, messages
 * or recordings through YjApi and drives activities. It follows the app from screen to screen by
 * taking the intents the app starts (next, nextIntent) and building those activities. waitFor
 * advances the main looper clock in idleStep slices until a condition holds, so asynchronous work
 * finishes; assertions then read server state back through YjApi or read the views.
 */
package com.cn21.yj.device.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.yj.R;
import com.aigestudio.wheelpicker.WheelPicker;
import com.cn21.yj.app.base.YjApplication;
import com.cn21.yj.cloud.ui.widget.calendar.CalendarManager;
import com.cn21.yj.cloud.ui.widget.calendar.YjCalendarView;
import com.cn21.yj.cloud.ui.activity.CloudHistoryVideoListActivity;
import com.cn21.yj.device.adapter.DeviceAdapter;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.ui.widget.FirmwareUpgradeStatusView;
import com.cn21.yj.monitor.ui.activity.CardMachineControlActivity;
import com.cn21.yj.monitor.ui.activity.CloudMachineControlActivity;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.server.CloudServer;
import standin.server.YjApi;

/** Home cameras: the device list, adding a camera, settings, alarm messages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class YjCameraTest {
    /**
     * The account whose token start binds on the server and hands to YjApplication.setUser; any
     * other owner number in the tests is a different account.
     */
    private static final String ACCOUNT = "18900000001";
    private static final String TOKEN = "yj-user-token";
    /** The secret ApplicationEx signs with (msclib's fallback here); the stand-in knows it from the start. */
    private static final String SECRET = new String(com.cn21.msclib.HelperWraper.sa3f77());
    /** A camera QR code: 6 characters, then the 15-character device code. */
    private static final String CODE = "300000000012345";
    /**
     * The 6-character prefix plus the 15-character CODE gives a 21-character QR payload.
     */
    private static final String QR = "YJQR00" + CODE;

    /**
     * Each test gets a fresh folder for the server's files, which JUnit deletes afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer server;
    private YjApi yj;
    private Application app;
    /** How far each wait step moves the main looper's clock. */
    private static Duration idleStep;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reset before every test because the field is static and two pairing tests raise it to
        // 120 ms.
        idleStep = Duration.ofMillis(40);
        // The server lives only for this test and keeps its data under the temporary folder.
        server = CloudServer.start(tmp.newFolder("server"));
        // Every request the app makes goes to the local server from here on; stop clears this
        // static override again.
        ApiConfig.hostOverride = server.baseUrl();
        // Requests that carry TOKEN then act for ACCOUNT on the server.
        server.store().bindToken(TOKEN, ACCOUNT);
        // YjApi reads and changes the same server state the app talks to, which is how tests seed
        // data and check results.
        yj = YjApi.of(server);
        // what ApplicationEx.onCreate and the More tab's smart-device tile do
        YjApplication.init(app, "ehome", SECRET);
        YjApplication.setUser(TOKEN, ACCOUNT);
    }

    @After
    public void stop() {
        server.stop();
        // Cleared after the server stops so the static host does not outlive this test's server.
        ApiConfig.hostOverride = null;
    }

    @Test
    public void qrCodeOfUnknownModelIsNotSupported() {
        // The camera exists and is online but is registered with null as the second argument; the
        // final assertNull checks that scanning its code left its owner unset.
        yj.addCamera(CODE, null).online = true;
        // the family QR scanner hands a camera code to YjApplication.openDeviceList(ctx, qr)
        Intent open = new Intent(app, MainActivity.class).putExtra("qrcode", QR);
        // setup runs create through resume; the qrcode extra is expected to lead MainActivity to
        // start AddDeviceActivity.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        next(AddDeviceActivity.class);
        // the model check knows no type letter (the first commit leaves them blank): no bind is asked
        TextView message = waitForDialog().findViewById(R.id.dialog_text);
        assertEquals(app.getString(R.string.yj_add_device_not_support_device_scan), message.getText().toString());
        assertNull(yj.camera(CODE).owner);
    }

    @Test
    public void renameAndToggleMessagePush() {
        DeviceSettingActivity settings = settingsOfBoundCamera();
        settings.findViewById(R.id.camera_setting_rename).performClick();
        // The newest dialog is taken as the rename dialog, so nothing else may open a dialog
        // between the click and this line.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_edit)).setText("Living room");
        rename.findViewById(R.id.dialog_confirm_btn).performClick();
        // Success is checked on the server through YjApi, not in the settings view.
        waitFor(() -> "Living room".equals(yj.camera(CODE).nickName));
        settings.findViewById(R.id.image_push_switch).performClick();
        waitFor(() -> yj.camera(CODE).pushStatus == 1);
        // Turning push on leaves the interval empty, the same value all-day push leaves in
        // allDayMessagePushIsShownWhenSettingsOpenAgainFromTheLiveView.
        assertEquals("", yj.camera(CODE).pushInterval);
        // messages only in a time window: custom time, then 08:00 to 20:00 on the wheels
        ((RadioButton) settings.findViewById(R.id.push_custom_time)).setChecked(true);
        // Picking custom time alone already sends 0900-1700, before any wheel is touched.
        waitFor(() -> "0900-1700".equals(yj.camera(CODE).pushInterval));
        settings.findViewById(R.id.camera_setting_push_custom_time_slice).performClick();
        // The time picker is looked up from the activity window's decor view.
        View picker = settings.getWindow().getDecorView();
        ((WheelPicker) picker.findViewById(R.id.pop_start_time)).scrollToItem(8 * 6);
        ((WheelPicker) picker.findViewById(R.id.pop_end_time)).scrollToItem(20 * 6);
        // The wheels have six items per hour, so item 8 * 6 = 48 is 08:00 and 20 * 6 = 120 is
        // 20:00; confirming sends them in HHmm-HHmm form as 0800-2000.
        picker.findViewById(R.id.pop_confirm).performClick();
        waitFor(() -> "0800-2000".equals(yj.camera(CODE).pushInterval));
    }

    @Test
    public void allDayMessagePushIsShownWhenSettingsOpenAgainFromTheLiveView() {
        YjApi.Camera cam = yj.bindCamera(ACCOUNT, CODE, "Front door");
        // Type 2 with push already on and a 0900-1700 window, so switching to all-day is a real
        // change the server must record.
        cam.cameraType = "2";
        cam.pushStatus = 1;
        cam.pushInterval = "0900-1700";
        yj.update(cam);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called only to wait until the list has loaded and laid out its first row.
        itemView(list, 0);
        DeviceAdapter rows = (DeviceAdapter) ((RecyclerView) list.findViewById(R.id.device_recyview)).getAdapter();
        // Kept so the wait below can see the reload by object identity: a fresh load puts a new
        // DeviceInfo at position 0.
        DeviceInfo shown = rows.getDevice(0);
        CardMachineControlActivity.open(list, shown);
        // The live view is opened directly with the row's DeviceInfo rather than through a click
        // on the row.
        CardMachineControlActivity live = next(CardMachineControlActivity.class);
        live.findViewById(R.id.setting_btn).performClick();
        ((RadioButton) next(DeviceSettingActivity.class).findViewById(R.id.push_all_day)).setChecked(true);
        // the accepted change makes the device list load again
        waitFor(() -> rows.getDevice(0) != shown);
        // All-day push is stored on the server as an empty interval.
        assertEquals("", yj.camera(CODE).pushInterval);
        live.findViewById(R.id.setting_btn).performClick();
        // The second settings screen is opened from the same live view after the list reloaded,
        // and must show all-day as checked.
        assertTrue(((RadioButton) next(DeviceSettingActivity.class).findViewById(R.id.push_all_day)).isChecked());
    }

    @Test
    public void alarmMessagesOfADay() {
        yj.bindCamera(ACCOUNT, CODE, "Front door");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = day.format(new Date());
        // 24 * 3600 * 1000L is 86,400,000 ms; the long last factor makes the product long. Both
        // dates use the default time zone, so each message falls on its own day page.
        String yesterday = day.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        yj.addMessage(CODE, today + " 08:30:00", "Motion at the front door");
        yj.addMessage(CODE, yesterday + " 21:10:00", "Sound at the front door");
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The row's message area opens MessageActivity for this camera.
        itemView(list, 0).findViewById(R.id.device_message_layout).performClick();
        MessageActivity messages = next(MessageActivity.class);
        RecyclerView rv = messages.findViewById(R.id.yj_message_listview);
        // The list must be visible and report two adapter items before the first row's text is
        // read.
        waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 2);
        assertEquals("Motion at the front door", messageText(rv));
        // preDay moves the page back one day; the wait repeats until the first row shows
        // yesterday's message.
        messages.findViewById(R.id.yj_message_preDay).performClick();
        waitFor(() -> rv.getVisibility() == View.VISIBLE && "Sound at the front door".equals(messageText(rv)));
    }

    @Test
    public void reconnectOverWifiFromSettings() {
        // settingsOfBoundCamera binds the camera to ACCOUNT, so reconnecting is done for a camera
        // the account already owns.
        settingsOfBoundCamera().findViewById(R.id.camera_setting_reconnect).performClick();
        // the camera is reset; an unknown model skips the step-1 guide and goes to the Wi-Fi form
        yj.setOnline(CODE, false);
        next(ResetCameraTipsActivity.class).findViewById(R.id.next_step_btn).performClick();
        sendWifiToCamera();
        // lastSsid is the network name the Wi-Fi configuration manager was last given; it must
        // match the name connectWifi set.
        assertEquals("HomeNet", OneStepWifiConfigurationManager.lastSsid);
        // the camera got the network's name and password and registers itself online
        yj.setOnline(CODE, true);
        // Once the camera is back online, the reconnect ends on AddDeviceFailedActivity showing
        // the configured-successfully summary.
        AddDeviceFailedActivity done = next(AddDeviceFailedActivity.class);
        assertEquals(app.getString(R.string.yj_add_device_failed_config_success),
                ((TextView) done.findViewById(R.id.tips_summary)).getText().toString());
    }

    @Test
    public void wifiPairingEndsOnBindSuccess() {
        pairNewCameraOverWifi();
        // The camera comes online after the Wi-Fi details were sent, which lets the wait screen
        // finish the bind.
        yj.setOnline(CODE, true);
        next(BindSuccessActivity.class).findViewById(R.id.bind_success_done_btn).performClick();
        // The bind made during pairing gave the camera to ACCOUNT.
        assertEquals(ACCOUNT, yj.camera(CODE).owner);
        // Done returns to the device list, and itemView waits until the new camera's row is there.
        itemView(next(MainActivity.class), 0);
    }

    @Test
    public void wifiPairingOfACameraThatNeverComesOnlineEndsOnTheFailurePage() {
        pairNewCameraOverWifi();
        // the camera never registers, and the wait runs out
        idleStep = Duration.ofMillis(120);
        AddDeviceFailedActivity failed = next(AddDeviceFailedActivity.class);
        assertEquals(app.getString(R.string.yj_add_device_failed_cus_net_error),
                ((TextView) failed.findViewById(R.id.tips_one)).getText().toString());
    }

    @Test
    public void wiredPairingOfACameraBoundByAnotherAccountFails() {
        // The camera already belongs to a different account, so every bind request for ACCOUNT is
        // refused.
        yj.bindCamera("18900000002", CODE, "Neighbour");
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Step 1 is started directly with the code and no Wi-Fi details; its plus button leads to
        // the wired set-up.
        WifiConfigStep1Activity.launch(list, CODE, "", "", false, null);
        next(WifiConfigStep1Activity.class).findViewById(R.id.header_plus).performClick();
        WiredConfigInsertActivity insert = next(WiredConfigInsertActivity.class);
        ((CheckBox) insert.findViewById(R.id.wired_config_guide_check_box)).setChecked(true);
        // The next button is pressed only after the guide box is ticked.
        insert.findViewById(R.id.next_step_btn).performClick();
        next(WifiConfigWait60sActivity.class);
        // the bind is refused on every try until the two-minute wait runs out
        idleStep = Duration.ofMillis(120);
        next(WiredConfigFailedActivity.class);
        // The refused binds leave the other account as owner.
        assertEquals("18900000002", yj.camera(CODE).owner);
    }

    @Test
    public void plusMenuOffersAddingACamera() {
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        list.findViewById(R.id.header_plus).performClick();
        // The plus button shows a popup window; its content view is taken from the shadow
        // application.
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // The first entry's label is compared as exact text, and the second entry must be visible
        // too.
        assertEquals("添加设备", ((TextView) menu.findViewById(R.id.item_layout_1_txt)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.item_layout_2).getVisibility());
        // The first entry leads to AddDeviceActivity.
        menu.findViewById(R.id.item_layout_1).performClick();
        next(AddDeviceActivity.class);
    }

    @Test
    public void offlineCameraIsListedAsOffline() {
        // online is cleared both on the returned camera and through setOnline.
        yj.bindCamera(ACCOUNT, CODE, "Garage").online = false;
        yj.setOnline(CODE, false);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // contentEquals compares the CharSequence from getText as it is; itemView lays the list
        // out again on each poll, so the row is looked up fresh every time.
        waitFor(() -> "设备离线".contentEquals(((TextView) itemView(list, 0).findViewById(R.id.device_status)).getText()));
    }

    @Test
    public void firmwareAlreadyNewest() {
        settingsOfBoundCamera().findViewById(R.id.camera_setting_detail).performClick();
        DeviceDetailActivity detail = next(DeviceDetailActivity.class);
        detail.findViewById(R.id.device_detail_firmware_layout).performClick();
        FirmwareUpgradeActivity firmware = next(FirmwareUpgradeActivity.class);
        FirmwareUpgradeStatusView status = firmware.findViewById(R.id.firmware_upgrade_statue_view);
        // The status view is polled until getStatus reaches 2, and only then is its message read.
        waitFor(() -> status.getStatus() == 2);
        assertEquals("Firmware V1.0.0 is the newest version", status.getMessage().toString());
    }


    @Test
    public void sdCardShowsUsedAndFreeSpace() {
        settingsOfBoundCamera().findViewById(R.id.camera_setting_tfcard).performClick();
        SDcardActivity sdcard = next(SDcardActivity.class);
        android.widget.ProgressBar bar = sdcard.findViewById(R.id.sdcard_progress);
        // the camera reports 30436 in all, 20480 free
        waitFor(() -> bar.getMax() == 30436);
        assertEquals("Used 9956, free 20480", ((TextView) sdcard.findViewById(R.id.sdcard_used)).getText().toString());
    }


    @Test
    public void liveViewSnapshotAndCloudRecording() {
        YjApi.Camera cam = yj.bindCamera(ACCOUNT, CODE, "Front door");
        cam.cameraType = "2";
        // cloudActiveStatus 1 together with the recording below gives the live view a cloud video
        // to list.
        cam.cloudActiveStatus = 1;
        yj.update(cam);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // Times use yyyyMMddHHmmss, so the recording runs from 08:00:00 to 08:01:30 today, 90
        // seconds.
        yj.addRecording(CODE, today + "080000", today + "080130");
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the list opens a camera by its model type, which the blank type letters leave unknown
        itemView(list, 0).findViewById(R.id.device_cloud_layout).performClick();
        // Opening from the list is expected to fail with the device-type toast and start nothing.
        assertEquals(app.getString(R.string.yj_get_device_type_error), ShadowToast.getTextOfLatestToast());
        // the screen a Wi-Fi set-up ends on (what WifiConfigWait60sActivity sends) opens it by the
        // camera type the server gives
        RecyclerView rows = list.findViewById(R.id.device_recyview);
        DeviceInfo info = ((DeviceAdapter) rows.getAdapter()).getDevice(0);
        // Opened with the DeviceInfo the list loaded; with cameraType 2 its tips button leads to
        // CardMachineControlActivity.
        AddDeviceFailedActivity.launchWithDetails(list, CODE, "", "", true, 5, info);
        next(AddDeviceFailedActivity.class).findViewById(R.id.tipsBtn).performClick();
        CardMachineControlActivity live = next(CardMachineControlActivity.class);
        // Waits until the connecting overlay is no longer visible before pressing controls.
        waitFor(() -> live.findViewById(R.id.connecting_view).getVisibility() != View.VISIBLE);
        live.findViewById(R.id.snap_swicth).performClick();
        // listFiles returns null while the snapshot directory does not exist, so that case counts
        // as not yet saved.
        waitFor(() -> { File[] f = new File(com.cn21.yj.app.util.AppStorage.snapshotDir).listFiles(); return f != null && f.length > 0; });
        RecyclerView videos = live.findViewById(R.id.cloud_video_rv);
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
        // A RecyclerView creates view holders only after measure and layout; 1080 by 400 is enough
        // room for position 0.
        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 400);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Only the intent is taken here; the player screen is built separately below.
        Intent play = nextIntent(com.cn21.ijkplayer.IjkPlayerActivity.class);
        // The player must get a video address on the local server.
        assertTrue(play.getStringExtra("yj_url").startsWith(server.baseUrl() + "/yj/video/"));
        // the player polls its position on a background thread that Robolectric's clock never
        // slows down, so the screen is brought up and closed without running the main looper idle
        org.robolectric.android.controller.ActivityController<com.cn21.ijkplayer.IjkPlayerActivity> c =
                Robolectric.buildActivity(com.cn21.ijkplayer.IjkPlayerActivity.class, play).create().start().resume();
        c.pause().stop().destroy();
    }

    @Test
    public void cloudVideoAddressArrivingAfterTheHistoryScreenClosedOpensNoPlayer() {
        YjApi.Camera cam = yj.bindCamera(ACCOUNT, CODE, "Front door");
        cam.cloudActiveStatus = 1;
        yj.update(cam);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        yj.addRecording(CODE, today + "080000", today + "080130");
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called only to wait until the list has loaded the camera's row.
        itemView(list, 0);
        DeviceInfo info = ((DeviceAdapter) ((RecyclerView) list.findViewById(R.id.device_recyview)).getAdapter()).getDevice(0);
        org.robolectric.android.controller.ActivityController<CloudHistoryVideoListActivity> c = Robolectric.buildActivity(
                CloudHistoryVideoListActivity.class, new Intent(app, CloudHistoryVideoListActivity.class).putExtra("deviceInfo", info)).setup();
        RecyclerView videos = c.get().findViewById(R.id.yj_cloud_file_listview);
        waitFor(() -> videos.getVisibility() == View.VISIBLE && videos.getAdapter().getItemCount() > 0);
        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 400);
        // the check of the address the server gives is slow, and the user leaves the screen first
        java.util.List<Runnable> slow = new java.util.ArrayList<>();
        // From here on, each AsyncTask started is queued into slow instead of running.
        ShadowPausedAsyncTask.overrideExecutor(slow::add);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits until the click has queued the address check.
        waitFor(() -> !slow.isEmpty());
        // Later AsyncTasks run normally again; the queued one stays in the list.
        ShadowPausedAsyncTask.reset();
        // The screen is destroyed before the queued task runs, as when the user leaves first.
        c.pause().stop().destroy();
        slow.get(0).run();
        // Idling the main looper delivers whatever the task posted back to the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
        // No activity may have been started once the task finished for a screen that is gone.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pressingAndReleasingTheSeekBarThumbKeepsThePlace() throws Exception {
        // The player is opened directly with an address on the local server and a display name.
        Intent play = new Intent(app, com.cn21.ijkplayer.IjkPlayerActivity.class)
                .putExtra("yj_url", server.baseUrl() + "/yj/video/1.mp4").putExtra("yj_name", "Front door");
        org.robolectric.android.controller.ActivityController<com.cn21.ijkplayer.IjkPlayerActivity> c =
                Robolectric.buildActivity(com.cn21.ijkplayer.IjkPlayerActivity.class, play).create().start().resume();
        android.widget.SeekBar bar = c.get().findViewById(com.cn21.ijkplayer.R.id.ijk_video_seekbar);
        // the progress ticks show playback at 0:20 of the minute
        bar.setMax(60000);
        bar.setProgress(20000);
        // the user presses the thumb and lets it go without moving it
        android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar);
        // player is a private field of the activity and is read by reflection.
        java.lang.reflect.Field p = com.cn21.ijkplayer.IjkPlayerActivity.class.getDeclaredField("player");
        p.setAccessible(true);
        // After the press and release without a move, the player's position must be the 20,000 ms
        // the bar showed.
        assertEquals(20000L, ((com.cn21.ijkplayer.video.VideoPlayer2) p.get(c.get())).getCurrentPosition());
        c.pause().stop().destroy();
    }

    @Test
    public void talkDoesNotStartWhenThePressEndedBeforeTheMicrophoneWasAllowed() {
        YjApi.Camera cam = yj.bindCamera(ACCOUNT, CODE, "Front door");
        // cameraType 1 is paired with CloudMachineControlActivity in this test, while type 2 goes
        // with CardMachineControlActivity.
        cam.cameraType = "1";
        yj.update(cam);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        itemView(list, 0);
        CloudMachineControlActivity.launch(list, ((DeviceAdapter) ((RecyclerView) list.findViewById(R.id.device_recyview)).getAdapter()).getDevice(0));
        CloudMachineControlActivity live = next(CloudMachineControlActivity.class);
        waitFor(() -> live.findViewById(R.id.connecting_view).getVisibility() != View.VISIBLE);
        // the first press asks for the microphone, and the press ends while the question is shown
        View speak = live.findViewById(R.id.speak_switch);
        // The arguments are downTime 0, eventTime 0, the action, x 0, y 0 and metaState 0; the
        // cancel ends the press before any permission answer arrives.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // The grant is recorded in the shadow and then delivered with request code 1, after the
        // press has already ended.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        live.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The speaking indicator must stay hidden because no press is active when the grant
        // arrives.
        assertEquals(View.GONE, live.findViewById(R.id.speaking).getVisibility());
    }

    @Test
    public void nextMonthFromADecemberPageGoesToJanuaryOfTheNextYear() {
        CalendarManager manager = new CalendarManager(app);
        String[] scrolled = new String[1];
        manager.setOnMonthChangeListener(new CalendarManager.OnMonthChangeListener() {
            // Records the scrolled month as year-month, with the month unpadded.
            @Override public void onMonthScrolled(int year, int month) { scrolled[0] = year + "-" + month; }
            @Override public void onMonthSelected(int year, int month) { }
        });
        YjCalendarView calendar = new YjCalendarView(app);
        calendar.setDelegate(manager);
        calendar.initialize();
        // Putting the calendar into an activity window gives the pager a size, so its pages lay
        // out.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(calendar);
        // December of the start year, whose last row ends with days of January
        ViewPager pager = calendar.findViewById(R.id.calendar_vp);
        // Pages count months from the start month: with a start month of 3, page 12 - 3 = 9 is
        // month 3 + 9 = 12, December.
        pager.setCurrentItem(12 - manager.getStartMonth(), false);
        // Idling lets the pager settle on the page and lay it out.
        shadowOf(Looper.getMainLooper()).idle();
        View december = null;
        // The pager also keeps neighbour pages as children; the shown page is the one whose left
        // edge equals the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) december = pager.getChildAt(i);
        }
        ViewGroup table = december.findViewById(R.id.month_tl);
        ViewGroup lastRow = (ViewGroup) table.getChildAt(table.getChildCount() - 1);
        // The last cell of the last row is a January day shown on the December page.
        lastRow.getChildAt(lastRow.getChildCount() - 1).performClick();
        // With a start year Y the expected text is Y+1 followed by -1.
        assertEquals((manager.getStartYear() + 1) + "-1", scrolled[0]);
    }

    // ---------------------------------------------------------------- helpers

    /** The settings screen of a camera bound to the account, opened from its row in the device list. */
    private DeviceSettingActivity settingsOfBoundCamera() {
        // The camera is bound to ACCOUNT before the list loads, so it is the row at position 0.
        yj.bindCamera(ACCOUNT, CODE, "Front door");
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the row's device area opens the settings screen.
        itemView(list, 0).findViewById(R.id.device_item).performClick();
        return next(DeviceSettingActivity.class);
    }

    /** The list row at a position, after loading and laying out the device list. */
    private static View itemView(MainActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.device_recyview);
        // The count must exceed position + 1, so position 0 needs at least two adapter items.
        waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() > position + 1);
        // Holders exist only after measure and layout; 1080 by 1920 gives the list a full screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Lays the list out again before reading, so a holder for position 0 exists after data
     * changes; only the first row's msg_detail text is returned.
     */
    private static String messageText(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.msg_detail)).getText().toString();
    }

    /** A new camera that is not online yet, paired over Wi-Fi up to the wait screen. */
    private void pairNewCameraOverWifi() {
        // The camera exists with a null second argument and is not online, so it can be bound
        // during pairing.
        yj.addCamera(CODE, null);
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what AddDeviceActivity opens for a camera that is not online yet (past its model
        // check, which stops every code here: see qrCodeOfUnknownModelIsNotSupported)
        WifiConfigStep1Activity.launch(list, CODE, "", "", false, null);
        next(WifiConfigStep1Activity.class).findViewById(R.id.next_step_btn).performClick();
        sendWifiToCamera();
    }

    /**
     * The Wi-Fi form (step 2) on a phone that is on the network "HomeNet": its password is
     * entered and sent to the camera, which opens the wait for the camera.
     */
    private void sendWifiToCamera() {
        // Reading the Wi-Fi network name needs the location permission on newer Android, so it is
        // granted before any Wi-Fi screen reads it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        connectWifi("HomeNet");
        WifiConfigStep2Activity step2 = next(WifiConfigStep2Activity.class);
        // Sent after step 2 exists so its receiver sees the Wi-Fi network connectWifi set; idling
        // the looper delivers the broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) step2.findViewById(R.id.wifi_psw)).setText("secret-pass");
        step2.findViewById(R.id.next_step_btn).performClick();
        next(WifiConfigWait60sActivity.class);
    }

    /** The phone is on a Wi-Fi network with this name. */
    private void connectWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The name is set on a shadow WifiInfo and handed to the WifiManager as its connection
        // info.
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype 0, available true and state; the
        // same info is set both as the Wi-Fi network and as the active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    private static void waitFor(BooleanSupplier cond) {
        // The limit is eight seconds of real time, not looper time; each pass moves the looper
        // clock by idleStep.
        long end = System.currentTimeMillis() + 8000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(idleStep);
            try {
                // The short real sleep gives background threads time to post their results to the
                // looper.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static Dialog waitForDialog() {
        // Ready means the latest dialog is showing and has a visible confirm button, so a dialog
        // still being built is not returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).getVisibility() == View.VISIBLE);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the app starts an activity of this class (others are skipped) and brings it up. */
    private <T extends Activity> T next(Class<T> type) {
        // The found intent is built into the activity with setup, which runs create through
        // resume.
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    /** Waits until the app starts an activity of this class (others are skipped). */
    private Intent nextIntent(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // getNextStartedActivity removes each intent it returns, so intents skipped here are
            // gone for later calls.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                // Intents without a component are skipped, as are those for other classes.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The array lets the lambda store the match; it is set before waitFor returns, since
        // waitFor fails otherwise.
        return found[0];
    }
}
