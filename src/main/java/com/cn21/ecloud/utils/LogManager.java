/*
 * Installs, at most once, a process-wide uncaught-exception handler that wraps whatever handler
 * was set before. On a crash, writeCrash saves the thread name and stack trace to a new file under
 * the crash directory, then the crash goes on to the earlier handler. The debug flag only adds a
 * copy to logcat. writeCrash can also be called directly and reports failure as null.
 */
package com.cn21.ecloud.utils;

import android.content.Context;
import android.util.Log;

import com.cn21.ecloud.family.service.PathManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Keeps the app's crash log: init installs an uncaught-exception handler that writes each crash to
 * a dated file in {@link PathManager#getCrashPath()} (where LogUploader collects the day's crash
 * files) and then passes the crash on to the handler that was there before.
 */
public class LogManager {
    private static final String TAG = "LogManager";
    private static final LogManager INSTANCE = new LogManager();

    /**
     * Volatile because it is set on one thread and read on whichever thread crashes.
     */
    private volatile boolean debug;
    /**
     * Guarded by the synchronized init, so two concurrent calls cannot both install a handler.
     */
    private boolean installed;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized void init(Context context) {
        // A second init would wrap our own handler and write every crash twice.
        if (installed) {
            return;
        }
        installed = true;
        // Captured before replacing it, so each crash still reaches the handler that was installed
        // before.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                // The crash is saved before it is passed on, because the handler it is passed to
                // may end the process.
                writeCrash(thread, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    /** Writes one crash report; returns the file, or null when it could not be written. */
    public File writeCrash(Thread thread, Throwable error) {
        File dir = new File(PathManager.getInstance().getCrashPath());
        // The millisecond suffix keeps two crashes on the same date in separate files, e.g.
        // crash-<date>-1700000000000.log.
        File file = new File(dir, "crash-" + DateUtil.getCurrentDate() + "-" + System.currentTimeMillis() + ".log");
        try {
            // mkdirs returning false with the directory still absent means nothing can be written,
            // so the result is null.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            PrintWriter out = new PrintWriter(new FileWriter(file));
            try {
                out.println("thread: " + (thread == null ? "" : thread.getName()));
                error.printStackTrace(out);
            } finally {
                // Closing in finally releases the file even if writing the stack trace throws.
                out.close();
            }
            if (debug) {
                Log.e(TAG, "crash written to " + file, error);
            }
            return file;
        } catch (Exception e) {
            Log.w(TAG, "cannot write crash log", e);
            return null;
        }
    }
}
