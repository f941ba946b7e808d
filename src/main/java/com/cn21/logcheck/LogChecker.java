/*
 * Runs a size check of the log directory on its own background thread. start creates that thread
 * once, drops any queued check, and posts a FileCacheCleaner with a 12 MB limit and
 * OverflowStrategy. After each run the cleaner reposts itself ten minutes later (10 * 60 * 1000 =
 * 600000 ms).
 */
package com.cn21.logcheck;

import android.os.Handler;
import android.os.HandlerThread;

import cache.cleaner.FileCacheCleaner;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.logcheck.overflow.OverflowStrategy;

public class LogChecker {

    private static volatile Handler checkerHandler;

    public static void start() {
        if (checkerHandler == null) {
            checkerHandler = createCheckerHandler();
        }

        // Clearing the queue first means a second call to start replaces the running cycle instead
        // of adding a parallel one.
        checkerHandler.removeCallbacksAndMessages(null);
        checkerHandler.post(new FileCacheCleaner(PathManager.getInstance().getLogPath(),
                12 * 1024 * 1024, null, new OverflowStrategy()) {
            @Override
            public void run() {
                super.run();
                // The repost is scheduled only after super.run() returns, so the next check starts
                // ten minutes after the previous one finishes.
                if (checkerHandler != null) {
                    checkerHandler.postDelayed(this, 10 * 60 * 1000);
                }
            }
        });
    }

    private static Handler createCheckerHandler() {
        HandlerThread handlerThread = new HandlerThread("log_checker", 13);
        handlerThread.start();
        Logger2.v("LogChecker", "start checker");
        return new Handler(handlerThread.getLooper());
    }

}
