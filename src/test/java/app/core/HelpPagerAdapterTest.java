package app.core;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpPagerAdapterTest {

	/** The help overlay's pager shows one tip of R.array.help_pages a page, the chosen page's tip on screen. */
	@Test
	public void pagerShowsOneTipAPage() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(host);
		pager.setId(View.generateViewId());
		host.setContentView(pager);
		HelpPagerAdapter adapter = new HelpPagerAdapter(host.getApplicationContext(), host.getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setCurrentItem(2, false);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		String[] tips = host.getResources().getStringArray(R.array.help_pages);
		assertEquals(tips.length, adapter.getCount());
		TextView shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = (TextView) pager.getChildAt(i);
			}
		}
		assertEquals(tips[2], shown.getText().toString());
	}
}
