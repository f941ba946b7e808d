// Stand-in for the AndroidAppLog library (me.allenz.androidapplog), written from the app's calls: a logger over android.util.Log.
package me.allenz.androidapplog;

import android.util.Log;

public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void verbose(Object msg) {
        print(Log.VERBOSE, msg, null);
    }

    public void verbose(String format, Object... args) {
        print(Log.VERBOSE, format, args);
    }

    public void debug(Object msg) {
        print(Log.DEBUG, msg, null);
    }

    public void debug(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public void info(Object msg) {
        print(Log.INFO, msg, null);
    }

    public void info(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public void warn(Object msg) {
        print(Log.WARN, msg, null);
    }

    public void warn(String format, Object... args) {
        print(Log.WARN, format, args);
    }

    public void error(Object msg) {
        print(Log.ERROR, msg, null);
    }

    public void error(String format, Object... args) {
        print(Log.ERROR, format, args);
    }

    private void print(int priority, Object msg, Object[] args) {
        String text;
        if (msg instanceof Throwable) {
            text = Log.getStackTraceString((Throwable) msg);
        } else if (args != null && args.length > 0) {
            text = format(String.valueOf(msg), args);
        } else {
            text = String.valueOf(msg);
        }
        Log.println(priority, tag, text);
    }

    private static String format(String format, Object[] args) {
        if (format.contains("%")) {
            try {
                return String.format(format, args);
            } catch (RuntimeException ignored) {
                // not a format: joined below
            }
        }
        StringBuilder sb = new StringBuilder(format);
        for (Object a : args) {
            sb.append(' ').append(a instanceof Throwable ? Log.getStackTraceString((Throwable) a) : a);
        }
        return sb.toString();
    }
}
