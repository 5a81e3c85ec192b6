package core;

import android.content.Context;

import com.aldenex.crosscutting.data.ContactItemDTO;

import java.util.List;

import app.core.MembersAdapter;

/**
 * The member rows under the name the member search uses for the contacts picked so far; see
 * {@link MembersAdapter}.
 */
public class SelectedMemberAdapter extends MembersAdapter {

	public SelectedMemberAdapter(Context context, List<ContactItemDTO> contacts) {
		super(context, contacts);
	}
}
