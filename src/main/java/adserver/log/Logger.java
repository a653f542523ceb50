/*
 * Static wrappers around android.util.Log that prefix each tag with "adsdk#" and drop messages
 * below the minimum level held in level. The two error methods also forward the message to
 * EventTracker.logError as alternating key and value arguments. Any failure in that remote step is
 * ignored.
 */
package adserver.log;

/**
 * Framework logger
 * Facilitate logging through Android framework in adserver modules.
 *
 * @see LogLevel
 */
public class Logger {

    /**
     * Starts at error, so by default only error and reportError reach logcat; none (6) would
     * silence every method.
     */
    private static LogLevel level = LogLevel.error;

    private static String tag(String module) {
        // A null module yields just "adsdk#".
        return "adsdk#" + (module != null ? module : "");
    }

    /**
     * Log debug message
     * @param module tag
     * @param msg message
     */
    public static void debug(String module, String msg) {
        // A message prints when the current level's value is at most the message's; with level
        // error (5), debug (2) is dropped because 5 <= 2 fails.
        if (level.getValue() <= LogLevel.debug.getValue()) {
            android.util.Log.d(tag(module), msg);
        }
    }

    /**
     * log error message and remote sumologic event {@link EventTracker}
     * @param module tag
     * @param msg message
     * @param t exception
     */
    public static void error(String module, String msg, Throwable t) {
        if (level.getValue() <= LogLevel.error.getValue()) {
            android.util.Log.e(tag(module), msg, t);
        }
        // Runs whatever the level is; a null EventTracker instance before init, or a null t,
        // throws inside the try and nothing is sent.
        try {
            EventTracker.getInstance().logError("tag", module, "message", msg,
                                                "exception", t.getMessage(),
                                                "method", Thread.currentThread().getStackTrace()[2].getMethodName(),
                                                "line", Thread.currentThread().getStackTrace()[2].getLineNumber());
        } catch (Exception e) { }
    }

    /**
     * Log error message and remote and in sumologic event {@link EventTracker}
     * @param module tag
     * @param msg message
     */
    public static void reportError(String module, String msg) {
        if (level.getValue() <= LogLevel.error.getValue()) {
            android.util.Log.e(tag(module), msg);
        }
        // Same forwarding as error, without the exception entry.
        try {
            EventTracker.getInstance().logError("tag", module, "message", msg,
                                                "method", Thread.currentThread().getStackTrace()[2].getMethodName(),
                                                "line", Thread.currentThread().getStackTrace()[2].getLineNumber());
        } catch (Exception e) { }
    }

    /**
     * Log Info message
     * @param module tag
     * @param msg message
     */
    public static void info(String module, String msg) {
        if (level.getValue() <= LogLevel.info.getValue()) {
            android.util.Log.i(tag(module), msg);
        }
    }

    /**
     * log level
     * @see LogLevel
     */
    public enum LogLevel {
        /**
         * Values rise with severity, and the comparisons in the logging methods rely on this
         * order.
         */
        verbose(1), debug(2), info(3), warning(4), error(5), none(6);

        private int value;
        LogLevel(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * Log verbose message
     * @param module tag
     * @param msg message
     */
    public static void verbose(String module, String msg) {
        if (level.getValue() <= LogLevel.verbose.getValue()) {
            android.util.Log.v(tag(module), msg);
        }
    }

    /**
     * Log warning message
     * @param module tag
     * @param msg message
     */
    public static void warning(String module, String msg) {
        if (level.getValue() <= LogLevel.warning.getValue()) {
            android.util.Log.w(tag(module), msg);
        }
    }
}
