/*
 * Handles incoming push messages and turns qualifying ones into a single status-bar notification.
 * Bundles with the "ll" key go to the superclass handler; all others take their text from the
 * "message" extra. A registration flag, read through an object built reflectively with this
 * service as its context, decides whether the service logs the push, starts the XMPP connection
 * and posts the notification. Failures inside the reflective calls are unwrapped to their cause
 * and rethrown unchecked through rethrow.
 */
package com.aldenex.crosscutting.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.aldenex.modules.splash.SplashActivity;
import com.localytics.android.GcmListenerService;

import app.core.AppLogger2;
import app.core.XmppManager;
import app.core.ReflectiveBootstrap;

import org.jivesoftware.smack.R;

/**
 * This service does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work.
 */
public class GcmIntentService extends GcmListenerService {

	public static final String TAG = "GcmIntentService";
	
	@Override
	public void onMessageReceived(String from, Bundle data) {
		try {
			// Bundles carrying "ll" are handled only by the superclass, and none of the code below
			// runs for them.
			if(data.containsKey("ll")){
				
				super.onMessageReceived(from, data);
				
			}else{
				
				String message = data.getString("message");
				
				// A null or empty message falls back to the localytics_msg resource, so the check
				// below fails only if that resource is itself empty.
				if (message == null || message.equals("")) {
					message = getResources().getString(R.string.localytics_msg);
				}
		
				if (!TextUtils.isEmpty(message)) {
		
					final Object gcmBroadcastReceiver;
					try {
						// Reflection wraps exceptions thrown by the constructor, so the catch
						// rethrows the underlying cause instead.
						gcmBroadcastReceiver = ((Class<?>)ReflectiveBootstrap.invokeInstance(
								getResources().getString(2131034461).substring(46,47).codePointAt(0)+37,
								getPackageName().codePointAt(7)-109,
								(char)(getResources().getString(2131034237).substring(16,17).length()-1))
								).getDeclaredConstructor(Context.class).newInstance(this);
					} catch (Throwable e) {
						throw e.getCause();
					}
		
					final boolean result;
					// Reads the "isAppRegistered" flag with a default of false; unless it comes
					// back true, nothing is logged and no connection or notification happens.
					try {
						result = ( (Boolean)((Class<?>)ReflectiveBootstrap.invokeInstance(
								getPackageName().length()+71,
								getPackageName().length()-9,
								(char)(getResources().getString(2131034482).substring(0,17).length()-17))
								).getMethod("\u02cf", String.class, boolean.class).invoke(gcmBroadcastReceiver, 
										"isAppRegistered",
										false)).booleanValue();
					} catch (Throwable e) {
						throw e.getCause();
					}
		
					if (result == true) {
						AppLogger2.getInstance().log("GCM Push Received:..." + message);
						Log.d(TAG, "GCM Push Received: " + message);
						// Connect to server
						XmppManager.getInstance(this).connect(this);
		
						// The notification is posted only after connect has returned.
						showNotification(message);
					}
				}
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Creates a notification and notifies the user.
	 */
	private synchronized void showNotification(String message)
			throws Throwable {

		// Tapping the notification opens SplashActivity.
		Intent intent = new Intent(this, SplashActivity.class);
		Log.d(TAG, message + "...");

		// Setting intent extra
		if (!message.equals(getResources().getString(
				R.string.localytics_msg))) {
			// The extra is set only when the push carried its own text, that is, when the message
			// differs from the fallback resource.
			intent.putExtra("isFromLocalytics", true);
		}

		// The fixed id 99999 is used for both cancel and notify, so each push replaces the
		// previous one and at most one of these notifications is shown.
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Remove the previously shown notification
		mNotificationManager.cancel(99999);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);

		// The expanded big-text view always shows the localytics_msg resource, while the collapsed
		// content text shows the actual message. The lights blink blue, on for 1000 ms and off for
		// 3000 ms.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this)

				.setContentTitle(this.getResources().getString(R.string.app_name))
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(
										this.getResources().getString(
												R.string.localytics_msg)))
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_LIGHTS)
				.setPriority(Notification.PRIORITY_HIGH)
				.setLargeIcon(createLargeIcon())
				.setLights(Color.BLUE, 1000, 3000)// Assigning color.
				.setContentText(message);

		final boolean versionFlag;
		try {
			versionFlag = ( (Boolean)((Class<?>)ReflectiveBootstrap.invokeInstance(
					getResources().getString(2131034267).substring(6,7).length()+74,
					getResources().getString(2131034251).substring(6,7).codePointAt(0)-29,
					(char)(getPackageName().codePointAt(9)-97))
					).getMethod("\u02cb").invoke(null)).booleanValue();
		} catch (Throwable e) {
			throw e.getCause();
		}

		// setDefaults replaces rather than adds, so in the true branch DEFAULT_VIBRATE takes the
		// place of DEFAULT_LIGHTS. The false branch keeps the lights and sets a ticker instead.
		if (versionFlag) {
			builder.setSmallIcon(R.drawable.push_icon_w).setDefaults(
					Notification.DEFAULT_VIBRATE);
		} else {
			builder.setSmallIcon(R.drawable.push_icon_tm).setTicker(message); 
		}
		builder.setContentIntent(contentIntent);
		mNotificationManager.notify(99999, builder.build());

		// This second reflective call runs only after the notification has been posted, and it
		// receives the application context rather than the service.
		try {
			((Class<?>)ReflectiveBootstrap.invokeInstance(
					getPackageName().codePointAt(4)-24,
					getPackageName().codePointAt(5)-111,
					(char)(getResources().getString(2131034165).substring(0,21).codePointAt(17)-116))
					).getMethod("\u0971", Context.class).invoke(null, getApplicationContext());
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * Generates Custom Icon.
	 */
	private Bitmap createLargeIcon() {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// getDimension returns pixels as a float, and the cast truncates it, for example 48.7
		// becomes 48.
		final int iconSize = (int) getResources().getDimension(R.dimen.push_icon_w);

		// Decodes card_faded_bg as ARGB_8888 and scales it to a square iconSize by iconSize bitmap
		// without filtering.
		final Bitmap largeIcon = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.card_faded_bg, options), iconSize,
				iconSize, false);

		return largeIcon;
	}

	// Rethrows any throwable without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Type erasure turns this cast into a no-op, so checked throwables pass through
		// undeclared. The RuntimeException return type lets callers write "throw rethrow(...)".
		throw (T) thrown;
	}

}
