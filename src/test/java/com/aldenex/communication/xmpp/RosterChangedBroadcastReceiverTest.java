package com.aldenex.communication.xmpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.Reporter;

@RunWith(RobolectricTestRunner.class)
public class RosterChangedBroadcastReceiverTest {

	/** A screen that shows contacts' presence. */
	private static class Host extends ContextWrapper implements Reporter {
		final List<List<String>> reports = new ArrayList<>();

		Host(Context base) {
			super(base);
		}

		@Override
		public void report(String a, String b, String c, String d) {
			reports.add(Arrays.asList(a, b, c, d));
		}
	}

	private Context app;
	private Host host;

	@Before
	public void register() {
		app = RuntimeEnvironment.getApplication();
		host = new Host(app);
		app.registerReceiver(new RosterChangedBroadcastReceiver(host),
				new IntentFilter("com.aldenex.xmpp.ACTION_ROSTER_CHANGED"));
	}

	/** The presence change RosterPresenceListener broadcasts reaches the screen. */
	@Test
	public void handsThePresenceChangeToTheReporter() {
		send("At work", "1");
		assertEquals(Arrays.asList(Arrays.asList("alice@chat.example", "At work", "available", "1")), host.reports);
	}

	/** A contact without a stored status or visibility gives no report. */
	@Test
	public void dropsAnIncompleteChange() {
		send(null, "1");
		send("At work", null);
		assertEquals(0, host.reports.size());
	}

	/** Built as RosterPresenceListener.broadcastPresence builds it. */
	private void send(String status, String visibility) {
		Intent intent = new Intent();
		intent.putExtra("INTENT_JABBER_ID", "alice@chat.example");
		intent.putExtra("INTENT_STATUS_MESSAGE", status);
		intent.putExtra("INTENT_VISIBILITY", visibility);
		intent.putExtra("INTENT_PRESENCE", "available");
		intent.setAction("com.aldenex.xmpp.ACTION_ROSTER_CHANGED");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
