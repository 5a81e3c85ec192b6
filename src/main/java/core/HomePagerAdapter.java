package core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import app.core.BuddyListFragment;
import app.core.ChatSettingsFragment;
import app.core.ProfileEditFragment;
import app.core.RecentChatListFragment;

/**
 * The pages of the home screen: 0 recent chats, 1 contacts, 2 profile, 3 settings. getItem returns
 * the one fragment of each page, so HomeActivity can call into a page by casting getItem(i). Pages
 * stay attached while the pager scrolls, so the fragments keep their views.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private final Fragment[] pages;

	public HomePagerAdapter(FragmentManager fragmentManager, int pageCount) {
		super(fragmentManager);
		pages = new Fragment[pageCount];
	}

	@Override
	public Fragment getItem(int position) {
		if (pages[position] == null) {
			pages[position] = createPage(position);
		}
		return pages[position];
	}

	private Fragment createPage(int position) {
		switch (position) {
			case 0:
				return RecentChatListFragment.newInstance2();
			case 1:
				return new BuddyListFragment();
			case 2:
				return new ProfileEditFragment();
			default:
				return new ChatSettingsFragment();
		}
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	/**
	 * A page the fragment manager restored after a restart replaces the cached one.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment page = (Fragment) super.instantiateItem(container, position);
		pages[position] = page;
		return page;
	}

	/**
	 * Pages are never detached, so every page keeps its view.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
