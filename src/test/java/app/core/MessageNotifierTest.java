package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.aldenex.AldenexApplication;
import com.aldenex.modules.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MessageNotifierTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

	@After
	public void clearCounts() {
		AldenexApplication.unreadCounts.clear();
	}

	/** Unread totals of the chats that have some; a tap opens the home screen with their number. */
	@Test
	public void unreadNotificationCountsMessagesAndItsTapOpensHome() {
		AldenexApplication.unreadCounts.put(1, 2);
		AldenexApplication.unreadCounts.put(2, 3);
		AldenexApplication.unreadCounts.put(3, 0);
		new MessageNotifier(context).refreshNotification();
		Notification shown = notifications.getNotification(MessageNotifier.NOTIFICATION_ID);
		assertEquals(5, shown.number);
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(2, tap.getIntExtra("conversationCount", 0));
	}

	/** Once nothing is unread, a refresh takes the notification away. */
	@Test
	public void refreshWithNothingUnreadRemovesTheNotification() {
		AldenexApplication.unreadCounts.put(1, 4);
		MessageNotifier notifier = new MessageNotifier(context);
		notifier.refreshNotification();
		AldenexApplication.unreadCounts.put(1, 0);
		notifier.refreshNotification();
		assertNull(notifications.getNotification(MessageNotifier.NOTIFICATION_ID));
	}
}
