package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenex.R;
import com.aldenex.crosscutting.data.ContactItemDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MembersAdapterTest {

	@Test
	public void memberRowsShowNameAndStatusAndHideAnEmptyStatus() {
		Context context = RuntimeEnvironment.getApplication();
		MembersAdapter adapter = new MembersAdapter(context, Arrays.asList(member("Anna", "Busy"), member("Ben", null)));
		ListView list = new ListView(context);

		View row = adapter.getView(0, null, list);
		assertEquals("Anna", ((TextView) row.findViewById(R.id.member_name)).getText().toString());
		assertEquals("Busy", ((TextView) row.findViewById(R.id.member_status)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.member_status).getVisibility());

		// a recycled row takes the next member and drops the old status
		assertSame(row, adapter.getView(1, row, list));
		assertEquals("Ben", ((TextView) row.findViewById(R.id.member_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.member_status).getVisibility());
	}

	private static ContactItemDTO member(String name, String status) {
		ContactItemDTO contact = new ContactItemDTO();
		contact.setJabberId(name);
		contact.setAddress(status);
		return contact;
	}
}
