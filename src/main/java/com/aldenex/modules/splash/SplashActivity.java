/*
 * Acts as the launch screen. It builds a preferences helper by reflection, leaves at once when a
 * stored flag is set, runs two reflective static calls, then animates eleven images. When
 * animationOut ends, it cancels notification 88888 and routes to the home or welcome screen based
 * on the stored isAppRegistered flag. onResume runs AppInitializer and Tune session tracking. For
 * intents marked isFromLocalytics, onResume also reads a stored ID and passes it and the intent on
 * by reflection. onNewIntent passes the new intent on and routes at once, without waiting for the
 * animation.
 */
package com.aldenex.modules.splash;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.aldenex.R;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.modules.home.HomeActivity;
import com.aldenex.modules.profile.ProfileEditingActivity;
import com.aldenex.modules.registration.WelcomeActivity;
import com.tune.Tune;

import java.io.Serializable;
import java.lang.reflect.Method;

import core.AppInitializer;
import app.core.ReflectiveBootstrap;

/**
 * Splash activity displays splash screen.
 */

public class SplashActivity extends BaseActivity {

	/**
	 * Both translations run for this long, so animationOut ends, and routing starts, about 100 ms
	 * after the images begin moving.
	 */
	private static final long ANIMATION_DURATION = 100L;


	/**
	 * Set only after the layout is built in onCreate. cancelSplashNotification uses it from the
	 * animation listener.
	 */
	private NotificationManager notificationManager;
	/**
	 * Typed only as Serializable, so its methods are reached by reflection. It is created before
	 * any early exit, so onResume and routeFromSplash see it set.
	 */
	Serializable prefsHelper;

	/**
	 * Set true when a brought-to-front launch finishes early, and at the start of routeFromSplash.
	 */
	private boolean isRedirecting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			// Creates the preferences helper through the bootstrap class table
			try {
				// The resolved class is instantiated through its constructor that takes a Context,
				// with this activity as the argument.
				Object prefsType = ReflectiveBootstrap.invokeInstance(
						(int)getResources().getString(R.string.confirm_code).substring(2,3).length() + 82 ,
						(int)getResources().getString(R.string.global).substring(27,28).length() + 2,
						(char)(getResources().getString(R.string.update_from_contacts).substring(6,7).codePointAt(0) - 32));
				Class prefsClass = (Class)prefsType;
				Object instance = prefsClass.getDeclaredConstructor(Context.class).newInstance(this);
				prefsHelper = (Serializable) instance;
			} catch (Throwable e) {
				throw e.getCause();
			}
			// Stays false unless the reflective lookup below returns true.
			boolean rootedAlertShown = false;
			try {
				// Arguments are the key and false. If the call returns true, the splash finishes
				// before any layout is set.
				Object[] params = {"rooted_alert_shown", false};
				Object target = ReflectiveBootstrap.invokeInstance(
						(int)getResources().getString(R.string.Positive).substring(6,7).codePointAt(0) + 51 ,
						(int)getPackageName().codePointAt(2) - 106,
						(char)(getPackageName().length() - 12));
				Class targetClass = (Class)target;
				Method method = targetClass.getMethod("\u02cf", String.class, boolean.class);
				// The method is invoked on the prefsHelper instance, and its boxed result is
				// unboxed into the flag; a null return would throw.
				Object ret = method.invoke(prefsHelper, params);
				rootedAlertShown = (boolean)ret;
			} catch (Throwable e) {
				throw e.getCause();
			}
			// When finish is called inside onCreate, onStart and onResume are skipped, so the
			// AppInitializer and Tune work never runs on this path.
			if (rootedAlertShown) {
				finish();
				return;
			}

			try {
				// A reflective static call with the same field-then-method pattern as in the
				// settings screens.
				Object fieldOwner = ReflectiveBootstrap.invokeInstance(
						(int)getResources().getString(R.string.share_app_message).substring(3,4).length() + 71 ,
						(int)getPackageName().length() - 9,
						(char)(getResources().getString(R.string.reg_number_format).substring(0,17).length() - 17));
				Class fieldOwnerClass = (Class)fieldOwner;
				Object fieldValue = fieldOwnerClass.getField("\u02ca").get(null);
				try {
					Object[] params = {fieldValue};
					Object target = ReflectiveBootstrap.invokeInstance(
							(int)getResources().getString(R.string.failed_to_add_contacts_title).substring(14,15).codePointAt(0) + 13 ,
							(int)getResources().getString(R.string.fail_sync_feedback_msg).substring(4,5).length() + 2,
							(char)(getPackageName().length() - 12));
					Class targetClass = (Class)target;
					Method method = targetClass.getMethod("\u02ce", String.class);
					method.invoke(null, params);
				} catch (Throwable e) {
					throw e.getCause();
				}
			} catch (Throwable throwable) {
				throw sneakyThrow(throwable);
			}

			try {
				// A second reflective static call; it runs only when the stored flag was false.
				Object fieldOwner = ReflectiveBootstrap.invokeInstance(
						(int)getPackageName().codePointAt(2) - 37 ,
						(int)getResources().getString(R.string.get_started).substring(46,47).length() + 2,
						(char)(getPackageName().length() - 12));
				Class fieldOwnerClass = (Class)fieldOwner;
				Object fieldValue = fieldOwnerClass.getField("\u02bf\u02cb").get(null);
				try {
					Object[] params = {fieldValue};
					Object target = ReflectiveBootstrap.invokeInstance(
							(int)getResources().getString(R.string.GOOGLE_DRIVE_SYNC_FILE_NAME).substring(3,4).codePointAt(0) + 13 ,
							(int)getPackageName().codePointAt(7) - 109,
							(char)(getPackageName().length() - 12));
					Class targetClass = (Class)target;
					Method method = targetClass.getMethod("\u02ca", String.class);
					method.invoke(null, params);
				} catch (Throwable e) {
					throw e.getCause();
				}
			} catch (Throwable throwable) {
				throw sneakyThrow(throwable);
			}

			// The system sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when an existing instance is brought
			// forward. The splash then closes with no layout, no animation and no routing.
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				isRedirecting = true;
				finish();
				return;
			}

			// The layout must be set before the findViewById calls below, or they return null.
			setContentView(R.layout.activity_splash);

			final ImageView imageViewOne = (ImageView) findViewById(R.id.image_one);

			final ImageView imageViewTwo = (ImageView) findViewById(R.id.image_two);

			final ImageView imageViewThree = (ImageView) findViewById(R.id.image_three);

			final ImageView imageViewFour = (ImageView) findViewById(R.id.image_four);
			final ImageView imageViewFive = (ImageView) findViewById(R.id.image_five);
			final ImageView imageViewSix = (ImageView) findViewById(R.id.image_six);

			final ImageView imageViewSeven = (ImageView) findViewById(R.id.image_seven);
			final ImageView imageViewEight = (ImageView) findViewById(R.id.image_eight);
			final ImageView imageViewNine = (ImageView) findViewById(R.id.image_nine);
			final ImageView imageViewTen = (ImageView) findViewById(R.id.image_ten);
			final ImageView imageViewEleven = (ImageView) findViewById(R.id.image_eleven);

			// Fetched here so the animation listener can cancel the notification later.
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Moves a view from its place 100 pixels to the right. setFillAfter keeps it at the
			// end position instead of snapping back.
			final Animation animationIn = new TranslateAnimation(0, 100, 0, 0);
			animationIn.setDuration(ANIMATION_DURATION);

			animationIn.setFillAfter(true);

			// The reverse move, from 100 pixels right back to the view's own place.
			final Animation animationOut = new TranslateAnimation(100, 0, 0, 0);
			animationOut.setDuration(ANIMATION_DURATION);

			animationOut.setFillAfter(true);

			// Only animationOut has a listener, so routing is tied to its end; animationIn ends
			// silently.
			animationOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The notification is cancelled before routing, because routing finishes this
					// activity.
					cancelSplashNotification();

					routeFromSplash();
				}
			});

			imageViewOne.setVisibility(View.VISIBLE);
			imageViewTwo.setVisibility(View.VISIBLE);

			imageViewThree.setVisibility(View.VISIBLE);
			imageViewFour.setVisibility(View.VISIBLE);
			imageViewFive.setVisibility(View.VISIBLE);
			imageViewSix.setVisibility(View.VISIBLE);
			imageViewSeven.setVisibility(View.VISIBLE);
			imageViewEight.setVisibility(View.VISIBLE);
			imageViewNine.setVisibility(View.VISIBLE);
			imageViewTen.setVisibility(View.VISIBLE);
			imageViewEleven.setVisibility(View.VISIBLE);

			// Views alternate between the two shared animation objects; six of them use
			// animationOut.
			imageViewOne.startAnimation(animationIn);
			imageViewTwo.startAnimation(animationOut);
			imageViewThree.startAnimation(animationIn);
			imageViewFour.startAnimation(animationOut);
			imageViewFive.startAnimation(animationIn);
			imageViewSix.startAnimation(animationOut);
			imageViewSeven.startAnimation(animationOut);
			imageViewEight.startAnimation(animationIn);
			imageViewNine.startAnimation(animationOut);
			imageViewTen.startAnimation(animationOut);
			imageViewEleven.startAnimation(animationIn);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		try {
			// Any Exception from AppInitializer is swallowed, and the rest of onResume still runs.
			AppInitializer.init(this);
		} catch (Exception exception) {
			// initialization failures are ignored
		}

		// Sets referral sources and measures a session on every resume, not only the first.
		Tune.getInstance().setReferralSources(this);
		Tune.getInstance().measureSession();
		// The extra defaults to false, so intents without it skip the whole reflective block.
		boolean isFromLocalytics = getIntent().getBooleanExtra("isFromLocalytics", false);

		try {
			if (isFromLocalytics) {
				Object jabberID;

				// Valid here because onCreate sets prefsHelper before either early exit, and those
				// exits skip onResume anyway.
				Serializable prefs = prefsHelper;
				try {
					// The arguments are the key and an empty-string default. The method takes two
					// Strings and is invoked on the prefs instance.
					Object[] params = {"JABBER_ID", ""};
					Object target = ReflectiveBootstrap.invokeInstance(
							(int)getPackageName().codePointAt(6) - 38 ,
							(int)getPackageName().length() - 9,
							(char)(getPackageName().codePointAt(9) - 97));
					Class targetClass = (Class)target;
					Method method = targetClass.getMethod("\u0971", String.class, String.class);
					jabberID = method.invoke(prefs, params);
				} catch (Throwable e) {
					throw e.getCause();
				}

				Object finalJabberID = jabberID;

				try {
					// The ID read above is passed as the single String argument of a static
					// method.
					Object[] params = {finalJabberID};
					Object target = ReflectiveBootstrap.invokeInstance(
							(int)getResources().getString(R.string.nick_name_hint).substring(0,16).codePointAt(12) - 69 ,
							(int)getResources().getString(R.string.validationCode).substring(6,7).length() + 2,
							(char)(getPackageName().codePointAt(8) - 116));
					Class targetClass = (Class)target;
					Method method = targetClass.getMethod("\u0971", String.class);
					method.invoke(null, params);
				} catch (Throwable e) {
					throw e.getCause();
				}

				Intent intent = getIntent();

				try {
					// Passes this activity and the current intent to a static method that takes an
					// Activity and an Intent.
					Object[] params = {this, intent};
					Object target = ReflectiveBootstrap.invokeInstance(
							(int)getPackageName().length() + 33 ,
							(int)getResources().getString(R.string.tune_referral_store).substring(0,5).codePointAt(0) - 45,
							(char)(getPackageName().codePointAt(7) - 112));
					Class targetClass = (Class)target;
					Method method = targetClass.getMethod("\u02cb", Activity.class, Intent.class);
					method.invoke(null, params);
				} catch (Throwable e) {
					throw e.getCause();
				}
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this new intent, including the
		// isFromLocalytics check in onResume.
		setIntent(intent);

		try {
			try {
				// The new intent goes through the same kind of Activity-and-Intent static call as
				// in onResume.
				Object[] params = {this, intent};
				Object target = ReflectiveBootstrap.invokeInstance(
						(int)getPackageName().codePointAt(6) - 76 ,
						(int)getResources().getString(R.string.validation_message).substring(8,9).length() + 2,
						(char)(getResources().getString(R.string.update_via_camera_alert).substring(0,19).length() - 19));
				Class targetClass = (Class)target;
				Method method = targetClass.getMethod("\u02cb", Activity.class, Intent.class);
				method.invoke(null, params);
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		// Routes at once instead of waiting for the animation; routeFromSplash finishes the
		// activity.
		routeFromSplash();

	}

	/**
	 * Reads the stored isAppRegistered flag, defaulting to false. It opens home when the flag is
	 * true and welcome otherwise, then finishes the splash. It is called from both the animation
	 * end and onNewIntent.
	 */
	private void routeFromSplash() {

		try {
			isRedirecting = true;

			boolean isAppRegistered = false;
			try {
				Object[] params = {"isAppRegistered", false};
				Object target = ReflectiveBootstrap.invokeInstance(
						(int)getPackageName().length() + 71 ,
						(int)getResources().getString(R.string.Apply).substring(6,7).length() + 2,
						(char)(getPackageName().codePointAt(9) - 97));
				Class targetClass = (Class)target;
				Method method = targetClass.getMethod("\u02cf", String.class, boolean.class);
				Object ret = method.invoke(prefsHelper, params);
				isAppRegistered = (boolean)ret;
			} catch (Throwable e) {
				throw e.getCause();
			}

			if (isAppRegistered) {
				openHome();
			} else {
				openWelcome();
			}

			finish();
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}

	}

	private void openHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomeActivity in the task and clears any
		// activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void openWelcome() {

		// Started without flags, so a new WelcomeActivity goes on top of the current task.
		Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
	}


	private void openProfileEditing() {
		Intent intent = new Intent(this, ProfileEditingActivity.class);
		startActivity(intent);
	}

	private void cancelSplashNotification() {

		// Cancels this app's notification with id 88888; if no such notification is showing, the
		// call does nothing.
		notificationManager.cancel(88888);
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast rethrows any throwable unchanged, letting lifecycle methods pass on
		// checked exceptions from reflection without declaring them.
		throw (T) thrown;
	}

}
