package com.aldenex.crosscutting.emoticons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class CirclePageIndicatorTest {

	/** One dot a page of the pager it follows; the filled dot moves to the page selected. */
	@Test
	public void filledDotFollowsThePager() {
		Context context = RuntimeEnvironment.getApplication();
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		CirclePageIndicator dots = new CirclePageIndicator(context, null);
		dots.setViewPager(pager);
		pager.setCurrentItem(2, false);
		dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		dots.layout(0, 0, dots.getMeasuredWidth(), dots.getMeasuredHeight());
		Canvas canvas = new Canvas(Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888));
		dots.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals(3, drawn.getCirclePaintHistoryCount());
		assertEquals(Paint.Style.STROKE, drawn.getDrawnCircle(0).paint.getStyle());
		assertEquals(Paint.Style.FILL, drawn.getDrawnCircle(2).paint.getStyle());
	}
}
