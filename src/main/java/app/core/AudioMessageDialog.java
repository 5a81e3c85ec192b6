/*
 * Shows a non-cancelable dialog that plays an audio message from the URI in its nickname field and
 * lets the user pick a duration in five-second steps, which is written back into its sequence
 * field on confirm. Button clicks are forwarded to the hosting Context, which must implement
 * MessageActionListener, and playback begins only when startPlayback is called from outside.
 * startPlayback prepares the MediaPlayer, onPrepared starts it and schedules progressRunnable, and
 * that runnable advances the arc and time label every progressStep milliseconds. resetPlayer, the
 * completion listener and abandonPlayback each release the player and return the play and stop
 * buttons to their idle state.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.crosscutting.reusable.CustomTextView;
import com.aldenex.modules.chatwindow.multimedia.SeekArc;

import java.io.IOException;

/**
 * Dialog for playing back a recorded audio message and choosing its duration.
 */
public class AudioMessageDialog extends AlertDialog implements
        android.view.View.OnClickListener, SeekArc.SeekArcListener, MediaPlayer.OnPreparedListener {

    /**
     * Gates updateAudioRoute; being true, only the audioManager null check decides there.
     */
    private static final boolean ENABLED = true;
    private final MessageDTO message;
    private final boolean showMessageText;
    private final MessageActionListener listener;
    private final Context context;
    /**
     * Null whenever nothing is loaded; every path that releases the player sets it back to null,
     * and most methods test for null first.
     */
    public MediaPlayer mediaPlayer;
    private SeekArc progressArc;
    //Variable for messaging
    private String messageText;
    private ImageView playButton;
    private ImageView stopButton;
    private TextView timeText;
    /**
     * Set from the player in onPrepared and zero before that; it is the arc's maximum and decides
     * whether hours are shown.
     */
    private int durationMs = 0;
    /**
     * Seeded from the message's sequence, changed by user drags on the seek bar, and copied back
     * into the message on confirm.
     */
    private int durationSeconds;
    private SeekBar durationSeekBar;
    private TextView durationText;
    private int progressStep = 100;
    /**
     * Estimated position, advanced by progressStep per tick instead of being read from the player;
     * it is resynced on seek release and zeroed on reset.
     */
    private int currentPositionMs = 0;
    private int seekPosition;
    /**
     * Cleared while the user drags the arc so ticks do not move the thumb under their finger;
     * volatile because ticks and touch callbacks both touch it.
     */
    private volatile boolean progressUpdatesEnabled = true;
    /**
     * Tells a tick that is already posted to reset instead of rescheduling itself.
     */
    private boolean isStopped;
    private ImageView deleteButton;
    private Button confirmButton;
    private Button cancelButton;
    private AudioManager audioManager;
    private String emptyTimeText = "00:00"; // display text when playback is stopped
    private String logTag = "CustomRereadRequestAlertBox";
    /**
     * Each tick adds progressStep to the estimate, so ten ticks at 100 ms put the arc at 1000, and
     * reposts itself only while the player is still playing. When isStopped is set it calls
     * resetPlayer, which does nothing once the player is already null.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStopped) {
                resetPlayer();
            } else {
                if (progressArc != null && mediaPlayer != null) {
                    currentPositionMs += progressStep;
                    if (progressUpdatesEnabled) {
                        progressArc.setProgress(currentPositionMs);
                    }
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    progressArc.postDelayed(progressRunnable, progressStep);
                    updateTimeText();
                }
            }
        }
    };
    private final ChatActionHandler actionHandler;

    /**
     * The context is cast to MessageActionListener, so a context without it throws
     * ClassCastException; a null showMessageText throws NullPointerException when unboxed.
     */
    public AudioMessageDialog(Context context,
            MessageDTO msg, Boolean showMessageText, ChatActionHandler actionHandler) {
        super(context);
        this.listener = (MessageActionListener) context;
        this.context = context;
        this.message = msg;
        this.showMessageText = showMessageText;
        this.messageText = msg.getConversationId();
        this.actionHandler = actionHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key cannot dismiss the dialog, so it closes only through the listener's
        // handling of the buttons.
        this.setCancelable(false);
        setContentView(R.layout.audio_message_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initViews();
    }

    private void initViews() {
        isStopped = false;
        CustomTextView custom = (CustomTextView) findViewById(R.id.message_text);
        TextView lblMsg = (TextView) findViewById(R.id.txt_message);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(this);

        playButton = (ImageView) this.findViewById(R.id.img_play);
        playButton.setOnClickListener(this);
        stopButton = (ImageView) this.findViewById(R.id.img_stop);
        stopButton.setOnClickListener(this);
        timeText = (TextView) this.findViewById(R.id.txt_time);
        progressArc = (SeekArc) this.findViewById(R.id.progress_bar);

        durationSeekBar = (SeekBar) findViewById(R.id.duration_seek_bar);
        durationText = (TextView) findViewById(R.id.duration_text);
        // The sequence is treated as seconds and formatted as milliseconds, e.g. 30 becomes
        // "30000".
        durationSeconds = (int) message.getSequence();
        durationText.setText(context.getResources().getString(R.string.str_duration_text) + ""
                + formatTime("" + durationSeconds * 1000, getContext()));
        durationSeekBar.setProgress(durationSeconds);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Snaps to the nearest multiple of five: 12 gives 2.4, which rounds to 2, giving
                // 10, while 13 gives 15. Only user drags change durationSeconds; programmatic
                // changes update the label alone.
                int roundedValue = Math.round((float) progress / 5) * 5;
                if (fromUser) {
                    durationSeconds = roundedValue;
                }
                // Values 0 to 2 round to 0 and are forced to 5; setProgress(5) fires this callback
                // again with fromUser false, leaving the label at five seconds.
                if (roundedValue < 5) {
                    durationSeconds = roundedValue = 5;
                    durationSeekBar.setProgress(5);
                }

                durationText.setText(context.getResources().getString(R.string.str_duration_text) + ""
                        + formatTime("" + roundedValue * 1000, getContext()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

            }
        });
        // Without message text, the custom text view replaces the arc, time label, play button and
        // message label; the stop button is not touched here.
        if (!showMessageText) {
            custom.setVisibility(View.VISIBLE);
            progressArc.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            lblMsg.setVisibility(View.GONE);
        } else {
            Log.e("Audio", "");
            lblMsg.setText(messageText);
        }

        // The player is still null here, so the label starts at 00:00.
        updateTimeText();
    }

    /**
     * Formats a millisecond value through a reflectively resolved formatter.
     */
    private static String formatTime(String millis, Context context) {
        try {
            return (String) ((Class<?>) DynamicClasses.lookup(75, 3, '\0'))
                    .getMethod("\u0971", String.class, Context.class)
                    .invoke(null, millis, context);
        } catch (Throwable e) {
            throw rethrow(e.getCause());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void onClick(View v) {
        // Confirm stores the chosen duration before notifying. Confirm, cancel, delete and stop
        // notify the listener and then reset playback, while play only notifies. None of these
        // branches dismisses the dialog itself.
        switch (v.getId()) {
            case R.id.confirm:
                message.setSequence(durationSeconds);
                listener.onAudioConfirmed(message, actionHandler);
                resetPlayer();
                break;

            case R.id.cancel:
                listener.onAudioCancelled(message, actionHandler);
                resetPlayer();
                break;

            case R.id.img_delete:
                listener.onAudioDeleted();
                resetPlayer();
                break;

            case R.id.img_play:
                listener.onPlayAudio();
                break;

            case R.id.img_stop:
                listener.onStopAudio();
                resetPlayer();
                break;


        }
    }

    /**
     * Does nothing without a player. If stop throws IllegalStateException, the remaining steps,
     * including release and nulling, are skipped and the exception is only printed.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            try {
                isStopped = true;
                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                progressArc.setProgress(0);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                currentPositionMs = 0;
                progressArc.playbackActive = false;
                timeText.setText(emptyTimeText);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs the views from onCreate. Audio goes to the voice-call stream with the speakerphone on;
     * prepare is synchronous, so I/O and state errors surface here and fall back to
     * abandonPlayback.
     */
    public void startPlayback() {
        playButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        try {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            Uri filePath = Uri.parse(message.getNickname());
            mediaPlayer = new MediaPlayer();
            isStopped = false;
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mediaPlayer.setDataSource(context, filePath);
            mediaPlayer.prepare();
            progressUpdatesEnabled = true;
            if (mediaPlayer != null) {
                progressArc.setOnSeekArcChangeListener(this);
                progressArc.playbackActive = true;
                mediaPlayer.setOnPreparedListener(this);
            }
            // Shows full progress for a moment, then resets the same fields as resetPlayer; the
            // speakerphone setting is left unchanged.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    progressArc.setProgress(durationMs);
                    mediaPlayer.release();
                    isStopped = true;
                    playButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                    progressArc.setProgress(0);
                    progressArc.playbackActive = false;
                    AudioMessageDialog.this.mediaPlayer = null;
                    currentPositionMs = 0;
                    progressUpdatesEnabled = true;
                    timeText.setText(emptyTimeText);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            abandonPlayback();
        } catch (IOException e) {
            e.printStackTrace();
            abandonPlayback();
        }
    }

    /**
     * Unlike resetPlayer, it releases without stopping, turns the speakerphone off, and leaves the
     * arc and time label as they were.
     */
    private void abandonPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isStopped = true;
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
        }
        playButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
    }

    public void stopPlayback() {
        resetPlayer();
    }

    /**
     * Interaction with user on progress bar
     */
    @Override
    public void onProgressChanged(SeekArc seekArc, int seekProgress, boolean b) {
        // Only records the value; the actual seek waits until the finger lifts.
        seekPosition = seekProgress;
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
        progressUpdatesEnabled = false;
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
        // Resyncing the estimate makes the next tick continue from the chosen spot; seeking
        // happens only with a live player.
        progressUpdatesEnabled = true;
        currentPositionMs = seekPosition;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(seekPosition);
            updateTimeText();
        }
    }

    /**
     * Reads the player's real position rather than the estimate; 75,000 ms gives 1 minute 15
     * seconds, shown as "01:15 ". Hours are shown only when the duration is at least one hour, and
     * they wrap at 24.
     */
    private void updateTimeText() {
        int currentPositionMilliSec = 0;
        if (mediaPlayer != null) {
            currentPositionMilliSec = mediaPlayer.getCurrentPosition();
        }
        int totalHrs = (durationMs / (60 * 60 * 1000)) % 24;

        int hours = (currentPositionMilliSec / (60 * 60 * 1000)) % 24;
        int seconds = (currentPositionMilliSec / 1000) % 60;
        int minutes = (currentPositionMilliSec / (60 * 1000)) % 60;
        Log.d(logTag, "Time Progress: " + minutes + ":" + seconds + "=Current=" + currentPositionMilliSec);
        if (totalHrs == 0) {
            timeText.setText(String.format("%02d:%02d ", minutes, seconds));
        } else {
            timeText.setText(String.format("%02d:%02d:%02d ", hours, minutes, seconds));
        }
    }

    /**
     * Listener for the mediaplayer after preparation
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // Uses the field rather than the player argument, so nothing starts after a reset has
        // nulled it.
        if (mediaPlayer != null) {
            durationMs = mediaPlayer.getDuration();
            mediaPlayer.start();
        }

        if (durationMs < 1500) {
            progressStep = 100;
        }

        // Sets the arc's scale to milliseconds so tick estimates and seek positions map directly;
        // the first tick comes after 200 ms.
        progressArc.maxProgress = durationMs;
        progressArc.postDelayed(progressRunnable, 200);
    }

    /**
     * Stops playback when {@code speaker} is true, otherwise turns the speakerphone off.
     */
    public void updateAudioRoute(boolean speaker) {
        if (audioManager != null && ENABLED) {
            if (speaker) {
                resetPlayer();
            } else {
                audioManager.setSpeakerphoneOn(speaker);
            }
        }
    }
}
