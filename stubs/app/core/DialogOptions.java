package app.core;

/**
 * Stand-in for the crash-reporting SDK's prompt settings that BlockingDialog reads: which of the
 * optional buttons the "send report?" prompt shows beside its neutral "Send" button.
 */
public class DialogOptions {

	/** Shows "Don't send", which answers false. */
	public boolean hasNegativeButton;

	/** Shows "Always send", which answers true and tells the caller's callback. */
	public boolean hasPositiveButton;
}
