package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * Listens to every chat: chats that others start are joined when they are created, and each
 * message that arrives in a chat tells the screens that the conversations changed.
 */
public class ChatMessageListener implements ChatManagerListener, MessageListener {

	private static final String TAG = "ChatMessageListener";
	private static ChatMessageListener instance;
	private static Context appContext;

	private ChatMessageListener() {
	}

	/** Lazy singleton; a non-null context replaces the stored one. */
	public static synchronized ChatMessageListener getInstance(Context context) {
		if (context != null) {
			appContext = context;
		}
		if (instance == null) {
			instance = new ChatMessageListener();
		}
		return instance;
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		// Chats made here are given this listener by createChat already.
		if (!createdLocally) {
			chat.addMessageListener(this);
		}
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		Log.d(TAG, "Message received: " + message.toXML());
		if (appContext != null) {
			Intent intent = new Intent("com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED");
			intent.putExtra("INTENT_JABBER_ID", chat.getParticipant());
			appContext.sendBroadcast(intent);
		}
	}
}
