package core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.aldenex.crosscutting.data.MessageDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageCountdownTimerTest {

	@Test
	public void countdownShowsTheTimeLeftKeepsItInTheMessageAndClearsItAtTheEnd() {
		Context context = RuntimeEnvironment.getApplication();
		TextView clock = new TextView(context);
		MessageDTO message = new MessageDTO();
		new MessageCountdownTimer(context, 65000, 1000, message, clock).start();

		ShadowLooper.idleMainLooper();
		assertEquals("01:05", clock.getText().toString());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("01:00", clock.getText().toString());
		assertEquals(60000L, message.getSequence());

		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("00:00", clock.getText().toString());
		assertEquals(0L, message.getSequence());
	}
}
