/*
 * Runs the whole app in Robolectric against a local CloudServer and a loopback MQTT broker,
 * reading its options from system properties. The order of steps matters. First the server's data,
 * default account, optional family and cached token are set. Then StartHost launches the app,
 * settles it, and optionally skips the intro, agrees to the statement and signs in, settling again
 * after each step. Finally it prints the server, screen log, push state and texts on screen, and
 * saves a PNG. The finally block undoes the global changes, so nothing outlives the run.
 */
package com.cn21.ecloud.family.activity;

import com.cn21.ecloud.family.activity.videoplayer.ShadowRealSleepClock;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.push.PushTest;
import com.cn21.push.handler.MqttClientManager;
import com.cn21.push.handler.PushConfig;
import com.cn21.sdk.family.netapi.ApiConfig;

import io.moquette.broker.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.server.CloudServer;
import standin.server.PushApi;
import standin.server.Store;

/**
 * The start command (see README): runs the program in Robolectric against the stand-in cloud
 * server (and an MQTT broker for push, both on loopback), follows it to where it settles, prints the texts on screen and saves a picture of it.
 *
 * <pre>
 * mvn -B -o test -Dtest=StartCommand -Dsurefire.failIfNoSpecifiedTests=false \
 *     -Dstart.data=/path/to/data [-Dstart.token=TOKEN] [-Dstart.family=NAME] [-Dstart.signIn=true] \
 *     [-Dstart.account=ACCOUNT] [-Dstart.skipIntro=false] [-Dstart.agree=false] \
 *     [-Dstart.png=target/start-screen.png] [-Dstart.seconds=30]
 * </pre>
 *
 * start.data: the stand-in server's data folder (default target/start-data). start.token: a
 * sign-in token the device kept from an earlier sign-in (the cached token); without it the
 * program shows the sign-in screen. start.signIn: press "Sign in" on the sign-in page.
 * start.family: when the account has no family yet, the server gets one of that name.
 * start.account: the account sign-in tokens stand for (default 18900000001). start.skipIntro=false:
 * leave the intro pages of a first start on screen (by default the user skips them).
 * start.agree=false: leave the service statement of a first sign-in on screen (by default the user
 * agrees).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowRealSleepClock.class)
public class StartCommand {

    @Test
    public void run() throws Exception {
        File data = new File(System.getProperty("start.data", "target/start-data"));
        // The server keeps its data in this folder, so repeated runs on one folder see earlier
        // sign-ins and families.
        CloudServer server = CloudServer.start(data);
        // the push service's MQTT broker, on loopback: the push stand-in sends the app to it
        Server broker = PushTest.startBroker(PushTest.freePort());
        try {
            // Every API call the app makes goes to this server until the override is cleared in
            // finally.
            ApiConfig.hostOverride = server.baseUrl();
            String account = System.getProperty("start.account", "18900000001");
            // The server resolves sign-in tokens to this account.
            server.store().setDefaultAccount(account);
            String family = System.getProperty("start.family");
            // The family is created only when the account has none, so reruns on the same data add
            // no duplicates.
            if (family != null) {
                Store.User user = server.store().ensureUser(account);
                if (server.store().familiesOf(user).isEmpty()) {
                    server.store().createFamily(user, 2, family);
                }
            }
            String token = System.getProperty("start.token");
            // What the device kept from an earlier sign-in (empty: it never signed in).
            AccessTokenManager.getInstance().setAccessToken(token);

            // start.seconds limits each settle; each settle ends after 4 s with no new screen.
            long seconds = Long.getLong("start.seconds", 30L);
            StartHost host = new StartHost();
            host.launch();
            host.settle(4000, seconds * 1000);
            // A first start shows the intro pages before the sign-in page: the user skips them.
            if (!"false".equals(System.getProperty("start.skipIntro"))
                    && host.clickIfShown(InstructionBeforeLoginActivity.class, "instruction_skip_iv")) {
                host.settle(4000, seconds * 1000);
            }
            // A first sign-in shows the service statement: the user agrees (the server keeps that).
            if (!"false".equals(System.getProperty("start.agree"))
                    && host.clickIfShown(AnnouncementActivity.class, "statement_ok")) {
                host.settle(4000, seconds * 1000);
            }
            // Boolean.getBoolean is true only for the property value "true".
            if (Boolean.getBoolean("start.signIn")) {
                cn.com.chinatelecom.account.lib.ui.AuthActivity page =
                        host.top(cn.com.chinatelecom.account.lib.ui.AuthActivity.class);
                // Sign-in is pressed only when the sign-in page is the top screen; otherwise the
                // step is skipped.
                if (page != null) {
                    page.signIn();
                    host.settle(4000, seconds * 1000);
                    // The statement can appear after this sign-in too, so agreement is offered
                    // again here.
                    if (!"false".equals(System.getProperty("start.agree"))
                            && host.clickIfShown(AnnouncementActivity.class, "statement_ok")) {
                        host.settle(4000, seconds * 1000);
                    }
                }
            }

            System.out.println("== server: " + server.baseUrl() + ", data: " + data.getAbsolutePath());
            System.out.println("== screens: " + host.log());
            // PushApi.calls() is printed next to the push state.
            System.out.println("== push: " + (PushConfig.getInstance().isConnected() ? "connected" : "not connected")
                    + " " + PushApi.calls());
            // The top screen is the one whose texts and picture follow.
            System.out.println("== on screen: " + (host.top() == null ? "(none)" : host.top().getClass().getName()));
            for (String text : host.visibleTexts()) {
                System.out.println("   " + text);
            }
            File png = host.saveScreen(new File(System.getProperty("start.png", "target/start-screen.png")));
            System.out.println("== picture: " + (png == null ? "(none)" : png.getAbsolutePath()));
        } finally {
            // The app's MQTT client disconnects before the broker stops, and the API override is
            // cleared before the server stops.
            MqttClientManager.getInstance().disconnect();
            ApiConfig.hostOverride = null;
            server.stop();
            broker.stopServer();
        }
    }
}
