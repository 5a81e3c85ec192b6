package app.core;

import android.util.Log;

/**
 * The crash reporter's logger: writes tagged messages to the device log.
 */
public class AppLogger {

    private static final AppLogger LOGGER = new AppLogger();

    public static AppLogger getLogger() {
        return LOGGER;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
