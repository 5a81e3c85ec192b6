package com.aldenex.modules.chatwindow.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

	@Test
	public void aStartBeforeThePlayerIsReadyPlaysOnceItIsPreparedAndEndsTheBuffering() {
		Context context = RuntimeEnvironment.getApplication();
		Uri uri = Uri.parse("file:///sdcard/video.mp4");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(8000, 200));
		VideoView video = new VideoView(context);
		View buffering = new View(context);
		video.setMediaBufferingIndicator(buffering);
		video.setVideoURI(uri);
		video.start();

		// the player opens once the surface exists too
		SurfaceHolder holder = shadowOf(video).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertEquals(View.VISIBLE, buffering.getVisibility());
		assertFalse(video.isPlaying());

		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, buffering.getVisibility());
		assertEquals(8000, video.getDuration());
	}
}
