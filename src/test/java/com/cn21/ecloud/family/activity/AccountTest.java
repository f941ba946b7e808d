/*
 * Signs a returning user with a cached token into the main page, opens the settings from the fifth
 * tab and confirms the exit dialog. It then checks that the sign-in screen is up and that the
 * access token and session are cleared. It also checks that the transfer service and the worker's
 * executor are gone and that a stop-auto-sync broadcast was sent.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.HomeTransferService;
import com.cn21.ecloud.family.service.SessionManager;

import cn.com.chinatelecom.account.lib.ui.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Log out from the settings; the session and the transfers end, auto backup is told to stop,
 * and the sign-in page is back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StartTestBase {

    @Test
    public void logOutFromSettings() {
        store.createFamily(user, 2, "Lin family");
        returningUser();
        cachedToken("ct-cached");
        host.launch();
        // The host log is the failure message, so a timeout shows what the start did.
        assertNotNull(host.log().toString(), host.waitFor(MainPageActivity.class, 20000));

        // Checked before logging out, so the later isNull check shows that the logout is what
        // ended the service.
        assertFalse(HomeTransferService.isNull());
        host.top().findViewById(R.id.tab5).performClick();
        host.settle(500, 3000);
        host.top().findViewById(R.id.moretab_to_setting).performClick();
        assertNotNull(host.log().toString(), host.waitFor(SettingActivity.class, 5000));
        host.top().findViewById(R.id.exit_family_app).performClick();
        // The confirm dialog is the latest one shown after the exit tap.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.dialog_confirm_btn).performClick();

        assertNotNull(host.log().toString(), host.waitFor(AuthActivity.class, 10000));
        assertNull(AccessTokenManager.getInstance().getAccessToken());
        assertNull(SessionManager.getInstance().getSession());
        assertTrue(HomeTransferService.isNull());
        // The worker's executor is shut down with the session.
        assertTrue(((java.util.concurrent.ExecutorService) org.robolectric.util.ReflectionHelpers.getField(
                com.cn21.ecloud.service.WorkerService.getInstance(), "mExecutor")).isShutdown());
        // Every broadcast sent during the test is scanned with |=, so order and other broadcasts
        // do not matter; one match with the stop action is enough.
        boolean backupStopped = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            backupStopped |= "com.cn21.ecloud.family.cloudbackup.api.StopAutoSync".equals(i.getAction());
        }
        assertTrue(backupStopped);
    }
}
