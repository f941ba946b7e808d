// Stand-in for the cloudapm performance agent (com.cloudapm.agent), written from the app's calls: counts the UI events it is told of.
package com.cloudapm.agent.android.instrumentation;

import android.view.MotionEvent;
import android.view.View;

public final class UiEventCollector {
    private static int clicks;
    private static int touches;

    private UiEventCollector() {
    }

    public static synchronized void callOnClick(View view) {
        clicks++;
    }

    public static synchronized void callOnTouch(View view, MotionEvent event) {
        touches++;
    }

    public static synchronized int clickCount() {
        return clicks;
    }

    public static synchronized int touchCount() {
        return touches;
    }
}
