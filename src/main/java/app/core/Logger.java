package app.core;

import android.util.Log;

/**
 * Writes the ad pieces' messages to the device log under one tag.
 */
public final class Logger {

    static final String TAG = "Ads";

    private Logger() {
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    /** Logs a message with the error that caused it, at debug level. */
    public static void log(String message, Throwable error) {
        Log.d(TAG, message, error);
    }
}
