package core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.MessageDeleteRegistrar;
import app.core.OnMessageDeletedListener;

@RunWith(RobolectricTestRunner.class)
public class MessageRemovalWatcherTest {

	/** Listens as the video viewer (MessageRemovedListener) and the photo viewer (OnMessageDeletedListener) do. */
	static class Viewer extends ContextWrapper implements MessageRemovedListener, OnMessageDeletedListener {
		final List<String> told = new ArrayList<String>();

		Viewer(Context base) {
			super(base);
		}

		@Override
		public void onMessageRemoved(String messageId) {
			told.add("removed " + messageId);
		}

		@Override
		public void onMessageDeleted(String messageId) {
			told.add("deleted " + messageId);
		}
	}

	@Test
	public void watchersPassOnTheRemovedMessageIdUntilUnregistered() {
		Viewer viewer = new Viewer(RuntimeEnvironment.getApplication());
		MessageRemovalWatcher video = new MessageRemovalWatcher(viewer);
		MessageRemovalWatcher photo = new MessageDeleteRegistrar(viewer);
		video.register();
		photo.register();

		removed(viewer, "m1");
		// the broadcast without a message id tells no one
		viewer.sendBroadcast(new Intent(MessageRemovalWatcher.ACTION_MESSAGE_REMOVED));
		ShadowLooper.idleMainLooper();
		Collections.sort(viewer.told);
		assertEquals(Arrays.asList("deleted m1", "removed m1"), viewer.told);

		video.unregister();
		photo.unregister();
		removed(viewer, "m2");
		ShadowLooper.idleMainLooper();
		assertEquals(2, viewer.told.size());
	}

	/** The broadcast SendMessageDTOService sends once a removal is acknowledged. */
	private static void removed(Context context, String messageId) {
		Intent intent = new Intent("com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED_FOR_MESSAGES");
		intent.putExtra("MESSAGE_CREATED_TIME", 1L);
		intent.putExtra("MESSAGE_GUID", messageId);
		intent.putExtra("MESSAGE_MIME_TYPE", 1004);
		context.sendBroadcast(intent);
	}
}
