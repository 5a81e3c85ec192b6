package app.core;

import android.util.Log;

/**
 * The billing pieces' log.
 */
public final class AdLog {

    private static final String TAG = "Billing";

    private AdLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
