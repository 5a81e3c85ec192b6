package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the ijkplayer player interface (tv.danmaku.ijk.media.player.IMediaPlayer), which
 * no registry serves. It has the shape of android.media.MediaPlayer, which
 * {@link IjkMediaPlayer} hands every call on to.
 */
public interface IMediaPlayer {

	/** Info code: playback paused to fill the buffer. */
	int MEDIA_INFO_BUFFERING_START = 701;
	/** Info code: the buffer is filled again and playback goes on. */
	int MEDIA_INFO_BUFFERING_END = 702;
	/** Error code for an unknown error. */
	int MEDIA_ERROR_UNKNOWN = 1;

	void setDisplay(SurfaceHolder holder);

	void setDataSource(Context context, Uri uri) throws IOException;

	void prepareAsync() throws IllegalStateException;

	void start() throws IllegalStateException;

	void stop() throws IllegalStateException;

	void pause() throws IllegalStateException;

	void reset();

	void release();

	void seekTo(long msec) throws IllegalStateException;

	long getCurrentPosition();

	long getDuration();

	boolean isPlaying();

	void setScreenOnWhilePlaying(boolean screenOn);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		/** @return true if the error was handled; false lets the completion listener run */
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}
}
