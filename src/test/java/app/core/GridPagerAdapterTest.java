package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.aldenex.AldenexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridPagerAdapterTest {

	@Test
	public void theEmoticonPagerShowsPagesOf21AndATapNamesTheEmoticon() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// As ProfileEditFragment.setupEmoticonPager: the 70 emoticons the application loaded at start.
		ArrayList<String> fileNames = new ArrayList<String>();
		for (short i = 0; i < 70; i++) {
			fileNames.add(i + "_" + AldenexApplication.emoticonNames.get(i) + ".png");
		}
		final List<String> tapped = new ArrayList<String>();
		ViewPager pager = new ViewPager(activity);
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(new GridPagerAdapter(activity, fileNames, new EmoticonGrid.GridCallback() {
			@Override
			public void insertEmoticon(String name) {
				tapped.add(name);
			}
		}));
		activity.setContentView(pager);
		ShadowLooper.idleMainLooper();

		assertEquals(4, pager.getChildCount());
		GridView lastPage = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView page = (GridView) pager.getChildAt(i);
			if (page.getAdapter().getItemId(0) == 63) {
				lastPage = page;
			}
		}
		assertEquals(7, lastPage.getAdapter().getCount());

		ImageView cell = (ImageView) lastPage.getChildAt(2);
		assertSame(AldenexApplication.emoticonBitmaps[65], ((BitmapDrawable) cell.getDrawable()).getBitmap());
		cell.performClick();
		// The bare name, which insertEmoticon finds in emoticonNames.
		assertEquals(AldenexApplication.emoticonNames.get(65), tapped.get(0));
	}
}
