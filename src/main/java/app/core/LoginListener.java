package app.core;

/**
 * Receives the outcome of the XMPP login broadcast, see LoginSuccessBroadcastReceiver.
 */
public interface LoginListener {
	void onLoginSuccess();

	void onLoginFailure();
}
