package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenex.crosscutting.data.ContactItemDTO;

import java.io.File;
import java.util.List;

/**
 * Rows of the contacts tab (BuddyListFragment). The list is held by reference; updateItems points
 * the adapter at another list. Outside search mode a row's subtitle is the contact's location; in
 * search mode it is the presence text, which the search also matches.
 */
public class ContactListAdapter3 extends BaseAdapter {

	private final Context context;
	private final int layoutRes;
	private List<ContactItemDTO> items;
	private boolean searchMode;

	public ContactListAdapter3(Context context, int layoutRes, List<ContactItemDTO> items) {
		this.context = context;
		this.layoutRes = layoutRes;
		this.items = items;
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	public void updateItems(List<ContactItemDTO> items) {
		this.items = items;
	}

	/**
	 * An index of the current rows by the first letter of their Jabber id, for the index strip.
	 */
	public ContactSectionIndexer getSectionIndexer() {
		return new ContactSectionIndexer(items);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(layoutRes, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) row.findViewById(R.id.contactNameView);
			holder.subtitleView = (TextView) row.findViewById(R.id.contactSubtitleView);
			holder.subtitleView.setTypeface(null, Typeface.ITALIC);
			holder.presenceView = row.findViewById(R.id.presenceView);
			holder.avatarView = (ImageView) row.findViewById(R.id.contactAvatarView);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		ContactItemDTO contact = items.get(position);
		holder.nameView.setText(contact.getJabberId());

		String subtitle = searchMode ? contact.getPresence() : contact.getAddress();
		if (subtitle == null || subtitle.length() == 0) {
			holder.subtitleView.setText(searchMode ? "" : context.getString(R.string.loading_location));
		} else {
			holder.subtitleView.setText(subtitle);
		}

		String avatarPath = contact.getAvatarPath();
		if (avatarPath != null && new File(avatarPath).exists()) {
			holder.avatarView.setImageDrawable(Drawable.createFromPath(avatarPath));
		} else {
			holder.avatarView.setImageResource(R.drawable.default_avatar_image);
		}

		holder.presenceView.setBackgroundResource(presenceDot(contact));
		return row;
	}

	/**
	 * The same rule as the other contact rows: no status gives the idle dot; a roster contact
	 * (subscription 601) whose status starts with "Available" is online while its presence (kept in
	 * phone, see BuddyListFragment.setAllOffline) starts with "available", else idle; any other
	 * contact is offline.
	 */
	static int presenceDot(ContactItemDTO contact) {
		String status = contact.getWebsite();
		if (status == null) {
			return R.drawable.dot_idle_2x;
		}
		Integer subscription = contact.getSubscription();
		if (subscription != null && subscription == 601 && status.startsWith("Available")) {
			String presence = contact.getPhone();
			return presence != null && presence.startsWith("available")
					? R.drawable.dot_online_2x : R.drawable.dot_idle_2x;
		}
		return R.drawable.dot_offline_2x;
	}

	static class ViewHolder {
		TextView nameView;
		TextView subtitleView;
		View presenceView;
		ImageView avatarView;
	}
}
