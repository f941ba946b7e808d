package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertNotNull;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.activity.videoplayer.ShadowRealSleepClock;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.sdk.family.netapi.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.CloudServer;
import standin.server.Store;

/**
 * What the start tests share: a stand-in cloud server on loopback with the account the sign-in
 * stand-in's tokens stand for, and the app's host (StartHost); a sleep on the app's threads takes real
 * time, as on a device.
 */
@Config(shadows = ShadowRealSleepClock.class)
public abstract class StartTestBase {
    protected static final String ACCOUNT = "18900000001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected CloudServer server;
    protected Store store;
    protected Store.User user;
    protected StartHost host;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.start(tmp.newFolder("server"));
        ApiConfig.hostOverride = server.baseUrl();
        store = server.store();
        store.setDefaultAccount(ACCOUNT);
        user = store.ensureUser(ACCOUNT);
        // The process state a earlier test left behind in this JVM.
        AppState.folderMap.clear();
        AppState.familyList = null;
        ApplicationEx.familyServiceInitialized = false;
        host = new StartHost();
    }

    @After
    public void stopServer() {
        // a screen left open (the video player) would go on sleeping into the next test's clock
        host.close();
        // StartHost turned on real view animations (they end in the frames it draws); later tests draw none
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(false);
        ApiConfig.hostOverride = null;
        server.stop();
    }

    /** The device kept this token from an earlier sign-in (null: it never signed in). */
    protected void cachedToken(String token) {
        AccessTokenManager.getInstance().setAccessToken(token);
    }

    /** The user has already accepted the service statement (the server knows) and seen the intro pages. */
    protected void returningUser() {
        user.msgTask = 1;
        store.save();
        AppPreferences.setShowAnnouncementTime(RuntimeEnvironment.getApplication(), 1L);
        AppPreferences.setShowInstructionBeforeLogin(RuntimeEnvironment.getApplication(), false);
    }

    /** A returning user with a cached token starts the app; the main page opens this tab. */
    protected MainPageActivity openTab(int tabId) {
        returningUser();
        cachedToken("ct-cached");
        host.launch();
        MainPageActivity main = host.waitFor(MainPageActivity.class, 20000);
        assertNotNull(host.log().toString(), main);
        main.findViewById(tabId).performClick();
        return main;
    }

    protected boolean shows(final String text, long timeoutMillis) {
        return host.runUntil(new StartHost.Condition() {
            @Override
            public boolean met(StartHost h) {
                for (String t : h.visibleTexts()) {
                    if (t.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        }, timeoutMillis);
    }
}
