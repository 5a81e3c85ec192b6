package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.modules.home.HomeActivity;

/**
 * The unread-message notification, id 99999 (the id the settings screens cancel when they clear
 * the unread counts). It is built from AldenexApplication.unreadCounts. A tap opens the home
 * screen with the number of conversations that have unread messages in the "conversationCount"
 * extra, which HomeActivity.onNewIntent reads to show the chats tab.
 */
public class MessageNotifier {

	static final int NOTIFICATION_ID = 99999;
	private static final String CHANNEL_ID = "messages";

	private final Context context;
	private final NotificationManager notificationManager;

	public MessageNotifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Posts the notification with the current unread totals, replacing the one shown, or removes
	 * it when nothing is unread.
	 */
	public void refreshNotification() {
		int messages = 0;
		int conversations = 0;
		for (Integer count : AldenexApplication.unreadCounts.values()) {
			if (count != null && count > 0) {
				messages += count;
				conversations++;
			}
		}
		if (messages == 0) {
			cancelNotification();
			return;
		}
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.messages_notification_channel),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("conversationCount", conversations);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.unread_messages_notification, messages,
						conversations))
				.setNumber(messages)
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	/** Removes the notification. */
	public void cancelNotification() {
		notificationManager.cancel(NOTIFICATION_ID);
	}
}
