/*
 * Counts down a message's lifetime, writing the remaining milliseconds into the message's sequence
 * on each tick. When time runs out, onFinish updates flags and read state for versions 1002 to
 * 1004, or otherwise replaces the body with the file path. It then hands the message to the
 * context, which must be a ChatViewActivity, and finally zeroes the sequence.
 */
package app.core;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.modules.chatwindow.ChatViewActivity;

public class MessageCountDownTimer extends CountDownTimer {

	private static final String TAG = "CyferCountDownTimer";
	protected MessageDTO message;
	protected final Context context;

	public MessageCountDownTimer(Context context,
			long millisInFuture, long countDownInterval, MessageDTO message) {
		super(millisInFuture, countDownInterval);
		Log.d(TAG, "CyferCountDownTimer..constructor ");
		this.message = message;
		this.context = context;
	}

	@Override
	public void onFinish() {
		this.cancel();
		switch (message.getVersion()) {
			case 1002:
			case 1003:
			case 1004:
				if (message.getFlags() != 11) {
					message.setFlags(24);
				}
				if (message.getReadState() != 1505
						&& message.getReadState() != 1509) {
					message.setReadState(1506);
				} else {
					Log.d(TAG, "Transfer complete");
				}
				break;
			default:
				message.setBody(message.getFilePath());
				message.setFlags(10);
				break;
		}
		((ChatViewActivity) context).handleMessageStatus(message);
		((ChatViewActivity) context).showForceUpdateDialog();
		((ChatViewActivity) context).removePendingMessage(message);
		// The sequence is reset only after the activity calls, so those calls still see the value
		// left by the last tick.
		message.setSequence(0L);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Log.d(TAG, "TICK.. " + millisUntilFinished);
		message.setSequence(millisUntilFinished);
	}

}
