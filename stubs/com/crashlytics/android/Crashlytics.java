package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter (com.crashlytics.android.Crashlytics), which no
 * registry serves. A crash-report service is not rebuilt: the message the app logs for its next
 * crash report goes to the device log. The member keeps the name the app calls.
 */
public class Crashlytics {

	private static final String TAG = "Crashlytics";

	private Crashlytics() {
	}

	/** Logs a message to go with a later crash report. */
	public static void ॱ(String message) {
		Log.i(TAG, message);
	}
}
