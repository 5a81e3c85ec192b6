package app.core;

import com.aldenex.crosscutting.data.ContactItemDTO;

import java.util.Comparator;

/**
 * Orders contacts by the name the contact lists show (the jabber id field), ignoring case;
 * contacts without one go last.
 */
public class ContactNameComparator implements Comparator<ContactItemDTO> {

	@Override
	public int compare(ContactItemDTO first, ContactItemDTO second) {
		String a = first.getJabberId();
		String b = second.getJabberId();
		if (a == null) {
			return b == null ? 0 : 1;
		}
		if (b == null) {
			return -1;
		}
		return a.compareToIgnoreCase(b);
	}
}
