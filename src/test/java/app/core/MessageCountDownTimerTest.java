package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.modules.chatwindow.ChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageCountDownTimerTest {

	private static MessageDTO pending(String id, int version, int flags, int readState) {
		MessageDTO message = new MessageDTO();
		message.setMessageId(id);
		message.setVersion(version);
		message.setFlags(flags);
		message.setReadState(readState);
		message.setFilePath("/media/" + id + ".jpg");
		AldenexApplication.pendingMessages.put(id, message);
		return message;
	}

	@Test
	public void theCountdownKeepsTheTimeLeftAndExpiresTheMessageInTheChat() {
		// The chat window's own callbacks; its onCreate is left out, as it meets a hidden lookup.
		ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class).get();
		MessageDTO photo = pending("photo", 1004, 0, 0);
		MessageDTO opened = pending("opened", 1002, 11, 1505);
		MessageDTO text = pending("text", 1001, 0, 0);
		for (MessageDTO message : new MessageDTO[] { photo, opened, text }) {
			new MessageCountDownTimer(chat, 3000, 1000, message).start();
		}

		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(2000, photo.getSequence());
		assertTrue(AldenexApplication.pendingMessages.containsKey("photo"));

		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(0, photo.getSequence());
		assertEquals(24, photo.getFlags());
		assertEquals(1506, photo.getReadState());
		assertEquals(11, opened.getFlags());
		assertEquals(1505, opened.getReadState());
		assertEquals(10, text.getFlags());
		assertEquals("/media/text.jpg", text.getBody());
		assertTrue(AldenexApplication.pendingMessages.isEmpty());
	}

	@Test
	public void theMediaCountdownOnlyRunsOut() {
		MessageDTO video = pending("video", 1003, 0, 0);
		video.setSequence(5000);
		new MediaCountDownTimer(RuntimeEnvironment.getApplication(), 2000, 1000, video).start();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(5000, video.getSequence());
		assertEquals(0, video.getFlags());
		assertTrue(AldenexApplication.pendingMessages.containsKey("video"));
		AldenexApplication.pendingMessages.clear();
	}
}
