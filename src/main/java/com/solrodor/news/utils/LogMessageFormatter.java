package com.solrodor.news.utils;

import android.util.Log;

/**
 * One log line as the log trees report it: the priority's letter, the tag and the message.
 */
final class LogMessageFormatter {

    private LogMessageFormatter() {
    }

    static String format(int priority, String tag, String message) {
        return priorityLetter(priority) + "/" + tag + ": " + message;
    }

    private static String priorityLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                return "A";
        }
    }
}
