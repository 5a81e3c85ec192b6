package com.aldenex.communication.network.listner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.core.AppLogger2;
import app.core.ReflectiveBootstrap;
import app.core.XmppManager;

/**
 * This broadcast receiver listens for change in the network connectivity. If a
 * network is available it invokes the connection procedure, otherwise it
 * notifies the listeners that no network is available.
 * 
 */
public class AppNetworkConnectionChangeReceiver extends BroadcastReceiver {

	/**
	 * Runs on every connectivity broadcast; an active, connected network starts a connect,
	 * anything else sends the no-network notice.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connectivityExists = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null result means there is no active network, so connectivityExists stays false.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			connectivityExists = networkInfo.isConnected();
		}
		AppLogger2.getInstance().log(
				"on Receive:::::Connectivity exists "
						+ connectivityExists);
		Log.d("AppNtwrkConctnChgeRcvr",
				"on Receive:::::Connectivity exists " + connectivityExists);
		if (!connectivityExists) {
			notifyNoNetwork(context);
		} else {
			XmppManager
					.getInstance(context)
					.connect(context);
		}
	}

	/**
	 * Notifies the listeners that no network is available to process.
	 */
	private void notifyNoNetwork(Context context) {
		// The reflective callback must be built and run without error before the broadcast below
		// is sent.
		Object callback = null;
		try {
			callback = ((Class<?>) ReflectiveBootstrap.invokeInstance(6, 3, '\0')).getDeclaredConstructor(Context.class)
					.newInstance(context);
			((Class<?>) ReflectiveBootstrap.invokeInstance(6, 3, '\0')).getMethod("\u02ce",
					null).invoke(callback, null);
		} catch (Throwable e1) {
			// Rethrow the original failure without the reflection wrapper
			throw rethrow(e1.getCause());
		}
		final Intent intent = new Intent();
		intent.setAction("com.aldenex.net.ACTION_NO_NETWORK");
		context.sendBroadcast(intent);
	}

	/**
	 * Throws the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
