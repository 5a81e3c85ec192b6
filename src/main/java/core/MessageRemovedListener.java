package core;

/**
 * Told by {@link MessageRemovalWatcher} when a message has been removed.
 */
public interface MessageRemovedListener {

	void onMessageRemoved(String messageId);
}
