package app.core;

import java.util.Comparator;

/**
 * Orders the recent-chat list: the conversation with the newest message first. lastSeen holds
 * the time of a conversation's last message; entries without one go last.
 */
public class ConversationComparator implements Comparator<ContactInfo> {

	@Override
	public int compare(ContactInfo first, ContactInfo second) {
		long firstTime = first.getLastSeen() == null ? Long.MIN_VALUE : first.getLastSeen();
		long secondTime = second.getLastSeen() == null ? Long.MIN_VALUE : second.getLastSeen();
		return Long.compare(secondTime, firstTime);
	}
}
