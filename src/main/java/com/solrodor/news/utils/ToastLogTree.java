/*
 * Debug Timber tree that handles priorities differently: assert-level logs throw on the calling
 * thread, error-level logs become toasts, and everything else goes to logcat through DebugTree.
 */
package com.solrodor.news.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.exceptions.Exceptions;

import timber.log.Timber;

/**
 * A log tree that shows error messages in toasts and rethrows assert-level logs as exceptions.
 * All other priorities are logged as usual.
 */
public class ToastLogTree extends Timber.DebugTree {

    private final Handler handler;
    private final Context context;

    public ToastLogTree(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    private void showToast(String message) {
        // Posting to the main looper lets log calls come from background threads, since toasts
        // must be shown on the main thread.
        handler.post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.ASSERT) {
            logAndThrow(priority, tag, message, t);
        } else if (priority == Log.ERROR) {
            // Errors are not passed to super.log, so they reach the log output only as this stack
            // trace; without a throwable only the toast remains.
            if (t != null) {
                t.printStackTrace();
            }
            // Prefers the throwable's message over the log message; if that message is null the
            // toast shows "[DEBUG]: null".
            showToast("[DEBUG]: " + (t != null ? t.getMessage() : message));
        } else {
            super.log(priority, tag, message, t);
        }
    }

    private void logAndThrow(int priority, String tag, String message, Throwable t) {
        // Exceptions.propagate throws Errors and RuntimeExceptions as they are and wraps checked
        // throwables in a RuntimeException, so log can throw without a throws clause.
        throw Exceptions.propagate(
            t == null
                ? new Exception(LogMessageFormatter.format(priority, tag, message))
                : t
        );
    }

}
