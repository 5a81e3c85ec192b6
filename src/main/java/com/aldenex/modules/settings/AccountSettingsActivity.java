/*
 * Lets the user delete their account or leave the account settings screen. onCreate calls two
 * ClassLookup helpers and builds sessionStore and cacheStore reflectively. It then gets the
 * notification service, runs initViews and starts a ProfilePresenter with this activity. The
 * delete button opens a ConfirmDialog2 kept in progressDialog. The interface callbacks handle what
 * follows: onSuccess and onFailure cancel that dialog, showDeleteError shows a toast picked by
 * code, and registerContactSyncReceiver resets local state and opens WelcomeActivity. onDestroy
 * stops the presenter, and exceptions from reflective calls pass up unchanged through rethrow.
 */
package com.aldenex.modules.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.crosscutting.reusable.CustomButton;
import com.aldenex.modules.home.HomeActivity;
import com.aldenex.modules.registration.WelcomeActivity;

import java.io.Serializable;

import app.core.AccountDeleteCallback;
import app.core.ClassLookup;
import app.core.ConfirmDialog2;
import app.core.NavigationCallback;
import app.core.ProfilePresenter;
import app.core.Refreshable;
import app.core.RosterSetup;

public class AccountSettingsActivity extends BaseActivity implements OnClickListener, Refreshable, AccountDeleteCallback, NavigationCallback {
	
	/**
	 * Both are built in onCreate through a Context constructor and are the targets of
	 * instance-method calls in registerContactSyncReceiver; Serializable is only the declared type
	 * that holds the reflectively created objects.
	 */
	private Serializable cacheStore, sessionStore;
	private Serializable dataStore;
	/**
	 * Assigned only when the delete button is clicked; onSuccess and onFailure call cancel on it,
	 * so they depend on that click having happened.
	 */
	private ConfirmDialog2 progressDialog;
	private NotificationManager notificationManager;
	/**
	 * Created in initViews and initialized with this activity in onFailure.
	 */
	private RosterSetup deletionController;
	private ProfilePresenter accountManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// helper classes are resolved at runtime by ClassLookup and called reflectively
			Object value = ((Class<?>) ClassLookup.lookup(getPackageName().length() + 60, getPackageName().codePointAt(8) - 113,
					(char) (getPackageName().codePointAt(6) - 121))).getField("\u0971\u02cb").get(null);
			try {
				((Class<?>) ClassLookup.lookup(getPackageName().codePointAt(4) - 54, getPackageName().length() - 9,
						(char) (getPackageName().codePointAt(8) - 116))).getMethod("\u02ce", String.class)
						.invoke(null, value);
			} catch (Throwable e) {
				// Unwraps InvocationTargetException so the helper's own exception reaches the
				// outer catch and rethrow.
				throw e.getCause();
			}
			// This must precede initViews, which looks up views from this layout.
			setContentView(R.layout.activity_account_settings);
			try {
				// sessionStore and cacheStore are built with the activity as context, while
				// dataStore in initViews gets the application context.
				sessionStore = (Serializable) ((Class<?>) ClassLookup.lookup(getPackageName().codePointAt(1) - 75,
						getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
						.getDeclaredConstructor(Context.class).newInstance(this);
			} catch (Throwable e) {
				throw e.getCause();
			}
			try {
				// Built the same way as sessionStore, through a constructor taking this activity
				// as its Context.
				cacheStore = (Serializable) ((Class<?>) ClassLookup.lookup(getResources().getString(2131034249).substring(6, 7)
						.length() + 29, getResources().getString(2131034165).substring(0, 21).codePointAt(14) - 96,
						(char) (getPackageName().codePointAt(2) + 62967))).getDeclaredConstructor(Context.class)
						.newInstance(this);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// Kept for registerContactSyncReceiver, which cancels notification 99999 through it.
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			initViews();
			// Runs after initViews. It assigns accountManager, which stopPresenter in onDestroy
			// reads.
			startPresenter();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Initialize view elements
	 */
	private void initViews() throws Throwable {
		ImageView deleteAccountBackImageView = (ImageView) findViewById(R.id.deletAccountBackImageView);
		CustomButton deleteMyAccountBtn = (CustomButton) findViewById(R.id.deleteMyAccountBtn);
		deleteAccountBackImageView.setOnClickListener(this);
		deleteMyAccountBtn.setOnClickListener(this);		
		// Because initViews runs in onCreate, this exists before any click can lead to onFailure.
		deletionController = new RosterSetup();
		Context applicationContext = getApplicationContext();
		try {
			dataStore = (Serializable) ((Class<?>) ClassLookup.lookup(getResources().getString(2131034413).substring(0, 5)
					.length() + 78, getResources().getString(2131034163).substring(0, 20).codePointAt(1) - 112,
					(char) (getPackageName().codePointAt(2) - 109))).getDeclaredConstructor(Context.class)
					.newInstance(applicationContext);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.deletAccountBackImageView) {
			// The back image goes through checkPlayServices, which calls a helper and then
			// finishes the activity.
			checkPlayServices();
		} else if(view.getId() == R.id.deleteMyAccountBtn) {
			// The R.string.k07 and R.string.New texts are passed to the dialog, and the instance
			// is kept so the result callbacks can cancel it; a second click replaces the stored
			// reference.
			progressDialog = new ConfirmDialog2(AccountSettingsActivity.this, getResources().getString(R.string.k07), getResources().getString(R.string.New));
			progressDialog.show();
		}
	}

	@Override
	public void onFailure() {
		try {
			// The dialog is cancelled before the helper is called with the a062 text.
			progressDialog.cancel();
			String text = getResources().getString(R.string.a062);
			try {
				((Class<?>) ClassLookup.lookup(getResources().getString(2131034236).substring(0, 5).length() + 70,
						getResources().getString(2131034297).substring(31, 33).codePointAt(0) - 43,
						(char) (getResources().getString(2131034250).substring(6, 7).codePointAt(0) - 32)))
						.getMethod("\u02ce", Context.class, String.class).invoke(null, AccountSettingsActivity.this, text);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// deletionController is created in initViews, which runs in onCreate before any
			// callback can arrive.
			deletionController.initialize(AccountSettingsActivity.this);
			// A static field of one looked-up class is read and handed to a method of another, the
			// same pattern onCreate uses.
			Object value = ((Class<?>) ClassLookup.lookup(getResources().getString(2131034267).substring(6, 7).length() + 71,
					getPackageName().length() - 9, (char) (getPackageName().codePointAt(10) - 108)))
					.getField("\u141d\u02ca").get(null);
			try {
				((Class<?>) ClassLookup.lookup(getPackageName().codePointAt(0) - 54,
						getResources().getString(2131034167).substring(0, 12).length() - 9,
						(char) (getPackageName().codePointAt(7) - 112))).getMethod("\u02ca", String.class)
						.invoke(null, value);
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	@Override
	public void onSuccess() {
		// Only the dialog is closed here; the state reset happens in registerContactSyncReceiver.
		progressDialog.cancel();

	}

	@Override
	public void registerContactSyncReceiver() {
		// The work runs in a Runnable on the UI thread, so this callback may be invoked from
		// another thread while the activity and notification calls still run on the main thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// sessionStore, cacheStore and, further down, dataStore each get one
					// no-argument instance method invoked on them.
					try {
						((Class<?>) ClassLookup.lookup(36, 3, '\0')).getMethod("\u0971").invoke(sessionStore);
					} catch (Throwable e) {
						throw e.getCause();
					}
					try {
						((Class<?>) ClassLookup.lookup(30, 3, '\uf664')).getMethod("\u02cb").invoke(cacheStore);
					} catch (Throwable e) {
						throw e.getCause();
					}
					// A static collection on AldenexApplication, emptied for the whole app.
					AldenexApplication.unreadCounts.clear();
					// Only the notification with id 99999 is cancelled; others are left alone.
					notificationManager.cancel(99999);
					AldenexApplication applicationContext = (AldenexApplication) getApplicationContext();
					// deleteCachedFiles runs before createDataFolders, so nothing the second call
					// creates is touched by the first.
					applicationContext.deleteCachedFiles();
					applicationContext.createDataFolders();
					try {
						((Class<?>) ClassLookup.lookup(83, 3, '\0')).getMethod("\u02cf").invoke(dataStore);
					} catch (Throwable e) {
						throw e.getCause();
					}
					try {
						((Class<?>) ClassLookup.lookup(75, 3, '\0')).getMethod("\u02bd", Context.class)
								.invoke(null, AccountSettingsActivity.this);
					} catch (Throwable e) {
						throw e.getCause();
					}
					try {
						((Class<?>) ClassLookup.lookup(75, 3, '\0')).getMethod("\u0971").invoke(null);
					} catch (Throwable e) {
						throw e.getCause();
					}
					// The flags and the IS_FROM_DELETE_ACCOUNT extra set to true travel with this
					// intent to WelcomeActivity.
					Intent intent = new Intent(AccountSettingsActivity.this, WelcomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("IS_FROM_DELETE_ACCOUNT", true);
					startActivity(intent);
					// A caller that started this activity for a result gets RESULT_CANCELED, with
					// INTENT_FINISH_MY_SELF set to true in the result data.
					Intent result = new Intent();
					result.putExtra("INTENT_FINISH_MY_SELF", true);
					setResult(RESULT_CANCELED, result);
					finish();
					// HomeActivity.instance is a static reference that can be null, so it is
					// checked before finishing it.
					if(HomeActivity.instance != null) {
						HomeActivity.instance.finish();
					}
					// A static call on ProfilePresenter, separate from the instance that onDestroy
					// stops.
					ProfilePresenter.closeAll();
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}
		});
	}

	@Override
	public void showDeleteError(final int code) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					try {
						((Class<?>) ClassLookup.lookup(75, 3, '\0')).getMethod("\u0971").invoke(null);
					} catch (Throwable e) {
						throw e.getCause();
					}
					// Example: code 101 shows BlueDucati and 506 shows Acurios. Code 102 and any
					// other value, such as 500, show SomeOtherError.
					switch (code) {
					case 101:
						Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.BlueDucati), Toast.LENGTH_SHORT).show();
						break;
					case 506:
						Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.Acurios), Toast.LENGTH_SHORT).show();
						break;
					case 102:
						Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.SomeOtherError), Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(AccountSettingsActivity.this, getResources().getString(R.string.SomeOtherError), Toast.LENGTH_SHORT).show();
					}
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}
		});
	}
	
	private void startPresenter() {
		// The presenter gets this activity as its argument; stopPresenter later stops this same
		// instance.
		accountManager = new ProfilePresenter(this);
		accountManager.start();
	}

	private void stopPresenter() {
		accountManager.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs after super.onDestroy. It stops the presenter started in
		// startPresenter.
		stopPresenter();
	}

	@Override
	public void checkPlayServices() {
		try {
			try {
				((Class<?>) ClassLookup.lookup(getResources().getString(2131034474).substring(2, 3).length() + 74,
						getPackageName().length() - 9,
						(char) (getResources().getString(2131034355).substring(3, 4).codePointAt(0) - 32)))
						.getMethod("\u0971").invoke(null);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// Reached only if the helper returns normally; otherwise rethrow carries its exception
			// out and the activity stays open.
			finish();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Rethrows any throwable without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked throwables pass with no
		// throws clause. The method never returns normally; the return type lets callers write
		// throw rethrow(t).
		throw (T) thrown;
	}
}
