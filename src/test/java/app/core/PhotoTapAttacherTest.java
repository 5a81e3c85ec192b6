package app.core;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoTapAttacherTest {

	@Test
	public void aTapOnThePictureGivesItsPositionAsFractionsAndATapBesideItNothing() {
		ImageView photo = new ImageView(RuntimeEnvironment.getApplication());
		ShapeDrawable picture = new ShapeDrawable();
		picture.setIntrinsicWidth(100);
		picture.setIntrinsicHeight(50);
		photo.setImageDrawable(picture);
		final List<float[]> taps = new ArrayList<float[]>();
		new PhotoTapAttacher(photo).setOnPhotoTapListener((view, x, y) -> taps.add(new float[] { x, y }));

		tap(photo, 25, 40);
		tap(photo, 150, 10);
		assertEquals(1, taps.size());
		assertEquals(0.25f, taps.get(0)[0], 1e-4f);
		assertEquals(0.8f, taps.get(0)[1], 1e-4f);
	}

	private static void tap(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, x, y, 0));
		// a single tap is confirmed once no second tap can follow
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 10, TimeUnit.MILLISECONDS);
	}
}
