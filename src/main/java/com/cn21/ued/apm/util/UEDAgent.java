/*
 * Records usage events in memory and to the log. Every tracking entry point builds an Event
 * stamped with the current time and hands it to record. record appends the event under the class
 * lock, drops the oldest past the cap and logs after releasing the lock. The started flag and the
 * user id are plain fields that record never reads, so events are kept whether or not the agent is
 * started. Touches are counted apart and never become events.
 */
package com.cn21.ued.apm.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's usage-event agent: every tracked event, page view and user id ends here. It keeps the
 * events it is given (the latest {@link #MAX_EVENTS}) and reports each one to the log; callers and
 * tests read them back with {@link #getEvents()}.
 */
public final class UEDAgent {
    private static final String TAG = "UEDAgent";
    public static final int MAX_EVENTS = 500;

    /** One recorded event. */
    public static final class Event {
        public final long time;
        public final String id;
        public final Map<String, String> attributes;
        public final Map<String, Double> values;

        /**
         * Both maps are copied into insertion-ordered unmodifiable maps, so later changes to the
         * caller's map do not alter a kept event, and null becomes an empty map instead of null.
         */
        Event(String id, Map<String, String> attributes, Map<String, Double> values) {
            this.time = System.currentTimeMillis();
            this.id = id;
            this.attributes = attributes == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
            this.values = values == null ? Collections.<String, Double>emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<>(values));
        }

        @Override
        public String toString() {
            // Empty maps are left out: id "share" with {from=list} prints "share {from=list}", and
            // with no maps it prints just "share".
            return id + (attributes.isEmpty() ? "" : " " + attributes) + (values.isEmpty() ? "" : " " + values);
        }
    }

    /**
     * Guarded by the UEDAgent class lock, the same lock the static synchronized methods take, so
     * record's block and getEvents exclude each other.
     */
    private static final List<Event> EVENTS = new ArrayList<>();
    private static boolean started;
    private static String userId;
    private static int touches;

    private UEDAgent() {
    }

    /**
     * The context is not stored; only the flag changes.
     */
    public static synchronized void uxStartAgent(Context context) {
        started = true;
    }

    public static synchronized void uxReleaseAgent() {
        started = false;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static void trackCustomKVEvent(Context context, String eventId, Map<String, String> attributes) {
        trackCustomKVEvent(context, eventId, attributes, null);
    }

    /**
     * Not synchronized itself; record takes the lock, so concurrent callers each add exactly one
     * event.
     */
    public static void trackCustomKVEvent(Context context, String eventId, Map<String, String> attributes,
            Map<String, Double> values) {
        record(new Event(eventId, attributes, values));
    }

    public static synchronized void uxDispatchTouchEvent(Activity activity, MotionEvent event) {
        // Only ACTION_UP counts, the lift of the last pointer, so one tap or one multi-finger
        // gesture adds one touch however many moves it has.
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            touches++;
        }
    }

    public static void uxOnWindowFocusChanged(Activity activity, boolean hasFocus) {
        // Only gaining focus records a page view, named by the activity's simple class name;
        // losing focus records nothing.
        if (hasFocus && activity != null) {
            record(new Event("page_view", Collections.singletonMap("page", activity.getClass().getSimpleName()), null));
        }
    }

    public static void uxOnFragmentResume(Object fragment) {
        record(new Event("fragment_resume", page(fragment), null));
    }

    public static void uxOnFragmentPause(Object fragment) {
        record(new Event("fragment_pause", page(fragment), null));
    }

    public static void uxOnHiddenChanged(Object fragment, boolean hidden) {
        record(new Event(hidden ? "fragment_hide" : "fragment_show", page(fragment), null));
    }

    /** The events kept so far, oldest first. */
    public static synchronized List<Event> getEvents() {
        // Returns a copy, so the caller can iterate while other threads keep recording.
        return new ArrayList<>(EVENTS);
    }

    public static synchronized int getTouchCount() {
        return touches;
    }

    private static Map<String, String> page(Object fragment) {
        // A null fragment gives an empty page name instead of failing.
        return Collections.singletonMap("page", fragment == null ? "" : fragment.getClass().getSimpleName());
    }

    private static void record(Event e) {
        synchronized (UEDAgent.class) {
            EVENTS.add(e);
            // The list is at most one over the cap when this runs, so removing the first event
            // keeps 500: the 501st add drops the oldest.
            if (EVENTS.size() > MAX_EVENTS) {
                EVENTS.remove(0);
            }
        }
        // Logged after the lock is released, so a slow log call does not hold up other recorders.
        Log.d(TAG, "event " + e);
    }
}
