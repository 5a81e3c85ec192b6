package core;

import android.content.Context;
import android.widget.TextView;

import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.modules.chatwindow.MediaPhotoViewActivity;
import com.aldenex.modules.chatwindow.MediaVideoViewActivity;

import java.util.Locale;

import app.core.MessageCountDownTimer;

/**
 * The self-destruct countdown of a message while a media viewer shows it. Like the chat's
 * countdown it keeps the milliseconds left in the message's sequence, so the message handed back
 * to the chat carries them; it also shows them (mm:ss) in the viewer's clock. When it runs out it
 * closes the viewer the way its back key does.
 */
public class MessageCountdownTimer extends MessageCountDownTimer {

	private final TextView clockView;

	public MessageCountdownTimer(Context context, long millisInFuture, long countDownInterval, MessageDTO message,
			TextView clockView) {
		super(context, millisInFuture, countDownInterval, message);
		this.clockView = clockView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		super.onTick(millisUntilFinished);
		if (clockView != null) {
			long seconds = (millisUntilFinished + 999) / 1000;
			clockView.setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
		}
	}

	@Override
	public void onFinish() {
		cancel();
		message.setSequence(0L);
		if (clockView != null) {
			clockView.setText("00:00");
		}
		if (context instanceof MediaVideoViewActivity) {
			((MediaVideoViewActivity) context).onStart2();
		} else if (context instanceof MediaPhotoViewActivity) {
			((MediaPhotoViewActivity) context).onStart2();
		}
	}
}
