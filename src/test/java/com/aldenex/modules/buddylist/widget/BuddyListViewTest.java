package com.aldenex.modules.buddylist.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.aldenex.crosscutting.data.ContactItemDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import app.core.ContactListAdapter3;
import app.core.R;

@RunWith(RobolectricTestRunner.class)
public class BuddyListViewTest {

	/** Ten contacts for each first letter, in list order. */
	private static List<ContactItemDTO> contacts(String... letters) {
		List<ContactItemDTO> list = new ArrayList<ContactItemDTO>();
		for (String letter : letters) {
			for (int i = 0; i < 10; i++) {
				ContactItemDTO contact = new ContactItemDTO();
				contact.setJabberId(letter + i + "@chat");
				list.add(contact);
			}
		}
		return list;
	}

	/** A finger put down and lifted on the strip's row of the given section ("#" is 0, "A" 1). */
	private static void tapStrip(BuddyListView list, int section) {
		float density = list.getResources().getDisplayMetrics().density;
		float rowHeight = (list.getHeight() - 18 * density) / 27;
		float y = 2 * density + (section + 0.5f) * rowHeight;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, list.getWidth() - 2 * density, y, 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aTouchOnTheIndexStripJumpsTheListToThatLetter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BuddyListView list = new BuddyListView(activity);
		// As BuddyListFragment.setupViews: the strip first, then the adapter over the contacts.
		list.setFastScrollEnabled(true);
		ContactListAdapter3 adapter = new ContactListAdapter3(activity, R.layout.contact_list_item,
				contacts("+44", "a", "b", "c", "d", "e"));
		list.setAdapter(adapter);
		activity.setContentView(list);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

		tapStrip(list, 4);
		assertEquals(40, list.getFirstVisiblePosition());
		tapStrip(list, 0);
		assertEquals(0, list.getFirstVisiblePosition());

		// refreshList hands a new list over: the strip reads the letters' new starts.
		adapter.updateItems(contacts("b", "d", "e", "f"));
		adapter.notifyDataSetChanged();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		tapStrip(list, 4);
		assertEquals(10, list.getFirstVisiblePosition());
		// "A" now has no contact and none before it: the list stays.
		tapStrip(list, 1);
		assertEquals(10, list.getFirstVisiblePosition());

		// Search results are not in letter order: the strip takes no touch.
		tapStrip(list, 2);
		assertEquals(0, list.getFirstVisiblePosition());
		list.setInSearchMode(true);
		tapStrip(list, 5);
		assertEquals(0, list.getFirstVisiblePosition());
	}
}
