package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldenex.communication.xmpp.LoginSuccessBroadcastReceiver;
import com.aldenex.communication.xmpp.RosterChangedBroadcastReceiver;
import com.aldenex.modules.home.HomeActivity;

import org.jivesoftware.smack.XMPPException;

import app.core.RosterSyncManager;

/**
 * Connects the home screen to the app's broadcasts: login and network results go to its
 * LoginListener side, presence changes to its Reporter side, and a contact sync request reloads
 * the contact list, which it receives as ContactsLoadListener. HomeActivity calls attach, start and
 * refresh in onCreate, resume in onResume, and detach and release in onDestroy.
 */
public class HomeController {

	private final HomeActivity home;
	private BroadcastReceiver loginReceiver;
	private BroadcastReceiver rosterReceiver;
	private BroadcastReceiver syncReceiver;

	public HomeController(HomeActivity home) {
		this.home = home;
	}

	/** From now on login success, network loss and presence changes reach the home screen. */
	public void attach() {
		IntentFilter loginFilter = new IntentFilter("com.aldenex.xmpp.ACTION_LOGIN_SUCCESS");
		loginFilter.addAction("com.aldenex.net.ACTION_NO_NETWORK");
		loginReceiver = register(new LoginSuccessBroadcastReceiver(home), loginFilter);
		rosterReceiver = register(new RosterChangedBroadcastReceiver(home),
				new IntentFilter("com.aldenex.xmpp.ACTION_ROSTER_CHANGED"));
	}

	/** From now on each contact sync request reloads the contact list. */
	public void start() {
		syncReceiver = register(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refresh();
			}
		}, new IntentFilter("com.aldenex.xmpp.ACTION_SYNC_CONTACTS"));
	}

	/**
	 * Reloads the stored contacts with their roster presence and hands them to the home screen. When
	 * the roster cannot be read the screen keeps the list it has.
	 */
	public void refresh() {
		try {
			home.onContactsLoaded(new RosterSyncManager(home).getContactsWithPresence());
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	/** The connection may have changed while the screen was away: its indicator is repainted. */
	public void resume() {
		home.registerConnectivityReceiver();
	}

	public void detach() {
		unregister(loginReceiver);
		unregister(rosterReceiver);
		loginReceiver = null;
		rosterReceiver = null;
	}

	public void release() {
		unregister(syncReceiver);
		syncReceiver = null;
	}

	private BroadcastReceiver register(BroadcastReceiver receiver, IntentFilter filter) {
		home.registerReceiver(receiver, filter);
		return receiver;
	}

	private void unregister(BroadcastReceiver receiver) {
		if (receiver != null) {
			home.unregisterReceiver(receiver);
		}
	}
}
