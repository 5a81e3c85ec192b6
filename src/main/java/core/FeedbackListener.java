package core;

/**
 * The two answers of the rating prompt (app.core.ConfirmDialog): a user who likes the app is asked
 * to rate it, one who does not is asked for feedback by e-mail.
 */
public interface FeedbackListener {

	/** The user likes the app: show the rating dialog. */
	void showFeedbackDialog2();

	/** The user does not: offer to send feedback by e-mail. */
	void checkPlayServices();
}
