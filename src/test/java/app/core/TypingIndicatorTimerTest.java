package app.core;

import static org.junit.Assert.assertEquals;

import com.aldenex.modules.chatwindow.ChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TypingIndicatorTimerTest {

	/** The chat window, counting how often it is told that the typing indication ran out. */
	public static class CountingChat extends ChatViewActivity {
		int countdownsEnded;

		@Override
		public void cancelCountdown() {
			countdownsEnded++;
			super.cancelCountdown();
		}
	}

	@Test
	public void theChatIsToldOnceWhenTheTypingIndicationRunsOut() {
		// Not created: ChatViewActivity.onCreate meets a hidden lookup.
		CountingChat chat = Robolectric.buildActivity(CountingChat.class).get();
		new TypingIndicatorTimer(chat, 5000, 1000, "bob@chat").start();
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertEquals(0, chat.countdownsEnded);
		ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
		assertEquals(1, chat.countdownsEnded);
	}
}
