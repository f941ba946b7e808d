/*
 * Drives LiveService.startLive with the static DebugConfig.enableLiveKeeper flag on and off, and
 * reads what the shadow application recorded as started. With the flag on, the started service is
 * run through create and startCommand. Then a screen-off broadcast is delivered by idling the main
 * looper, and the next started activity must be LiveActivity. tearDown sets the flag back to false
 * because every test shares it.
 */
package com.cn21.ecloud.family.service.livekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cn21.ecloud.base.DebugConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keep-alive service the start sets going: with the keeper enabled it is started, and on
 * screen off it opens the one-pixel activity; with the keeper off (the default) nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveServiceTest {

    @After
    public void tearDown() {
        DebugConfig.enableLiveKeeper = false;
    }

    @Test
    public void screenOffOpensTheOnePixelActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears services recorded earlier, such as at application start, so the next started
        // service is the one startLive started.
        shadowOf(app).clearStartedServices();
        DebugConfig.enableLiveKeeper = true;
        LiveService.startLive(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LiveService.class.getName(), started.getComponent().getClassName());

        // The service is created and started from the recorded intent before the broadcast, so it
        // is running when the screen goes off.
        Robolectric.buildService(LiveService.class, started).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // sendBroadcast is delivered on the main looper, so the looper is idled before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
    }

    @Test
    public void keeperOffStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        DebugConfig.enableLiveKeeper = false;
        LiveService.startLive(app);
        // Null means startLive started no service since the clear.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
