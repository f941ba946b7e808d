/*
 * A lazily created singleton that launches the one-pixel activity from the application context and
 * finishes the most recently registered one. It holds that activity by weak reference, so closing
 * does nothing if none registered or it was already collected.
 */
package com.cn21.ecloud.family.service.livekeeper;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class LiveActivityManager {

    public static LiveActivityManager instance;
    private WeakReference<Activity> activityRef;
    private Context mContext;

    public static LiveActivityManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so an activity passed on
            // the first call is not held for the singleton's lifetime.
            instance = new LiveActivityManager(context.getApplicationContext());
        }

        return instance;
    }

    private LiveActivityManager(Context context) {
        this.mContext = context;
    }

    public void setActivity(Activity activity) {
        // This replaces any earlier reference; only the latest activity can be closed.
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public void launchLiveActivity() {
        LiveActivity.launch(mContext);
    }

    public void closeLiveActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
