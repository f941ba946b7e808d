/*
 * Static logger that sends each message two ways: to Logcat when its level passes the logLevel
 * threshold, and, while file logging is enabled, to a text file through a LogTask posted to a
 * background HandlerThread. Each level method queues the file write first, then returns Log's
 * result, or 0 when the level is filtered out. setEnabled starts or tears down the log thread, and
 * the level methods also start it on demand. writeLog and writeToFile go to the file only.
 */
package com.cn21.common.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.utils.DateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class Logger2 {
    /**
     * Built once when the class loads, so these names keep whatever getCurrentDate returned then,
     * unlike familyLogFileName, which is evaluated on each write.
     */
    public static final String transferLogPath = DateUtil.getCurrentDate() + "_transfer_log.txt";
    public static final String backupLogPath = DateUtil.getCurrentDate() + "_backup_log.txt";

    /**
     * Before any call the threshold is 0, letting every level through. Debug mode sets 1 so all
     * levels reach Logcat; otherwise 6, above error's 5, so none do.
     */
    public static void setDebugMode(boolean debugMode) {
        if (debugMode) {
            logLevel = 1;
        } else {
            logLevel = 6;
        }
    }

    public static int debug(String tag, String msg) {
        if (enabled) {
            startLogThread();
            logHandler.post(new LogTask(tag, msg));
        }

        // Debug passes at thresholds 0, 1 and 2; at 3, for example, it returns 0 without calling
        // Log.d.
        return logLevel <= 2 ? Log.d(tag, msg) : 0;
    }

    public static int debugFormat(String tag, String msg, Object... params) {
        return debug(tag, format(msg, params));
    }

    public static int debug(String tag, String msg, Throwable tr) {
        if (enabled) {
            startLogThread();
            logHandler.post(new LogTask(tag, msg, tr));
        }

        return logLevel <= 2 ? Log.d(tag, msg, tr) : 0;
    }

    public static int info(String tag, String msg) {
        if (enabled) {
            startLogThread();
            logHandler.post(new LogTask(tag, msg));
        }

        return logLevel <= 3 ? Log.i(tag, msg) : 0;
    }

    public static int infoFormat(String tag, String msg, Object... params) {
        return info(tag, format(msg, params));
    }

    /**
     * Verbose passes only at thresholds 0 and 1.
     */
    public static int verbose(String tag, String msg) {
        if (enabled) {
            startLogThread();
            logHandler.post(new LogTask(tag, msg));
        }

        return logLevel <= 1 ? Log.v(tag, msg) : 0;
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        if (enabled) {
            startLogThread();
            logHandler.post(new LogTask(tag, msg, tr));
        }

        return logLevel <= 1 ? Log.v(tag, msg, tr) : 0;
    }

    public static int warn(String tag, String msg) {
        if (enabled) {
            startLogThread();
            logHandler.post(new LogTask(tag, msg));
        }

        return logLevel <= 4 ? Log.w(tag, msg) : 0;
    }

    public static int warn(String tag, String msg, Throwable tr) {
        if (enabled) {
            startLogThread();
            logHandler.post(new LogTask(tag, msg, tr));
        }

        return logLevel <= 4 ? Log.w(tag, msg, tr) : 0;
    }

    // Short names some callers use.
    public static int d(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int i(String tag, String msg) {
        return info(tag, msg);
    }

    public static int v(String tag, String msg) {
        return verbose(tag, msg);
    }

    public static int w(String tag, String msg) {
        return warn(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return warn(tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return error(tag, msg);
    }

    public static int error(String tag, String msg) {
        if (enabled) {
            startLogThread();
            logHandler.post(new LogTask(tag, msg));
        }

        return logLevel <= 5 ? Log.e(tag, msg) : 0;
    }

    /**
     * 格式化日志内容，格式化失败时将参数附加在原文之后
     *
     * @param msg
     * @param params
     * @return
     */
    private static String format(String msg, Object... params) {
        // Formatting is skipped, returning an empty string, when neither Logcat (threshold at most
        // 5) nor the file writer would use the text.
        boolean needLogger = (logLevel <= 5);
        boolean needSave = (enabled && (logHandler != null));

        if (needLogger || needSave) {
            try {
                return String.format(msg, params);
            } catch (Exception e) {
                e.printStackTrace();

                // On a bad pattern, format("%d items", "x") gives "%d items-->[x]"; with no params
                // the raw msg is returned.
                if ((params != null) && (params.length > 0)) {
                    StringBuilder sb = new StringBuilder(64);
                    sb.append(msg);
                    sb.append("-->");

                    for (Object obj : params) {
                        sb.append("[");
                        sb.append(obj);
                        sb.append("]");
                    }

                    msg = sb.toString();
                }

                return msg;
            }
        } else {
            return "";
        }
    }

    /**
     * File only, to the default family log; nothing goes to Logcat.
     */
    public static void writeLog(String tag, String text) {
        writeToFile(tag, text, null);
    }

    public static void writeToFile(String tag, String text, String fileName) {
        if (enabled) {
            startLogThread();
            logHandler.post(new LogTask(tag, text, fileName));
        }
    }

    /**
     * Enabling starts the log thread at once; disabling drops queued writes and quits its looper.
     */
    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
        if (Logger2.enabled) {
            startLogThread();
        } else {
            stopLogThread();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Recomputed for every write that has no fileName.
     */
    private static String familyLogFileName() {
        StringBuilder builder = new StringBuilder(34);
        builder.append(DateUtil.getCurrentDate());
        builder.append("_family_log.txt");
        return builder.toString();
    }

    /**
     * Null whenever file logging is off; the level methods and setEnabled create it on demand.
     */
    private static volatile Handler logHandler = null;

    private static void startLogThread() {
        if (logHandler == null) {
            HandlerThread logThread = new HandlerThread("log_thread", 16);
            logThread.start();
            logHandler = new Handler(logThread.getLooper());
        }
    }

    /**
     * Pending LogTasks are removed before the looper quits, so disabling discards writes not yet
     * done; a later start creates a new thread.
     */
    private static void stopLogThread() {
        if (logHandler != null) {
            logHandler.removeCallbacksAndMessages(null);
            if (logHandler.getLooper() != null) {
                logHandler.getLooper().quit();
            }
        }

        logHandler = null;
    }

    private static class LogTask implements Runnable {
        private String tag;
        private String msg;
        private Throwable throwable;
        private String fileName;

        /**
         * Captured when the task is built on the caller's thread, so the record names the calling
         * thread and call time rather than the log thread.
         */
        private final long threadId = Thread.currentThread().getId();

        private final String threadName = Thread.currentThread().getName();

        private final long time = System.currentTimeMillis();

        public LogTask(String tag, String msg) {
            this.tag = tag;
            this.msg = msg;
        }

        public LogTask(String tag, String text, String fileName) {
            this.tag = tag;
            this.msg = text;
            this.fileName = fileName;
        }

        public LogTask(String tag, String msg, Throwable throwable) {
            this.tag = tag;
            this.msg = msg;
            this.throwable = throwable;
        }

        @Override
        public void run() {
            // Re-checked so a task that runs after logging is switched off writes nothing.
            if (!Logger2.enabled) {
                return;
            }

            String directory = PathManager.getInstance().getLogPath();

            File logDir = new File(directory);
            // An empty or null fileName falls back to the family log.
            if (TextUtils.isEmpty(fileName)) {
                fileName = familyLogFileName();
            }
            logDir.mkdirs();

            // Directory and name are joined without a separator, so getLogPath's value has to end
            // with one.
            File logFile = new File(directory + fileName);
            Writer out = null;

            try {
                String stackTraceString = null;
                if (throwable != null) {
                    stackTraceString = stackTraceToString(throwable);
                }

                // Opened in append mode and closed after every record, so each write stands alone
                // on disk.
                out = new BufferedWriter(new FileWriter(logFile, true));

                // Record layout: timestamp, tab, space, [threadName&threadId], space, (tag), tab,
                // message, newline; a stack trace follows after a blank line.
                StringBuilder builder = new StringBuilder(128);
                builder.append(DateUtil.formatMillis("yyyy-MM-dd HH:mm:ss.SSS", time));
                builder.append("\t");
                builder.append(" [");
                builder.append(threadName);
                builder.append("&");
                builder.append(threadId);
                builder.append("] ");
                builder.append("(");
                builder.append(tag);
                builder.append(")");
                builder.append("\t");
                builder.append(msg);
                builder.append("\n");

                if (!TextUtils.isEmpty(stackTraceString)) {
                    builder.append("\n");
                    builder.append(stackTraceString);
                    builder.append("\n");
                }

                out.write(builder.toString());
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Prints tr, then prints each cause in the chain again on its own, all into one string.
     */
    public static String stackTraceToString(Throwable tr) {
        Writer buffer = new StringWriter();
        PrintWriter pw = new PrintWriter(buffer);
        tr.printStackTrace(pw);
        for (Throwable t = tr.getCause(); t != null; t = t.getCause()) {
            t.printStackTrace(pw);
        }
        pw.close();
        return buffer.toString();
    }

    // 输出阈值：verbose=1, debug=2, info=3, warn=4, error=5，不大于该值的级别会输出到Logcat
    private static volatile int logLevel = 0;
    /**
     * Starts off, so nothing is written to files until setEnabled(true).
     */
    private static volatile boolean enabled = false;
}
