package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.aldenex.AldenexApplication;
import com.tune.Tune;

import java.io.Serializable;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class ProfileEditor {

	private static final String TAG = "ProfilEditingActMngr";
	private static final int MIN_NAME_LENGTH = 1;
	private static final int MAX_NAME_LENGTH = 50;
	private final Context context;

	Serializable preferences;
	private String profileName;
	private String statusMessage;
	private final XmppManager sessionManager;

	public ProfileEditor(Context ctx) throws Throwable {
		this.context = ctx;
		sessionManager = XmppManager.getInstance(ctx);
		try {
			preferences = (Serializable) ((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getDeclaredConstructor(Context.class).newInstance(context);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	public boolean isValidName(String name) {
		int len = name.length();
		return len >= MIN_NAME_LENGTH && len <= MAX_NAME_LENGTH;
	}

	public void registerPhone(String number) {
		final XMPPConnection connection = ((AldenexApplication) context
				.getApplicationContext()).getConnection();

		if (!NetworkUtils.isNetworkAvailable(context)) {
			((ErrorListener) context).onError(506);
			return;
		}

		if (!connection.isConnected()) {
			sessionManager.connect(context);
			((ErrorListener) context).onError(103);
			return;
		}

		final String phone = number;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!connection.isConnected()) {
						sessionManager.connect(context);
						((ErrorListener) context).onError(103);
						return;
					}

					String password = null;

					int eStatus = 0;
					try {
						password = sessionManager.registerPhone(context, phone);
					} catch (Exception e) {
						String msg = String.valueOf(e.getMessage());
						if (msg.contains("404")
								|| msg.contains("400")) {
							eStatus = 404;
						} else if (msg.contains("401")) {
							eStatus = 401;
						} else {
							eStatus = 506;
						}
						e.printStackTrace();
						((ErrorListener) context).onError(eStatus);
					}

					if (password == null) {
						if (eStatus == 0) {
							((ErrorListener) context).onError(506);
						}
					} else {
						Log.d(TAG, "Phone NUmber:: " + phone);

						/** save credentials **/
						saveCredentials(phone + "@xmpp.messenger.example", phone, password);
						Object value = ((Class<?>) ReflectiveBootstrap.invokeInstance(72, 3, '\u0000')).getField("\u02CA\u02C9").get(null);
						try {
							((Class<?>) ReflectiveBootstrap.invokeInstance(45, 3, '\u0000')).getMethod("\u02CA", String.class).invoke(null, value);
						} catch (Throwable e) {
							throw e.getCause();
						}

						
						/********** Tune SDK **/
						Tune.getInstance().measureEvent((String) ((Class<?>) ReflectiveBootstrap.invokeInstance(51, 3, '\u0000')).getField("\u1D63").get(null));
						
						/** Registration process terminated successfully **/
						((ErrorListener) context).onSuccess();
					}
					Log.d(TAG, "PREF_STRING_PASSWORD RECEIVED:: " + (password != null));
				} catch (Throwable undeclared) {
					throw rethrow(undeclared);
				}
			}

			// rethrows checked exceptions unchanged from run()
			@SuppressWarnings("unchecked")
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}).start();

	}

	public void saveCredentials(String fullJID, String phone, String password) throws Throwable {
		/** Store Full JID **/
		try {
			((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, String.class).invoke(preferences, "JABBER_ID", fullJID);
		} catch (Throwable e) {
			throw e.getCause();
		}

		/** Save phone number in shared preferences **/
		try {
			((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, String.class).invoke(preferences, "PHONE_NUMBER", phone);
		} catch (Throwable e) {
			throw e.getCause();
		}

		/** Store Password in preferences **/
		try {
			((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, String.class).invoke(preferences, "PASSWORD", password);
		} catch (Throwable e) {
			throw e.getCause();
		}

		/** save boolean in pref for app registeration status **/
		try {
			((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, boolean.class).invoke(preferences, "isAppRegistered", true);
		} catch (Throwable e) {
			throw e.getCause();
		}

		try {
			((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, String.class).invoke(preferences, "profileName", phone);
		} catch (Throwable e) {
			throw e.getCause();
		}
		
		// / home screen help
		try {
			((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, boolean.class).invoke(preferences, "HOME_HELP_SCREEN_DISPLAY", true);
		} catch (Throwable e) {
			throw e.getCause();
		}
		
		/////// / home screen help ends here
		try {
			((Class<?>) ReflectiveBootstrap.invokeInstance(45, 3, '\u0000')).getMethod("\u0971", String.class).invoke(null, fullJID);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}
	
	public void saveProfile(final Bitmap bitmap, String profileName, String statusMessage,
			final boolean isNotificationOn, final Context ctx, final boolean isPreviewOn) throws Throwable {
		this.profileName = profileName;
		this.statusMessage = statusMessage;
		
		if (!NetworkUtils.isNetworkAvailable(context)) {
			((ErrorListener) context).onError(506);
			return;
		}
		
		final XMPPConnection connection = ((AldenexApplication) context.getApplicationContext())
				.getConnection();
		if (!connection.isConnected()) {
			sessionManager.connect(context);
			((ErrorListener) context).onError(103);
			return;
		}
		
		String username;
		try {
			username = (String) ((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u0971", String.class, String.class).invoke(preferences, "PHONE_NUMBER", "");
		} catch (Throwable e) {
			throw e.getCause();
		}
		String password;
		try {
			password = (String) ((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u0971", String.class, String.class).invoke(preferences, "PASSWORD", "");
		} catch (Throwable e) {
			throw e.getCause();
		}
		final String phone = username;
		final String pwd = password;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!connection.isConnected()) {
						sessionManager.connect(context);
						((ErrorListener) context).onError(103);
						return;
					}
					
					if (!connection.isAuthenticated()) {
						try {
							connection.login(phone, pwd);
						} catch (IllegalStateException ex) {
							ex.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							((ErrorListener) context).onError(103);
							return;
						}
					}
					try {
						String url = sessionManager.updateProfile(
								((AldenexApplication) context
										.getApplicationContext()).getConnection(),
								(ItemCallback) context, bitmap, ProfileEditor.this.profileName, ProfileEditor.this.statusMessage,
								isNotificationOn, ctx, isPreviewOn);
						if (url != null) {
							saveStorageLocation(url);
						}

						try {
							((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, String.class, boolean.class)
									.invoke(preferences, "profileName", ProfileEditor.this.profileName, false);
						} catch (Throwable e) {
							throw e.getCause();
						}
						try {
							((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, String.class, boolean.class)
									.invoke(preferences, "statusMessage", ProfileEditor.this.statusMessage, false);
						} catch (Throwable e) {
							throw e.getCause();
						}
						try {
							((Class<?>) ReflectiveBootstrap.invokeInstance(45, 3, '\u0000')).getMethod("\u02CF", String.class).invoke(null, ProfileEditor.this.profileName);
						} catch (Throwable e) {
							throw e.getCause();
						}

						((ItemCallback) context).onFinished();

						sessionManager.registerChatListener(context);
						broadcastSyncContacts();
						sessionManager.registerRosterListener();
						sessionManager.sendClientVersion();
					} catch (XMPPException e) {
						((ItemCallback) context).onItemSelected(505);
						e.printStackTrace();
					} catch (AmazonS3Exception e) {
						if (e.getErrorCode().equals("RequestTimeTooSkewed") || e.getStatusCode() == 403) {
							((ItemCallback) context).onItemSelected(10007);
						} else {
							((ItemCallback) context).onItemSelected(505);
							e.printStackTrace();
						}
					} catch (AmazonClientException e) {
						((ItemCallback) context).onItemSelected(505);
						e.printStackTrace();
					}
				} catch (Throwable undeclared) {
					throw rethrow(undeclared);
				}
			}

			// rethrows checked exceptions unchanged from run()
			@SuppressWarnings("unchecked")
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}).start();
	}

	private void saveStorageLocation(String url) throws Throwable {
		try {
			((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, String.class)
					.invoke(preferences, "S3_STORAGE_LOCATION", url);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	private void broadcastSyncContacts() {
		Intent intent = new Intent();
		intent.setAction("com.aldenex.xmpp.ACTION_SYNC_CONTACTS");
		context.sendBroadcast(intent);
	}

	public void updateProfileName(final String name) {
		this.profileName = name;
		final String status = context.getResources().getString(
				R.string.default_status_message);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					try {
						((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, String.class, boolean.class)
								.invoke(preferences, "profileName", profileName, false);
					} catch (Throwable e) {
						throw e.getCause();
					}
					try {
						((Class<?>) ReflectiveBootstrap.invokeInstance(83, 3, '\u0000')).getMethod("\u02CB", String.class, String.class, boolean.class)
								.invoke(preferences, "statusMessage", status, false);
					} catch (Throwable e) {
						throw e.getCause();
					}
					try {
						((Class<?>) ReflectiveBootstrap.invokeInstance(45, 3, '\u0000')).getMethod("\u02CF", String.class).invoke(null, profileName);
					} catch (Throwable e) {
						throw e.getCause();
					}

					((ItemCallback) context).onFinished();

					sessionManager.registerChatListener(context);
					broadcastSyncContacts();
					sessionManager.registerRosterListener();
					sessionManager.sendClientVersion();
				} catch (Throwable undeclared) {
					throw rethrow(undeclared);
				}
			}

			// rethrows checked exceptions unchanged from run()
			@SuppressWarnings("unchecked")
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}).start();
	}

}
