package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the ijkplayer native player (tv.danmaku.ijk.media.player.IjkMediaPlayer), which
 * no registry serves. It plays through android.media.MediaPlayer, which does that work, and
 * passes the platform player's callbacks on with this player as their source. There are no
 * native libraries to load or profile, so those static calls do nothing.
 */
public class IjkMediaPlayer implements IMediaPlayer {

	private final MediaPlayer player = new MediaPlayer();

	/** Nothing native to load: playback goes through android.media.MediaPlayer. */
	public static void loadLibrariesOnce(Object libLoader) {
	}

	/** Nothing native to profile. */
	public static void native_profileBegin(String libName) {
	}

	/** Nothing native to profile. */
	public static void native_profileEnd() {
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException {
		player.setDataSource(context, uri);
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		player.prepareAsync();
	}

	@Override
	public void start() throws IllegalStateException {
		player.start();
	}

	@Override
	public void stop() throws IllegalStateException {
		player.stop();
	}

	@Override
	public void pause() throws IllegalStateException {
		player.pause();
	}

	@Override
	public void reset() {
		player.reset();
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public void seekTo(long msec) throws IllegalStateException {
		player.seekTo((int) msec);
	}

	@Override
	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return player.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public void setOnPreparedListener(final OnPreparedListener listener) {
		player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				listener.onPrepared(IjkMediaPlayer.this);
			}
		});
	}

	@Override
	public void setOnCompletionListener(final OnCompletionListener listener) {
		player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion(IjkMediaPlayer.this);
			}
		});
	}

	@Override
	public void setOnErrorListener(final OnErrorListener listener) {
		player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return listener.onError(IjkMediaPlayer.this, what, extra);
			}
		});
	}

	@Override
	public void setOnInfoListener(final OnInfoListener listener) {
		player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return listener.onInfo(IjkMediaPlayer.this, what, extra);
			}
		});
	}

	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
			}
		});
	}
}
