/*
 * Takes the gesture lock through three phases in one StartHost session: setting the pattern from
 * account safety, checking it at the next launch, and turning it off from gesture settings. In
 * each phase the test clicks a view on the top activity and waits for SetGesturePasswordActivity.
 * It then feeds that screen the L pattern as synthetic touch events through draw, runs the host
 * until the expected screen is back on top, and reads the enabled flag from AppPreferences. The
 * phases must run in this order: checking and turning off both need the pattern the first phase
 * stored.
 */
package com.cn21.ecloud.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.FamilyListActivity;
import com.cn21.ecloud.utils.AppPreferences;
import com.lock.pattern.locus.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Set the gesture pattern from account safety, check it at the next start, turn it off.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest extends StartTestBase {
    /** An L: the left column, then the bottom row. */
    private static final int[][] PATTERN = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}};

    @Test
    public void setCheckAndTurnOffThePattern() {
        // The account has two families, and the check phase is expected to end on
        // FamilyListActivity.
        store.createFamily(user, 2, "Lin family");
        store.createFamily(user, 2, "Grandparents");
        // The device looks like a returning user with a cached token, so the next launch can sign
        // in by itself once the pattern is accepted.
        returningUser();
        cachedToken("ct-cached");

        // Set: account safety -> gesture password -> the same pattern twice.
        host.start(new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        host.top().findViewById(R.id.gesture_password_llyt).performClick();
        SetGesturePasswordActivity set = host.waitFor(SetGesturePasswordActivity.class, 5000);
        // The host's log of started screens is the failure message, so a missing screen shows what
        // opened instead.
        assertNotNull(host.log().toString(), set);
        // Setting takes the pattern twice, once to enter it and once to confirm. draw settles the
        // host after each one.
        draw(set);
        draw(set);
        // Setting is done when AccountSafeActivity is back on top, within 8 seconds.
        host.runUntil(new StartHost.Condition() {
            @Override
            public boolean met(StartHost h) {
                return h.top() instanceof AccountSafeActivity;
            }
        }, 8000);
        assertTrue(AppPreferences.isGestureEnabled(RuntimeEnvironment.getApplication()));

        // Check: the next start asks for the pattern before signing in.
        host.launch();
        SetGesturePasswordActivity check = host.waitFor(SetGesturePasswordActivity.class, 10000);
        assertNotNull(host.log().toString(), check);
        // The launch opens the same screen, and the which extra tells its check mode apart from
        // setting.
        assertEquals("check", check.getIntent().getStringExtra("which"));
        draw(check);
        assertNotNull(host.log().toString(), host.waitFor(FamilyListActivity.class, 20000));

        // Turn off: gesture settings -> switch -> confirm with the pattern.
        host.start(new Intent(RuntimeEnvironment.getApplication(), GestureSettingActivity.class));
        // Clicking the switch while the lock is on asks for the pattern before turning it off.
        host.top().findViewById(R.id.is_enable_gesture).performClick();
        SetGesturePasswordActivity confirm = host.waitFor(SetGesturePasswordActivity.class, 5000);
        assertNotNull(host.log().toString(), confirm);
        draw(confirm);
        host.runUntil(new StartHost.Condition() {
            @Override
            public boolean met(StartHost h) {
                return h.top() instanceof GestureSettingActivity;
            }
        }, 8000);
        assertFalse(AppPreferences.isGestureEnabled(RuntimeEnvironment.getApplication()));
    }

    /** Drags a finger over the pattern's dots. */
    private void draw(SetGesturePasswordActivity screen) {
        LockPatternView view = (LockPatternView) screen.findViewById(R.id.mLockPatternView);
        // The dots sit in a centred square of 3 by 3 cells; size is one cell, and left and top are
        // the square's offset inside the view. For a 300 by 400 view, size is 100, left is 0 and
        // top is 50, so dot {2, 1} is touched at x 150, y 300.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - size * 3) / 2f;
        float top = (view.getHeight() - size * 3) / 2f;
        long down = SystemClock.uptimeMillis();
        // PATTERN entries are {row, column}: the column gives x and the row gives y. The first
        // point is a DOWN and the rest are MOVEs 20 ms apart, all sharing one down time so the
        // view reads them as a single gesture.
        for (int i = 0; i < PATTERN.length; i++) {
            float x = left + size * PATTERN[i][1] + size / 2;
            float y = top + size * PATTERN[i][0] + size / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, x, y, 0));
        }
        // The UP lands on the last dot at 200 ms, after the last MOVE at 80 ms, and ends the
        // gesture.
        int[] last = PATTERN[PATTERN.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP,
                left + size * last[1] + size / 2, top + size * last[0] + size / 2, 0));
        // Lets the screen react to the finished pattern before the caller draws again or waits.
        host.settle(500, 3000);
    }
}
