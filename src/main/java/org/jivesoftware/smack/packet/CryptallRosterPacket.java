package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.RosterContact;
import org.jivesoftware.smack.mag.packet.CryptallIQ;

/**
 * The roster sync of the app's own protocol. A set carries the address-book changes, one
 * <code>&lt;item jid="" name="" action=""/&gt;</code> each; the reply has one item per contact,
 * <code>&lt;item name="" jid="" action="" status="" profileversion="" vcardversion=""&gt;&lt;key&gt;public key&lt;/key&gt;&lt;/item&gt;</code>.
 * A get with one item asks for that contact's public key, answered by an item with its key.
 */
public class CryptallRosterPacket extends CryptallIQ {

	public static final String NAMESPACE = "aldenex:iq:roster";

	/** What the sync does with a contact. */
	public enum ItemAction {
		add, modify, remove
	}

	private final List<RosterContact> items = new ArrayList<RosterContact>();

	public CryptallRosterPacket() {
		super("query", NAMESPACE);
	}

	public void addItems(List<RosterContact> contacts) {
		items.addAll(contacts);
	}

	@Override
	protected void appendChildren(StringBuilder buf) {
		for (RosterContact item : items) {
			buf.append(item.toXML());
		}
	}
}
