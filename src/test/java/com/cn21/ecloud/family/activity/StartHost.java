/*
 * Drives the app inside Robolectric the way a device would, turn by turn in step(). Each turn
 * answers the top screen's permission request and opens every Intent the app started as a new
 * stack entry, linked to its parent for results. It then runs started services, delivers results
 * and teardown for finished screens, moves the clock by the real time that passed, and draws the
 * windows. Entries are never removed from the stack; top() skips finishing and destroyed screens.
 * The constructor sets up the device state (Wi-Fi, mounted storage, media, receivers with data
 * filters) that the app reads as it starts. Tests call start or launch, then runUntil, waitFor or
 * settle, which all advance through step().
 */
package com.cn21.ecloud.family.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of running the app in Robolectric: starts activities from Intents, follows the
 * Intents the app starts (with their results), lets the user's answer to a permission request be
 * "allow" (for the whole group, as a device does), runs the services the app starts, and lets the
 * clock and the app's background threads run. Everything else is the app's own code.
 */
public class StartHost {
    /** What the host waits for. */
    public interface Condition {
        /**
         * The condition is checked after every step, with the host itself passed in, so it can
         * look at top() or log().
         */
        boolean met(StartHost host);
    }

    /**
     * One opened screen. requestCode is -1 when it was not started for a result. resultDelivered
     * makes sure a finished screen is reported and torn down only once.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry parent;
        final int requestCode;
        boolean resultDelivered;

        Entry(ActivityController<? extends Activity> controller, Entry parent, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    /**
     * Entries are kept in opening order; finished ones stay in the list, and each lookup skips
     * them.
     */
    private final List<Entry> stack = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same answer is given to every permission request until grantPermissions changes it.
     */
    private boolean grantPermissions = true;
    /**
     * The request last answered, compared by identity, so a request still recorded by the shadow
     * is not answered twice.
     */
    private Object lastPermissionRequest;
    /**
     * One controller per service class name: a service is created once and later starts reuse it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Each start is passed an id counted across all services: 1, 2, 3, ...
     */
    private int serviceStarts;
    /**
     * The nanoTime of the previous step; 0 before the first step.
     */
    private long lastStep;
    /**
     * Compared by identity because the shadow's record returns every started Intent each time, and
     * only new ones must be delivered.
     */
    private final Set<Intent> startedServices = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

    public StartHost() {
        // The device's media decoder: every medium the app hands Android's player prepares, three
        // minutes long (the host reads no media; the video player's VLC stand-in has its own length).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // The device is on Wi-Fi, and its network state is sticky: a receiver that registers for it hears
        // it at once (the manifest's receivers, in an app that targets 24 or later, hear no network change).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The field is read by reflection from Robolectric's instrumentation; a receiver
        // registered for connectivity then gets this Intent at once.
        Map<String, Intent> sticky = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
        sticky.put(ConnectivityManager.CONNECTIVITY_ACTION, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Its storage is mounted, and the system's storage broadcasts (with a file: Uri) reach the manifest's receivers.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Receivers are registered after storage is mounted, so that state is already in place
        // when their broadcasts arrive.
        registerReceiversWithData();
    }

    /**
     * A manifest receiver whose filter names data hears the broadcasts that match its whole filter, as on a device
     * (Robolectric registers manifest receivers by their actions alone, which match no broadcast that has data).
     */
    private void registerReceiversWithData() {
        try {
            // Only filters that name a data scheme are registered here; the others stay with
            // Robolectric's own registration.
            for (ActivityInfo r : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
                for (IntentFilter f : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(new ComponentName(app, r.name))) {
                    if (f.countDataSchemes() > 0) {
                        // A new receiver instance is created for each such filter, so each
                        // receiver class needs a no-argument constructor.
                        app.registerReceiver((BroadcastReceiver) Class.forName(r.name).getDeclaredConstructor().newInstance(), f);
                    }
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // A receiver that cannot be created stops the host from being built at all.
            throw new IllegalStateException(e);
        }
    }

    /** Whether the host's user allows the permissions the app asks for (default yes). */
    public StartHost grantPermissions(boolean grant) {
        this.grantPermissions = grant;
        return this;
    }

    /** The launcher Intent of the app's manifest. */
    public Intent launcherIntent() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The manifest must resolve the launcher Intent; without a match the host cannot start the
        // app.
        ResolveInfo ri = app.getPackageManager().resolveActivity(i, 0);
        if (ri == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // The class name is set explicitly, so open() resolves the screen directly.
        return i.setClassName(app.getPackageName(), ri.activityInfo.name);
    }

    /** Starts the screen of the given Intent (as the launcher or a test would). */
    public Activity start(Intent intent) {
        // A screen started from outside has no parent and no request code.
        return open(intent, null, -1);
    }

    /** Starts the app the way the launcher does. */
    public Activity launch() {
        return start(launcherIntent());
    }

    /** The user leaves the app: its screens close, top first, and their background tasks end. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            // Screens that are already destroyed are skipped, so close() can be called after
            // screens have finished.
            if (!stack.get(i).controller.get().isDestroyed()) {
                stack.get(i).controller.close();
            }
        }
    }

    /** The screen on top (null when none is left). */
    public Activity top() {
        // The search runs from the top; finishing screens are skipped, so a screen that called
        // finish() leaves top() before its teardown in returnResults.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        // The result is null when the top screen is of another class or there is none.
        return cls.isInstance(a) ? (T) a : null;
    }

    /** The names of the screens opened so far, in order. */
    public List<String> log() {
        return log;
    }

    /** Runs until the condition holds; false when it did not within the time. */
    public boolean runUntil(Condition condition, long timeoutMillis) {
        // The limit is in wall-clock time, not Robolectric's clock. With a timeout of 0 no step
        // runs and the result is false.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.met(this)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the screen of the given class is on top. */
    public <T extends Activity> T waitFor(final Class<T> cls, long timeoutMillis) {
        runUntil(new Condition() {
            @Override
            public boolean met(StartHost host) {
                return cls.isInstance(host.top());
            }
        }, timeoutMillis);
        // The result is null when the time ran out without that screen reaching the top.
        return top(cls);
    }

    /** Runs until nothing changed for quietMillis (or maxMillis passed). */
    public void settle(long quietMillis, long maxMillis) {
        // Any change of top screen or new log entry restarts the quiet period. With settle(500,
        // 5000), a screen opened at 300 ms extends the run to at least 800 ms.
        long end = System.currentTimeMillis() + maxMillis;
        Activity last = top();
        int lastCount = log.size();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            step();
            if (top() != last || log.size() != lastCount) {
                last = top();
                lastCount = log.size();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= quietMillis) {
                return;
            }
        }
    }

    /**
     * One turn: the host follows what the app asked for, the clock moves as much as real time did
     * (at least 20 ms; the network and the app's threads take real time, as on a device), the main
     * thread runs its tasks and frames due by then, and the windows are drawn.
     */
    public void step() {
        try {
            // The real pause lets the app's background threads and the server make progress
            // between turns.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long now = System.nanoTime();
        // The first step advances 20 ms. Later steps advance the real time elapsed, with 20 ms as
        // the floor: after 35 ms of real time the clock moves 35 ms, after 5 ms it still moves 20
        // ms.
        long passed = lastStep == 0 ? 20 : Math.max(20, TimeUnit.NANOSECONDS.toMillis(now - lastStep));
        lastStep = now;
        // Frames come on the clock's vsync, as on a device: a layout that asks for another one
        // waits for the next frame instead of running again at once. View animations run from the
        // frames drawn (drawWindows), not from Robolectric's own timer.
        ShadowChoreographer.setPaused(true);
        ShadowView.setUseRealViewAnimations(true);
        // Permission answers and started screens come first, so the main-thread work below already
        // sees new screens and granted permissions.
        answerPermissionRequest();
        followStartedActivities();
        runStartedServices();
        returnResults();
        // after following the app, so that a screen it opened has its first frame in this turn
        shadowOf(Looper.getMainLooper()).idleFor(passed, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing runs last, after layout, so animations get a frame at the new clock time.
        drawWindows();
    }

    /**
     * Draws the shown windows as a device draws a frame (Robolectric's windows have no surface, so
     * nothing else draws them): view animations take their frame time from the drawing and end.
     */
    private void drawWindows() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // A view that is not attached has no attach info and is skipped along with hidden,
            // empty or not yet laid out windows.
            Object info = ReflectionHelpers.getField(root, "mAttachInfo");
            // a device lays a window out before it draws it: one with a layout pending waits for its frame
            if (info == null || root.getVisibility() != View.VISIBLE || root.getWidth() == 0 || root.getHeight() == 0
                    || root.isLayoutRequested()) {
                continue;
            }
            // The drawing time set here is what view animations read for the current frame.
            ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
            // The frame is recorded into a Picture only so that draw runs; the recording is thrown
            // away.
            Picture frame = new Picture();
            root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
            frame.endRecording();
        }
    }

    /** The services the app starts run as on a device: created once, then each start is delivered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runStartedServices() {
        // the started Intents stay in the app's record (a test may read them)
        for (Intent next : shadowOf(app).getAllStartedServices()) {
            // Intents already delivered are skipped, and so are implicit ones with no component,
            // which cannot be mapped to a class.
            if (!startedServices.add(next) || next.getComponent() == null) {
                continue;
            }
            String name = next.getComponent().getClassName();
            ServiceController controller = services.get(name);
            try {
                if (controller == null) {
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name, true, getClass().getClassLoader());
                    // The service is created with its first Intent; later starts of the same class
                    // reuse this controller.
                    controller = Robolectric.buildService(cls, next).create();
                    services.put(name, controller);
                }
                // Each start goes through onStartCommand with the Intent that requested it.
                controller.withIntent(next).startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException e) {
                // A service class that cannot be loaded is noted in the screen log and the run
                // goes on.
                log.add("(not in the build: " + name + ")");
            }
        }
    }

    private void answerPermissionRequest() {
        Activity a = top();
        if (a == null) {
            return;
        }
        // Only the top screen's most recent request is answered.
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        if (req == null || req == lastPermissionRequest) {
            return;
        }
        lastPermissionRequest = req;
        int[] results = new int[req.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Every permission in the request gets the same answer.
            results[i] = grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grantPermissions) {
            shadowOf(app).grantPermissions(req.requestedPermissions);
            // a device grants a permission group together: storage is reading and writing
            for (String p : req.requestedPermissions) {
                // When either storage permission is granted, both are granted, so a later check
                // for the other one passes.
                if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || p.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
        // The answer goes straight to the screen's callback, as the system dialog would return it.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    private void followStartedActivities() {
        Intent next;
        // The loop drains every Intent started since the last turn, including ones started during
        // this loop.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents addressed to another package are dropped here; permission requests are
            // answered separately.
            if (next.getPackage() != null && !next.getPackage().equals(app.getPackageName())) {
                // The system's own pages (the permission dialog): answered by answerPermissionRequest.
                continue;
            }
            // The screen that is on top when the Intent is followed counts as its sender.
            Entry parent = stack.isEmpty() ? null : entryOf(top());
            int requestCode = -1;
            if (parent != null) {
                ShadowActivity.IntentForResult fr = shadowOf(parent.controller.get()).peekNextStartedActivityForResult();
                // The Intent is matched by identity with the sender's pending for-result start;
                // only then is the request code taken and that record consumed.
                if (fr != null && fr.intent == next) {
                    shadowOf(parent.controller.get()).getNextStartedActivityForResult();
                    requestCode = fr.requestCode;
                }
            }
            open(next, parent, requestCode);
        }
    }

    /**
     * The result is null for a null screen or one this host did not open.
     */
    private Entry entryOf(Activity a) {
        for (Entry e : stack) {
            if (e.controller.get() == a) {
                return e;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Activity open(Intent intent, Entry parent, int requestCode) {
        // A screen that cannot be resolved is noted in the log, and null is returned instead of
        // failing the run.
        String name = className(intent);
        if (name == null) {
            log.add("(no screen for " + intent + ")");
            return null;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(name, true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            log.add("(not in the build: " + name + ")");
            return null;
        }
        // A singleTask screen that is already open is reused, so no second instance is created.
        Entry single = openSingleTask(cls);
        if (single != null) {
            return bringToTop(single, parcelled(intent));
        }
        // The sender is paused before the new screen starts, as on a device. A sender that is
        // already finishing is left to returnResults.
        if (parent != null && !parent.controller.get().isFinishing()) {
            parent.controller.pause();
        }
        // a device hands the next screen a parcelled copy, not the sender's object
        ActivityController controller = Robolectric.buildActivity(cls, parcelled(intent));
        Entry entry = new Entry(controller, parent, requestCode);
        stack.add(entry);
        // The name is logged before setup, so screens opened during onCreate come after it in the
        // log.
        log.add(cls.getSimpleName());
        // setup runs create, start and resume with a first layout, so the screen is live as soon
        // as open returns.
        controller.setup();
        return (Activity) controller.get();
    }

    /** The open screen of a class the manifest declares singleTask (null: none, or another launch mode). */
    private Entry openSingleTask(Class<? extends Activity> cls) {
        try {
            // Any launch mode other than singleTask, and any class unknown to the package manager,
            // gives null.
            if (app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (Entry e : stack) {
            Activity a = e.controller.get();
            // Only a live instance of exactly this class is reused; subclasses do not match.
            if (a.getClass() == cls && !a.isFinishing() && !a.isDestroyed()) {
                return e;
            }
        }
        return null;
    }

    /** As a device does for singleTask: the screens over it close and it gets the Intent (onNewIntent). */
    private Activity bringToTop(Entry entry, Intent intent) {
        boolean covered = false;
        for (int i = stack.indexOf(entry) + 1; i < stack.size(); i++) {
            Activity a = stack.get(i).controller.get();
            if (!a.isFinishing()) {
                // The screens above are only finished here; returnResults pauses and destroys them
                // later.
                a.finish();
                covered = true;
            }
        }
        // A covered screen was already paused when the screen above it opened, and it is resumed
        // when those screens are torn down. An uncovered one is paused and resumed around the new
        // Intent here.
        if (!covered) {
            entry.controller.pause();
        }
        entry.controller.newIntent(intent);
        if (!covered) {
            entry.controller.resume();
        }
        return entry.controller.get();
    }

    /** What the system hands the next screen: a parcelled copy of the Intent (null stays null). */
    public static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Writing the Intent to a parcel and reading it back gives the receiver its own copy, so
        // changes the sender makes afterwards do not reach it.
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            // The parcel is recycled even if reading it back throws.
            p.recycle();
        }
    }

    private String className(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        // An Intent without a component is resolved through the manifest; the result is null when
        // nothing matches.
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        return ri == null ? null : ri.activityInfo.name;
    }

    private void returnResults() {
        // The scan runs from top to bottom, so screens above are handled before the ones below
        // them.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() || e.resultDelivered) {
                continue;
            }
            e.resultDelivered = true;
            // A result is delivered only to a parent that asked for one (request code 0 or more)
            // and is not itself finishing.
            if (e.parent != null && e.requestCode >= 0 && !e.parent.controller.get().isFinishing()) {
                shadowOf(e.parent.controller.get()).callOnActivityResult(e.requestCode,
                        shadowOf(a).getResultCode(), parcelled(shadowOf(a).getResultIntent()));
            }
            // The finished screen is torn down fully, then the new top screen is resumed.
            e.controller.pause().stop().destroy();
            Activity now = top();
            Entry back = entryOf(now);
            if (back != null && now != null) {
                back.controller.resume();
            }
        }
    }

    /** When a screen of the class is on top, taps its view of the given id name; true when it did. */
    public boolean clickIfShown(Class<? extends Activity> cls, String idName) {
        Activity a = top();
        if (!cls.isInstance(a)) {
            return false;
        }
        // getIdentifier returns 0 for an unknown name, so no lookup is made in that case.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) {
            return false;
        }
        // The click runs right away; what it starts is followed on the next step.
        v.performClick();
        return true;
    }

    /** The texts shown on the top screen, top to bottom. */
    public List<String> visibleTexts() {
        List<String> out = new ArrayList<>();
        Activity a = top();
        if (a != null) {
            // Texts are collected from the whole decor view, which includes dialogs shown in that
            // window.
            collect(a.getWindow().getDecorView(), out);
        }
        return out;
    }

    static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Only texts that are non-empty after trimming are kept.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited in order and depth-first, which gives the top-to-bottom order
            // of the result.
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the top screen into a PNG file. */
    public File saveScreen(File png) throws IOException {
        Activity a = top();
        if (a == null) {
            return null;
        }
        View decor = a.getWindow().getDecorView();
        // A decor view that has not been laid out still gives a 1×1 bitmap instead of failing.
        int w = Math.max(1, decor.getWidth());
        int h = Math.max(1, decor.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The parent folder is created when needed, so paths under target/ work on a clean build.
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
