package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IconTitleAdapterTest {

	@Test
	public void eachRowShowsItsItemsIconAndTitle() {
		IconTitleAdapter adapter = new IconTitleAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
				new MenuItem2("Settings", R.drawable.dot_online_2x), new MenuItem2("Help", R.drawable.dot_offline_2x)));
		View row = adapter.getView(0, null, null);
		assertEquals("Settings", ((TextView) row.findViewById(android.support.design.R.id.title)).getText().toString());
		// A recycled row takes the other item's icon and title.
		assertSame(row, adapter.getView(1, row, null));
		assertEquals("Help", ((TextView) row.findViewById(android.support.design.R.id.title)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.icon_title_icon);
		assertEquals(R.drawable.dot_offline_2x, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
