package com.aldenex.communication.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.core.LoginListener;

/**
 * This broadcast receiver is to receive login success message and invoke the methods
 * which have implemented the {@link LoginListener} to handle it accordingly.
 * 
 */
public class LoginSuccessBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "LoginBroadcastReceiver";
	private LoginListener listener;

	/**
	 * With this constructor listener stays null, so onReceive ignores every broadcast.
	 */
	public LoginSuccessBroadcastReceiver() {
	}

	/**
	 * Constructor to set the {@link LoginListener} object
	 * 
	 * @param loginListener
	 *            to set in the object
	 */
	public LoginSuccessBroadcastReceiver(Context loginListener) {
		// The Context passed in must implement LoginListener, or this cast throws
		// ClassCastException.
		listener = (LoginListener) loginListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String result = intent.getAction();

		// If login listener is null, then early return
		if (listener == null) {
			return;
		}

		// Notify the listener of login success or failure
		if (result.equals("com.aldenex.xmpp.ACTION_LOGIN_SUCCESS")) {
			Log.d(TAG, "onReceived() called with login Success");
			listener.onLoginSuccess();
		} else {
			Log.d(TAG, "onReceived() called Network failure");
			listener.onLoginFailure();
		}
	}
}
