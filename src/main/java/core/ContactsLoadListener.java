package core;

import com.aldenex.crosscutting.data.ContactItemDTO;

import java.util.List;

/**
 * Gets the contact list each time HomeController has loaded it.
 */
public interface ContactsLoadListener {

	void onContactsLoaded(List<ContactItemDTO> contacts);
}
