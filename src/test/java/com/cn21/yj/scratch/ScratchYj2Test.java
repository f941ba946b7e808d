package com.cn21.yj.scratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.yj.R;
import com.cn21.yj.app.base.YjApplication;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.ui.activity.*;
import com.cn21.yj.monitor.ui.activity.CloudMachineControlActivity;

import org.junit.*;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchYj2Test {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    CloudServer server; YjApi yj; Application app;
    static final String CODE = "3XXB00000012345";

    @Before public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CloudServer.start(tmp.newFolder("s"));
        ApiConfig.hostOverride = server.baseUrl();
        server.store().bindToken("T", "18900000001");
        yj = YjApi.of(server); yj.appSecret("ehome", "S");
        YjApplication.init(app, "ehome", "S"); YjApplication.setUser("T", "18900000001");
    }
    @After public void stop() { server.stop(); ApiConfig.hostOverride = null; }

    DeviceInfo dev() {
        DeviceInfo d = new DeviceInfo(); d.deviceCode = CODE; d.cameraNickName = "Door"; d.cameraServerUrl = "https://ddns.example/"; d.cameraType = "1";
        return d;
    }

    @Test public void cloudControlAndSdcard() {
        yj.bindCamera("18900000001", CODE, "Door");
        CloudMachineControlActivity.launch(app, dev());
        CloudMachineControlActivity a = next(CloudMachineControlActivity.class);
        waitFor(() -> a.findViewById(R.id.connecting_view).getVisibility() != View.VISIBLE);
        a.findViewById(R.id.yj_cloud_turn_left).performClick();
        a.findViewById(R.id.sound_switch).performClick();
        a.findViewById(R.id.tape_swicth).performClick();
        waitFor(() -> true);
        a.findViewById(R.id.tape_swicth).performClick();
        a.findViewById(R.id.setting_btn).performClick();
        DeviceSettingActivity s = next(DeviceSettingActivity.class);
        s.findViewById(R.id.camera_setting_tfcard).performClick();
        SDcardActivity sd = next(SDcardActivity.class);
        waitFor(() -> "Tap to format".contentEquals(((com.cn21.yj.device.ui.widget.SettingItemLayout) sd.findViewById(R.id.sdcard_format)).getHint()));
        sd.findViewById(R.id.sdcard_format).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_confirm_btn).performClick();
        waitFor(() -> yj.camera(CODE).sdFormats == 1);
    }

    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        do {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try { Thread.sleep(2); } catch (InterruptedException e) { throw new AssertionError(e); }
        } while (!cond.getAsBoolean());
    }
    <T extends Activity> T next(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> { Intent i; while ((i = shadowOf(app).getNextStartedActivity()) != null) { if (i.getComponent().getClassName().equals(type.getName())) { found[0] = i; return true; } } return false; });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }
}
