package com.tune;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Tune attribution SDK (com.tune.Tune), which no registry serves. An
 * attribution service is not rebuilt: this notes the sessions and events the app measures in
 * the device log and sends nothing anywhere. Only the members the app calls.
 */
public class Tune {

	private static final String TAG = "Tune";

	private static Tune instance;

	private String referralSource;
	private int sessionCount;

	/** The one Tune instance, made on first use. */
	public static synchronized Tune getInstance() {
		if (instance == null) {
			instance = new Tune();
		}
		return instance;
	}

	/** Notes the package of the app that started the given activity, if any. */
	public synchronized void setReferralSources(Activity activity) {
		referralSource = activity.getCallingPackage();
	}

	/** Counts the start of a session. */
	public synchronized void measureSession() {
		sessionCount++;
		Log.d(TAG, "session " + sessionCount + (referralSource != null ? " from " + referralSource : ""));
	}

	/** Records one named event. */
	public synchronized void measureEvent(String eventName) {
		Log.d(TAG, "event " + eventName);
	}
}
