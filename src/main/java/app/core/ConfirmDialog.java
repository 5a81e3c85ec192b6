package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import core.FeedbackListener;

/**
 * The rating prompt: asks whether the user likes the app and hands the answer to the host, which
 * must implement FeedbackListener. "Yes" leads to the rating dialog, "no" to the feedback e-mail.
 */
public class ConfirmDialog extends AlertDialog {

	public ConfirmDialog(final Context context) {
		super(context);
		setMessage(context.getString(R.string.rate_prompt_message));
		setButton(BUTTON_POSITIVE, context.getString(R.string.rate_prompt_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((FeedbackListener) context).showFeedbackDialog2();
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.rate_prompt_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((FeedbackListener) context).checkPlayServices();
			}
		});
	}
}
