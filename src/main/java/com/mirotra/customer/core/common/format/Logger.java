package com.mirotra.customer.core.common.format;

import android.util.Log;

/**
 * App-wide logging to logcat under one tag. The *WithSource variants prefix the message with the
 * source's name: a String is used as it is, a Class by its simple name, any other object by its
 * class's simple name.
 */
public final class Logger {
    private static final String TAG = "Mirotra";

    private Logger() {
    }

    public static void logDebug(String message) {
        // String.valueOf logs a null message as "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(message));
    }

    public static void logWarn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        // The throwable is passed as well, so logcat prints its stack trace below the toString()
        // text.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void logDebugWithSource(Object source, String message) {
        logDebug(sourceName(source) + ": " + message);
    }

    public static void logErrorWithSource(Object source, String message) {
        logError(sourceName(source) + ": " + message);
    }

    private static String sourceName(Object source) {
        if (source == null) {
            return "null";
        } else if (source instanceof String) {
            return (String) source;
        } else if (source instanceof Class) {
            // Checked before the general case, or a Class source would be logged as "Class".
            return ((Class<?>) source).getSimpleName();
        }
        return source.getClass().getSimpleName();
    }
}
