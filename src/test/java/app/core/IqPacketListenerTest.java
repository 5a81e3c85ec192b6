package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.modules.chatwindow.SendMessageDTOService;

import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.mag.XmppPeer;
import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IqPacketListenerTest {

	/** The next start of the send service, skipping other services started before it; null if none. */
	private static Intent sendServiceStart() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (SendMessageDTOService.class.getName().equals(started.getComponent().getClassName())) {
				return started;
			}
		}
		return null;
	}

	@Test
	public void aPushedMessageReportStartsTheSendServiceWithTheAck() throws Exception {
		IqPacketListener listener = IqPacketListener.getInstance(RuntimeEnvironment.getApplication());
		try (XmppPeer peer = XmppPeer.connected(iq -> null)) {
			// XmppManager.registerChatListener hands the listener every IQ Smack reads.
			PacketCollector iqs = peer.connection.createPacketCollector(new PacketTypeFilter(IQ.class));
			peer.send("<iq type='set' id='push-1' from='peer.test'><query xmlns='aldenex:iq:message'><msgid>m-1</msgid>"
					+ "<status>200</status><msgtype>9001</msgtype></query></iq>");
			listener.processPacket(iqs.nextResult(5000));
			Intent ack = sendServiceStart();
			assertTrue(ack.getBooleanExtra("INTENT_ACK_RECEIVED", false));
			assertEquals("m-1", ack.getStringExtra("INTENT_MESSAGE_GUID"));

			peer.send("<iq type='set' id='push-2' from='peer.test'><query xmlns='aldenex:iq:message'/></iq>");
			listener.processPacket(iqs.nextResult(5000));
			assertNull(sendServiceStart());
		}
	}

	/** Every IQ restarts the 30 s worker; when it runs out, waiting messages are sent again. */
	@Test
	public void waitingMessagesAreSentAgainAfter30SecondsWithoutAnIq() {
		XmppManagerTest.manager();
		IqPacketListener listener = IqPacketListener.getInstance(RuntimeEnvironment.getApplication());
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				return null;
			}
		};
		AldenexApplication.unsentQueue.add(new MessageDTO());
		try {
			listener.processPacket(iq);
			ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
			listener.processPacket(iq);
			ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
			assertNull(sendServiceStart());
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
			assertNotNull(sendServiceStart());
		} finally {
			AldenexApplication.unsentQueue.clear();
		}
		listener.processPacket(iq);
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertNull(sendServiceStart());
	}
}
