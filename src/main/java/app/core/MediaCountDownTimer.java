/*
 * A count-down timer for a media message that logs each tick with the message's MIME type and the
 * remaining milliseconds, and cancels itself when it finishes. Timing and message storage are
 * inherited from MessageCountDownTimer.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.aldenex.crosscutting.data.MessageDTO;

public class MediaCountDownTimer extends MessageCountDownTimer{
    private static final String TAG = "MediaCountDownTimer";

    public MediaCountDownTimer(Context context, long startTime, long interval, MessageDTO message) {
        super(context, startTime, interval, message);
        Log.d(TAG, "MediaAudioCyferCountDownTimer..constructor ");
    }

    @Override
    public void onFinish() {
        MediaCountDownTimer.this.cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d(TAG, "TICK.. " + message.getMimeType() + " " + millisUntilFinished);
    }
}
