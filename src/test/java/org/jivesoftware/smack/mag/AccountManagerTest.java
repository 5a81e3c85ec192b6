package org.jivesoftware.smack.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	private static final String REGISTER = "<query xmlns='jabber:iq:register'>";

	/** Registration returns the password the server issues; none from a bare result (a stock server's); an error is raised. */
	@Test
	public void registrationReturnsThePasswordTheServerIssues() throws Exception {
		Iterator<String> replies = Arrays.asList(REGISTER + "<password>server-pw</password></query>", "",
				"<error code='409' type='cancel'><conflict xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>").iterator();
		try (XmppPeer peer = XmppPeer.connected(iq -> !iq.contains("jabber:iq:register") ? null
				: iq.contains("type=\"get\"") ? REGISTER + "<username/><password/></query>" : replies.next())) {
			AccountManager accounts = new AccountManager(peer.connection);
			Map<String, String> attributes = new HashMap<String, String>();
			attributes.put("otp", "1234");
			assertEquals("server-pw", accounts.registerUser("15550000", "15550000", attributes));
			String sent = peer.take("<otp>");
			assertTrue(sent, sent.contains("type=\"set\"") && sent.contains("<username>15550000</username>")
					&& sent.contains("<password>15550000</password>") && sent.contains("<otp>1234</otp>"));

			assertNull(accounts.registerUser("15550000", "15550000", new HashMap<String, String>()));
			try {
				accounts.registerUser("15550000", "15550000", new HashMap<String, String>());
				fail("an error reply was taken for a registration");
			} catch (XMPPException refused) {
				assertEquals(409, refused.getXMPPError().getCode());
			}
		}
	}
}
