/*
 * Drives the app from launch to MainPageActivity for a returning user whose per-account setting
 * turns family sharing on, and requires that a DaemonService start was requested along the way.
 * That exact intent, with whatever extras the app put in it, is then used to run the service under
 * Robolectric. A signed listing request for the app's files folder must then succeed. Ports,
 * sending and parsing reuse the helpers of LanShareServerTest.
 */
package com.cn21.sharefileserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.activity.StartTestBase;
import com.cn21.sharefileserver.services.DaemonService;
import com.cn21.sharefileserver.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The LAN file share server as the app starts it: with family sharing on, MainPageActivity starts DaemonService
 * (CommonUtils.startLanServer, with the app's own LanServerPlatformImpl); a client of the signed-in
 * account then lists a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LanShareStartTest extends StartTestBase {

    @Test
    public void mainPageStartsTheServerWhenSharingIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        store.createFamily(user, 2, "Lin family");
        returningUser();
        cachedToken("ct-cached");
        // The user turned family sharing on in the settings (kept per account).
        app.getSharedPreferences(ACCOUNT + "_setting", Context.MODE_PRIVATE).edit().putBoolean("isFamilyShareEnable", true).commit();
        // Ports are chosen before launch because the service is later started from the intent the
        // activity produced, and it uses the same Config fields.
        LanShareServerTest.freePortsOnLoopback();

        host.launch();
        // Waits up to 20 s for the main page; if it never arrives, the host's log becomes the
        // failure message.
        assertNotNull(host.log().toString(), host.waitFor(MainPageActivity.class, 20000));
        Intent started = null;
        // Drains every started-service intent, keeping the last one aimed at DaemonService; the
        // queue is empty afterwards.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (DaemonService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull(started);
        ServiceController<DaemonService> service = Robolectric.buildService(DaemonService.class, started).create().startCommand(0, 1);
        try {
            long ts = System.currentTimeMillis();
            // Written out rather than through LanShareServerTest's command helper, because cloudid
            // here must be the signed-in account rather than user1.
            String reply = LanShareServerTest.http("GET / HTTP/1.0\r\ncommand: 2\r\nclientid: c1\r\ncloudid: " + ACCOUNT + "\r\ntimestamp: " + ts
                    + "\r\nappsignature: " + AppUtils.buildSignature(2, ts, "DEMOCLIENT") + "\r\nfilefullpath: "
                    + app.getFilesDir().getAbsolutePath() + "\r\n\r\n", null);
            assertEquals(reply, 0, LanShareServerTest.json(reply).get("result").getAsInt());
        } finally {
            // The service is destroyed even when the assertion fails.
            service.destroy();
        }
    }
}
