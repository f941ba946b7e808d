/*
 * Replaces SystemClock.sleep so that only the main looper's thread moves Robolectric's paused
 * clock on, while any other thread sleeps on the wall clock; tests turn it on through
 * @Config(shadows = ...).
 */
package com.cn21.ecloud.family.activity.videoplayer;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock for the player test and the start host: a background thread's sleep waits for real
 * instead of moving the shared clock on, as the player's progress task and the backup loops sleep in
 * a loop.
 */
@Implements(SystemClock.class)
public class ShadowRealSleepClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so a sleeping loop in the caller can see it and
            // stop.
            Thread.currentThread().interrupt();
        }
    }
}
