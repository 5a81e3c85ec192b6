package com.aldenex.communication.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.Reporter;

/**
 * This broadcast receiver receives changes made in the contacts roster and
 * passes them on to the listener.
 * 
 */
public class RosterChangedBroadcastReceiver extends BroadcastReceiver {

	private final Reporter listener;

	/**
	 * Constructor to set the {@link Reporter} object
	 * 
	 * @param rosterChangedListener to set in the object
	 */
	public RosterChangedBroadcastReceiver(Context rosterChangedListener) {
		// The Context passed in must implement Reporter, or this cast throws ClassCastException.
		listener = (Reporter) rosterChangedListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String jabberId = intent.getStringExtra("INTENT_JABBER_ID");
		// The status message extra is what gets passed on as the name argument.
		String name = intent.getStringExtra("INTENT_STATUS_MESSAGE");
		String presence = intent.getStringExtra("INTENT_PRESENCE");
		String visibility = intent
				.getStringExtra("INTENT_VISIBILITY");

		// All four extras are required; if any is missing the update is dropped without notice.
		if (jabberId != null && name != null && presence != null
				&& visibility != null) {
			listener.report(jabberId, name, presence, visibility);
		} else {
			return;
		}
	}
}
