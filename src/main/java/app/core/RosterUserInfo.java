package app.core;

/**
 * What the roster keeps about a contact's own settings: whether the contact shows itself as
 * available, and its status text.
 */
public interface RosterUserInfo {

	/** "Available" or "Not Available". */
	String getVisibility();

	String getStatusMessage();
}
