/*
 * Shows an invite screen with a back button and four share buttons: Facebook, Twitter, email and
 * SMS. Each share handler first runs a reflective static call through ReflectiveBootstrap and then
 * builds and starts an intent. onCreate sets the layout, wires every button to onClick, and starts
 * a ProfilePresenter that onDestroy stops. The Facebook button is disabled once its share path
 * runs, and onResume enables it again. Throwables from the reflective steps leave through
 * sneakyThrow as unchecked exceptions.
 */
package com.aldenex.modules.settings;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldenex.R;
import com.aldenex.crosscutting.reusable.BaseActivity;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import app.core.NavigationCallback;
import app.core.NetworkUtils;
import app.core.ProfilePresenter;
import app.core.ReflectiveBootstrap;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener, NavigationCallback {


	/**
	 * Created in startPresenter from onCreate, and stopped through stopPresenter from onDestroy.
	 */
	private ProfilePresenter shareHelper;
	/**
	 * Kept as a field so the Facebook click handler can disable it and onResume can enable it
	 * again.
	 */
	private ImageView facebookButton;
	/**
	 * A fixed English locale keeps the lowercasing in shareToApp independent of the device
	 * language, so a locale such as Turkish cannot change how "I" lowercases.
	 */
	private final Locale locale = Locale.ENGLISH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Reads a static field through the bootstrap class table and hands it to a static method
		try {
			// The three arguments are computed from characters of string resources. The result is
			// used as a Class, and its public static field with the given name is read with a null
			// receiver.
			Object fieldOwner = ReflectiveBootstrap.invokeInstance(
					(int)getResources().getString(R.string.backgroundImage).substring(5,6).codePointAt(0) + 40 ,
					(int)getResources().getString(R.string.and).substring(7,8).codePointAt(0) - 29,
					(char)(getResources().getString(R.string.application_id).substring(0,20).codePointAt(2) - 112));
			Class fieldOwnerClass = (Class)fieldOwner;
			Object fieldValue = fieldOwnerClass.getField("\u02bc").get(null);
			try {
				Object[] params = {fieldValue};
				// The second lookup's arguments come from the package name's length and
				// characters. The method found takes one String and is invoked statically with the
				// field value as its only argument.
				Object target = ReflectiveBootstrap.invokeInstance(
						(int)getPackageName().length() + 33 ,
						(int)getPackageName().length() - 9,
						(char)(getPackageName().codePointAt(10) - 108));
				Class targetClass = (Class)target;
				Method method = targetClass.getMethod("\u02ce", String.class);
				method.invoke(null, params);
			} catch (Throwable e) {
				// getCause unwraps the exception the invoked method threw from the
				// InvocationTargetException. If a throwable has no cause, this line throws a
				// NullPointerException instead.
				throw e.getCause();
			}
		} catch (Throwable throwable) {
			// sneakyThrow lets checked throwables leave onCreate without a throws clause. Its
			// return type only satisfies the compiler.
			throw sneakyThrow(throwable);
		}

		// The layout must be set before initViews, or the findViewById calls there return null.
		setContentView(R.layout.invite_friend_activity);
		initViews();

		// Runs after initViews, so the presenter starts with the views already wired.
		startPresenter();
	}

	/**
	 * Registers this activity as the click listener of all five image views. onClick tells them
	 * apart by id.
	 */
	private void initViews() {
		facebookButton = (ImageView) findViewById(R.id.facebook);
		facebookButton.setOnClickListener(this);
		((ImageView) findViewById(R.id.twitter)).setOnClickListener(this);
		((ImageView) findViewById(R.id.back_nav)).setOnClickListener(this);
		((ImageView) findViewById(R.id.emailId)).setOnClickListener(this);
		((ImageView) findViewById(R.id.message)).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		try {
			switch (v.getId()) {

				case R.id.back_nav: {
					// The back button goes through the NavigationCallback method, which only
					// finishes the activity.
					checkPlayServices();
					break;
				}

				case R.id.facebook: {

					try {
						// Uses the same two-step reflective pattern as onCreate, but some
						// arguments are read from raw numeric resource ids instead of R constants.
						Object fieldOwner = ReflectiveBootstrap.invokeInstance(
								(int)getResources().getString(2131034263).substring(2,3).codePointAt(0) + 40 ,
								(int)getResources().getString(2131034246).substring(11,12).codePointAt(0) - 29,
								(char)(getPackageName().codePointAt(5) - 114));
						Class fieldOwnerClass = (Class)fieldOwner;
						Object fieldValue = fieldOwnerClass.getField("\u02ca\u02cb").get(null);
						try {
							Object[] params = {fieldValue};
							Object target = ReflectiveBootstrap.invokeInstance(
									(int)getPackageName().length() + 33 ,
									(int)getResources().getString(2131034267).substring(6,7).codePointAt(0) - 29,
									(char)(getResources().getString(2131034350).substring(2,3).length() - 1));
							Class targetClass = (Class)target;
							Method method = targetClass.getMethod("\u02ca", String.class);
							method.invoke(null, params);
						} catch (Throwable e) {
							throw e.getCause();
						}
					} catch (Throwable throwable) {
						throw sneakyThrow(throwable);
					}

					// The reflective call above has already run by this point, even when offline
					// or when Facebook is missing.
					if (NetworkUtils.isOnline(this)) {
						// isAppInstalled checks the exact package name. shareToApp then matches
						// the shorter fragment "face" against the names of share targets.
						if (isAppInstalled("com.facebook.katana")) {

							shareToApp("face");
							// The button is disabled even when shareToApp finds no match and
							// starts nothing. It stays disabled until the next onResume.
							facebookButton.setEnabled(false);
						} else {
							Toast.makeText(this, getResources().getString(R.string.facebook_not_found), Toast.LENGTH_LONG).show();
						}
					} else {

						Toast.makeText(this, getResources().getString(R.string.no_internet_availbale), Toast.LENGTH_SHORT).show();
					}

					break;
				}

				case R.id.twitter: {

					try {
						Object fieldOwner = ReflectiveBootstrap.invokeInstance(
								(int)getPackageName().codePointAt(7) - 40 ,
								(int)getResources().getString(R.string.idle).substring(12,13).codePointAt(0) - 29,
								(char)(getPackageName().codePointAt(1) - 111));
						Class fieldOwnerClass = (Class)fieldOwner;
						Object fieldValue = fieldOwnerClass.getField("\u02ca\u141d").get(null);
						try {
							Object[] params = {fieldValue};
							Object target = ReflectiveBootstrap.invokeInstance(
									(int)getResources().getString(R.string.Apply).substring(6,7).codePointAt(0) + 13 ,
									(int)getPackageName().length() - 9,
									(char)(getResources().getString(R.string.created_on).substring(17,18).length() - 1));
							Class targetClass = (Class)target;
							Method method = targetClass.getMethod("\u02ca", String.class);
							method.invoke(null, params);
						} catch (Throwable e) {
							throw e.getCause();
						}
					} catch (Throwable throwable) {
						throw sneakyThrow(throwable);
					}

					if (NetworkUtils.isOnline(this)) {
						if (isAppInstalled("com.twitter.android")) {
							// Unlike Facebook, the Twitter button is never disabled, so repeated
							// taps can start repeated shares.
							shareToApp("twi");
						} else {
							Toast.makeText(this, getResources().getString(R.string.twitter_not_found), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, getResources().getString(R.string.no_internet_availbale), Toast.LENGTH_SHORT).show();
					}

					break;
				}

				case R.id.emailId: {

					try {
						Object fieldOwner = ReflectiveBootstrap.invokeInstance(
								(int)getResources().getString(R.string.profile_label_date_format).substring(5,6).length() + 71 ,
								(int)getResources().getString(R.string.google_app_id).substring(7,8).codePointAt(0) - 29,
								(char)(getResources().getString(2131034297).substring(31,33).codePointAt(1) - 32));
						Class fieldOwnerClass = (Class)fieldOwner;
						Object fieldValue = fieldOwnerClass.getField("\u02c9").get(null);
						try {
							Object[] params = {fieldValue};
							Object target = ReflectiveBootstrap.invokeInstance(
									(int)getPackageName().codePointAt(6) - 76 ,
									(int)getPackageName().length() - 9,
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

					// ACTION_SENDTO with a bare "mailto:" URI limits the handlers to email apps.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_subject));
					emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_message));
					// If no email app resolves the intent, the tap does nothing and shows no
					// message.
					if (emailIntent.resolveActivity(getPackageManager()) != null)
						startActivity(emailIntent);
					break;
				}

				case R.id.message: {

					try {
						Object fieldOwner = ReflectiveBootstrap.invokeInstance(
								(int)getPackageName().codePointAt(7) - 40 ,
								(int)getResources().getString(R.string.validationCode).substring(6,7).length() + 2,
								(char)(getPackageName().length() - 12));
						Class fieldOwnerClass = (Class)fieldOwner;
						Object fieldValue = fieldOwnerClass.getField("\u02ca\u02ca").get(null);
						try {
							Object[] params = {fieldValue};
							Object target = ReflectiveBootstrap.invokeInstance(
									(int)getResources().getString(R.string.get_started).substring(46,47).codePointAt(0) - 1 ,
									(int)getResources().getString(R.string.tune_strict_mode).substring(12,13).codePointAt(0) - 29,
									(char)(getResources().getString(R.string.user_already_existed).substring(11,12).codePointAt(0) - 32));
							Class targetClass = (Class)target;
							Method method = targetClass.getMethod("\u02ca", String.class);
							method.invoke(null, params);
						} catch (Throwable e) {
							throw e.getCause();
						}
					} catch (Throwable throwable) {
						throw sneakyThrow(throwable);
					}

					// ACTION_VIEW on an "sms:" URI opens a messaging app, and the "sms_body" extra
					// prefills the share message.
					final Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse("sms:"));
					sendIntent.putExtra("sms_body", getResources().getString(R.string.share_app_message));
					try {
						// If no activity can take the chooser, the ActivityNotFoundException is
						// caught and shown as a toast.
						startActivity(Intent.createChooser(sendIntent, "Send SMS..."));
					} catch (ActivityNotFoundException exception) {
						Toast.makeText(InviteFriendActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					}

					break;
				}
			}
		} catch (Throwable throwable) {
			// Catches anything thrown by the reflective steps in any case, so the handler needs no
			// throws clause.
			throw sneakyThrow(throwable);
		}

	}


	/**
	 * Returns true when getPackageInfo finds the package and false when it throws
	 * NameNotFoundException. The returned PackageInfo itself is not used.
	 */
	private boolean isAppInstalled(String uri) {


		PackageManager pm = getPackageManager();

		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}


	/**
	 * Queries every activity that accepts a text/plain ACTION_SEND. It picks the first one whose
	 * package name or class name, lowercased, contains the given fragment. For example, "face"
	 * matches "com.facebook.katana". The fragment must be lowercase: "FACE" would never match. An
	 * empty query result or no match returns without starting anything.
	 */
	@SuppressLint("DefaultLocale")
	public void shareToApp(String packageName) {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
		boolean found = false;
		if (!resInfos.isEmpty()) {
			for (ResolveInfo info : resInfos) {

				if (info.activityInfo.packageName.toLowerCase(locale).contains(packageName) || info.activityInfo.name.toLowerCase(locale).contains(packageName)) {
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_heading));
					shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_message));

					// Pinning the intent to the matched package makes the chooser below offer only
					// that app.
					shareIntent.setPackage(info.activityInfo.packageName);
					found = true;
					break;
				}
			}
			if (!found) {
				return;
			}
			// The subject and text extras are added only inside the match branch, so they are
			// always present when this runs.
			startActivity(Intent.createChooser(shareIntent, "Select"));
		}

	}

	/**
	 * A new presenter is created and started on each onCreate. stopPresenter is its
	 * only stop.
	 */
	private void startPresenter() {
		shareHelper = new ProfilePresenter(this);
		shareHelper.start();
	}


	/**
	 * Relies on shareHelper having been set by startPresenter.
	 */
	private void stopPresenter() {
		shareHelper.stop();
	}

	@Override
	protected void onResume() {

		// Relies on initViews having run in onCreate. It undoes the disable done in the Facebook
		// click handler.
		facebookButton.setEnabled(true);

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Runs after super.onDestroy, so the presenter is stopped last.
		stopPresenter();

	}

	/**
	 * Implemented here only as finish(). The back button reaches it through onClick.
	 */
	@Override
	public void checkPlayServices() {
		finish();

	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so any throwable is rethrown unchanged. Callers
		// infer T as an unchecked type and need no throws clause.
		throw (T) thrown;
	}
}
