/*
 * Shared setup for the backup tests under Robolectric. startServer clears what an earlier test in
 * the same JVM left and starts the server, then redirects API hosts to it, grants the app its
 * permissions and fakes connected Wi-Fi; it must run before signInBackup. bindableSyncService
 * makes a bind to LocalSyncService reach a created service that the ActivityManager shadow lists
 * as running. click and hasText search a view tree for a TextView with exact text. await pumps the
 * main looper in 100 ms steps while background threads work, bounded by real time.
 */
package com.cn21.ecloud.cloudbackup;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.ApiPathManager;
import com.cn21.ecloud.cloudbackup.api.security.CloudSecret;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.FolderCache;
import com.cn21.sdk.family.netapi.ApiConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.server.CloudServer;

/** What the backup tests share: the stand-in server, a signed-in backup environment, the sync service. */
final class MissionTestSupport {

    /**
     * Saved as the signed-in user name and passed to CloudBackupApp.signIn, so both steps use the
     * same account.
     */
    static final String ACCOUNT = "18900000001";

    private MissionTestSupport() {
    }

    /** Starts the server, points every host at it and gives the app Wi-Fi and its permissions. */
    static CloudServer startServer(File dir) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Earlier tests of this JVM may have left a backup running: start as after signing out.
        CloudBackupApp.clearApiEnvironment(app);
        FolderCache.releaseInstance();
        CloudServer server = CloudServer.start(dir);
        // Every request built through ApiConfig now goes to this server's base URL; the field is
        // static and stays set for later tests until something resets it.
        ApiConfig.hostOverride = server.baseUrl();
        // Robolectric reports these permissions as denied until granted, so without this the
        // contacts, SMS, call log, calendar and storage checks would fail.
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_SMS", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Connected Wi-Fi is the starting state; a test can call setWifi(false) afterwards to go
        // offline.
        setWifi(true);
        ApiPathManager.get().initRootPath(app);
        return server;
    }

    /**
     * Replaces both the Wi-Fi entry and the active network in the ConnectivityManager shadow:
     * connected gives a CONNECTED Wi-Fi info that is also the active one, while disconnected
     * leaves a DISCONNECTED Wi-Fi entry and no active network at all.
     */
    static void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state, network type, subtype 0, available true, then the coarse
        // state, kept consistent with each other.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    /** The backup sign-in the app makes when the user signs in (SessionLoader). */
    static void signInBackup(String e189Token) {
        // Same order as the app: the saved account first, then the environment with its keys, then
        // signIn with the token, which needs startServer to have redirected the hosts.
        AppPreferences.saveCredentials(RuntimeEnvironment.getApplication(), ACCOUNT, null);
        ApiEnvironment.init(RuntimeEnvironment.getApplication(), new CloudSecret("key", "secret", "key", "secret"));
        CloudBackupApp.signIn(ACCOUNT, e189Token);
    }

    /** Lets binding to LocalSyncService reach a live service, which counts as running. */
    static LocalSyncService bindableSyncService() {
        Application app = RuntimeEnvironment.getApplication();
        LocalSyncService service = Robolectric.buildService(LocalSyncService.class).create().get();
        ComponentName name = new ComponentName(app, LocalSyncService.class);
        // Any bindService to this component now connects to the binder of the service created
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = name;
        // Listing it among the running services is what makes a check over getRunningServices see
        // the service as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        return service;
    }

    /** Clicks the view showing text. */
    static void click(View root, String text) {
        View v = find(root, text);
        // Fails loudly instead of doing nothing, so a missing label shows up as a clear assertion.
        if (v == null) throw new AssertionError("no view with text " + text);
        v.performClick();
    }

    static boolean hasText(View root, String text) {
        return find(root, text) != null;
    }

    /**
     * Depth-first, pre-order search returning the first TextView whose text equals text exactly;
     * contentEquals compares the CharSequence, so styled text matches too. For a layout holding a
     * TextView "Cancel" and then a Button "OK", searching "OK" returns the Button, since a Button
     * is a TextView.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Runs the main looper until done holds (the work itself runs on background threads). */
    static void await(BooleanSupplier done, long timeoutMillis) {
        long end = SystemClock.uptimeMillis() + timeoutMillis;
        // The deadline is wall-clock time because idleFor moves the looper's simulated clock 100
        // ms per turn; a 10000 ms timeout therefore lasts about ten real seconds, however many
        // turns that takes.
        long realEnd = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > realEnd) throw new AssertionError("timed out");
            // Runs the main-looper tasks due within the next 100 ms of simulated time, so delayed
            // posts such as retries or timers can fire.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                // The real sleep gives the background threads time to progress between turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
