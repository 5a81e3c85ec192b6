package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.BuddyListFragment;
import app.core.ChatSettingsFragment;
import app.core.ProfileEditFragment;
import app.core.RecentChatListFragment;

@RunWith(RobolectricTestRunner.class)
public class HomePagerAdapterTest {

	/** HomeActivity casts getItem(i) by position and calls into it: each page is one fragment of the right type. */
	@Test
	public void givesHomeTheOneFragmentOfEachPage() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).get();
		HomePagerAdapter pages = new HomePagerAdapter(host.getSupportFragmentManager(), 4);
		assertEquals(4, pages.getCount());
		assertTrue(pages.getItem(0) instanceof RecentChatListFragment);
		assertTrue(pages.getItem(1) instanceof BuddyListFragment);
		assertTrue(pages.getItem(2) instanceof ProfileEditFragment);
		assertTrue(pages.getItem(3) instanceof ChatSettingsFragment);
		assertSame(pages.getItem(1), pages.getItem(1));
	}
}
