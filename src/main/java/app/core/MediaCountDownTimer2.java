package app.core;

import android.content.Context;
import android.widget.TextView;

import com.aldenex.crosscutting.data.MessageDTO;

import core.MessageCountdownTimer;

/**
 * The viewer countdown under the name the photo viewer uses; see {@link MessageCountdownTimer}.
 */
public class MediaCountDownTimer2 extends MessageCountdownTimer {

	public MediaCountDownTimer2(Context context, long millisInFuture, long countDownInterval, MessageDTO message,
			TextView clockView) {
		super(context, millisInFuture, countDownInterval, message, clockView);
	}
}
