package com.aldenex.modules.chatwindow.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

import app.core.OverlayMediaController;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video surface for the media viewer, played through IjkMediaPlayer. It opens the player once
 * both the URI and the surface exist, starts when prepared if start() came first, shows the
 * buffering indicator while the player buffers, and toggles the media controller on touch.
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    private static final String TAG = "VideoView";
    private static final long TICK_MS = 1000;

    /** Playback events for the viewer's own controls. */
    public interface MediaControllListener {
        void onStart();

        void onTimerTick();

        void onControllerHide();

        void onSeek();
    }

    private Uri uri;
    private IMediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private OverlayMediaController mediaController;
    private View bufferingIndicator;
    private MediaControllListener controllListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private boolean prepared;
    private boolean startWhenPrepared;
    private long seekWhenPrepared;
    private int bufferPercentage;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            } else {
                openVideo();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaController != null) {
                mediaController.hide();
            }
            release(false);
        }
    };

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (controllListener != null) {
                controllListener.onTimerTick();
            }
            if (isPlaying()) {
                postDelayed(this, TICK_MS);
            }
        }
    };

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setMediaController(OverlayMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    public void setMediaBufferingIndicator(View indicator) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(View.GONE);
        }
        bufferingIndicator = indicator;
    }

    public void setMediaControllListener(MediaControllListener listener) {
        this.controllListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            return;
        }
        release(false);
        prepared = false;
        IMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                showBuffering(false);
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (seekWhenPrepared != 0) {
                    seekTo((int) seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                startWhenPrepared = false;
                if (mediaController != null) {
                    mediaController.hide();
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.d(TAG, "error " + what + "," + extra);
                startWhenPrepared = false;
                showBuffering(false);
                if (mediaController != null) {
                    mediaController.hide();
                }
                if (onErrorListener != null && onErrorListener.onError(mp, what, extra)) {
                    return true;
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
                return true;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showBuffering(true);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showBuffering(false);
                }
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        mediaPlayer = player;
        try {
            player.setDataSource(getContext(), uri);
            player.setDisplay(surfaceHolder);
            player.setScreenOnWhilePlaying(true);
            showBuffering(true);
            player.prepareAsync();
            attachMediaController();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "Unable to open " + uri, e);
            player.setOnErrorListener(null);
            if (onErrorListener != null) {
                onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void attachMediaController() {
        if (mediaController != null && mediaPlayer != null) {
            mediaController.setMediaPlayer(this);
            View anchor = getParent() instanceof View ? (View) getParent() : this;
            mediaController.setAnchorView(anchor);
            mediaController.setEnabled(prepared);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && prepared && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
                if (controllListener != null) {
                    controllListener.onControllerHide();
                }
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            removeCallbacks(ticker);
            postDelayed(ticker, TICK_MS);
            if (controllListener != null) {
                controllListener.onStart();
            }
        }
        startWhenPrepared = true;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    /** Lets the player go while keeping the URI; resume() opens it again. */
    public void suspend() {
        release(false);
    }

    public void resume() {
        openVideo();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        release(true);
    }

    /** Releases the player and forgets a pending start. */
    public void release() {
        release(true);
    }

    private void release(boolean clearTargetState) {
        removeCallbacks(ticker);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
            if (controllListener != null) {
                controllListener.onSeek();
            }
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
