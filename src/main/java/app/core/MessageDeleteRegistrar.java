package app.core;

import android.content.Context;

import core.MessageRemovalWatcher;

/**
 * The removal watcher for screens that listen as {@link OnMessageDeletedListener} (the photo
 * viewer); the context must implement it.
 */
public class MessageDeleteRegistrar extends MessageRemovalWatcher {

	public MessageDeleteRegistrar(Context context) {
		super(context);
	}

	@Override
	protected void notifyRemoved(String messageId) {
		((OnMessageDeletedListener) context).onMessageDeleted(messageId);
	}
}
