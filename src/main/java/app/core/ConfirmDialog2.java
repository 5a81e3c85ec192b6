package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes/no question with a title and a message. The answer goes to a ConfirmListener; with the
 * three-argument constructor the host Context must implement Refreshable, which gets the answer
 * the way its implementers expect it: onFailure() for "proceed" and onSuccess() for "cancel".
 */
public class ConfirmDialog2 extends AlertDialog {

	/**
	 * Answer of the user.
	 */
	public interface ConfirmListener {
		void onConfirm();

		void onCancel();
	}

	public ConfirmDialog2(Context context, String title, String message) {
		this(forHost((Refreshable) context), context, message, title);
	}

	public ConfirmDialog2(final ConfirmListener listener, Context context, String message, String title) {
		super(context);
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_POSITIVE, context.getString(R.string.proceed), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onConfirm();
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel();
			}
		});
	}

	private static ConfirmListener forHost(final Refreshable host) {
		return new ConfirmListener() {
			@Override
			public void onConfirm() {
				host.onFailure();
			}

			@Override
			public void onCancel() {
				host.onSuccess();
			}
		};
	}
}
