// Stand-in for the cloudapm performance agent (com.cloudapm.agent), written from the app's calls: records which
// screens are started and not yet stopped.
package com.cloudapm.agent.android.background;

import java.util.ArrayList;
import java.util.List;

public final class ApplicationStateMonitor {
    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    private final List<String> started = new ArrayList<>();

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted(String name) {
        started.add(name);
    }

    public synchronized void activityStopped(String name) {
        started.remove(name);
    }

    public synchronized boolean isForeground() {
        return !started.isEmpty();
    }
}
