package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldenex.crosscutting.data.ContactItemDTO;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactSectionIndexerTest {

	private static ContactSectionIndexer indexerOf(String... jabberIds) {
		List<ContactItemDTO> contacts = new ArrayList<ContactItemDTO>();
		for (String jid : jabberIds) {
			ContactItemDTO contact = new ContactItemDTO();
			contact.setJabberId(jid);
			contacts.add(contact);
		}
		return new ContactSectionIndexer(contacts);
	}

	@Test
	public void keysFallIntoHashOrTheirUpperCaseLetter() {
		ContactSectionIndexer indexer = indexerOf();
		assertEquals(27, indexer.getSections().length);
		assertArrayEquals(new String[] { "#", "A", "B" }, Arrays.copyOf((String[]) indexer.getSections(), 3));
		assertEquals(0, indexer.getSectionIndex(null));
		assertEquals(0, indexer.getSectionIndex("   "));
		assertEquals(0, indexer.getSectionIndex("+4477009"));
		assertEquals(0, indexer.getSectionIndex("\u00e9lodie"));
		assertEquals(3, indexer.getSectionIndex("  carol@chat"));
		assertEquals("Z", indexer.getSectionName("zoe"));
	}

	@Test
	public void sectionsStartAtTheirFirstContactAndEmptyOnesTakeThePreviousStart() {
		ContactSectionIndexer indexer = indexerOf("123", "alice", "anna", "bob", "dave", "Dora");
		assertEquals(0, indexer.getPositionForSection(0));
		assertEquals(1, indexer.getPositionForSection(1));
		assertEquals(3, indexer.getPositionForSection(2));
		assertEquals(3, indexer.getPositionForSection(3));
		assertEquals(4, indexer.getPositionForSection(4));
		assertEquals(4, indexer.getPositionForSection(26));
		assertEquals(-1, indexer.getPositionForSection(27));
		assertEquals(-1, indexer.getPositionForSection(-1));
		// Nothing before the first filled section: no position.
		assertEquals(-1, indexerOf("bob").getPositionForSection(1));
	}

	@Test
	public void positionsMapToTheSectionThatOwnsThemAndOnlyFilledSectionsCount() {
		ContactSectionIndexer indexer = indexerOf("123", "alice", "anna", "bob", "dave", "Dora");
		assertEquals(1, indexer.getSectionForPosition(2));
		assertEquals(4, indexer.getSectionForPosition(4));
		assertEquals(4, indexer.getSectionForPosition(5));
		assertTrue(indexer.hasSection(2));
		assertFalse(indexer.hasSection(3));
		assertFalse(indexerOf("bob").hasSection(0));
	}
}
