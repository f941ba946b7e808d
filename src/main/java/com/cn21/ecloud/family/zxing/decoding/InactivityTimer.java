/*
 * Schedules activity.finish five minutes ahead on its own thread. Each onActivity call cancels the
 * pending finish and schedules a new one. shutdown cancels it and stops the thread for good.
 * onActivity and cancel are synchronized, so only one thread at a time replaces the pending
 * future.
 */
package com.cn21.ecloud.family.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scan screen after five minutes without a scan, so the camera is not left on.
 */
public final class InactivityTimer {
	private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final Activity activity;
	private ScheduledFuture<?> inactivityFuture;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public synchronized void onActivity() {
		cancel();
		// After shutdown nothing new is scheduled, because a shut-down executor would reject the
		// task.
		if (!timer.isShutdown()) {
			inactivityFuture = timer.schedule(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			}, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
		}
	}

	private synchronized void cancel() {
		if (inactivityFuture != null) {
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}

	public void shutdown() {
		cancel();
		timer.shutdownNow();
	}
}
