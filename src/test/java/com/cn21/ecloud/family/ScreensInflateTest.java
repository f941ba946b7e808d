/*
 * Reads the app's activities from the package manager and keeps those in the family, common and
 * cloud-backup UI packages. Each one is driven through Robolectric's setup with one shared Intent
 * of extras. Failures are gathered rather than thrown, so a single run reports every screen that
 * fails to open.
 */
package com.cn21.ecloud.family;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import com.cn21.ecloud.analysis.bean.Album;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each family, common and backup screen of the manifest opens (layout inflated, views bound) for a signed-in member. */
@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Screens that need their caller's data; their own tests open them. */
    private static final List<String> OPENED_BY_THEIR_TESTS = Arrays.asList("CloudFileActivity",
            "LocalImageList2Activity", "ShareFileQrcodeActivity", "CaptureActivity", "BackupRestoreActivity");

    @Test
    public void everyFamilyScreenOpens() throws Exception {
        // The server starts with a signed-in member before any screen is built; the rule's folder
        // holds its data, and stop runs in the finally.
        MediaTestSupport env = new MediaTestSupport(tmp.newFolder("server"));
        List<String> failed = new ArrayList<>();
        try {
            ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : screens) {
                String name = info.name;
                // The pattern keeps names under family.activity, family.home, family.zxing, common
                // or cloudbackup.ui; video player screens and the listed simple names (the text
                // after the last dot) are skipped.
                if (!name.matches("com\\.cn21\\.ecloud\\.(family\\.(activity|home|zxing)|common|cloudbackup\\.ui)\\..*") || name.contains(".videoplayer.")
                        || OPENED_BY_THEIR_TESTS.contains(name.substring(name.lastIndexOf('.') + 1))) {
                    continue;
                }
                Class<? extends Activity> cls;
                try {
                    // Manifest entries whose class is not on the classpath are skipped rather than
                    // counted as failures.
                    cls = Class.forName(name).asSubclass(Activity.class);
                } catch (ClassNotFoundException leftOutOfTheBuild) {
                    continue;
                }
                // What the screens that nothing opens read from their Intent.
                ArrayList<String> ids = new ArrayList<>(Arrays.asList("1"));
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                        .putExtra("album", (Parcelable) new Album()).putExtra("SelectMonth", "2026-05")
                        .putExtra("BROADBAND_ACCOUNT", "gz020123456")
                        .putStringArrayListExtra("fileIdList", ids);
                try {
                    // Catching Throwable records errors as well as exceptions against the screen's
                    // name.
                    Robolectric.buildActivity(cls, intent).setup();
                } catch (Throwable t) {
                    failed.add(name + ": " + t);
                }
            }
        } finally {
            env.stop();
        }
        // Comparing with an empty list makes a failure print every recorded name with its error.
        assertEquals(new ArrayList<String>(), failed);
    }
}
