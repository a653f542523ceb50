/*
 * Sends debug lines and errors to Timber. log and debug do the same thing, as do logError and
 * error with a throwable.
 */
package app.logging;

import timber.log.Timber;

/**
 * The sign-in code's log: formatted debug lines and errors, written through Timber.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String format, Object... args) {
        Timber.d(format, args);
    }

    public static void debug(String format, Object... args) {
        Timber.d(format, args);
    }

    public static void logError(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void error(Throwable throwable) {
        Timber.e(throwable);
    }

    /**
     * Logs a formatted message at error level, with no throwable attached.
     */
    public static void error(String format, Object... args) {
        Timber.e(format, args);
    }
}
