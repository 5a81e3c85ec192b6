package app.core;

import static org.junit.Assert.assertEquals;

import com.aldenex.crosscutting.data.ContactItemDTO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContactNameComparatorTest {

	@Test
	public void sortsByShownNameIgnoringCaseWithNamelessContactsLast() {
		List<ContactItemDTO> contacts = new ArrayList<ContactItemDTO>();
		for (String name : new String[] { null, "carol", "Bob", "alice" }) {
			ContactItemDTO contact = new ContactItemDTO();
			contact.setJabberId(name);
			contacts.add(contact);
		}
		// as the share screen sorts its contact list
		Collections.sort(contacts, new ContactNameComparator());
		List<String> names = new ArrayList<String>();
		for (ContactItemDTO contact : contacts) {
			names.add(contact.getJabberId());
		}
		assertEquals(Arrays.asList("alice", "Bob", "carol", null), names);
	}
}
