/*
 * Shared helpers for the family screen tests. startServer clears the family list and access token
 * an earlier test left and redirects the hosts. signIn and personalSignIn log in over HTTP and
 * store the sessions in the two session managers, and stopServer undoes the redirect and both
 * sessions; SignedIn wires these into JUnit's before and after hooks. waitFor and nextScreen pump
 * the main looper until background work has posted a result, and noNetwork redirects the hosts to
 * a port with no listener.
 */
package com.cn21.ecloud.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.Session;
import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.family.netapi.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/** What the family screen tests share: the stand-in server, a family session, waiting for background work. */
public final class FamilyTestSupport {
    private FamilyTestSupport() {
    }

    /** A test whose account is signed in to the family API of a stand-in server (stopped after the test). */
    public abstract static class SignedIn {
        /**
         * Named after the concrete test class, so each test class signs in its own account and
         * token.
         */
        protected final String account = getClass().getSimpleName() + "@example.com";
        @Rule
        public TemporaryFolder tmp = new TemporaryFolder();
        protected CloudServer server;

        @Before
        public void signIn() throws Exception {
            // The server directory comes from the rule's temporary folder, fresh for each test.
            server = startServer(tmp.newFolder("server"));
            FamilyTestSupport.signIn(server, account + "-token", account);
        }

        @After
        public void stop() {
            // Runs even when the test fails, so the redirect and sessions never carry over to the
            // next test.
            stopServer(server);
        }
    }

    public static CloudServer startServer(File dir) throws Exception {
        CloudServer server = CloudServer.start(dir);
        // What an earlier test left: its families and its sign-in (the app's auto-login would use it).
        AppState.familyList = null;
        AccessTokenManager.getInstance().setAccessToken(null);
        // Set only once the server is up, so the override carries its real base URL.
        ApiConfig.hostOverride = server.baseUrl();
        return server;
    }

    public static void stopServer(CloudServer server) {
        // The redirect and both sessions are reset even when server is null, for instance when
        // setUp failed before starting it.
        ApiConfig.hostOverride = null;
        FamilySessionManager.getInstance().setSession(null);
        SessionManager.getInstance().setSession(null);
        if (server != null) {
            server.stop();
        }
    }

    /** The HTML a web view gets at url (an address it loaded), redirects followed; fails unless it is a page. */
    public static String webPage(String url) throws Exception {
        // HttpURLConnection follows same-protocol redirects by default, which is how redirects are
        // followed here; getResponseCode then reports the final page's status.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) throw new AssertionError(url + ": HTTP " + c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs the account bound to the token in to the family API, as the sign-in screen does, and keeps the session. */
    public static SessionInfo signIn(CloudServer server, String token, String account) throws Exception {
        // Binding first lets the login request resolve the token to this account.
        server.store().bindToken(token, account);
        String xml;
        try (InputStream in = new URL(server.baseUrl() + "/family/manage/loginFamily.action?e189AccessToken=" + token).openStream()) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        SessionInfo session = new SessionInfo(tag(xml, "loginName"), tag(xml, "sessionKey"), tag(xml, "sessionSecret"));
        FamilySessionManager.getInstance().setSession(session);
        return session;
    }

    /** Signs the same account in to the personal cloud API too (albums, shares, files). */
    public static void personalSignIn(CloudServer server, String token) throws Exception {
        String xml;
        // No binding happens here; it relies on a token that signIn has already bound.
        try (InputStream in = new URL(server.baseUrl() + "/loginByOpen189AccessToken.action?accessToken=" + token).openStream()) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        SessionManager.getInstance().setSession(new Session(tag(xml, "loginName"), tag(xml, "sessionKey"),
                tag(xml, "sessionSecret"), 1800));
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    /** Points the app's hosts at a loopback port where nothing answers, as with no network. */
    public static void noNetwork() throws Exception {
        // Port 0 asks the system for a free port; the socket closes at the end of the try, so
        // nothing listens there and connections are refused.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            ApiConfig.hostOverride = "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The ten-second limit is wall-clock time; idle() runs only tasks already due and does not
        // move the looper's clock forward.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after each idle, so a result posted to the main looper is seen in the same
            // turn.
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Waits for the next screen the activity opens (a permission request, which has no component, is not one). */
    public static Intent nextScreen(Activity activity) throws Exception {
        waitFor(() -> {
            // peek leaves the intent queued, so waiting consumes nothing.
            Intent started = shadowOf(activity).peekNextStartedActivity();
            return started != null && started.getComponent() != null;
        });
        // get removes the intent that peek found, so the next call sees the following screen.
        return shadowOf(activity).getNextStartedActivity();
    }
}
