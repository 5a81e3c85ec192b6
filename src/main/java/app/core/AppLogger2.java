package app.core;

import android.util.Log;

/**
 * The app's connection log: one shared logger that writes each line to the system log under its
 * own tag, so the connection and service life cycle can be followed apart from the other output.
 */
public final class AppLogger2 {

	private static final String TAG = "AppLogger";
	private static AppLogger2 instance;

	private AppLogger2() {
	}

	public static synchronized AppLogger2 getInstance() {
		if (instance == null) {
			instance = new AppLogger2();
		}
		return instance;
	}

	public void log(String message) {
		Log.i(TAG, String.valueOf(message));
	}
}
