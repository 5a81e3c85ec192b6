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
public class ItemListAdapterTest {

	@Test
	public void eachRowShowsItsItemsIconAndTitle() {
		ItemListAdapter adapter = new ItemListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
				new MenuItem(R.drawable.dot_online_2x, "Settings"), new MenuItem(R.drawable.dot_offline_2x, "Help")));
		View row = adapter.getView(0, null, null);
		assertEquals("Settings", ((TextView) row.findViewById(R.id.text_broadcast_menu_desc)).getText().toString());
		// A recycled row takes the other item's icon and title.
		assertSame(row, adapter.getView(1, row, null));
		assertEquals("Help", ((TextView) row.findViewById(R.id.text_broadcast_menu_desc)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.imag_broadcast_menu);
		assertEquals(R.drawable.dot_offline_2x, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
