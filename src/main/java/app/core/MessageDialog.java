package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows one message text in full, scrolling when it is long, for example a quote that its chat
 * row shows cut short. A tap outside or the back key closes it.
 */
public class MessageDialog extends Dialog {

	public MessageDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		TextView text = new TextView(context);
		text.setPadding(padding, padding, padding, padding);
		text.setTextIsSelectable(true);
		text.setText(message);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(text);
		setContentView(scroll);
		setCanceledOnTouchOutside(true);
	}
}
