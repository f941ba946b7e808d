/*
 * Walks one signed-in session from launch through the settings screens, checking what each action
 * leaves in Robolectric's shadow application: a started service, a camera intent in the log, a
 * flipped debug flag, an install-shortcut broadcast and a stopped service. The LAN share switch is
 * written straight into the user's settings preferences before launch and again before the last
 * click, so the same service is seen started at launch and stopped at the end. The settings
 * activity reference is kept across sub-screens; each sub-screen is finished and the test waits
 * for settings to be on top again before clicking its next row.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.sharefileserver.services.DaemonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With LAN sharing on the main page starts the share server; the settings open account
 * safety (its avatar row opens the camera), the debug settings (five quick taps on the header),
 * the about page, add the camera shortcut, and stop the share server once sharing is off.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StartTestBase {

    @Test
    public void settingsChain() {
        Application app = RuntimeEnvironment.getApplication();
        // A family, the returning-user flags, a cached token and saved credentials are all set
        // before launch so the start sequence can reach the main page.
        store.createFamily(user, 2, "Lin family");
        returningUser();
        cachedToken("ct-cached");
        AppPreferences.saveCredentials(app, ACCOUNT, null);
        // Sharing has to be on before launch, because the service start is looked for right after
        // the main page appears.
        lanShare(app, true);

        host.launch();
        // The 20-second timeout covers the whole start sequence from launch to the main page.
        assertNotNull(host.log().toString(), host.waitFor(MainPageActivity.class, 20000));
        Intent started;
        // Started services are drained one at a time until the share service turns up; other
        // services on the queue are skipped, and a null means the queue ran out without it.
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !DaemonService.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull("share server not started", started);

        // tab5 is the More tab, whose settings entry is clicked next.
        host.top().findViewById(R.id.tab5).performClick();
        host.settle(500, 3000);
        host.top().findViewById(R.id.moretab_to_setting).performClick();
        SettingActivity settings = host.waitFor(SettingActivity.class, 5000);
        assertNotNull(host.log().toString(), settings);

        settings.findViewById(R.id.accout_safe_llyt).performClick();
        AccountSafeActivity safe = host.waitFor(AccountSafeActivity.class, 5000);
        assertNotNull(safe);
        // The avatar row asks for the camera, then opens it to take the new avatar.
        safe.findViewById(R.id.user_llyt).performClick();
        // The capture action is matched anywhere in the log's text, not only in its last entry.
        host.settle(500, 3000);
        assertTrue(host.log().toString(), host.log().toString().contains("android.media.action.IMAGE_CAPTURE"));
        host.top().finish();
        host.waitFor(SettingActivity.class, 5000);

        // The flag is read before the taps so the assertion holds whichever mode an earlier test
        // left, as the button is expected to flip it.
        boolean debug = DebugConfig.isDebug();
        // Five clicks on the header are made back to back, with no settling between them.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.cloud_head).performClick();
        }
        assertNotNull(host.waitFor(SettingDebugActivity.class, 5000));
        host.top().findViewById(R.id.debug_mode_btn).performClick();
        assertEquals(!debug, DebugConfig.isDebug());
        host.top().finish();
        host.waitFor(SettingActivity.class, 5000);

        settings.findViewById(R.id.about_ecloud).performClick();
        assertNotNull(host.waitFor(AboutEcloudActivity.class, 5000));
        host.top().finish();
        host.waitFor(SettingActivity.class, 5000);

        settings.findViewById(R.id.create_cloud_photo_lly).performClick();
        // Every broadcast sent so far is scanned, since the shortcut broadcast need not be the
        // last one.
        boolean shortcut = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction());
        }
        assertTrue(shortcut);

        // The switch is written directly, with no screen involved, so it is off when the clear row
        // is clicked.
        lanShare(app, false);
        settings.findViewById(R.id.clearLayout).performClick();
        // getNextStoppedService gives the first stop recorded, so the share service has to be the
        // first service stopped in this test.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(DaemonService.class.getName(), stopped.getComponent().getClassName());
    }

    /** The user's stored LAN share switch. */
    private static void lanShare(Context app, boolean on) {
        // commit writes synchronously, so the value is in place before the next step reads it.
        app.getSharedPreferences(AppPreferences.getUserSettingPreferencesName(app), Context.MODE_PRIVATE)
                .edit().putBoolean("isFamilyShareEnable", on).commit();
    }
}
