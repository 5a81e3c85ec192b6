package org.jivesoftware.smack.mag;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.RosterContact;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.CryptallRosterPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.SyncPacketSend;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The roster requests of the app's own protocol that Smack's roster does not have: syncing the
 * address book with the server, and asking for a contact's public key. Each blocks for the reply
 * up to the Smack reply timeout and throws XMPPException when none comes or it is an error.
 */
public class CryptallRoster {

	private final Connection connection;

	public CryptallRoster(Connection connection) {
		this.connection = connection;
	}

	/** Sends the contacts to add, modify or remove and returns the server's reply. */
	public IQ syncRosterItems(List<RosterContact> contacts) throws XMPPException {
		CryptallRosterPacket packet = new CryptallRosterPacket();
		packet.setType(IQ.Type.SET);
		packet.setTo(connection.getServiceName());
		packet.addItems(contacts);
		return (IQ) SyncPacketSend.getReply(connection, packet);
	}

	/** The public key of a contact, or null when the reply holds none. */
	public String getRosterItemKey(String jabberId) throws XMPPException {
		RosterContact contact = new RosterContact();
		contact.setContactJID(jabberId);
		CryptallRosterPacket packet = new CryptallRosterPacket();
		packet.setType(IQ.Type.GET);
		packet.setTo(connection.getServiceName());
		packet.addItems(Collections.singletonList(contact));
		IQ reply = (IQ) SyncPacketSend.getReply(connection, packet);
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(reply.toXML()));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
					return parser.nextText();
				}
			}
		} catch (Exception e) {
			throw new XMPPException("Unreadable key reply", e);
		}
		return null;
	}
}
