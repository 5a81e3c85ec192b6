package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.aldenex.AldenexApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.RosterContact;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.mag.XmppPeer;
import org.jivesoftware.smack.mag.packet.Message;
import org.jivesoftware.smack.packet.CloudSetting;
import org.jivesoftware.smack.packet.CryptallRosterPacket;
import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmppManagerTest {

	/**
	 * The app's XmppManager. Its first getInstance call sets the singleton and then stops at a
	 * hidden lookup; the app's later calls return that singleton, and so does this.
	 */
	static XmppManager manager() {
		Context app = RuntimeEnvironment.getApplication();
		try {
			return XmppManager.getInstance(app);
		} catch (Throwable hiddenLookup) {
			return XmppManager.getInstance(app);
		}
	}

	@Test
	public void rosterSyncSendsTheContactsAndReadsEachItemOfTheReply() throws Exception {
		try (XmppPeer peer = XmppPeer.connected(iq -> iq.contains(CryptallRosterPacket.NAMESPACE)
				? "<query xmlns='aldenex:iq:roster'><item name='15550001' jid='15550001@peer.test/phone' action='add'"
						+ " status='200' profileversion='3' vcardversion='4'><key>PK1</key></item><item name='15550002'"
						+ " jid='15550002@peer.test' action='add' status='701' profileversion='0' vcardversion='0'/></query>"
				: null)) {
			peer.connection.login("15550000", "secret");
			RosterContact ann = new RosterContact();
			ann.setContactJID("15550001@peer.test");
			ann.setContactName("Ann");
			ann.setAction(CryptallRosterPacket.ItemAction.add);
			IQ reply = manager().syncRoster(RuntimeEnvironment.getApplication(), Collections.singletonList(ann));
			String sent = peer.take(CryptallRosterPacket.NAMESPACE);
			assertTrue(sent, sent.contains("type=\"set\"") && sent.contains("<item jid=\"15550001@peer.test\" name=\"Ann\" action=\"add\"/>"));

			Map<String, ContactProfile> items = manager().parseRosterResponse(reply);
			assertEquals(2, items.size());
			ContactProfile user = items.get("15550001");
			assertEquals(Arrays.asList("15550001@peer.test", "add", "200", "PK1"),
					Arrays.asList(user.getJabberId(), user.getAction(), user.getCode(), user.getEmail()));
			assertEquals(3, user.getConnectionType());
			assertEquals(Integer.valueOf(4), user.getVisibility());
			// 701: added though not a user yet, kept under a placeholder jid
			assertEquals("nc_15550002", items.get("15550002").getJabberId());
		}
	}

	@Test
	public void aLoginEndsItsThreadOnceTheOutcomeIsTold() throws Exception {
		try (XmppPeer peer = XmppPeer.connected(iq -> null)) {
			Thread[] worker = new Thread[1];
			CountDownLatch told = new CountDownLatch(1);
			manager().login2(peer.connection, new LoginCallback() {
				@Override
				public void onLoginSuccess() {
					worker[0] = Thread.currentThread();
					told.countDown();
				}

				@Override
				public void onLoginFailure() {
					worker[0] = Thread.currentThread();
					told.countDown();
				}
			}, "15550000", "secret");
			assertTrue(told.await(10, TimeUnit.SECONDS));
			worker[0].join(5000);
			assertFalse(worker[0].isAlive());
		}
	}

	@Test
	public void cloudSettingsReplyGivesTheFourCredentialsInOrder() throws Exception {
		Iterator<String> replies = Arrays.asList("<query xmlns='aldenex:iq:cloud'><accesskey>AK</accesskey><secretkey>SK"
				+ "</secretkey><token>TK</token><bucketname>BK</bucketname></query>",
				"<error code='503' type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>")
				.iterator();
		try (XmppPeer peer = XmppPeer.connected(iq -> iq.contains(CloudSetting.NAMESPACE) ? replies.next() : null)) {
			String reply = manager().requestCloudSettings(RuntimeEnvironment.getApplication());
			assertTrue(peer.take(CloudSetting.NAMESPACE).contains("type=\"get\""));
			assertEquals(Arrays.asList("AK", "SK", "TK", "BK"), manager().parseCloudCredentials(reply));
			try {
				manager().requestCloudSettings(RuntimeEnvironment.getApplication());
				fail("an error reply was taken for credentials");
			} catch (XMPPException refused) {
				assertEquals(503, refused.getXMPPError().getCode());
			}
		}
	}

	@Test
	public void aSentChatMessageCarriesTheAppsFields() throws Exception {
		try (XmppPeer peer = XmppPeer.connected(iq -> null)) {
			Chat chat = ((AldenexApplication) RuntimeEnvironment.getApplication()).getChatManager()
					.createChat("bob@peer.test", (c, m) -> { });
			Message message = new Message();
			message.setBody("hi");
			message.setMsgId("m-7");
			message.setMsgType("9001");
			message.setGroupid("g-1");
			message.setReferredmsgid("m-6");
			manager().sendChatMessage(chat, message);
			String sent = peer.take("<message");
			for (String part : new String[] { "to=\"bob@peer.test\"", "<body>hi</body>", "<msgid>m-7</msgid>",
					"<msgtype>9001</msgtype>", "<groupid>g-1</groupid>", "<referredmsgid>m-6</referredmsgid>",
					"<version>3</version>", "<senttime>" }) {
				assertTrue(part + " in " + sent, sent.contains(part));
			}
		}
	}
}
