package app.core;

/**
 * A screen that can be closed from outside its own back button: the account, profile and invite
 * screens close themselves here, and ProfilePresenter closes every started one of them after the
 * account is deleted.
 */
public interface NavigationCallback {

	/** Leaves the screen. */
	void checkPlayServices();
}
