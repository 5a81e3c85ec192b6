package com.aldenex.crosscutting.reusable;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. It remembers the screen in front and whether it has gone to the
 * background, which the connection code reads before it shows anything.
 */
public class BaseActivity extends FragmentActivity {

	/** The screen that resumed last. */
	public static BaseActivity current;

	/** Set once the first contact sync has ended. */
	public static boolean syncComplete;

	private boolean inBackground = true;

	/** How many of the app's screens are between onStart and onStop. */
	protected static int startedActivityCount;

	@Override
	protected void onStart() {
		super.onStart();
		startedActivityCount++;
	}

	@Override
	protected void onStop() {
		startedActivityCount--;
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
		inBackground = false;
	}

	@Override
	protected void onPause() {
		inBackground = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/** True while the screen is not in front (before its first resume and after each pause). */
	public boolean isInBackground() {
		return inBackground;
	}

	/** True while a navigation has to wait for the screen to come back to the front. */
	public boolean isRunningState() {
		return inBackground;
	}
}
