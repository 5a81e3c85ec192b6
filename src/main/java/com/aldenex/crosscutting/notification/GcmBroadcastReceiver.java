package com.aldenex.crosscutting.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import app.core.ReflectiveBootstrap;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a
 * partial wake lock for your app. It passes off the work of processing the GCM
 * message to {@code GcmIntentService}, while ensuring that the device does not
 * go back to sleep in the transition.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.d("GcmBroadcastReceiver", intent.getAction());

			Object gcm = ((Class<?>) ReflectiveBootstrap.invokeInstance(72, 3, (char) 0)).getField("\u02be\u141d").get(null);
			// The reflective call wraps any thrown exception, so throwing its cause passes on the
			// invoked method's own exception.
			try {
				((Class<?>) ReflectiveBootstrap.invokeInstance(45, 3, (char) 0)).getMethod("\u02ca", String.class).invoke(null, gcm);
			} catch (Throwable e) {
				throw e.getCause();
			}

			// Explicitly specify that GcmIntentService will handle the intent.
			ComponentName comp = new ComponentName(context.getPackageName(),
					GcmIntentService.class.getName());
			// Start the service, keeping the device awake while it is launching.
			startWakefulService(context, (intent.setComponent(comp)));
			// Marks the broadcast as handled with a success code once the service has been
			// started.
			setResultCode(Activity.RESULT_OK);
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// Rethrows any throwable without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generics are erased, so this cast never checks anything. The throwable escapes
		// unchanged, and the return type only lets callers write throw.
		throw (T) thrown;
	}
}
