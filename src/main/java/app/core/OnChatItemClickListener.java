package app.core;

/**
 * Told when a chat message has been removed, with the message's creation time, id, mime type and
 * local file path.
 */
public interface OnChatItemClickListener {

    public void onMessageRemoved(long createdTime, String messageId, int mimeType, String filePath);
}
