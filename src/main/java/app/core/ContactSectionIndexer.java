package app.core;

import android.annotation.SuppressLint;
import android.widget.SectionIndexer;

import com.aldenex.crosscutting.data.ContactItemDTO;

import java.util.Arrays;
import java.util.List;

/**
 * Indexes contacts into "#" plus A to Z by the first letter of their Jabber id. The list must be
 * ordered by that section for positions to map back correctly.
 */
public class ContactSectionIndexer implements SectionIndexer {

	private static String OTHER_KEY = "#";
	
	private static String[] SECTION_LABELS = new String[] {
		OTHER_KEY, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
		"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
	};
	
	private static int DEFAULT_SECTION = 0;
	
	private final int size;
	
	private int[] sectionStarts;

	public ContactSectionIndexer(List<ContactItemDTO> list) {
		size = list.size();
		buildIndex(list);
	}
	
	public String getSectionName(String lookupKey) {
    	int section = getSectionIndex(lookupKey);
    	return SECTION_LABELS[section];
	}

	/**
	 * A null key, a blank key, or a first character outside A to Z after upper-casing all fall
	 * into "#".
	 */
	@SuppressLint("DefaultLocale")
	public int getSectionIndex(final String lookupKey)
	{
		if (lookupKey == null) {
			return DEFAULT_SECTION;
		}
		
		String trimmed = lookupKey.trim();
		if (trimmed.length() == 0) {
			return DEFAULT_SECTION;
		}
		
		String first = String.valueOf(trimmed.charAt(0)).toUpperCase();
		for (int i = 0, j = SECTION_LABELS.length; i < j; i++) {
			if (SECTION_LABELS[i].equals(first)) {
				return i;
			}
		}
		return DEFAULT_SECTION;
	}

	public void buildIndex(List<ContactItemDTO> list) {
		int i = 0, size = SECTION_LABELS.length;
		sectionStarts = new int[size];
		Arrays.fill(sectionStarts, -1);

		for (ContactItemDTO item : list) {
			// Keeps only the first position seen for each section.
			int index = getSectionIndex(item.getJabberId());
			if (sectionStarts[index] == -1) {
				sectionStarts[index] = i;
			}
			i++;
		}

		// There is no guarantee that all entries will be available in the index.
		int prev = -1;
		// Empty sections inherit the previous section's start, so jumping to them lands there.
		// Empty sections before the first filled one stay -1. Example: starts -1, 0, -1, 3 become
		// -1, 0, 0, 3.
		for (i = 0; i < size; i++) {
			if (sectionStarts[i] == -1) {
				sectionStarts[i] = prev;
			}
			prev = sectionStarts[i];
		}
	}

	@Override
	public int getPositionForSection(int section)
	{
		// Returns -1 for an out-of-range section.
		if (section < 0 || section >= SECTION_LABELS.length)
			return -1;
		return sectionStarts[section];
	}

	@Override
	public int getSectionForPosition(int position)
	{
		if (position < 0 || position >= size) {
			return -1;
		}
		// binarySearch needs sectionStarts in ascending order, which the ordered list and the fill
		// step provide.
		int index = Arrays.binarySearch(sectionStarts, position);
		/*
		 * Consider this example: section positions are 0, 3, 5; the supplied
		 * position is 4. The section corresponding to position 4 starts at
		 * position 3, so the expected return value is 1. Binary search will not
		 * find 4 in the input array, so it returns -insertPosition -1, where
		 * insertPosition is the index at which 4 would be inserted: 
		 * -insertPosition -1 == -2 - 1 == -3, and -(-3) - 2 == 1.
		 */
		index = index >= 0 ? index : -index - 2;
		// Empty sections copy an earlier start, so step back to the section that owns it.
		while (index > 0 && sectionStarts[index - 1] == sectionStarts[index]) {
			index--;
		}
		return index;
	}

	@Override
	public Object[] getSections()
	{
		return SECTION_LABELS;
	}

	public boolean hasSection(int section)
	{
		return section >= 0 && section < SECTION_LABELS.length && sectionStarts[section] != -1
				&& (section == 0 || sectionStarts[section] != sectionStarts[section - 1]);
	}
}
