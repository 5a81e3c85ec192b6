package com.aldenex.modules.chatwindow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.modules.chatwindow.multimedia.upload.UploadService;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.ChatListAdapter;
import app.core.ChatViewActivityManager;
import app.core.ClassLookup;
import app.core.LoginListener;
import app.core.OnChatItemClickListener;
import app.core.UploadManager;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Presence;

/**
 * The chat window. It shows one conversation: the day-grouped messages of
 * AldenexApplication.chatHistory through ChatListAdapter, the contact's name and presence, and an
 * input line. Sending, media preparation, the receivers and the stores are ChatViewActivityManager's;
 * uploads go to UploadService and downloads to UploadManager. Started with the extras
 * "contact_item" (ContactItemDTO) and "JABBER_ID" (the chat partner's JID), and, from the share
 * screen, with a prepared file ("isFromShare", "MESSAGE_FILE_PATH", "MIME_TYPE",
 * "USER_SELECTED_CIPHER_TIME").
 */
public class ChatViewActivity extends BaseActivity implements LoginListener, OnChatItemClickListener,
        View.OnClickListener {

    private static final String TAG = "ChatViewActivity";

    /** Picks an image or a video to send. */
    private static final int REQUEST_PICK_MEDIA = 1008;
    /** The preview of an image to send (ChatViewActivityManager.handleImageResult). */
    private static final int REQUEST_IMAGE_PREVIEW = 1009;
    /** The preview of a video to send (ChatViewActivityManager.handleVideoResult). */
    private static final int REQUEST_VIDEO_PREVIEW = 1010;
    /** A received photo or video shown full screen. */
    private static final int REQUEST_VIEW_MEDIA = 1011;

    /** The chat window that exists, or null. */
    public static ChatViewActivity instance;

    /** True while messages are selected; further long presses are ignored. */
    public boolean isSelectionMode;
    /** Set when the user works in the list, so that a refresh does not jump to the last message. */
    public boolean isScrolling;

    private ChatViewActivityManager manager;
    private ChatListAdapter adapter;
    private UploadManager downloadManager;
    private ContactItemDTO contact;
    private String jabberId;
    private Chat chat;
    private int conversationId;
    private boolean receiversRegistered;
    private final List<String> dates = new ArrayList<String>();
    private final List<MessageDTO> selectedMessages = new ArrayList<MessageDTO>();

    private ExpandableListView messageList;
    private TextView nameView;
    private TextView statusView;
    private EditText messageInput;
    private Button sendButton;
    private Button attachButton;
    private View selectionBar;
    private TextView selectionCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chat lists clear their launch flag when they start this screen; now that it is
        // open, the next tap may open a chat again.
        AldenexApplication.chatLaunchAllowed = true;
        AldenexApplication.flagB = true;

        setContentView(R.layout.activity_chat_view);
        messageList = (ExpandableListView) findViewById(R.id.chat_message_list);
        nameView = (TextView) findViewById(R.id.chat_contact_name);
        statusView = (TextView) findViewById(R.id.chat_contact_status);
        messageInput = (EditText) findViewById(R.id.chat_message_input);
        sendButton = (Button) findViewById(R.id.chat_send_button);
        attachButton = (Button) findViewById(R.id.chat_attach_button);
        selectionBar = findViewById(R.id.chat_selection_bar);
        selectionCount = (TextView) findViewById(R.id.chat_selection_count);
        findViewById(R.id.chat_back_button).setOnClickListener(this);
        findViewById(R.id.chat_help_button).setOnClickListener(this);
        findViewById(R.id.chat_title_area).setOnClickListener(this);
        findViewById(R.id.chat_delete_button).setOnClickListener(this);
        findViewById(R.id.chat_cancel_selection_button).setOnClickListener(this);
        sendButton.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        messageList.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    isScrolling = true;
                } else if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                    // Back at the newest message: refreshes follow new messages again.
                    isScrolling = false;
                }
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });

        Intent intent = getIntent();
        contact = intent.getParcelableExtra("contact_item");
        jabberId = intent.getStringExtra("JABBER_ID");
        if (jabberId == null && contact != null) {
            // the contact's JID is kept in its group name field
            jabberId = contact.getGroupName();
        }
        showContact();

        try {
            manager = new ChatViewActivityManager(this);
            chat = manager.createChat(jabberId);
            // The conversation number under which the stores keep this chat, looked up by JID.
            conversationId = manager.getSettingInt(jabberId);
            manager.resetUnsentMessages();
            adapter = new ChatListAdapter(this, dates, AldenexApplication.chatHistory, nameView.getText().toString(),
                    jabberId);
            messageList.setAdapter(adapter);
            refreshMessageList();
            manager.registerMultimediaReceiver();
            manager.registerLoginReceiver();
            manager.registerNoNetworkReceiver();
            receiversRegistered = true;
            // From here on the rest of the app may hand chat events to this screen.
            instance = this;
            AldenexApplication.chatViewActive = true;
            if (intent.getBooleanExtra("isFromShare", false)) {
                sendPreparedMedia(intent);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPresence();
        if (manager != null) {
            // The chat is in front: unread messages get their read receipt, the notification goes
            // and the unread count drops.
            if (AldenexApplication.unreadCounts.containsKey(conversationId)
                    && !AldenexApplication.chatHistory.isEmpty()) {
                try {
                    manager.sendChatMessage(chat, "", jabberId, conversationId);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }
            manager.stopMediaCleanup();
            manager.decrementCounterByResult(conversationId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopCurrentPlayback();
        }
        if (manager != null) {
            manager.startMediaCleanup();
        }
    }

    @Override
    protected void onDestroy() {
        if (receiversRegistered) {
            manager.unregisterMultimediaReceiver();
            manager.unregisterLoginReceiver();
        }
        if (instance == this) {
            instance = null;
            AldenexApplication.chatViewActive = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isSelectionMode) {
            clearSelection();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_back_button) {
            onBackPressed();
        } else if (id == R.id.chat_send_button) {
            sendText();
        } else if (id == R.id.chat_attach_button) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
            startActivityForResult(pick, REQUEST_PICK_MEDIA);
        } else if (id == R.id.chat_title_area) {
            if (jabberId != null && jabberId.startsWith("group_")) {
                // a group chat ("group_" + group id): its group screen
                Intent info = new Intent(this, CreateGroupActivity.class);
                info.putExtra("isGroupInfo", true);
                info.putExtra("groupID", jabberId.substring(6).split("@")[0]);
                startActivity(info);
            } else if (contact != null) {
                Intent profile = new Intent(this, BuddyProfileActivity.class);
                profile.putExtra("contact_item", contact);
                startActivity(profile);
            }
        } else if (id == R.id.chat_help_button) {
            startActivity(new Intent(this, HelpOverLayChatWindowActivity.class));
        } else if (id == R.id.chat_delete_button) {
            deleteSelectedMessages();
        } else if (id == R.id.chat_cancel_selection_button) {
            clearSelection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || manager == null) {
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_PICK_MEDIA:
                    Uri uri = data == null ? null : data.getData();
                    String type = uri == null ? null : getContentResolver().getType(uri);
                    if (type != null && type.startsWith("video")) {
                        // A content Uri's path names no file; the app's Uri-to-path helper, as for
                        // images, gives the video file's path.
                        String path;
                        try {
                            path = (String) ((Class) ClassLookup.invokeInstance(75, 3, '\0'))
                                    .getMethod("\u02cb", new Class[] { android.content.Context.class, Uri.class })
                                    .invoke(null, new Object[] { this, uri });
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        manager.handleVideoResult(path, jabberId);
                    } else {
                        manager.handleImageResult(uri, jabberId);
                    }
                    break;
                case REQUEST_IMAGE_PREVIEW:
                case REQUEST_VIDEO_PREVIEW:
                    sendPreparedMedia(data);
                    break;
                case REQUEST_VIEW_MEDIA:
                    MessageDTO viewed = data == null ? null : (MessageDTO) data.getParcelableExtra("EXTRA_MESSAGEDTO");
                    if (viewed != null) {
                        onMessageUpdated(viewed);
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // ---------------------------------------------------------------- contact and presence

    /** The contact lists' fields: the shown name is the jabber id field, the status text the address. */
    private void showContact() {
        String name = null;
        if (contact != null) {
            name = TextUtils.isEmpty(contact.getJabberId()) ? contact.getNickname() : contact.getJabberId();
        }
        if (TextUtils.isEmpty(name)) {
            name = jabberId == null ? "" : jabberId.split("@")[0];
        }
        nameView.setText(name);
        if (contact != null && !TextUtils.isEmpty(contact.getAddress())) {
            statusView.setText(contact.getAddress());
        }
    }

    private boolean isThisChat(String jid) {
        if (jid == null) {
            return false;
        }
        String bare = jid.split("/")[0];
        return bare.equals(jabberId) || (contact != null && bare.equals(contact.getJabberId()));
    }

    /** Shows the chat partner's presence as the roster has it. */
    public void refreshPresence() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jabberId == null) {
                    return;
                }
                Presence presence = ((AldenexApplication) getApplicationContext()).getRoster().getPresence(jabberId);
                if (presence != null && presence.isAvailable()) {
                    statusView.setText(TextUtils.isEmpty(presence.getStatus()) ? getString(R.string.chat_view_online)
                            : presence.getStatus());
                } else {
                    statusView.setText(R.string.chat_view_offline);
                }
            }
        });
    }

    /** The contact is no longer in the buddy list: this chat can no longer be written to. */
    public void onUserOffline(final String userName) {
        if (!isThisChat(userName)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(R.string.chat_view_contact_removed);
                setInputEnabled(false);
            }
        });
    }

    /** Takes over the changed details of this chat's contact. */
    public void updateContact(final ContactItemDTO updated, boolean refresh) {
        if (updated == null || !(isThisChat(updated.getJabberId()) || isThisChat(updated.getGroupName()))) {
            return;
        }
        contact = updated;
        if (refresh) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContact();
                    refreshPresence();
                }
            });
        }
    }

    /** The contact is (again) in the buddy list: the input works. */
    public void enableInputFor(String jid) {
        if (!isThisChat(jid)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setInputEnabled(true);
            }
        });
    }

    private void setInputEnabled(boolean enabled) {
        messageInput.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        attachButton.setEnabled(enabled);
    }

    /** The typing indication has run out: the status line shows the presence again. */
    public void cancelCountdown() {
        refreshPresence();
    }

    @Override
    public void onLoginSuccess() {
        // A new session needs a new Smack chat for the messages that follow.
        if (manager != null) {
            chat = manager.createChat(jabberId);
        }
        refreshPresence();
    }

    @Override
    public void onLoginFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(R.string.chat_view_no_network);
            }
        });
    }

    // ---------------------------------------------------------------- sending

    private void sendText() {
        String text = messageInput.getText().toString().trim();
        if (text.length() == 0 || manager == null) {
            return;
        }
        // A text message (send command 30001, row type 1, outgoing "1"): XmppManager sends its
        // file path field as the body; an empty thread id makes it use the account's own JID.
        MessageDTO message = new MessageDTO();
        try {
            try {
                message.setMessageId((String) ((Class) ClassLookup.invokeInstance(75, 3, '\0'))
                        .getMethod("\u02ca", new Class[] { android.content.Context.class })
                        .invoke(null, new Object[] { this }));
            } catch (Throwable e) {
                throw e.getCause();
            }
            message.setChat(chat);
            message.setThreadId("");
            message.setFromJid(jabberId);
            message.setToJid("1");
            message.setFlags(1);
            message.setType(conversationId);
            message.setBody(text);
            message.setFilePath(text);
            message.setErrorCode(30001);
            message.setStatus(801);
            message.setDeliveredAt(System.currentTimeMillis());
            addToHistory(message);
            manager.addMessage(message);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        messageInput.setText("");
        isScrolling = false;
        refreshMessageList();
    }

    /**
     * Sends a file that the preview screen prepared (its result, or the share screen's intent):
     * the manager copies it and builds the message, the upload queue sends it.
     */
    private void sendPreparedMedia(Intent data) throws Throwable {
        if (data == null) {
            return;
        }
        String filePath = data.getStringExtra("MESSAGE_FILE_PATH");
        int cipherTime = data.getIntExtra("USER_SELECTED_CIPHER_TIME", 0);
        MessageDTO message;
        if ("Video".equals(data.getStringExtra("MIME_TYPE"))) {
            message = manager.createVideoMessage(filePath);
        } else {
            message = manager.createImageMessage(filePath);
        }
        if (message == null) {
            // the manager has already told the user why
            return;
        }
        message.setChat(chat);
        message.setFromJid(jabberId);
        message.setToJid("1");
        message.setType(conversationId);
        message.setStatus(822);
        message.setDeliveredAt(System.currentTimeMillis());
        if (cipherTime > 0) {
            message.setSequence((long) cipherTime);
        }
        addToHistory(message);
        // The upload service encrypts the file into the upload folder, stores and queues it.
        UploadService.send(this, message, 500007);
        isScrolling = false;
        refreshMessageList();
    }

    /** Puts a new message into the in-memory history, under the day key the stores use. */
    private void addToHistory(MessageDTO message) throws Throwable {
        String key;
        try {
            key = String.valueOf(((Class) ClassLookup.invokeInstance(75, 3, '\0'))
                    .getMethod("\u02cb", new Class[] { Long.class })
                    .invoke(null, new Object[] { message.getDeliveredAt() }));
        } catch (Throwable e) {
            throw e.getCause();
        }
        synchronized (AldenexApplication.chatHistory) {
            List<MessageDTO> day = AldenexApplication.chatHistory.get(key);
            if (day == null) {
                day = new ArrayList<MessageDTO>();
                AldenexApplication.chatHistory.put(key, day);
            }
            day.add(message);
        }
    }

    private UploadManager downloads() {
        if (downloadManager == null) {
            downloadManager = new UploadManager(this);
        }
        return downloadManager;
    }

    // ---------------------------------------------------------------- message list

    /** Re-reads the days of the history and redraws the list. */
    public void refreshMessageList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (AldenexApplication.chatHistory) {
                    dates.clear();
                    dates.addAll(AldenexApplication.chatHistory.keySet());
                }
                Collections.sort(dates, DAY_ORDER);
                redraw();
            }
        });
    }

    /**
     * The history changed (a message's state, a new or removed message): the list is redrawn
     * from it.
     */
    public void showForceUpdateDialog() {
        refreshMessageList();
    }

    private void redraw() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            messageList.expandGroup(i);
        }
        if (!isScrolling && adapter.getGroupCount() > 0) {
            int last = adapter.getGroupCount() - 1;
            int child = adapter.getChildrenCount(last) - 1;
            if (child >= 0) {
                messageList.setSelectedChild(last, child, true);
            }
        }
    }

    /** Day keys are epoch milliseconds; older days first. */
    private static final Comparator<String> DAY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            try {
                return Long.valueOf(a).compareTo(Long.valueOf(b));
            } catch (NumberFormatException e) {
                return a.compareTo(b);
            }
        }
    };

    private MessageDTO findInHistory(String messageId) {
        if (messageId == null) {
            return null;
        }
        synchronized (AldenexApplication.chatHistory) {
            for (List<MessageDTO> day : AldenexApplication.chatHistory.values()) {
                for (int i = day.size() - 1; i >= 0; i--) {
                    if (messageId.equals(day.get(i).getMessageId())) {
                        return day.get(i);
                    }
                }
            }
        }
        return null;
    }

    private boolean removeFromHistory(String messageId) {
        boolean removed = false;
        synchronized (AldenexApplication.chatHistory) {
            Iterator<Map.Entry<String, List<MessageDTO>>> days = AldenexApplication.chatHistory.entrySet().iterator();
            while (days.hasNext()) {
                List<MessageDTO> day = days.next().getValue();
                for (Iterator<MessageDTO> it = day.iterator(); it.hasNext();) {
                    if (messageId.equals(it.next().getMessageId())) {
                        it.remove();
                        removed = true;
                    }
                }
                if (day.isEmpty()) {
                    days.remove();
                }
            }
        }
        return removed;
    }

    /** A transfer reported progress or an end: the history entry takes the message's state. */
    public void onMessageUpdated(MessageDTO message) {
        if (message == null) {
            return;
        }
        MessageDTO shown = findInHistory(message.getMessageId());
        if (shown != null && shown != message) {
            shown.setReadState(message.getReadState());
            shown.setEncryption(message.getEncryption());
            shown.setStatus(message.getStatus());
            shown.setErrorCode(message.getErrorCode());
            shown.setSequence(message.getSequence());
            if (message.getNickname() != null) {
                shown.setNickname(message.getNickname());
            }
        }
        showForceUpdateDialog();
    }

    /** A message was removed on the other side (its delete was acknowledged): it leaves the list. */
    @Override
    public void onMessageRemoved(long createdTime, String messageId, int mimeType, String filePath) {
        if (messageId == null) {
            return;
        }
        if (adapter != null) {
            adapter.stopIfPlayingFor(messageId);
        }
        if (removeFromHistory(messageId)) {
            refreshMessageList();
        }
    }

    public void showErrorToast(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int text = errorCode == 506 ? R.string.chat_view_error_no_connection : R.string.chat_view_error_transfer;
                Toast.makeText(ChatViewActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ---------------------------------------------------------------- row actions (ChatListAdapter)

    /** A tap on a text row: while selecting, it adds or drops the message. */
    public void onMessageClicked(MessageDTO message) {
        if (!isSelectionMode) {
            return;
        }
        if (selectedMessages.contains(message)) {
            selectedMessages.remove(message);
        } else {
            selectedMessages.add(message);
        }
        if (selectedMessages.isEmpty()) {
            clearSelection();
        } else {
            showSelection();
        }
    }

    /** A long press on a row starts the selection with that message. */
    public void selectMessage(MessageDTO message) {
        isSelectionMode = true;
        if (!selectedMessages.contains(message)) {
            selectedMessages.add(message);
        }
        if (adapter != null) {
            adapter.setSelectionActive(true);
            adapter.setSelectionMode(true);
        }
        showSelection();
    }

    private void showSelection() {
        selectionBar.setVisibility(View.VISIBLE);
        selectionCount.setText(getString(R.string.chat_view_selected_count, selectedMessages.size()));
        showForceUpdateDialog();
    }

    private void clearSelection() {
        isSelectionMode = false;
        isScrolling = false;
        selectedMessages.clear();
        selectionBar.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setSelectionActive(false);
            adapter.setSelectionMode(false);
        }
        showForceUpdateDialog();
    }

    private void deleteSelectedMessages() {
        for (MessageDTO message : new ArrayList<MessageDTO>(selectedMessages)) {
            if (manager != null) {
                manager.removeMessageByKey(message.getMessageId());
            }
            removeFromHistory(message.getMessageId());
        }
        clearSelection();
        refreshMessageList();
    }

    /** Stores the changed state of a message (its countdown ran out, or it was opened). */
    public void handleMessageStatus(MessageDTO message) {
        if (manager == null || message == null) {
            return;
        }
        try {
            manager.queueMessage(message);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /** The self-destruct countdown of a message ended: nothing more is fetched for it. */
    public void removePendingMessage(MessageDTO message) {
        AldenexApplication.pendingMessages.remove(message.getMessageId());
        if (downloadManager != null) {
            downloadManager.pauseTask2(message);
        }
    }

    /** Marks the messages of the message's conversation with the manager's status. */
    public void markMessageStatus(MessageDTO message) {
        if (manager == null) {
            return;
        }
        try {
            manager.markMessageStatus(message.getType());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        showForceUpdateDialog();
    }

    /** Shows a received photo (1004) or video (1003) full screen. */
    public void openMediaFile(MessageDTO message) {
        if (message.getNickname() == null || !new File(message.getNickname()).exists()) {
            Toast.makeText(this, R.string.chat_view_error_file_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent view = new Intent(this, message.getVersion() == 1003 ? MediaVideoViewActivity.class
                : MediaPhotoViewActivity.class);
        view.putExtra("mediaUri", Uri.fromFile(new File(message.getNickname())));
        view.putExtra("EXTRA_MESSAGEDTO", message);
        startActivityForResult(view, REQUEST_VIEW_MEDIA);
    }

    public void startDownload(MessageDTO message) {
        AldenexApplication.pendingMessages.put(message.getMessageId(), message);
        downloads().enqueue(message);
    }

    public void cancelDownload(MessageDTO message) {
        if (downloadManager != null) {
            downloadManager.pauseTask2(message);
        }
        showForceUpdateDialog();
    }

    public void retryUpload(MessageDTO message) {
        try {
            UploadService.send(this, message, 500007);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        showForceUpdateDialog();
    }

    public void cancelUpload(MessageDTO message) {
        UploadService.send(this, message, 500004);
        showForceUpdateDialog();
    }

    /**
     * Decrypts a self-destructing voice note (kept encrypted after its download) into the app's
     * files as "dec_" + the returned name, which is where ChatListAdapter plays it from.
     */
    public String decryptAudioFile(MessageDTO message) throws IOException {
        File source = new File(message.getNickname());
        String name = source.getName();
        File target = new File(getFilesDir(), "dec_" + name);
        boolean done;
        try {
            Serializable decryptor;
            try {
                decryptor = (Serializable) ((Class) ClassLookup.invokeInstance(89, 3, '\u841e'))
                        .getDeclaredConstructor().newInstance();
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                done = (Boolean) ((Class) ClassLookup.invokeInstance(89, 3, '\u841e'))
                        .getMethod("\u02cf", new Class[] { String.class, String.class, String.class })
                        .invoke(decryptor, new Object[] { message.getMessageKey(), source.getPath(), target.getPath() });
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (IOException e) {
            throw e;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        if (!done) {
            throw new IOException("Could not decrypt " + source.getPath());
        }
        Log.d(TAG, "decrypted " + name);
        return name;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
