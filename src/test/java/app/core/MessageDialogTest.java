package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

	/** A quote the chat row shows cut short is shown whole. */
	@Test
	public void showsTheWholeQuote() {
		Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
		new MessageDialog(chat, "the whole quoted message").show();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		ViewGroup scroll = (ViewGroup) shown.findViewById(android.R.id.content);
		TextView text = (TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
		assertEquals("the whole quoted message", text.getText().toString());
	}
}
