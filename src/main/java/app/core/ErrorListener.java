package app.core;

/**
 * Outcome of a ProfileEditor request (phone registration, profile save): onError gets the result
 * code (506 no network, 103 not connected, 404/401 rejected number or code), onSuccess is called
 * once the registration has been stored.
 */
public interface ErrorListener {
	void onError(int code);

	void onSuccess() throws Throwable;
}
