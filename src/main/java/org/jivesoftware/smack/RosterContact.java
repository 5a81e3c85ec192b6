package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.CryptallRosterPacket;
import org.jivesoftware.smack.util.StringUtils;

/**
 * One contact of a roster sync: its JID, the name the address book gives it, and what the sync
 * does with it.
 */
public class RosterContact {

	private String contactJID;
	private String contactName;
	private CryptallRosterPacket.ItemAction action;

	public String getContactJID() {
		return contactJID;
	}

	public void setContactJID(String contactJID) {
		this.contactJID = contactJID;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public CryptallRosterPacket.ItemAction getAction() {
		return action;
	}

	public void setAction(CryptallRosterPacket.ItemAction action) {
		this.action = action;
	}

	/** <code>&lt;item jid="" name="" action=""/&gt;</code>, leaving out what is not set. */
	public String toXML() {
		StringBuilder buf = new StringBuilder("<item");
		if (contactJID != null) {
			buf.append(" jid=\"").append(StringUtils.escapeForXML(contactJID)).append('"');
		}
		if (contactName != null) {
			buf.append(" name=\"").append(StringUtils.escapeForXML(contactName)).append('"');
		}
		if (action != null) {
			buf.append(" action=\"").append(action.name()).append('"');
		}
		return buf.append("/>").toString();
	}
}
