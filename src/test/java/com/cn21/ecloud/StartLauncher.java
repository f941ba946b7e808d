package com.cn21.ecloud;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.sdk.family.netapi.ApiConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.CloudServer;

/**
 * The start command (README): does the host's part only. Starts the stand-in server on a free loopback port with a
 * data folder (-Dstart.data, default target/start-data), points the app's hosts at it, lets Robolectric create the
 * manifest's application and launcher activity, follows the activities it starts, then prints the visible texts and
 * saves target/start.png. Run: mvn -B test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartLauncher {

    @Test
    public void start() {
        boolean appInBuild;
        try {
            Class.forName("com.cn21.ecloud.base.ApplicationEx");
            appInBuild = true;
        } catch (ClassNotFoundException e) {
            System.out.println("[start] com.cn21.ecloud.base.ApplicationEx is not in the build yet: a plain Application hosts the start");
            appInBuild = false;
        }
        Result r = new JUnitCore().run(Request.aClass(appInBuild ? Run.class : RunPlain.class));
        r.getFailures().forEach(f -> System.out.println("[start] " + f.getTrace()));
        assertTrue(r.wasSuccessful());
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            File data = new File(System.getProperty("start.data", "target/start-data"));
            data.mkdirs();
            CloudServer server = CloudServer.start(data);
            ApiConfig.hostOverride = server.baseUrl();
            System.out.println("[start] stand-in server at " + server.baseUrl() + ", data in " + data.getAbsolutePath());
            Application app = RuntimeEnvironment.getApplication();
            Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
            Intent next = launch.setClassName(app, info.activityInfo.name);
            Activity shown = null;
            for (int hop = 0; next != null && hop < 8; hop++) {
                Class<? extends Activity> cls;
                try {
                    cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("[start] " + next.getComponent().getClassName() + " is not in the build yet");
                    break;
                }
                System.out.println("[start] showing " + cls.getName());
                shown = Robolectric.buildActivity(cls, next).setup().get();
                next = settle(app);
            }
            if (shown != null) {
                View root = shown.getWindow().getDecorView();
                StringBuilder texts = new StringBuilder();
                collectTexts(root, texts);
                System.out.println("[start] visible texts:" + texts);
                Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("[start] window saved as target/start.png");
            }
            server.stop();
        }

        /** Runs the main looper and the app's background work until it starts another activity or a few seconds pass. */
        private static Intent settle(Application app) throws InterruptedException {
            for (int i = 0; i < 50; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                Intent started = Shadows.shadowOf(app).getNextStartedActivity();
                if (started != null && started.getComponent() != null) {
                    return started;
                }
                Thread.sleep(100);
            }
            return null;
        }

        private static void collectTexts(View v, StringBuilder out) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.append("\n  ").append(((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collectTexts(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }
    }

    /** The same start while the manifest's application class is not in the build. */
    @Config(application = Application.class)
    public static class RunPlain extends Run {
    }
}
