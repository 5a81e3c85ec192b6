package app.core;

/**
 * This prints the information about the state of the message to the standard
 * output stream.
 * 
 */

public class MessageStatusLogger implements MessageStatusCallback {

	/**
	 * This is invoked when the message has been delivered to the receiver.
	 */
	@Override
	public void onDelivered(String address, String messageId) {
		// String concatenation prints a null address or messageId as the text null rather than
		// throwing.
		System.out.println("The message has been delivered ("+address+", "+messageId+")");
	}

	/**
	 * This is invoked when the message has been displayed by the receiver.
	 */
	@Override
	public void onDisplayed(String address, String messageId) {
		System.out.println("The message has been displayed ("+address+", "+messageId+")");
	}

	/**
	 * This is invoked when the message's receiver is composing a reply.
	 */
	@Override
	public void onComposing(String address, String messageId) {
		System.out.println("The message's receiver is composing a reply ("+address+", "+messageId+")");
	}

	/**
	 * This is invoked when the message's receiver is offline.
	 */
	@Override
	public void onOffline(String address, String messageId) {
		System.out.println("The message's receiver is offline ("+address+", "+messageId+")");
	}
	
	/**
	 * This is invoked when the message's receiver cancelled composing a reply.
	 */
	@Override
	public void onComposingCancelled(String address, String messageId) {
		System.out.println("The message's receiver cancelled composing a reply ("+address+", "+messageId+")");
	}
}
