package app.core;

import java.io.Serializable;

/**
 * One re-read record of a conversation, as the record store lists it (loadRecords / loadItems) and
 * as the re-read request screen passes it along in the "reReadItem" extra. Callers only count,
 * hold and pass these records on, so it carries no members of its own.
 */
public class ChatActionHandler implements Serializable {
	private static final long serialVersionUID = 1L;
}
