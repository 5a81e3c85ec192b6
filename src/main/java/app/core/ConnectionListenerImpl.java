package app.core;

import android.content.Context;
import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Watches the XMPP connection: when it breaks the app connects and logs in again (Smack's own
 * reconnection is off); a close the app asked for is only logged.
 */
public class ConnectionListenerImpl implements ConnectionListener {

	private static final String TAG = "ConnectionListener";
	private final Context context;

	public ConnectionListenerImpl(Context context) {
		this.context = context;
	}

	@Override
	public void connectionClosed() {
		Log.d(TAG, "Connection closed");
		AppLogger2.getInstance().log("Connection closed");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.d(TAG, "Connection closed on error: " + e);
		AppLogger2.getInstance().log("Connection closed on error: " + e);
		XmppManager.getInstance(context).connect(context);
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.d(TAG, "Reconnecting in " + seconds + " s");
	}

	@Override
	public void reconnectionSuccessful() {
		Log.d(TAG, "Reconnected");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.d(TAG, "Reconnection failed: " + e);
	}
}
