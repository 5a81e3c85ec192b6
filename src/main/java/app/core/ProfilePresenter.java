package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the account screens (profile, account settings, invite) between onCreate and
 * onDestroy, so that all of them can be closed at once when the account is deleted. The host
 * activity must implement NavigationCallback.
 */
public class ProfilePresenter {

	private static final List<ProfilePresenter> started = new ArrayList<ProfilePresenter>();

	private final Activity host;

	public ProfilePresenter(Activity host) {
		this.host = host;
	}

	public void start() {
		synchronized (started) {
			started.add(this);
		}
	}

	public void stop() {
		synchronized (started) {
			started.remove(this);
		}
	}

	/**
	 * Asks every started screen to close itself. Call it on the UI thread.
	 */
	public static void closeAll() {
		List<ProfilePresenter> open;
		synchronized (started) {
			open = new ArrayList<ProfilePresenter>(started);
		}
		for (ProfilePresenter presenter : open) {
			((NavigationCallback) presenter.host).checkPlayServices();
		}
	}
}
