package app.core;

/**
 * Hears what became of a sent chat message: each call gets the receiver's address and the id
 * of the message.
 */
public interface MessageStatusCallback {

    void onDelivered(String address, String messageId);

    void onDisplayed(String address, String messageId);

    void onComposing(String address, String messageId);

    void onOffline(String address, String messageId);

    void onComposingCancelled(String address, String messageId);
}
