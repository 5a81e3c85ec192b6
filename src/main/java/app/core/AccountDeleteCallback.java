package app.core;

/**
 * Told how a request to delete the user's account on the server ended: registerContactSyncReceiver
 * once it is deleted (the host clears local data and returns to the welcome screen), showDeleteError
 * with 101 (not logged in), 506 (no network or connection) or 102 (the server refused).
 */
public interface AccountDeleteCallback {

	void registerContactSyncReceiver();

	void showDeleteError(int code);
}
