package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches for removed messages while a screen shows one: SendMessageDTOService broadcasts
 * ACTION_NOTIFY_DATA_SET_CHANGED_FOR_MESSAGES with the message id ("MESSAGE_GUID") once a removal
 * is acknowledged. The context must be a {@link MessageRemovedListener}; pair register with
 * unregister. Only the app's own broadcasts reach it (not exported).
 */
public class MessageRemovalWatcher extends BroadcastReceiver {

	public static final String ACTION_MESSAGE_REMOVED = "com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED_FOR_MESSAGES";

	protected final Context context;
	private boolean registered;

	public MessageRemovalWatcher(Context context) {
		this.context = context;
	}

	public void register() {
		if (!registered) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(this, new IntentFilter(ACTION_MESSAGE_REMOVED), Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(this, new IntentFilter(ACTION_MESSAGE_REMOVED));
			}
			registered = true;
		}
	}

	public void unregister() {
		if (registered) {
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		String messageId = intent.getStringExtra("MESSAGE_GUID");
		if (messageId != null) {
			notifyRemoved(messageId);
		}
	}

	protected void notifyRemoved(String messageId) {
		((MessageRemovedListener) context).onMessageRemoved(messageId);
	}
}
