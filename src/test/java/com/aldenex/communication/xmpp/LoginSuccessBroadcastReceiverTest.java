package com.aldenex.communication.xmpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.LoginListener;

@RunWith(RobolectricTestRunner.class)
public class LoginSuccessBroadcastReceiverTest {

	/** A screen that listens for the login outcome, as the home screen does. */
	private static class Host extends ContextWrapper implements LoginListener {
		final List<String> calls = new ArrayList<>();

		Host(Context base) {
			super(base);
		}

		@Override
		public void onLoginSuccess() {
			calls.add("success");
		}

		@Override
		public void onLoginFailure() {
			calls.add("failure");
		}
	}

	/** Registered as HomeController does; XmppManager's login and the network receiver's loss reach their callbacks. */
	@Test
	public void routesLoginSuccessAndNetworkLoss() {
		Context app = RuntimeEnvironment.getApplication();
		Host host = new Host(app);
		IntentFilter filter = new IntentFilter("com.aldenex.xmpp.ACTION_LOGIN_SUCCESS");
		filter.addAction("com.aldenex.net.ACTION_NO_NETWORK");
		app.registerReceiver(new LoginSuccessBroadcastReceiver(host), filter);

		app.sendBroadcast(new Intent("com.aldenex.xmpp.ACTION_LOGIN_SUCCESS"));
		app.sendBroadcast(new Intent("com.aldenex.net.ACTION_NO_NETWORK"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("success", "failure"), host.calls);
	}
}
