/*
 * Handles the chat screen's data work: contact lookup, message saving and queueing, unread
 * counters, broadcast receivers, and turning picked or captured images, videos and audio into
 * MessageDTO objects. The constructor builds helper objects from classes that ClassLookup
 * supplies. Later methods reach those helpers through getMethod and invoke, using the same
 * ClassLookup arguments and passing either the stored instance or null for static calls. An
 * outgoing message is built as a MessageDTO, saved through messageStore, added to
 * AldenexApplication.unsentQueue, and then sent by calling startSendService. Media methods first
 * copy the source into a dated, numbered file with copyMediaFile, and the preview paths need
 * appContext to be a ChatViewActivity.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.communication.xmpp.LoginSuccessBroadcastReceiver;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.modules.chatwindow.ChatViewActivity;
import com.aldenex.modules.chatwindow.multimedia.MultimediaPreviewActivity;
import com.aldenex.modules.chatwindow.multimedia.MultimediaUIChangeBroadcastReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

/**
 * Front end for the chat screen. It builds the helper objects, forwards calls to them and keeps
 * the shared maps in AldenexApplication up to date. Each reflective call catches the Throwable
 * and throws its cause, so callers see the exception the target method threw, not the
 * InvocationTargetException wrapper.
 */
public class ChatViewActivityManager {
	/**
	 * The Context passed to the constructor. It is used for toasts, resources, receiver
	 * registration and the reflective helpers, and the preview methods cast it to
	 * ChatViewActivity.
	 */
	private Context appContext;
	/**
	 * startMediaCleanup and stopMediaCleanup only forward to this object's refreshNotification and
	 * cancelNotification.
	 */
	private MessageNotifier mediaCleanup;
	private XmppManager chatNotifier;
	/**
	 * These helpers are typed only as Serializable because they serve solely as the receiver
	 * object for reflective invoke calls. Each one pairs with the ClassLookup.invokeInstance
	 * arguments used in the constructor, and a call must use the matching arguments or invoke
	 * fails on the wrong receiver.
	 */
	private Serializable contactManager;
	private Serializable messageInfoProvider;
	private Serializable messageStore;
	private Serializable recipientRegistry;
	private Serializable recordStore;
	private Serializable mediaStore;
	private Serializable statusSender;
	private Serializable preferenceStore;
	private MultimediaUIChangeBroadcastReceiver multimediaReceiver;
	private LoginSuccessBroadcastReceiver loginSuccessReceiver;
	/**
	 * Created by registerLoginReceiver and reused by registerNoNetworkReceiver and
	 * unregisterLoginReceiver.
	 */
	private LoginSuccessBroadcastReceiver networkReceiver;
	private static final String TAG = "ChatViewActivityManager";

	/**
	 * Helpers are built in a fixed order, each through its one-argument Context constructor. If
	 * any constructor fails, construction stops and the target's cause is thrown, so no partly
	 * built manager is returned.
	 */
	public ChatViewActivityManager(Context ctx) throws Throwable {
		super();
		this.appContext = ctx;
		// the helper objects are loaded through ClassLookup and created by
		// reflection; a failure rethrows its cause
		try {
			this.contactManager = (Serializable) ((Class) ClassLookup
					.invokeInstance(30, 3, '\uf664'))
					.getDeclaredConstructor(new Class[] { Context.class })
					.newInstance(new Object[] { ctx });
		} catch (Throwable e) {
			throw e.getCause();
		}

		try {
			this.messageInfoProvider = (Serializable) ((Class) ClassLookup
					.invokeInstance(0, 3, '\0'))
					.getDeclaredConstructor(new Class[] { Context.class })
					.newInstance(new Object[] { ctx });
		} catch (Throwable e) {
			throw e.getCause();
		}

		try {
			this.messageStore = (Serializable) ((Class) ClassLookup
					.invokeInstance(18, 3, '\uc6b7'))
					.getDeclaredConstructor(new Class[] { Context.class })
					.newInstance(new Object[] { ctx });
		} catch (Throwable e) {
			throw e.getCause();
		}
		// MessageNotifier and the XmppManager singleton are created directly rather than through
		// ClassLookup.
		mediaCleanup = new MessageNotifier(ctx);

		try {
			this.recordStore = (Serializable) ((Class) ClassLookup
					.invokeInstance(27, 3, '\0'))
					.getDeclaredConstructor(new Class[] { Context.class })
					.newInstance(new Object[] { ctx });
		} catch (Throwable e) {
			throw e.getCause();
		}

		try {
			this.mediaStore = (Serializable) ((Class) ClassLookup
					.invokeInstance(36, 3, '\0'))
					.getDeclaredConstructor(new Class[] { Context.class })
					.newInstance(new Object[] { ctx });
		} catch (Throwable e) {
			throw e.getCause();
		}

		try {
			this.statusSender = (Serializable) ((Class) ClassLookup
					.invokeInstance(9, 3, '\ua502'))
					.getDeclaredConstructor(new Class[] { Context.class })
					.newInstance(new Object[] { ctx });
		} catch (Throwable e) {
			throw e.getCause();
		}

		try {
			this.preferenceStore = (Serializable) ((Class) ClassLookup
					.invokeInstance(83, 3, '\0'))
					.getDeclaredConstructor(new Class[] { Context.class })
					.newInstance(new Object[] { ctx });
		} catch (Throwable e) {
			throw e.getCause();
		}

		// getInstance returns the shared XmppManager, so every manager starts the same send
		// service.
		this.chatNotifier = XmppManager.getInstance(ctx);

		try {
			this.recipientRegistry = (Serializable) ((Class) ClassLookup
					.invokeInstance(15, 3, '\u15c1'))
					.getDeclaredConstructor(new Class[] { Context.class })
					.newInstance(new Object[] { appContext });
		} catch (Throwable e) {
			throw e.getCause();
		}

	}

	/**
	 * Takes the contact DTO from contactManager and copies address and website onto it from the
	 * record that messageInfoProvider returns for the same id. Both lookups are keyed by
	 * receipientId.
	 */
	public ContactItemDTO getContactItem(String receipientId) throws Throwable {

		ContactItemDTO contactItemDTO;
		try {
			contactItemDTO = (ContactItemDTO) ((Class) ClassLookup.invokeInstance(30, 3, '\uf664')).getMethod("\u02cf", new Class[] { String.class }).invoke(contactManager, new Object[] { receipientId });
		} catch (Throwable e) {
			throw e.getCause();
		}

		ContactInfo3 contactInfo;
		try {
			contactInfo = (ContactInfo3) ((Class) ClassLookup.invokeInstance(0, 3, '\0')).getMethod("\u02cb", new Class[] { String.class }).invoke(messageInfoProvider, new Object[] { receipientId });
		} catch (Throwable e) {
			throw e.getCause();
		}

		// The second lookup's result is dereferenced without a check, so it must not be null.
		contactItemDTO.setAddress(contactInfo.getAddress());
		contactItemDTO.setWebsite(contactInfo.getWebsite());
		return contactItemDTO;
	}

	/**
	 * Walks every conversation in AldenexApplication.chatHistory from newest to oldest and changes
	 * the status of received messages (toJid "0") back to 804. Example with statuses oldest to
	 * newest [804, 810, 814, 812]: 812 becomes 804, 814 is kept, 810 becomes 804, and the walk
	 * stops at the 804.
	 */
	public void resetUnsentMessages() {
		if (AldenexApplication.chatHistory.isEmpty()) {
			return;
		}

		for (Map.Entry<String, List<MessageDTO>> entry : AldenexApplication.chatHistory
				.entrySet()) {
			// The loop runs backwards so it can stop at the first message already in status 804.
			// Everything older than that message is left untouched.
			for (int i = entry.getValue().size() - 1; i >= 0; i--) {
				MessageDTO message = entry.getValue().get(i);
				// The stop test needs both status 804 and toJid "0". A sent message with status
				// 804 does not end the walk.
				if (message.getStatus() == 804
						&& "0".equals(message.getToJid())) {
					break;
				}

				// reset to status 804 unless the status is 814
				if (message.getToJid() != null && "0".equals(message.getToJid())) {

					if (message.getStatus() != 814) {
						message.setStatus(804);
					}
				}
			}
		}
	}

	/**
	 * Passes the constant 804 together with the caller's status to messageStore.
	 */
	public void markMessageStatus(int status) throws Throwable {
		try {
			((Class) ClassLookup.invokeInstance(18, 3, '\uc6b7')).getMethod("\u02ca", new Class[] { int.class, int.class }).invoke(messageStore, new Object[] { 804, status });
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * On API 33 and later the receiver is registered as not exported, so only this app's
	 * broadcasts reach it. Older versions use the plain two-argument form.
	 */
	public void registerMultimediaReceiver() {
		multimediaReceiver = new MultimediaUIChangeBroadcastReceiver(appContext);
		IntentFilter intentFilter = new IntentFilter(
				"com.aldenex.xmpp.ACTION_MULTIMEDIA_UPDATE_UI_BROADCAST");
		intentFilter
				.addAction("com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED");
		intentFilter
				.addAction("com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED_FOR_MESSAGES");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			appContext.registerReceiver(multimediaReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(multimediaReceiver, intentFilter);
		}
	}

	/**
	 * This is safe to call before registerMultimediaReceiver, because the field is still null
	 * then.
	 */
	public void unregisterMultimediaReceiver() {
		// unregister receiver
		if (multimediaReceiver != null) {
			appContext.unregisterReceiver(multimediaReceiver);
		}
	}

	/**
	 * Only acts on a conversation already in AldenexApplication.unreadCounts. When recordStore
	 * reports 0 for it, the entry is removed. Otherwise the caller's counter is subtracted: a
	 * stored 5 with counter 2 becomes 3.
	 */
	public void decrementCounter(int convId, int counter) throws Throwable {
		if (AldenexApplication.unreadCounts.containsKey(convId)) {
			int count;
			try {
				count = (Integer) ((Class) ClassLookup.invokeInstance(27, 3, '\0')).getMethod("\u0971", new Class[] { int.class }).invoke(recordStore, new Object[] { convId });
			} catch (Throwable e) {
				throw e.getCause();
			}
			if (count == 0) {
				AldenexApplication.unreadCounts.remove(convId);
			} else {
				AldenexApplication.unreadCounts.put(
						convId,
						AldenexApplication.unreadCounts.get(convId)
								- counter);
			}
		}

	}

	/**
	 * Same as decrementCounter, but subtracts the count returned by recordStore rather than a
	 * caller value. A stored 5 with a returned 3 becomes 2. The method declares no throws, so
	 * failures escape through rethrow.
	 */
	public void decrementCounterByResult(int convId) {
		try {
			if (AldenexApplication.unreadCounts.containsKey(convId)) {
				int count = 0;
				try {
					count = (Integer) ((Class) ClassLookup
							.invokeInstance(27, 3, '\0'))
							.getMethod(
									"\u0971",
									new Class[] { int.class })
							.invoke(recordStore, new Object[] { convId });
				} catch (Throwable e) {
					throw e.getCause();
				}
				if (count == 0) {
					AldenexApplication.unreadCounts.remove(convId);
				} else {
					AldenexApplication.unreadCounts.put(
							convId,
							AldenexApplication.unreadCounts.get(convId)
									- count);
				}
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The cast is unchecked. Element types are only checked when a caller reads an element as
	 * ChatActionHandler.
	 */
	@SuppressWarnings("unchecked")
	public List<ChatActionHandler> loadRecords(int converationId)
			throws Throwable {

		try {
			return (List<ChatActionHandler>) ((Class) ClassLookup
					.invokeInstance(27, 3, '\0'))
					.getMethod(
							"\u02ca",
							new Class[] { int.class })
					.invoke(recordStore, new Object[] { converationId });
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * Sends the key and int value to mediaStore. Any failure is rethrown unchecked through
	 * rethrow, so the method needs no throws clause.
	 */
	public void saveStringSetting(String key, int value) {
		try {
			try {
				((Class) ClassLookup
						.invokeInstance(36, 3, '\0'))
						.getMethod(
								"\u0971",
								new Class[] { String.class, int.class }).invoke(
								mediaStore, new Object[] { key, value });
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Sends the read receipt for the newest received message (toJid "0") of the chat: send
	 * command 30011 with status 822, which XmppManager sends as a "Read Receipt" naming that
	 * message's id. Builds the message, records it, queues it and wakes the send service.
	 */
	@SuppressWarnings("unchecked")
	public void sendChatMessage(Chat chat, String threadId, String fromJid,
			int type) throws Throwable {
		// create a new message
		MessageDTO message = new MessageDTO();
		// Copies the chat, thread and sender onto the new message. The type and the fields chosen
		// below complete it.
		message.setChat(chat);
		message.setThreadId(threadId);
		message.setFromJid(fromJid);

		// find last conversation
		Map.Entry<String, List<MessageDTO>> lastConversation = null;
		// Leaves lastConversation set to whatever entry the map's iteration yields last. Which
		// conversation that is depends on the map's ordering.
		for (Map.Entry<String, List<MessageDTO>> lastEntry : AldenexApplication.chatHistory
				.entrySet()) {

			lastConversation = lastEntry;
		}

		// Stays empty when there is no conversation or the conversation has no received message
		// (toJid "0").
		String lastMessageId = "";
		List<MessageDTO> conversationMessages = lastConversation != null ? lastConversation
				.getValue() : new ArrayList<MessageDTO>();
		// Counts down from size so the newest matching message wins. Index i - 1 keeps the access
		// in range, and an empty list skips the loop.
		for (int i = conversationMessages.size(); i > 0; i--) {
			if (conversationMessages.get(i - 1).getToJid() != null
					&& conversationMessages.get(i - 1).getToJid().equals("0")) {
				lastMessageId = conversationMessages.get(i - 1).getMessageId();
				break;
			}
		}

		// The id of the message being answered is stored in the thumbnailPath field.
		message.setThumbnailPath(lastMessageId);

		// generate a new message id
		String messageID;
		try {
			// A static method on the ClassLookup class for key 75 produces the id. invoke gets
			// null as its receiver, and copyAndSaveMessage and the media builders use the same
			// call.
			messageID = (String) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0')).getMethod(
					"\u02ca", new Class[] { Context.class })
					.invoke(null, new Object[] { appContext });
		} catch (Throwable e) {
			throw e.getCause();
		}

		message.setMessageId(messageID);
		message.setType(type);

		// A read receipt: send command 30011 and status 822, stamped with the current time.
		message.setErrorCode(30011);
		message.setStatus(822);
		message.setDeliveredAt(System.currentTimeMillis());

		ArrayList<String> recepients_jids;
		try {
			recepients_jids = (ArrayList<String>) ((Class) ClassLookup
					.invokeInstance(18, 3, '\uc6b7'))
					.getMethod(
							"\u02bc",
							new Class[] { int.class })
					.invoke(messageStore,
							new Object[] { message.getType().intValue() });
		} catch (Throwable e) {
			throw e.getCause();
		}
		// Registers each recipient that messageStore lists for this type under code 4010, stamped
		// with the current time, unless the registry already reports it. Recipients already
		// present are skipped, so repeat sends do not register them twice.
		for (int i = 0; i < recepients_jids.size(); i++) {
			boolean registered;
			try {
				registered = (Boolean) ((Class) ClassLookup
						.invokeInstance(15, 3, '\u15c1'))
						.getMethod(
								"\u0971",
								new Class[] { String.class, int.class })
						.invoke(recipientRegistry,
								new Object[] { recepients_jids.get(i), 4010 });
			} catch (Throwable e) {
				throw e.getCause();
			}
			if (!registered) {
				try {
					((Class) ClassLookup
							.invokeInstance(15, 3, '\u15c1'))
							.getMethod(
									"\u0971",
									new Class[] { String.class, int.class,
											long.class })
							.invoke(recipientRegistry,
									new Object[] { recepients_jids.get(i),
											4010,
											System.currentTimeMillis() });
				} catch (Throwable e) {
					throw e.getCause();
				}
			}
		}

		// Updates messageStore with 804 and the type before the new message is saved. The message
		// is saved before it is queued, so the send service can find it in storage.
		try {
			((Class) ClassLookup.invokeInstance(18, 3, '\uc6b7')).getMethod("\u0971", new Class[] { int.class, int.class }).invoke(messageStore, new Object[] { 804, type });
		} catch (Throwable e) {
			throw e.getCause();
		}

		try {
			((Class) ClassLookup.invokeInstance(18, 3, '\uc6b7')).getMethod("\u0971", new Class[] { MessageDTO.class }).invoke(messageStore, new Object[] { message });
		} catch (Throwable e) {
			throw e.getCause();
		}

		// queue the messsage
		AldenexApplication.unsentQueue.add(message);

		/********** Start the xmpp service ***********/
		chatNotifier.startSendService();
	}

	/**
	 * Saves through a different messageStore method than sendChatMessage, then queues the message
	 * and starts the send service in the same order.
	 */
	public void addMessage(MessageDTO message) throws Throwable {

		try {
			((Class) ClassLookup.invokeInstance(18, 3, '\uc6b7')).getMethod("\u02ca", new Class[] { MessageDTO.class }).invoke(messageStore, new Object[] { message });
		} catch (Throwable e) {
			throw e.getCause();
		}

		// queue the messsage
		AldenexApplication.unsentQueue.add(message);

		/********** Start the xmpp service ***********/
		chatNotifier.startSendService();
	}

	/**
	 * Forwards the DTO to messageStore. This is the same method name with a MessageDTO parameter
	 * that sendChatMessage and copyAndSaveMessage use.
	 */
	public void deleteMessage(MessageDTO messageDTO) throws Throwable {
		try {
			((Class) ClassLookup.invokeInstance(18, 3, '\uc6b7')).getMethod("\u0971", new Class[] { MessageDTO.class }).invoke(messageStore, new Object[] { messageDTO });
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * The Integer result is unboxed, so a null return from mediaStore throws NullPointerException.
	 */
	public int getSettingInt(String key) throws Throwable {

		try {
			return (Integer) ((Class) ClassLookup
					.invokeInstance(36, 3, '\0'))
					.getMethod(
							"\u02ca",
							new Class[] { String.class }).invoke(mediaStore,
							new Object[] { key });
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * Maps message fields onto ContactInfo slots: displayName holds the message id, nickname the
	 * body, lastSeen the delivery time, avatarUrl the sender and email the recipient. The fixed
	 * values 0, 0, 1001 and 901 are written as they are.
	 */
	public ContactInfo buildNotification(MessageDTO message, String from,
			String to) throws Throwable {

		ContactInfo contactInfo = new ContactInfo();
		contactInfo.setSortOrder(0);
		contactInfo.setDisplayName(message.getMessageId());
		contactInfo.setUnreadCount(0);
		contactInfo.setNickname(message.getBody());
		contactInfo.setLastSeen(message.getDeliveredAt());
		contactInfo.setRank(1001);
		contactInfo.setAvatarUrl(from);
		contactInfo.setEmail(to);
		String note;
		try {
			// The note comes from contactManager, looked up by the recipient.
			note = (String) ((Class) ClassLookup
					.invokeInstance(30, 3, '\uf664'))
					.getMethod(
							"\u02bc",
							new Class[] { String.class }).invoke(contactManager,
							new Object[] { to });
		} catch (Throwable e) {
			throw e.getCause();
		}
		contactInfo.setNote(note);
		contactInfo.setFlags(901);

		return contactInfo;
	}

	/**
	 * A new receiver replaces the field each time, so calling this twice leaves the first instance
	 * registered with no reference to unregister it.
	 */
	public void registerLoginReceiver() {
		networkReceiver = new LoginSuccessBroadcastReceiver(appContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.aldenex.xmpp.ACTION_LOGIN_SUCCESS");
		appContext.registerReceiver(networkReceiver, intentFilter);
	}

	/**
	 * Adds a second registration of the networkReceiver created by registerLoginReceiver, so that
	 * method must run first.
	 */
	public void registerNoNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.aldenex.net.ACTION_NO_NETWORK");
		appContext.registerReceiver(networkReceiver, intentFilter);
	}

	/**
	 * Unregisters the current networkReceiver instance.
	 */
	public void unregisterLoginReceiver() {
		// Unregister the login success receiver
		appContext.unregisterReceiver(networkReceiver);
	}

	/**
	 * Returns null when the application has no ChatManager yet. The application context must be a
	 * AldenexApplication.
	 */
	public Chat createChat(String toJid) {
		Log.d(TAG, "initChat:: " + toJid);
		Chat chat = null;
		ChatManager chatManager = ((AldenexApplication) appContext
				.getApplicationContext()).getChatManager();
		if (chatManager != null) {
			// Each chat gets the listener from ChatMessageListener.getInstance for this context.
			chat = chatManager.createChat(toJid,
					ChatMessageListener.getInstance(appContext));
		}
		return chat;
	}

	/**
	 * Asks messageStore for a value for the conversation, then passes (convId, 0, thatValue, 0) to
	 * mediaStore in that argument order.
	 */
	public void addRecordEntry(int convId) throws Throwable {

		int lastSid;
		try {
			lastSid = (Integer) ((Class) ClassLookup
					.invokeInstance(18, 3, '\uc6b7'))
					.getMethod("\u02cf", new Class[] { int.class })
					.invoke(messageStore, new Object[] { convId });
		} catch (Throwable e) {
			throw e.getCause();
		}
		try {
			((Class) ClassLookup
					.invokeInstance(36, 3, '\0'))
					.getMethod(
							"\u02cb",
							new Class[] { int.class, int.class, int.class,
									int.class })
					.invoke(mediaStore, new Object[] { convId, 0, lastSid, 0 });
		} catch (Throwable e) {
			throw e.getCause();
		}

	}

	/**
	 * Builds a new outgoing message that points back to the sent one by putting its id in
	 * thumbnailPath. It sets command 30010, status 823 and direction 808, then saves, queues and
	 * starts sending. Unlike sendChatMessage, it does no recipient registration.
	 */
	public void copyAndSaveMessage(MessageDTO sentMessageDTO) throws Throwable {
		MessageDTO message = new MessageDTO();
		message.setChat(sentMessageDTO.getChat());
		message.setThreadId(sentMessageDTO.getThreadId());
		message.setFromJid(sentMessageDTO.getFromJid());
		message.setThumbnailPath(sentMessageDTO.getMessageId());
		String messageId;
		try {
			messageId = (String) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0')).getMethod(
					"\u02ca", new Class[] { Context.class })
					.invoke(null, new Object[] { appContext });
		} catch (Throwable e) {
			throw e.getCause();
		}
		message.setMessageId(messageId);
		message.setType(sentMessageDTO.getType().intValue());

		message.setErrorCode(30010);
		message.setStatus(823);
		message.setDirection(808);
		message.setDeliveredAt(System.currentTimeMillis());

		try {
			((Class) ClassLookup.invokeInstance(18, 3, '\uc6b7')).getMethod("\u0971", new Class[] { MessageDTO.class }).invoke(messageStore, new Object[] { message });
		} catch (Throwable e) {
			throw e.getCause();
		}

		AldenexApplication.unsentQueue.add(message);

		chatNotifier.startSendService();
	}

	public void sendStatus(MessageDTO sentMessageDTO) throws Throwable {

		// Carries the sent message's id, MIME type and sequence to statusSender as path, key and
		// offset.
		TransferRecord transferRecord = new TransferRecord();
		transferRecord.setPath(sentMessageDTO.getMessageId());

		transferRecord.setKey(sentMessageDTO.getMimeType());
		transferRecord.setOffset(sentMessageDTO.getSequence());
		try {
			((Class) ClassLookup.invokeInstance(9, 3, '\ua502')).getMethod("\u02ce", new Class[] { TransferRecord.class }).invoke(statusSender, new Object[] { transferRecord });
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * Sets the new value with setEncryption on each given message and on the matching entry in
	 * AldenexApplication.chatHistory. The conversation key comes from a static method applied to
	 * the message's delivery time.
	 */
	public void updateMessageListStatus(List<MessageDTO> msgList,
			int newMessageStatus) throws Throwable {
		for (MessageDTO message : msgList) {
			message.setEncryption(newMessageStatus);
			Object convId;
			try {
				convId = ((Class) ClassLookup
						.invokeInstance(75, 3, '\0'))
						.getMethod(
								"\u02cb",
								new Class[] { Long.class })
						.invoke(null,
								new Object[] { message.getDeliveredAt() });
			} catch (Throwable e) {
				throw e.getCause();
			}
			// The message must already be in that conversation's list. A missing key makes get
			// return null, and a missing message makes indexOf return -1 so the following get
			// throws.
			int index = AldenexApplication.chatHistory.get(convId).indexOf(
					message);
			AldenexApplication.chatHistory.get(convId).get(index)
					.setEncryption(newMessageStatus);
		}

	}

	/**
	 * Failures are rethrown unchecked through rethrow because the method declares no throws.
	 */
	public void removeMessageByKey(String messageId) {
		try {
			try {
				((Class) ClassLookup.invokeInstance(18, 3, '\uc6b7')).getMethod("\u02bb", new Class[] { String.class }).invoke(messageStore, new Object[] { messageId });
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Passes both strings to messageStore in the order id, flag.
	 */
	public void saveMessageString(String messageId, String flag) throws Throwable {
		try {
			((Class) ClassLookup.invokeInstance(18, 3, '\uc6b7')).getMethod("\u02ce", new Class[] { String.class, String.class }).invoke(messageStore, new Object[] { messageId, flag });
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	public void queueMessage(MessageDTO messageDTO) throws Throwable {
		try {
			((Class) ClassLookup.invokeInstance(18, 3, '\uc6b7')).getMethod("\u02ce", new Class[] { MessageDTO.class }).invoke(messageStore, new Object[] { messageDTO });
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * Hands the message to recordStore, not messageStore.
	 */
	public void addToRecords(MessageDTO messageDTO) throws Throwable {
		try {
			((Class) ClassLookup.invokeInstance(27, 3, '\0')).getMethod("\u02ce", new Class[] { MessageDTO.class }).invoke(recordStore, new Object[] { messageDTO });
		} catch (Throwable e) {
			throw e.getCause();
		}

	}

	/**
	 * Asks mediaStore for a path for the given type code, using the method that saveStringSetting
	 * calls with a different parameter list.
	 */
	public String getMediaPath(int type) throws Throwable {

		try {
			return (String) ((Class) ClassLookup
					.invokeInstance(36, 3, '\0'))
					.getMethod(
							"\u0971",
							new Class[] { int.class }).invoke(mediaStore,
							new Object[] { type });
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * Returns a ready image message, or null after showing a toast when the path is null, the
	 * check on the ClassLookup key 42 class reports the file unavailable, the file is missing, the
	 * copy fails or no thumbnail is produced.
	 */
	public MessageDTO createImageMessage(final String fileSourcePath)
			throws Throwable {

		if (fileSourcePath == null) {

			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();

			return null;
		}

		File imageFile = new File(fileSourcePath);
		boolean unavailable;
		try {
			unavailable = (Boolean) ((Class) ClassLookup
					.invokeInstance(42, 3, '\0'))
					.getMethod(
							"\u02ce",
							new Class[] { File.class }).invoke(null,
							new Object[] { imageFile });
		} catch (Throwable e) {
			throw e.getCause();
		}
		// Each failed check shows its own toast string, so the user sees which step stopped the
		// send.
		if (unavailable) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_mounted_toast,
					Toast.LENGTH_SHORT).show();
			return null;
		}

		if (new File(fileSourcePath).exists() == false) {

			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_existence_toast,
					Toast.LENGTH_SHORT).show();

			return null;
		}

		try {
			((Class) ClassLookup
					.invokeInstance(75, 3, '\0'))
					.getMethod(
							"\u02ca",
							new Class[] { String.class, Context.class }).invoke(null,
							new Object[] { fileSourcePath, appContext });
		} catch (Throwable e) {
			throw e.getCause();
		}

		// The message refers to the copy under the image directory, not the picked source, and its
		// size is read from that copy.
		String filePath = copyMediaFile(fileSourcePath, 1004);
		if (filePath == null) {

			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();
			return null;
		}

		File imageFile2 = new File(filePath);

		MessageDTO message = new MessageDTO();
		String messageId;
		try {
			messageId = (String) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0')).getMethod(
					"\u02ca", new Class[] { Context.class })
					.invoke(null, new Object[] { appContext });
		} catch (Throwable e) {
			throw e.getCause();
		}
		message.setMessageId(messageId);

		message.setNickname(filePath);
		message.setSentAt(imageFile2.length());
		message.setVersion(1004);
		// The thumbnail is square, with both sides equal to the avatar width dimension in pixels.
		int def_width_height = (int) appContext.getResources()
				.getDimensionPixelSize(R.dimen.contact_item_avatar_width);
		byte[] thumbnail;

		try {
			thumbnail = (byte[]) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0'))
					.getMethod(
							"\u0971",
							new Class[] { File.class, int.class, int.class,
									int.class, String.class })
					.invoke(
							null,
							new Object[] { imageFile2, def_width_height,
									def_width_height, 1004, messageId });
		} catch (Throwable e) {
			throw e.getCause();
		}

		if (thumbnail == null) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();
			return null;
		}

		// store this thumbnail in the export directory
		{
			StorageUtil.createExportDirectory();
			// The file is named THUMBNAIL_IMAGE_<messageId>.png inside the directory held in a
			// static field of the ClassLookup key 51 class. For id "abc" that is
			// .../THUMBNAIL_IMAGE_abc.png.
			File thumbFile = new File((String) ((Class) ClassLookup
					.invokeInstance(51, 3, '\0')).getField("\u02bc\u02ca")
					.get(null)
					+ File.separator + "THUMBNAIL_IMAGE_"
					+ messageId + ".png");
			// A write failure is only printed. The message is still returned with the thumbnail
			// bytes in its payload.
			try {
				FileOutputStream fos = new FileOutputStream(thumbFile);
				try {
					fos.write(thumbnail);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		message.setPayload(thumbnail);
		message.setReadState(1507);
		return message;
	}

	@SuppressWarnings("deprecation")
	public void handleImageResult(Uri uri, String fromJid) throws Throwable {
		if (uri == null) {

			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_image_capture_toast,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// A URI without a path is rejected before resolving, with its own toast.
		if (uri.getPath() == null) {
			Toast.makeText(appContext,
					R.string.error_file_not_found,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// convert to file path
		String filePath;
		try {
			filePath = (String) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0'))
					.getMethod(
							"\u02cb",
							new Class[] { Context.class, Uri.class }).invoke(null,
							new Object[] { appContext, uri });
		} catch (Throwable e) {
			throw e.getCause();
		}

		if (filePath == null) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			((Class) ClassLookup
					.invokeInstance(75, 3, '\0'))
					.getMethod(
							"\u02ca",
							new Class[] { String.class, Context.class }).invoke(null,
							new Object[] { filePath, appContext });
		} catch (Throwable e) {
			throw e.getCause();
		}

		filePath = copyMediaFile(filePath, 1004);
		if (filePath == null) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();
			return;
		}
		File file = new File(filePath);
		boolean unavailable;
		try {
			unavailable = (Boolean) ((Class) ClassLookup
					.invokeInstance(42, 3, '\0'))
					.getMethod(
							"\u02ce",
							new Class[] { File.class }).invoke(null, new Object[] { file });
		} catch (Throwable e) {
			throw e.getCause();
		}
		// This check only warns. The method continues to the deletion and the preview.
		if (unavailable) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_mounted_toast,
					Toast.LENGTH_SHORT).show();
		}

		String temp_filePath;
		try {
			// The URI is resolved a second time to find the original file. It is deleted only
			// after the copy exists, so the preview uses the copy.
			temp_filePath = (String) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0'))
					.getMethod(
							"\u02cb",
							new Class[] { Context.class, Uri.class }).invoke(null,
							new Object[] { appContext, uri });
		} catch (Throwable e) {
			throw e.getCause();
		}
		File temp_file = new File(temp_filePath);
		if (temp_file.delete()) {
			Log.d(TAG, "File Deleted....");
		}

		// open the file preview
		Intent intent = new Intent(appContext, MultimediaPreviewActivity.class);
		intent.putExtra("MESSAGE_FILE_PATH", filePath);
		intent.putExtra("CONTACT_DISPLAY_NAME",
				fromJid);
		intent.putExtra("MIME_TYPE",
				"Image");
		// The preview gets the copied path, the sender passed in as display name, the label
		// "Image" and return-data true.
		intent.putExtra("return-data", true);

		((ChatViewActivity) appContext).startActivityForResult(intent,
				1009);

	}

	/**
	 * Copies the video twice, opens the preview with request code 1010, then removes every file in
	 * the external storage root whose name starts with "tmp_avatar_".
	 */
	@SuppressWarnings("deprecation")
	public void handleVideoResult(String filePath, String fromJid)
			throws Throwable {
		if (filePath == null) {

			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			((Class) ClassLookup
					.invokeInstance(75, 3, '\0'))
					.getMethod(
							"\u02ca",
							new Class[] { String.class, Context.class }).invoke(null,
							new Object[] { filePath, appContext });
		} catch (Throwable e) {
			throw e.getCause();
		}

		// the video is first copied with version 1004, then with version 1003
		String temp_filePath = copyMediaFile(filePath, 1004);
		if (temp_filePath == null) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();
			return;
		}
		File file1 = new File(temp_filePath);
		boolean unavailable;
		try {
			unavailable = (Boolean) ((Class) ClassLookup
					.invokeInstance(42, 3, '\0'))
					.getMethod(
							"\u02ce",
							new Class[] { File.class }).invoke(null,
							new Object[] { file1 });
		} catch (Throwable e) {
			throw e.getCause();
		}
		if (unavailable) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_mounted_toast,
					Toast.LENGTH_SHORT).show();
		}

		// The second copy goes to the video directory. The intermediate file is deleted whether or
		// not this copy succeeded, so on failure neither copy remains.
		filePath = copyMediaFile(temp_filePath, 1003);

		File temp_file = new File(temp_filePath);
		if (temp_file.exists()) {

			if (temp_file.delete())

			{
				Log.d(TAG, "Temp video file deleted...");
			}
		}
		if (filePath == null) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// open the file preview
		Intent intent1 = new Intent(appContext, MultimediaPreviewActivity.class);
		intent1.putExtra("MESSAGE_FILE_PATH", filePath);
		intent1.putExtra("CONTACT_DISPLAY_NAME",
				fromJid);
		intent1.putExtra("MIME_TYPE",
				"Video");
		intent1.putExtra("return-data", true);

		((ChatViewActivity) appContext).startActivityForResult(intent1,
				1010);

		// delete the temporary avatar files in the storage root
		File rootStorage = new File(Environment.getExternalStorageDirectory()
				+ "");
		File[] files = rootStorage.listFiles();

		String fileAbsolutePath;

		if (files != null) {

			// Only plain files directly in the root are checked. Subdirectories are not searched.
			for (File file2 : files) {

				if (file2.isFile()) {

					fileAbsolutePath = file2.getAbsolutePath();

					if (file2.getName().startsWith("tmp_avatar_")) {

						if (file2.exists()) {
							// After each deleted file, a static method of the ClassLookup key 42
							// class is called with the context.
							file2.delete();
							try {
								((Class) ClassLookup
										.invokeInstance(42, 3, '\0'))
										.getMethod(
												"\u02ce",
												new Class[] { Context.class })
										.invoke(null,
												new Object[] { appContext });
							} catch (Throwable e) {
								throw e.getCause();
							}

						}

					}

				}

			}

		}

	}

	/**
	 * Returns null without a toast when no Intent is given or its AUDIO_PATH extra cannot be
	 * resolved. Other failures show a toast before returning null.
	 */
	public MessageDTO createAudioMessage(Intent data) throws Throwable {

		if (data == null) {
			return null;
		}

		String extractedPath;
		try {
			extractedPath = (String) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0'))
					.getMethod(
							"\u02cb",
							new Class[] { Context.class, Uri.class }).invoke(
							null,
							new Object[] { appContext,
									Uri.parse(data.getStringExtra("AUDIO_PATH")) });
		} catch (Throwable e) {
			throw e.getCause();
		}

		if (extractedPath == null) {
			return null;
		}
		File file = new File(extractedPath);
		boolean unavailable;
		try {
			unavailable = (Boolean) ((Class) ClassLookup
					.invokeInstance(42, 3, '\0'))
					.getMethod(
							"\u02ce",
							new Class[] { File.class }).invoke(null, new Object[] { file });
		} catch (Throwable e) {
			throw e.getCause();
		}
		if (unavailable) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_mounted_toast,
					Toast.LENGTH_SHORT).show();
			return null;
		}
		// Copying as 1002 also deletes the source file inside copyMediaFile once the copy succeeded.
		String filePath = copyMediaFile(extractedPath, 1002);
		if (filePath == null) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();
			return null;
		}
		File file1 = new File(filePath);

		MessageDTO message = new MessageDTO();
		String messageId;
		try {
			messageId = (String) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0')).getMethod(
					"\u02ca", new Class[] { Context.class })
					.invoke(null, new Object[] { appContext });
		} catch (Throwable e) {
			throw e.getCause();
		}
		message.setMessageId(messageId);

		message.setNickname(filePath);
		message.setSentAt(file1.length());
		message.setVersion(1002);

		// A duration supplied by the recorder in AUDIO_DURATION is used as given. Only when it is
		// absent is the file's metadata read and formatted.
		String duration = data.getStringExtra("AUDIO_DURATION");
		int time = data.getIntExtra("CYFER_TIME_FOR_AUDIO", 0);

		if (duration == null) {
			android.media.MediaMetadataRetriever metadataRetriever;

			metadataRetriever = new android.media.MediaMetadataRetriever();
			String durationMillis;
			try {
				// release runs in finally even if setDataSource throws. That exception is not
				// caught here and leaves the method.
				metadataRetriever.setDataSource(filePath);
				durationMillis = metadataRetriever
						.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
			} finally {
				metadataRetriever.release();
			}
			try {
				duration = (String) ((Class) ClassLookup
						.invokeInstance(75, 3, '\0'))
						.getMethod(
								"\u02cf",
								new Class[] { String.class }).invoke(null,
								new Object[] { durationMillis });
			} catch (Throwable e) {
				throw e.getCause();
			}
		}
		// The duration text is stored in the conversationId field.
		message.setConversationId(duration);

		try {
			String str = "AUDIO";
			// The payload is the UTF-8 bytes of "AUDIO". The exception cannot occur because UTF-8
			// is always supported.
			message.setPayload(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		message.setReadState(1507);

		message.setNickname(filePath);

		// CYFER_TIME_FOR_AUDIO defaults to 0, so sequence is only set for a positive time.
		if (time > 0) {

			message.setSequence((long) time);

		}
		return message;
	}

	/**
	 * Copies the video into the video directory, reads its duration and builds a square thumbnail.
	 * It returns null with a toast on any failed step.
	 */
	public MessageDTO createVideoMessage(String filePath) throws Throwable {

		if (filePath == null) {

			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();
			return null;
		}

		File file2 = new File(filePath);
		boolean unavailable;
		try {
			unavailable = (Boolean) ((Class) ClassLookup
					.invokeInstance(42, 3, '\0'))
					.getMethod(
							"\u02ce",
							new Class[] { File.class }).invoke(null, new Object[] { file2 });
		} catch (Throwable e) {
			throw e.getCause();
		}
		if (unavailable) {
			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_mounted_toast,
					Toast.LENGTH_SHORT).show();
			return null;
		}

		String extractedPath = copyMediaFile(filePath, 1003);
		if (extractedPath == null) {

			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();
			return null;
		}

		filePath = extractedPath;
		File file = new File(extractedPath);
		String messageId;
		try {
			messageId = (String) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0')).getMethod(
					"\u02ca", new Class[] { Context.class })
					.invoke(null, new Object[] { appContext });
		} catch (Throwable e) {
			throw e.getCause();
		}
		MessageDTO message = new MessageDTO();
		message.setMessageId(messageId);
		message.setNickname(filePath);
		message.setSentAt(file.length());
		message.setVersion(1003);

		String duration;

		// read the video duration
		MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

		// Any exception from reading metadata ends the method with null, while finally still
		// releases the retriever.
		try {

			metadataRetriever.setDataSource(extractedPath);
			duration = metadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

		} catch (Exception e) {

			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_toast_message,
					Toast.LENGTH_SHORT).show();

			return null;
		} finally {

			metadataRetriever.release();
		}

		if (duration == null) {

			Toast.makeText(appContext,
					R.string.str_sending_multimedia_failed_video_duration_toast,
					Toast.LENGTH_SHORT).show();

			return null;
		}

		// This formatting uses a different static method than the one createAudioMessage uses for
		// its duration.
		try {
			duration = (String) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0'))
					.getMethod(
							"\u02ca",
							new Class[] { String.class }).invoke(null,
							new Object[] { duration });
		} catch (Throwable e) {
			throw e.getCause();
		}

		message.setConversationId(duration);
		// create thumbnail for this video message
		{
			int def_width_height = (int) appContext.getResources()
					.getDimensionPixelSize(R.dimen.contact_item_avatar_width);
			byte[] thumbnail;
			try {
				thumbnail = (byte[]) ((Class) ClassLookup
						.invokeInstance(75, 3, '\0'))
						.getMethod(
								"\u0971",
								new Class[] { File.class, int.class, int.class,
										int.class, String.class })
						.invoke(
								null,
								new Object[] { file, def_width_height,
												def_width_height,
												1003,
												messageId });
			} catch (Throwable e) {
				throw e.getCause();
			}

			if (thumbnail == null) {
				Toast.makeText(appContext,
						R.string.str_sending_multimedia_failed_toast_message,
						Toast.LENGTH_SHORT).show();
				return null;
			}

			// store this thumbnail in the export directory
			StorageUtil.createExportDirectory();
			// Uses the same THUMBNAIL_IMAGE_<messageId>.png naming and directory as
			// createImageMessage.
			File thumbFile = new File((String) ((Class) ClassLookup
					.invokeInstance(51, 3, '\0')).getField("\u02bc\u02ca")
					.get(null)
					+ File.separator
					+ "THUMBNAIL_IMAGE_"
					+ messageId + ".png");
			try {
				FileOutputStream fos = new FileOutputStream(thumbFile);
				try {
					fos.write(thumbnail);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			message.setPayload(thumbnail);

		}
		message.setReadState(1507);

		return message;
	}

	/**
	 * Copies a file into the directory for its version, 1004, 1003 or 1002, under a name built
	 * from the stored date, the current time in milliseconds and a per-type counter. It returns
	 * the new path, or null when the copy fails with an IOException.
	 */
	String copyMediaFile(String fileSourcePath, int fileVersion)
			throws Throwable {

		Log.d(TAG, "fileSourcePath:: " + fileSourcePath);
		File fileSource = new File(fileSourcePath);
		String filePath = "", path = fileSourcePath;

		// The extension is the text after the last dot of the last path segment.
		// "/sdcard/DCIM/photo.jpg" gives "jpg", while "/x/clip" has no dot and gives "clip".
		String nameParts[] = path.split("/");
		String filenameArray[] = nameParts[nameParts.length - 1].split("\\.");
		String extension = filenameArray[filenameArray.length - 1];

		int counter = 0;
		boolean isNewDate = false;

		// read the stored media date from prefs and compare with today
		String moduleDate;
		try {
			// The date string comes from a static formatter given the pattern "yyyyMMdd". It is
			// compared with PREF_MULTIMEDIA_DATE, which defaults to "".
			moduleDate = (String) ((Class) ClassLookup
					.invokeInstance(75, 3, '\0'))
					.getMethod("\u02cb", new Class[] { String.class })
					.invoke(null, new Object[] { "yyyyMMdd" });
		} catch (Throwable e) {
			throw e.getCause();
		}
		String exisiting_date;
		try {
			exisiting_date = (String) ((Class) ClassLookup
					.invokeInstance(83, 3, '\0'))
					.getMethod(
							"\u0971",
							new Class[] { String.class, String.class }).invoke(preferenceStore,
							new Object[] {
									"PREF_MULTIMEDIA_DATE", "" });
		} catch (Throwable e) {
			throw e.getCause();
		}

		// Only the first copy on a new date sees isNewDate, so only that type's counter restarts
		// at 0. Other types copied later that day continue from their stored value plus one.
		if (!moduleDate.equals(exisiting_date)) {
			// store the current date and reset the counters
			try {
				((Class) ClassLookup
						.invokeInstance(83, 3, '\0'))
						.getMethod(
								"\u02cb",
								new Class[] { String.class, String.class }).invoke(
								preferenceStore,
								new Object[] {
										"PREF_MULTIMEDIA_DATE",
										moduleDate });
			} catch (Throwable e) {
				throw e.getCause();
			}
			exisiting_date = moduleDate;
			isNewDate = true;
		}

		switch (fileVersion) {
			case 1004: {
				try {
					// A failure to create the directory is only printed. The copy below then fails
					// and returns null.
					StorageUtil.createCacheDirectories();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// On a new date the counter is 0. Otherwise it is the stored count plus one, for
				// example 4 after a stored 3. The result is written back so the next copy advances
				// again.
				if (isNewDate) {
					counter = 0;
				} else {
					// read img counter from prefs
					int imageCount;
					try {
						imageCount = (Integer) ((Class) ClassLookup
								.invokeInstance(83, 3, '\0'))
								.getMethod(
										"\u02cf",
										new Class[] { String.class, int.class }).invoke(
										preferenceStore,
										new Object[] {
												"PREF_MULTIMEDIA_IMAGE_COUNT",
												0 })
								+ 1;
					} catch (Throwable e) {
						throw e.getCause();
					}
					counter = imageCount;

				}
				try {
					((Class) ClassLookup.invokeInstance(83, 3, '\0')).getMethod("\u02ce", new Class[] { String.class, int.class })
							.invoke(preferenceStore, new Object[] { "PREF_MULTIMEDIA_IMAGE_COUNT", counter });
				} catch (Throwable e) {
					throw e.getCause();
				}

				filePath = (String) ((Class) ClassLookup
						.invokeInstance(51, 3, '\0')).getField(
						"\ua71e").get(null);
				filePath += File.separator + "IMAGE";

				break;
			}
			case 1003: {
				try {
					StorageUtil.createTempDirectories();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (isNewDate) {
					counter = 0;
				} else {
					// read vid counter from prefs
					int videoCount;
					try {
						videoCount = (Integer) ((Class) ClassLookup
								.invokeInstance(83, 3, '\0'))
								.getMethod(
										"\u02cf",
										new Class[] { String.class, int.class }).invoke(
										preferenceStore,
										new Object[] {
												"PREF_MULTIMEDIA_VIDEO_COUNT",
												0 })
								+ 1;
					} catch (Throwable e) {
						throw e.getCause();
					}
					counter = videoCount;

				}

				try {
					((Class) ClassLookup
							.invokeInstance(83, 3, '\0'))
							.getMethod(
									"\u02ce",
									new Class[] { String.class, int.class }).invoke(
									preferenceStore,
									new Object[] {
											"PREF_MULTIMEDIA_VIDEO_COUNT",
											counter });
				} catch (Throwable e) {
					throw e.getCause();
				}

				filePath = (String) ((Class) ClassLookup
						.invokeInstance(51, 3, '\0')).getField(
						"\u02bb\u141d").get(null);
				filePath += File.separator + "VIDEO";

				break;
			}
			case 1002: {
				try {
					StorageUtil.createLogDirectories();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (isNewDate) {
					counter = 0;
				} else {
					// read aud counter from prefs
					int audioCount;
					try {
						audioCount = (Integer) ((Class) ClassLookup
								.invokeInstance(83, 3, '\0'))
								.getMethod(
										"\u02cf",
										new Class[] { String.class, int.class }).invoke(
										preferenceStore,
										new Object[] {
												"PREF_MULTIMEDIA_AUDIO_COUNT",
												0 })
								+ 1;
					} catch (Throwable e) {
						throw e.getCause();
					}
					counter = audioCount;

				}
				try {
					((Class) ClassLookup
							.invokeInstance(83, 3, '\0'))
							.getMethod(
									"\u02ce",
									new Class[] { String.class, int.class }).invoke(
									preferenceStore,
									new Object[] {
											"PREF_MULTIMEDIA_AUDIO_COUNT",
											counter });
				} catch (Throwable e) {
					throw e.getCause();
				}

				filePath = (String) ((Class) ClassLookup
						.invokeInstance(51, 3, '\0')).getField(
						"\uff9e").get(null);
				filePath += File.separator + "AUDIO";

				break;

			}
			// Any other version leaves filePath "" and counter 0, which produces a relative name
			// starting with "_".
			default:
				break;
		}

		// Example with counter 3 and extension "jpg": <imageDir>/IMAGE_<date>_<millis>_3.jpg.
		String newFilePath = filePath + "_" + exisiting_date + "_"
				+ System.currentTimeMillis() + "_" + counter + "." + extension;

		File fileDestination = new File(newFilePath);
		// start copy; an IOException from the copy yields a null path
		try {
			((Class) ClassLookup
					.invokeInstance(42, 3, '\0'))
					.getMethod(
							"\u02cb",
							new Class[] { File.class, File.class }).invoke(null,
							new Object[] { fileSource, fileDestination });
		} catch (Throwable e) {
			// Only an IOException cause is turned into a null result. Any other cause escapes the
			// inner try and propagates to the caller.
			try {
				throw e.getCause();
			} catch (IOException e1) {
				e1.printStackTrace();
				newFilePath = null;
			}
		}

		// For audio the source is deleted only when the copy succeeded.
		if (fileVersion == 1002 && newFilePath != null) {
			// delete the captured audio source after copying
			StorageUtil.deleteRecursively(fileSource);
		}
		// When the copy failed, the audio source is kept and null is returned.
		return newFilePath;
	}

	/**
	 * Forwards to MessageNotifier.refreshNotification.
	 */
	public void startMediaCleanup() {
		mediaCleanup.refreshNotification();
	}

	/**
	 * Forwards to MessageNotifier.cancelNotification.
	 */
	public void stopMediaCleanup() {
		mediaCleanup.cancelNotification();
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generics are erased, so the cast does nothing at run time and the original Throwable is
		// thrown unchanged. Callers write throw rethrow(e) so the compiler sees the path end, with
		// T inferred as an unchecked type.
		throw (T) thrown;
	}

}
