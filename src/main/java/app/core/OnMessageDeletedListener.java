package app.core;

/**
 * Told by {@link MessageDeleteRegistrar} when a message has been deleted.
 */
public interface OnMessageDeletedListener {

	void onMessageDeleted(String messageId);
}
