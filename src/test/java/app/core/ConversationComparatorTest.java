package app.core;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ConversationComparatorTest {

	private static ContactInfo chat(String email, Long lastSeen) {
		ContactInfo c = new ContactInfo();
		c.setEmail(email);
		c.setLastSeen(lastSeen);
		return c;
	}

	/** The recent-chat list, sorted as the fragment sorts it: newest message first, none last. */
	@Test
	public void newestConversationFirstAndThoseWithoutMessagesLast() {
		List<ContactInfo> list = new ArrayList<ContactInfo>(Arrays.asList(chat("none", null),
				chat("old", 1000L), chat("new", 5000L)));
		Collections.sort(list, new ConversationComparator());
		assertEquals("new", list.get(0).getEmail());
		assertEquals("old", list.get(1).getEmail());
		assertEquals("none", list.get(2).getEmail());
	}
}
