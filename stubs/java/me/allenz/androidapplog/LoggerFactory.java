// Stand-in for the AndroidAppLog library (me.allenz.androidapplog), written from the app's calls: hands out loggers
// tagged with the simple name of the calling class (or the name given).
package me.allenz.androidapplog;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger getLogger() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String name = trace.length > 1 ? trace[1].getClassName() : "App";
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return new Logger(inner > 0 ? name.substring(0, inner) : name);
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }
}
