package app.core;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.aldenex.modules.chatwindow.ChatViewActivity;

public class TypingIndicatorTimer extends CountDownTimer {

	private static final String TAG = "TypingIndicationTimer";
	protected final Context context;
	private final String chatId;

	/**
	 * @param millisInFuture
	 *            The number of millis in the future from the call to
	 *            {@link #start()} until the countdown is done and
	 *            {@link #onFinish()} is called.
	 * @param countDownInterval
	 *            The interval along the way to receive {@link #onTick(long)}
	 *            callbacks.
	 */
	public TypingIndicatorTimer(Context context, long millisInFuture, long countDownInterval, String chatId) {
		// Must be the first statement; the superclass schedules ticks from these two values.
		super(millisInFuture, countDownInterval);
		Log.d(TAG, "TypingIndicationTimer...constructor ");
		this.context = context;
		this.chatId = chatId;
	}

	@Override
	public void onFinish() {
		Log.d(TAG, "TypingIndicationTimer...onFinish ");
		((ChatViewActivity) context).cancelCountdown();
		// Stops any pending countdown callbacks for this timer after the activity has been told.
		cancel();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Ticks only log; only onFinish has an effect.
		Log.d(TAG, "TypingIndicationTimer TICK... " + millisUntilFinished);
	}

}
