package app.core;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.packet.VCard;

/**
 * A vCard (vcard-temp) to load from or save to the server, with the app's own fields (statusmsg,
 * statusmsgupdatetime, visibility, url) kept as vCard fields.
 */
public class VCardRequest extends VCard {

	private Connection connection;

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/** Saves this vCard as the user's own and waits for the server to accept it. */
	public void send(Connection connection) throws XMPPException {
		this.connection = connection;
		save(connection);
	}

	/** Loads the vCard of the given bare JID into this object. */
	public void requestVCard(Connection connection, String jid) throws XMPPException {
		this.connection = connection;
		load(connection, jid);
	}

	/** The photo, or null when the vCard has none. */
	public Object hasPhoto() {
		return getAvatar();
	}

	public byte[] getPhotoBytes() {
		return getAvatar();
	}
}
