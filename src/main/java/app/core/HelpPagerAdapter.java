package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The pages of the first-run help overlays (home and chat window): one tip of R.array.help_pages a
 * page, in light text over the translucent overlay.
 */
public class HelpPagerAdapter extends FragmentPagerAdapter {

	private final String[] tips;

	public HelpPagerAdapter(Context context, FragmentManager fragmentManager) {
		super(fragmentManager);
		tips = context.getResources().getStringArray(R.array.help_pages);
	}

	@Override
	public Fragment getItem(int position) {
		Page page = new Page();
		Bundle args = new Bundle();
		args.putString(Page.TIP, tips[position]);
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return tips.length;
	}

	/**
	 * One help page.
	 */
	public static class Page extends Fragment {

		static final String TIP = "tip";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView tip = new TextView(getActivity());
			tip.setText(getArguments().getString(TIP));
			tip.setTextColor(Color.WHITE);
			tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tip.setGravity(Gravity.CENTER);
			int padding = (int) (32 * getResources().getDisplayMetrics().density);
			tip.setPadding(padding, padding, padding, padding);
			return tip;
		}
	}
}
