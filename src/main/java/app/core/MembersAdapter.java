package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldenex.R;
import com.aldenex.crosscutting.data.ContactItemDTO;

import java.util.List;

/**
 * Rows of group members: the contact's name (its jabber id field, as the contact lists show it)
 * and its status text (the address field, which member status reports update in place).
 */
public class MembersAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<ContactItemDTO> contacts;

	public MembersAdapter(Context context, List<ContactItemDTO> contacts) {
		this.inflater = LayoutInflater.from(context);
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	public ContactItemDTO getContact(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.group_member_item, parent, false);
		}
		ContactItemDTO contact = contacts.get(position);
		TextView name = (TextView) row.findViewById(R.id.member_name);
		TextView status = (TextView) row.findViewById(R.id.member_status);
		name.setText(contact.getJabberId());
		status.setText(contact.getAddress());
		status.setVisibility(TextUtils.isEmpty(contact.getAddress()) ? View.GONE : View.VISIBLE);
		return row;
	}
}
