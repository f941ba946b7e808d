package com.cn21.yj.device.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.yj.R;
import com.cn21.yj.app.base.YjApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.CloudServer;
import standin.server.YjApi;

/** J33 home cameras: the device list, adding a camera, settings, alarm messages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YjCameraTest {
    private static final String ACCOUNT = "18900000001";
    private static final String TOKEN = "yj-user-token";
    /** Stands for the app secret ApplicationEx reads from the native msclib (absent here). */
    private static final String SECRET = "yj-app-secret-01";
    /** A camera QR code: 6 characters, then the 15-character device code (its 4th character is the type). */
    private static final String CODE = "3XXA00000012345";
    private static final String QR = "YJQR00" + CODE;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer server;
    private YjApi yj;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CloudServer.start(tmp.newFolder("server"));
        ApiConfig.hostOverride = server.baseUrl();
        server.store().bindToken(TOKEN, ACCOUNT);
        yj = YjApi.of(server);
        yj.appSecret("ehome", SECRET);
        // what ApplicationEx.onCreate and the More tab's smart-device tile do
        YjApplication.init(app, "ehome", SECRET);
        YjApplication.setUser(TOKEN, ACCOUNT);
    }

    @After
    public void stop() {
        server.stop();
        ApiConfig.hostOverride = null;
    }

    @Test
    public void bindByQrCodeAndSeeItListed() {
        yj.addCamera(CODE, null).online = true;
        // the family QR scanner hands a camera code to YjApplication.openDeviceList(ctx, qr)
        Intent open = new Intent(app, MainActivity.class).putExtra("qrcode", QR);
        Robolectric.buildActivity(MainActivity.class, open).setup();
        AddDeviceActivity add = next(AddDeviceActivity.class);
        Dialog agreement = waitForDialog();
        agreement.findViewById(R.id.dialog_confirm_btn).performClick();
        WifiConfigWait60sActivity wait = next(WifiConfigWait60sActivity.class);
        BindSuccessActivity done = next(BindSuccessActivity.class);
        assertEquals(ACCOUNT, yj.camera(CODE).owner);
        done.findViewById(R.id.bind_success_done_btn).performClick();
        MainActivity list = next(MainActivity.class);
        RecyclerView rv = list.findViewById(R.id.device_recyview);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        TextView name = rv.getChildAt(0).findViewById(R.id.device_name);
        assertEquals(CODE, name.getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the main looper (and its clock) until the condition holds. */
    private static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Dialog waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).getVisibility() == View.VISIBLE);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the app starts an activity of this class (others are skipped) and brings it up. */
    private <T extends Activity> T next(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }
}
