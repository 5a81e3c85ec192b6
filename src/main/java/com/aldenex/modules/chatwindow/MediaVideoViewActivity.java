/*
 * Plays a video from the launching intent in an ijkplayer-backed VideoView, and switches to the
 * platform VideoView when the native player reports an error. onCreate loads the native libraries,
 * creates a helper object kept in proxy through ReflectiveBootstrap, and starts playback. Once
 * either player is prepared, startTimer may start a MessageCountdownTimer for a message whose
 * flags are 18 or 24. onPause saves the position, suspends the view and passes the message id,
 * sequence and time to proxy; onResume then finishes, reopens the stream or just seeks back. A
 * MessageRemovalWatcher closes the screen when this message is removed.
 */
package com.aldenex.modules.chatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.modules.chatwindow.widget.VideoView;

import java.io.Serializable;

import core.MessageCountdownTimer;
import core.MessageRemovalWatcher;
import core.MessageRemovedListener;
import app.core.ReflectiveBootstrap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements MessageRemovedListener so the watcher held in presenter can call onMessageRemoved
 * while the screen is open.
 */
public class MediaVideoViewActivity extends BaseActivity implements MessageRemovedListener {

    private static final String TAG = "MediaVideoViewActivity";

    private MessageDTO message;
    public VideoView videoView;
    /**
     * Hidden in onDestroy only while non-null; it is set to null when onResume finishes the
     * activity and at the end of onDestroy.
     */
    private AndroidMediaController mediaController;
    /**
     * Registered in initPresenter from onCreate and unregistered in releasePresenter from
     * onDestroy, so onDestroy relies on onCreate having reached initPresenter.
     */
    private MessageRemovalWatcher presenter;

    private View bufferingIndicator;

    private Uri mediaUri;

    /**
     * Countdown for the current message, null until a player has been prepared for a message with
     * flags 18 or 24; cancelled on pause, on destroy and when a result is returned.
     */
    private MessageCountdownTimer playbackTask;
    private final int delayMs = 2500;
    private TextView textView;
    /**
     * Read in onPause and passed to seekTo in onResume; it starts at 0, so the first onResume
     * after onCreate seeks to the start.
     */
    private int savedPosition;
    /**
     * Set after onPause suspends the view and cleared in onResume, which uses it to decide between
     * reopening the stream and only seeking.
     */
    private boolean suspended;
    /**
     * True only when loadLibrariesOnce and native_profileBegin both returned; onDestroy ends the
     * native profile only in that case.
     */
    private boolean librariesLoaded;
    /**
     * Created in onCreate with this activity as its Context; startTimer and onPause invoke methods
     * on it, so both depend on onCreate having got past its creation.
     */
    private Serializable proxy = null;
    private ImageView imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every throwable, including checked ones from the reflective calls, is rethrown unchanged
        // through sneakyThrow so onCreate keeps its undeclared signature.
        try {
            super.onCreate(savedInstanceState);

            // Linkage
            Object linkage = ((Class) ReflectiveBootstrap.lookupClass(getPackageName().length() + 60,
                    getResources().getString(2131034409).substring(14, 15).length() + 2,
                    (char) (getResources().getString(2131034245).substring(11, 12).codePointAt(0) - 32)))
                    .getField("\u02cf\u0971").get(null);
            // The value read from a static field above is passed to a static one-String method of
            // a second looked-up class; on failure the cause is rethrown, which for an
            // InvocationTargetException is the exception raised inside that method.
            try {
                // Linkage
                ((Class) ReflectiveBootstrap.lookupClass(getPackageName().codePointAt(0) - 54,
                        getPackageName().codePointAt(10) - 105,
                        (char) (getResources().getString(2131034393).substring(20, 21).length() - 1)))
                        .getMethod("\u02ce", String.class).invoke(null, linkage);
            } catch (Throwable e) {
                throw e.getCause();
            }

            // Fullscreen is requested before setContentView so the layout is inflated into a
            // window without the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Linkage
            if (!((Class) ReflectiveBootstrap.lookupClass(
                    getResources().getString(2131034393).substring(20, 21).length() + 68,
                    getPackageName().length() - 9,
                    (char) (getResources().getString(2131034343).substring(0, 1).length() + 25520)))
                    .getField("\u1423").getBoolean(null)) {
                // FLAG_SECURE is added only when the static boolean read reflectively is false;
                // with it set, Android keeps the window out of screenshots and non-secure
                // displays.
                getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
            setContentView(R.layout.activity_media_videoview);

            // The watcher is registered before playback begins, so a removal that arrives while
            // the video loads still closes the screen.
            initPresenter();

            // The native libraries must be loaded before the ijkplayer view is given a URI; on
            // failure a toast is shown and finish() is called, but onCreate still runs to its end.
            try {
                IjkMediaPlayer.loadLibrariesOnce(null);
                IjkMediaPlayer.native_profileBegin("libijkplayer.so");
                librariesLoaded = true;
            } catch (Exception | UnsatisfiedLinkError e) {
                Toast.makeText(this, getResources().getString(R.string.unable_to_run_cannot_load_the_library_armv7_so), Toast.LENGTH_LONG)
                        .show();
                e.printStackTrace();
                finish();
            }
            // The caller supplies both extras; message is read without a null check in startTimer,
            // onPause, returnMessageResult and onMessageRemoved.
            mediaUri = getIntent().getParcelableExtra("mediaUri");
            message = getIntent().getParcelableExtra("EXTRA_MESSAGEDTO");
            // proxy is built by looking up a class and calling its Context constructor with this
            // activity.
            try {
                // Linkage
                proxy = (Serializable) ((Class) ReflectiveBootstrap.lookupClass(
                        getResources().getString(2131034316).substring(4, 5).codePointAt(0) - 23,
                        getPackageName().length() - 9,
                        (char) (getResources().getString(2131034353).substring(9, 10).length() + 42241)))
                        .getDeclaredConstructor(Context.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            bufferingIndicator = findViewById(R.id.progress_indicator);

            mediaController = new AndroidMediaController(this, false);
            textView = (TextView) findViewById(R.id.clock_textview);
            // The controller and buffering indicator are attached before setVideoURI and start;
            // any exception here shows a toast and finishes the activity.
            try {
                videoView = (VideoView) findViewById(R.id.video_view);
                videoView.setMediaController(mediaController);
                videoView.setMediaBufferingIndicator(bufferingIndicator);
                videoView.setVideoURI(mediaUri);
                videoView.requestFocus();
                videoView.start();
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.cannot_load_resource), Toast.LENGTH_LONG).show();
                e.printStackTrace();
                finish();
            }


            // Starting the countdown in onPrepared makes it count from when the stream is ready,
            // not from onCreate; it runs again on each later prepare.
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer imediaPlayer) {
                    Log.d(TAG, "onPrepared timer...");
                    startTimer(message);
                }
            });

            videoView.setMediaControllListener(new VideoView.MediaControllListener() {
                @Override
                public void onStart() {
                    Log.d(TAG, "OnStart timer...");
                }

                @Override
                public void onTimerTick() {
                    if (message.getFlags() != 18) {
                        message.getFlags();
                    }
                }

                @Override
                public void onControllerHide() {

                }

                @Override
                public void onSeek() {

                }
            });

            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                }
            });

            // Any ijkplayer error hands playback of the same mediaUri to useFallbackPlayer.
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i2) {
                    useFallbackPlayer();
                    return false;
                }
            });
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Makes the platform VideoView from the layout visible and plays mediaUri in it with a
     * standard MediaController anchored to it. Its own prepared listener starts the same
     * countdown, and an error there shows a not-supported dialog. The ijkplayer view is left as it
     * is.
     */
    private void useFallbackPlayer() {
        android.widget.VideoView videoViewFB = (android.widget.VideoView) findViewById(R.id.fallback_video_view);
        videoViewFB.setVisibility(View.VISIBLE);
        videoViewFB.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                new AlertDialog.Builder(MediaVideoViewActivity.this)
                        .setTitle(R.string.media_not_supported)
                        .setMessage(R.string.this_media_type_is_not_supported)
                        .setPositiveButton(R.string.button_ok, null)
                        .show();
                return false;
            }
        });
        MediaController videoViewControllerFB = new MediaController(this);
        videoViewControllerFB.setAnchorView(videoViewFB);
        videoViewFB.setMediaController(videoViewControllerFB);
        // The URI and listeners are set before start() so preparation reports to the listener
        // above.
        videoViewFB.setVideoURI(mediaUri);
        videoViewFB.requestFocus();
        videoViewFB.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mediaPlayer) {
                startTimer(message);
            }
        });
        videoViewFB.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The native player is released on every stop. onResume then reopens the stream and seeks
        // to savedPosition on this view.
        videoView.release();

        // Ends the native profile begun in onCreate; onDestroy calls it again when librariesLoaded
        // is set.
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onBackPressed() {
        // Playback stops and the result is set before super.onBackPressed, because the default
        // back handling finishes the activity and a result set after finishing would not reach the
        // caller.
        videoView.stopPlayback();
        IjkMediaPlayer.native_profileEnd();
        returnMessageResult();
        super.onBackPressed();
    }

    /**
     * Sets the same result as the back path, then finishes.
     */
    public void onStart2() {
        returnMessageResult();
        finish();

    }

    /**
     * Only for flags 18 or 24, returns the message to the caller with RESULT_OK and "return-data"
     * true, then cancels the countdown. After startTimer the message carries the countdown through
     * setRichContent. For any other flags no result is set, so the caller receives the default
     * cancelled result.
     */
    private void returnMessageResult() {
        if(message.getFlags() == 18 || message.getFlags() == 24) {
            Intent returnIntent = new Intent(this, ChatViewActivity.class);
            returnIntent.putExtra("EXTRA_MESSAGEDTO", message);
            returnIntent.putExtra("return-data", true);
            setResult(Activity.RESULT_OK, returnIntent);
            cancelPlayback();
        }
    }

    /**
     * For flags 18 or 24, asks proxy for a long (fuse) by message id and cancels any running
     * countdown. It then builds a MessageCountdownTimer from fuse, a long read from a static
     * field, the message and the clock TextView, stores it on the message and starts it. Both
     * players' prepared listeners call this, so each prepare after a resume asks proxy again and
     * starts a fresh timer.
     */
    private void startTimer(MessageDTO mdto) {
        try {
            if(message.getFlags() == 18 || message.getFlags() == 24) {
                long fuse;
                try {
                    // Linkage
                    fuse = (Long) ((Class) ReflectiveBootstrap.lookupClass(
                            getResources().getString(2131034345).substring(0, 1).length() + 8,
                            getResources().getString(2131034465).substring(1, 2).length() + 2,
                            (char) (getPackageName().length() + 42230)))
                            .getMethod("\u02ca", String.class).invoke(proxy, mdto.getMessageId());
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // The old timer is cancelled before the field is replaced, so two timers never
                // update the same TextView.
                cancelPlayback();
                // Linkage
                playbackTask = new MessageCountdownTimer(this, fuse,
                        ((Class) ReflectiveBootstrap.lookupClass(
                                getResources().getString(2131034275).substring(7, 8).length() + 68,
                                getResources().getString(2131034456).substring(6, 7).codePointAt(0) - 29,
                                (char) (getPackageName().length() + 25509))).getField("\u1427\u02ca").getLong(null),
                        mdto, textView);
                mdto.setRichContent(playbackTask);
                playbackTask.start();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Null-safe because no countdown exists until a player has been prepared for a message with
     * flags 18 or 24.
     */
    private void cancelPlayback() {
        if (playbackTask != null) {
            playbackTask.cancel();
        }
    }

    /**
     * Three cases. If the application's ready flag is set, the activity ends. After onPause
     * (suspended is true), the stream is set again, sought to savedPosition and started, since
     * onPause suspended it. Otherwise it only seeks, which on the first resume seeks to 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume called");
        AldenexApplication cpplication = (AldenexApplication) getApplication();
        // stopReadyTimer is called before ready is read; it pairs with startReadyTimer in onPause.
        cpplication.stopReadyTimer();
        if (cpplication.ready) {
            IjkMediaPlayer.native_profileEnd();
            mediaController = null;
            finish();
        } else if (suspended) {
            suspended = false;
            videoView.setVideoURI(mediaUri);
            videoView.seekTo(savedPosition);
            videoView.start();
        } else {
            videoView.seekTo(savedPosition);
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            Log.d(TAG, "onPause called");

            ((AldenexApplication) getApplication()).startReadyTimer();

            // The position is read before pause and suspend, so onResume can return to where
            // playback stood.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            videoView.suspend();
            suspended = true;

            // The countdown stops while the screen is hidden; a prepare after resume starts a new
            // one through startTimer.
            cancelPlayback();

            // The message id, its sequence and the current wall-clock time in milliseconds are
            // passed to a three-argument method invoked on proxy.
            String messageId = message.getMessageId();
            long sequence = message.getSequence();
            long now = System.currentTimeMillis();
            try {
                // Linkage
                ((Class) ReflectiveBootstrap.lookupClass(getPackageName().codePointAt(9) - 88,
                        getResources().getString(2131034311).substring(6, 7).codePointAt(0) - 29,
                        (char) (getPackageName().codePointAt(2) + 42133)))
                        .getMethod("\u02ce", String.class, long.class, long.class)
                        .invoke(proxy, messageId, sequence, now);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the controller if it is still present, cancels the countdown, ends the native
        // profile only when the libraries loaded, and unregisters the watcher.
        super.onDestroy();
        if (mediaController != null) {
            mediaController.hide();
        }
        cancelPlayback();
        if (librariesLoaded) {
            IjkMediaPlayer.native_profileEnd();
        }
        mediaController = null;

        releasePresenter();
    }

    private void initPresenter() {
        presenter = new MessageRemovalWatcher(this);
        presenter.register();
    }

    private void releasePresenter() {
        presenter.unregister();
    }

    @Override
    public void onMessageRemoved(String messageId) {
        // Finishes only when the removed id matches this message, and sets no result on this path.
        if (message.getMessageId().equals(messageId))
            finish();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the original throwable propagates unwrapped; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
