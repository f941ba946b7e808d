// Stand-in for the Umeng analytics SDK (com.umeng.analytics), written from the app's calls: records the events,
// errors and page resumes it is given instead of sending them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class MobclickAgent {
    private static final List<String> EVENTS = new ArrayList<>();
    private static final List<String> ERRORS = new ArrayList<>();
    private static int resumed;

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        synchronized (EVENTS) {
            EVENTS.add(eventId);
        }
    }

    public static void onError(Context context) {
        // crash reports are collected by the app itself here
    }

    public static void reportError(Context context, String error) {
        synchronized (ERRORS) {
            ERRORS.add(error);
        }
    }

    public static void onResume(Context context) {
        synchronized (EVENTS) {
            resumed++;
        }
    }

    public static void onPause(Context context) {
        synchronized (EVENTS) {
            resumed--;
        }
    }

    /** The events recorded so far. */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** The errors recorded so far. */
    public static List<String> getErrors() {
        synchronized (ERRORS) {
            return new ArrayList<>(ERRORS);
        }
    }
}
