package com.localytics.android;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Stand-in for the Localytics push listener (com.localytics.android.GcmListenerService), which
 * no registry serves. It is the service a push receiver starts: each start hands the intent's
 * sender ("from") and extras to {@link #onMessageReceived(String, Bundle)} on a worker thread,
 * then releases the wake lock a WakefulBroadcastReceiver took. The Localytics marketing push
 * itself is not rebuilt: the base callback only logs the message.
 */
public class GcmListenerService extends IntentService {

	private static final String TAG = "GcmListenerService";

	public GcmListenerService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
			String from = data.getString("from");
			data.remove("from");
			onMessageReceived(from, data);
		} finally {
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	/** Called for each push message; subclasses override it. */
	public void onMessageReceived(String from, Bundle data) {
		Log.d(TAG, "push from " + from + ": " + data);
	}
}
