/*
 * Feeds a list widget with rows built from MenuItem2 objects. Each row shows the item's icon and
 * title in the icon_title_item layout.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class IconTitleAdapter extends BaseAdapter {
	Context context;
	List<MenuItem2> items;

	public IconTitleAdapter(Context context, List<MenuItem2> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the position of the first equal item, so with items [a, b, a] position 2
		// gets id 0.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a new row is inflated only when none is passed in.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// list item layout
			convertView = mInflater.inflate(R.layout.icon_title_item, null);
		}

		// icon view of the list item
		ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_title_icon);
		// The row layout must contain views with these two ids, or the setText and
		// setImageResource calls below fail on null.
		TextView txtTitle = (TextView) convertView
				.findViewById(android.support.design.R.id.title);

		MenuItem2 rowItem = (MenuItem2) getItem(position);

		txtTitle.setText(rowItem.getTitle());
		imageView.setImageResource(rowItem.getIconResId());

		return convertView;
	}
}
