/*
 * Builds an alert dialog with a scrolling, auto-linked message and lets another thread wait until
 * the user presses a button. create wires every button to one shared ResultLatch, show displays
 * the dialog, waitForResult blocks on the latch, and getResult then reads the recorded choice. The
 * neutral button is always present; the negative and positive buttons appear only when the options
 * ask for them.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

class BlockingDialog
{
	static class ResultLatch {
		void setResult(boolean result) {
			// The result is written before the countdown, and the latch orders countDown before a
			// waiting thread's return from await. That thread therefore sees the new value.
			this.result = result;
			countDownLatch.countDown();
		}

		boolean getResult() {
			return result;
		}

		/**
		 * Blocks until a button is pressed. If interrupted, it returns early with the interrupt flag
		 * set again, and getResult gives the last value set, false by default.
		 */
		void awaitResult() {
			try {
				countDownLatch.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		private ResultLatch() {}

		private boolean result = false;
		/**
		 * A count of one means the first button press releases all waiters; later countDown calls
		 * do nothing.
		 */
		private final CountDownLatch countDownLatch = new CountDownLatch(1);
	}

	static interface ResultCallback {
		void onResult(boolean result);
	}
	public static BlockingDialog create(Activity activity, DialogOptions options, final ResultCallback callback) {
		final ResultLatch latch = new ResultLatch();

		final DialogStrings strings = new DialogStrings(activity, options);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		ScrollView contentView = buildContentView(activity, strings.getMessage());
		DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				latch.setResult(true);
				dialog.dismiss();
			}
		};

		// The dialog is not cancelable, so back presses and outside taps do not close it, and only
		// a button releases the latch.
		builder.setView(contentView).setTitle(strings.getTitle()).setCancelable(false)
		.setNeutralButton(strings.getNeutralLabel(), neutralListener);

		if (options.hasNegativeButton) {
			DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					latch.setResult(false);
					dialog.dismiss();
				}
			};
			builder.setNegativeButton(strings.getNegativeLabel(), negativeListener);
		}

		if (options.hasPositiveButton) {
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Only the positive button notifies the callback, and it does so before the
					// latch is released.
					callback.onResult(true);
					latch.setResult(true);
					dialog.dismiss();
				}
			};
			builder.setPositiveButton(strings.getPositiveLabel(), positiveListener);
		}

		return new BlockingDialog(builder, latch);
	}

	private static ScrollView buildContentView(Activity activity, String message) {
		float dip = activity.getResources().getDisplayMetrics().density;
		int textPadding = dpToPixels(dip, 5);

		TextView text = new TextView(activity);
		text.setAutoLinkMask(Linkify.ALL);
		text.setText(message);
		text.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
		text.setPadding(textPadding, textPadding, textPadding, textPadding);
		text.setFocusable(false);

		ScrollView scrollView = new ScrollView(activity);
		scrollView.setPadding(dpToPixels(dip, 14), dpToPixels(dip, 2), dpToPixels(dip, 10), dpToPixels(dip, 12));
		scrollView.addView(text);
		return scrollView;
	}

	private static int dpToPixels(float dip, int dpValue) {
		// Truncates toward zero: at density 1.5, 5 dp gives 7.5, stored as 7 pixels.
		return (int) (dpValue * dip);
	}

	private BlockingDialog(AlertDialog.Builder builder, ResultLatch resultLatch) {
		this.resultLatch = resultLatch;
		this.builder = builder;
	}

	public void show() {
		builder.show();
	}

	/**
	 * Blocks the calling thread. Calling it on the thread that delivers the dialog's click events
	 * would keep any button press from ever arriving.
	 */
	public void waitForResult() {
		resultLatch.awaitResult();
	}

	public boolean getResult() {
		return resultLatch.getResult();
	}

	private final ResultLatch resultLatch;
	private final AlertDialog.Builder builder;
}
