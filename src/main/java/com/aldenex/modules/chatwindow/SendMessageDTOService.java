/*
 * Sends the application-wide unsent message queue over an XMPP connection on one worker thread: it
 * sends the head message, waits for a server acknowledgement, and sends it again until it is
 * acknowledged or ten attempts are counted. onStartCommand both starts the worker and receives
 * acknowledgements: an intent flagged INTENT_ACK_RECEIVED whose GUID matches the queue head
 * removes that head, resets the backoff and interrupts the worker's wait. The worker and the
 * service share ackTimeout, lastMessageId, the static unsentQueue and chatHistory. Status records
 * are kept through three helper objects that onCreate builds by reflection and that are called by
 * method name, and UI refreshes go out as broadcasts.
 */
package com.aldenex.modules.chatwindow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.MessageDTO;

import java.io.Serializable;
import java.util.ArrayList;

import app.core.ChatMessageListener;
import app.core.NetworkUtils;
import app.core.ReflectiveBootstrap;
import app.core.XmppManager;

import org.jivesoftware.smack.R;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.mag.ChatParticipant;

/**
 * A started service with no binding. Only the head of AldenexApplication.unsentQueue is ever in
 * flight; later messages wait until the head is acknowledged or dropped after ten counted
 * attempts.
 */
public class SendMessageDTOService extends Service {

    private static final String TAG = "SendMessageDTOService";
    private final String threadName = "messageThread";
    private Thread messageThread;
    /**
     * These three helpers are created by reflection in onCreate, each through a constructor taking
     * a Context. Every call on them also goes through reflection, so the Serializable type is only
     * a holder; their methods are found by name at the call sites.
     */
    private Serializable messageStore;
    private Serializable chatSender;
    private Serializable statusStore;
    private XMPPConnection connection;
    /**
     * Shared XmppManager singleton. It sends every outgoing message and reconnects when the
     * connection is down.
     */
    private XmppManager sender;
    private NetworkStateReceiver networkReceiver;
    /**
     * Set only by NetworkStateReceiver; the sending paths check NetworkUtils directly.
     */
    private boolean networkAvailable = true;
    /**
     * Milliseconds the worker waits for an acknowledgement after each send. It starts at 2000,
     * doubles after each unacknowledged wait up to 16000, and goes back to 2000 when an
     * acknowledgement matches the head.
     */
    private long ackTimeout = 2000;
    /**
     * Id of the message the worker last sent and is waiting on. An acknowledgement moves it to the
     * new head id, or to "" when the queue empties, so after the wait the worker can tell whether
     * an acknowledgement arrived.
     */
    private String lastMessageId = "";

    /**
     * Every step runs before super.onCreate, and any failure is rethrown unchecked through
     * rethrow, so a helper that cannot be built fails service creation instead of leaving a null
     * helper behind.
     */
    @Override
    public void onCreate() {
        try {
            sender = XmppManager.getInstance(SendMessageDTOService.this);
            networkReceiver = new NetworkStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.aldenex.xmpp.ACTION_LOGIN_SUCCESS");
            filter.addAction("com.aldenex.net.ACTION_NO_NETWORK");

            // Registered here and unregistered in onDestroy; the filter lets only the
            // login-success and no-network actions reach the receiver.
            registerReceiver(networkReceiver, filter);
            // The stores are created through reflection from their resolved classes
            try {
                Object[] args = {SendMessageDTOService.this};
                // The class to build is resolved at runtime from values computed out of string
                // resources and the package name, then instantiated with this service as its
                // Context.
                messageStore = (Serializable) ((Class) ReflectiveBootstrap.resolveClass(
                        getResources().getString(2131034183).substring(6, 7).length() + 17,
                        getPackageName().codePointAt(9) - 94,
                        (char) (getResources().getString(2131034410).substring(9, 10).codePointAt(0) + 50839)))
                        .getDeclaredConstructor(Context.class).newInstance(args);
            } catch (Throwable throwable) {
                // Reflective invocation wraps the constructor's own exception, so its cause is
                // thrown to surface the real failure.
                throw throwable.getCause();
            }
            try {
                Object[] args = {SendMessageDTOService.this};
                chatSender = (Serializable) ((Class) ReflectiveBootstrap.resolveClass(
                        getPackageName().codePointAt(10) - 81,
                        getPackageName().codePointAt(6) - 118,
                        (char) (getResources().getString(2131034283).substring(9, 10).codePointAt(0) - 32)))
                        .getDeclaredConstructor(Context.class).newInstance(args);
            } catch (Throwable throwable) {
                throw throwable.getCause();
            }
            // The connection is read once here and reused by the worker. Reconnection goes through
            // sender.connect rather than by replacing this field.
            connection = ((AldenexApplication) getApplicationContext()).getConnection();
            // Created but not started; onStartCommand starts it when it finds the thread in the
            // NEW state.
            messageThread = new Thread(messageRunnable, "messageThread");
            try {
                Object[] args = {SendMessageDTOService.this};
                statusStore = (Serializable) ((Class) ReflectiveBootstrap.resolveClass(
                        getResources().getString(2131034344).substring(0, 1).codePointAt(0) - 145,
                        getResources().getString(2131034339).substring(84, 86).codePointAt(1) - 29,
                        (char) (getResources().getString(2131034479).substring(56, 57).length() + 5568)))
                        .getDeclaredConstructor(Context.class).newInstance(args);
            } catch (Throwable throwable) {
                throw throwable.getCause();
            }
            super.onCreate();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returning null means clients cannot bind; the service is driven only through startService
     * intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Worker body. It drains the queue once and returns, which leaves the thread TERMINATED so
     * onStartCommand builds a new one next time.
     */
    Runnable messageRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run...");
            handleMessageQueue();
        }
    };

    /**
     * Handles an acknowledgement if the intent carries one, then makes sure a worker is running.
     * Calling it with a plain or null intent only restarts the worker.
     */
    @Override
    public int onStartCommand(Intent passedIntent, int flags, int startId) {
        try {
            Log.d(TAG, "onStartCommand..." + messageThread.getState());
            // Acknowledgements are handled only when the queue still has a head to compare
            // against; otherwise the intent just falls through to the worker restart.
            if (passedIntent != null && passedIntent.getBooleanExtra("INTENT_ACK_RECEIVED", false)
                    && !AldenexApplication.unsentQueue.isEmpty()) {
                MessageDTO messageDTO = AldenexApplication.unsentQueue.peek();
                Log.d(TAG, "INTENT_ACK_RECEIVED..." + messageDTO.getMessageId());
                String guid = passedIntent.getStringExtra("INTENT_MESSAGE_GUID");
                // Only an acknowledgement for the current head removes a message from the queue.
                // For example, with head id A and guid A, A is polled and B, if queued, becomes
                // lastMessageId.
                if (messageDTO.getMessageId().equals(guid)) {
                    AldenexApplication.unsentQueue.poll();
                    // A successful acknowledgement clears any backoff built up by earlier timeouts
                    // for this message.
                    ackTimeout = 2000;
                    // Changing lastMessageId away from the acknowledged id makes the worker's
                    // check after its wait see a reply, so the timeout is not doubled.
                    if (AldenexApplication.unsentQueue.isEmpty()) {
                        lastMessageId = "";
                    } else {
                        lastMessageId = AldenexApplication.unsentQueue.peek().getMessageId();
                    }
                    notifyDataSetChanged();
                    // Ends the worker's timed wait early so the next head is sent at once. If the
                    // worker is not waiting at that moment, the interrupt stays pending and its
                    // next wait ends immediately with InterruptedException.
                    messageThread.interrupt();
                    // Works on the object already polled from the queue, so its status-specific
                    // bookkeeping runs after the queue has moved on.
                    updateMessageStatus(messageDTO);
                } else {
                    // The acknowledgement names a message that is not the head. It is looked up
                    // through messageStore by guid, and the queue is left untouched.
                    MessageDTO queuedMessage;
                    try {
                        queuedMessage = (MessageDTO) ((Class) ReflectiveBootstrap.resolveClass(
                                getPackageName().codePointAt(8) - 98,
                                getResources().getString(2131034244).substring(11, 12).codePointAt(0) - 29,
                                (char) (getPackageName().codePointAt(10) + 50763)))
                                .getMethod("\u02ca", String.class).invoke(messageStore, guid);
                    } catch (Throwable throwable) {
                        throw throwable.getCause();
                    }
                    if (queuedMessage != null) {
                        int queuedStatus = queuedMessage.getStatus();
                        // Only records in status 801 or 817 move to 802, both on the object and
                        // through messageStore; other statuses, or a lookup that returns null,
                        // change nothing.
                        if (queuedStatus == 801 || queuedStatus == 817) {

                            queuedMessage.setStatus(802);
                            try {
                                ((Class) ReflectiveBootstrap.resolveClass(
                                        getResources().getString(2131034375).substring(11, 12).codePointAt(0) - 14,
                                        getResources().getString(2131034163).substring(0, 20).length() - 17,
                                        (char) (getResources().getString(2131034311).substring(6, 7).codePointAt(0) + 50839)))
                                        .getMethod("\u02cb", int.class, String.class)
                                        .invoke(messageStore, 802, queuedMessage.getMessageId());
                            } catch (Throwable throwable) {
                                throw throwable.getCause();
                            }
                            // Reflects the new status in the in-memory chat history and broadcasts
                            // a refresh.
                            updateQueuedMessage(queuedMessage);

                        }
                    }
                }
            }
            // A Thread cannot be restarted, so a finished worker is replaced with a fresh one over
            // the same runnable.
            if (messageThread.getState() == Thread.State.TERMINATED) {
                messageThread = new Thread(messageRunnable, "messageThread");
            }
            if (messageThread != null) {
                // A thread that is RUNNABLE, WAITING or TIMED_WAITING is left alone; it will find
                // any newly queued messages in its loop.
                if (messageThread.getState() == Thread.State.NEW) {
                    Log.d(TAG, "start...");
                    messageThread.start();
                }
            }
            // 1 is Service.START_STICKY, so the system recreates the service after killing it.
            return 1;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Runs on the worker thread. It repeats send, wait and attempt check on the head message until
     * the queue is empty or the connection is down. The head stays queued until an acknowledgement
     * in onStartCommand or the tenth counted attempt removes it.
     */
    private void handleMessageQueue() {
        try {
            Log.d(TAG, "handleMessageQueue:::::::::::::");
            // The head is only peeked; removal happens in onStartCommand on acknowledgement or
            // below after ten attempts.
            while (!AldenexApplication.unsentQueue.isEmpty()) {
                MessageDTO currentMessage = AldenexApplication.unsentQueue.peek();
                Log.d("SendMessageDTOService:", "Peek message:" + currentMessage.getBody());
                // With no authenticated connection, the worker asks for a reconnect and exits; the
                // queue is kept and the next onStartCommand starts a new worker.
                if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
                    sender.connect(SendMessageDTOService.this);
                    break;
                }
                // The head gets a new timestamp on every pass, so each resend carries the current
                // time.
                currentMessage.setTimestamp(System.currentTimeMillis());
                try {
                    // The message status picks the send path. 807, 814, 815 and 816 have their own
                    // helpers, and 821 to 823 and any unlisted status use sendMessage. 801 also
                    // sends through sendMessage, then does the statusStore and category
                    // bookkeeping below.
                    switch (currentMessage.getStatus()) {
                        case 807:
                            startNewChat(sender, currentMessage);
                            break;
                        case 814:
                            startGroupChat(sender, chatSender, currentMessage);
                            break;
                        case 815:
                            sendWithErrorCode(sender, currentMessage, 30006);
                            break;
                        case 816:
                            sendWithErrorCode(sender, currentMessage, 30007);
                            break;
                        case 821:
                        case 822:
                        case 823:
                            sendMessage(sender, currentMessage);
                            break;
                        // Besides sending, an 801 message gets a statusStore entry keyed by its id
                        // and 4002, carrying its delivered-at time.
                        case 801:
                            sendMessage(sender, currentMessage);
                            boolean isExist;
                            try {
                                isExist = (Boolean) ((Class) ReflectiveBootstrap.resolveClass(
                                        getResources().getString(2131034168).substring(0, 19).length() - 4,
                                        getResources().getString(R.string.app_name).substring(0, 5).length() - 2,
                                        (char) (getPackageName().length() + 5557)))
                                        .getMethod("\u0971", String.class, int.class)
                                        .invoke(statusStore, currentMessage.getMessageId(), 4002);
                            } catch (Throwable throwable) {
                                throw throwable.getCause();
                            }
                            // The statusStore query chooses between two overloads: a
                            // three-argument call when it reports false, otherwise a call that
                            // takes the delivered-at Long first.
                            if (!isExist) {
                                long deliveredAt = currentMessage.getDeliveredAt();
                                try {
                                    ((Class) ReflectiveBootstrap.resolveClass(
                                            getPackageName().length() + 3,
                                            getResources().getString(2131034490).substring(0, 18).length() - 15,
                                            (char) (getPackageName().length() + 5557)))
                                            .getMethod("\u0971", String.class, int.class, long.class)
                                            .invoke(statusStore, currentMessage.getMessageId(), 4002, deliveredAt);
                                } catch (Throwable throwable) {
                                    throw throwable.getCause();
                                }
                            } else {
                                Long deliveredAt = currentMessage.getDeliveredAt();
                                try {
                                    ((Class) ReflectiveBootstrap.resolveClass(
                                            getPackageName().length() + 3,
                                            getPackageName().codePointAt(7) - 109,
                                            (char) (getPackageName().codePointAt(7) + 5457)))
                                            .getMethod("\u02ca", Long.class, String.class, int.class)
                                            .invoke(statusStore, deliveredAt, currentMessage.getMessageId(), 4002);
                                } catch (Throwable throwable) {
                                    throw throwable.getCause();
                                }
                            }
                            // If the message category is in a static ArrayList field of a resolved
                            // class, messageStore gets a further call with 809 and the message id.
                            if (((ArrayList) ((Class) ReflectiveBootstrap.resolveClass(
                                    getPackageName().codePointAt(3) + 23,
                                    getPackageName().length() - 9,
                                    (char) (getPackageName().length() + 25509)))
                                    .getField("\u0640\u141d").get(null)).contains(currentMessage.getCategory())) {
                                try {
                                    ((Class) ReflectiveBootstrap.resolveClass(
                                            getPackageName().length() + 6,
                                            getResources().getString(2131034224).substring(6, 7).length() + 2,
                                            (char) (getPackageName().codePointAt(10) + 50763)))
                                            .getMethod("\u02cf", int.class, String.class)
                                            .invoke(messageStore, 809, currentMessage.getMessageId());
                                } catch (Throwable throwable) {
                                    throw throwable.getCause();
                                }
                            }
                            break;
                        default:
                            sendMessage(sender, currentMessage);
                            break;
                    }
                    // Marks this message as awaiting acknowledgement. An acknowledgement that
                    // arrives during the wait replaces this value, which the check after the wait
                    // relies on.
                    lastMessageId = currentMessage.getMessageId();
                    // Object.wait must hold the monitor of the object it waits on, so the wait is
                    // done inside a block synchronized on the thread object itself.
                    synchronized (messageThread) {
                        messageThread.wait(ackTimeout);
                    }
                    Log.d(TAG, "Server Ack timer After Sleep..." + ackTimeout);
                    // An unchanged lastMessageId means the wait ran its full time without an
                    // acknowledgement. The timeout then doubles, for example 2000 to 4000 to 8000
                    // to 16000; at 16000 the check fails and it stays there.
                    if (lastMessageId.equals(currentMessage.getMessageId())) {
                        if (ackTimeout < 16000) {
                            ackTimeout = 2 * ackTimeout;
                        }
                    }

                    // The attempt count is read from messageStore for this id; this class never
                    // writes it directly.
                    int attemptCount;
                    try {
                        attemptCount = (Integer) ((Class) ReflectiveBootstrap.resolveClass(
                                getResources().getString(2131034387).substring(12, 13).codePointAt(0) - 14,
                                getPackageName().codePointAt(7) - 109,
                                (char) (getPackageName().codePointAt(2) + 50762)))
                                .getMethod("\u02cb\u0971", String.class)
                                .invoke(messageStore, currentMessage.getMessageId());
                    } catch (Throwable throwable) {
                        throw throwable.getCause();
                    }
                    Log.d(TAG, "MessageID: " + currentMessage.getMessageId() + " attempted: " + attemptCount);
                    // Exactly ten counted attempts end the retries for this head. Below ten the
                    // loop goes round and resends the same message.
                    if (attemptCount == 10) {
                        int status;
                        try {
                            status = (Integer) ((Class) ReflectiveBootstrap.resolveClass(
                                    getResources().getString(2131034372).substring(6, 7).length() + 17,
                                    getPackageName().length() - 9,
                                    (char) (getPackageName().length() + 50859)))
                                    .getMethod("\u02cf", String.class)
                                    .invoke(messageStore, currentMessage.getMessageId());
                        } catch (Throwable throwable) {
                            throw throwable.getCause();
                        }
                        // A message still at 801 when it is dropped moves to 817, on the object
                        // and through messageStore; any other status is left as it is.
                        if (status == 801) {
                            currentMessage.setStatus(817);
                            try {
                                ((Class) ReflectiveBootstrap.resolveClass(
                                        getPackageName().length() + 6,
                                        getResources().getString(2131034223).substring(6, 7).length() + 2,
                                        (char) (getPackageName().codePointAt(8) + 50755)))
                                        .getMethod("\u02cb", int.class, String.class)
                                        .invoke(messageStore, 817, currentMessage.getMessageId());
                            } catch (Throwable throwable) {
                                throw throwable.getCause();
                            }
                        }
                        // Dropping the head without an acknowledgement lets the queue go on to the
                        // next message.
                        AldenexApplication.unsentQueue.poll();
                        updateQueuedMessage(currentMessage);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    waitBeforeRetry();
                } catch (XMPPException e) {
                    e.printStackTrace();
                    waitBeforeRetry();
                } catch (InterruptedException e) {
                    // woken up by an acknowledgement; go on with the queue
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Sends only when the connection is up and authenticated; otherwise it asks for a reconnect,
     * sends nothing and returns normally. After a send, messageStore gets a call with the message
     * id.
     */
    private void sendMessage(XmppManager sender, MessageDTO messageDTO)
            throws Throwable {
        if (connection == null || !connection.isConnected()
                || !connection.isAuthenticated()) {
            this.sender.connect(SendMessageDTOService.this);
        } else {
            sender.sendMessage(SendMessageDTOService.this, messageDTO);
            try {
                ((Class) ReflectiveBootstrap.resolveClass(
                        getResources().getString(2131034390).substring(12, 13).length() + 17,
                        getPackageName().length() - 9,
                        (char) (getResources().getString(2131034484).substring(0, 5).codePointAt(4) + 50770)))
                        .getMethod("\u02cf\u0971", String.class)
                        .invoke(messageStore, messageDTO.getMessageId());
            } catch (Throwable throwable) {
                throw throwable.getCause();
            }
        }
    }

    /**
     * Default acknowledgement handling for statuses without their own case in updateMessageStatus.
     * It first updates the chat history, then picks the messageStore call from the error code.
     */
    private void handleMessageResult(MessageDTO messageDTO) throws Throwable {
        Log.d(TAG, "messageDTO_Before Status update... " + messageDTO.getStatus());
        updateQueuedMessage(messageDTO);
        // Error code 30010 sends 809 and the id to messageStore through one method, and 30012
        // sends 820 through another. Neither case touches statusStore.
        if (messageDTO.getErrorCode() == 30010) {
            try {
                ((Class) ReflectiveBootstrap.resolveClass(
                        getResources().getString(2131034250).substring(6, 7).codePointAt(0) - 14,
                        getPackageName().codePointAt(10) - 105,
                        (char) (getResources().getString(2131034251).substring(6, 7).length() + 50870)))
                        .getMethod("\u02cf", int.class, String.class)
                        .invoke(messageStore, 809, messageDTO.getMessageId());
            } catch (Throwable throwable) {
                throw throwable.getCause();
            }
        } else if (messageDTO.getErrorCode() == 30012) {
            try {
                ((Class) ReflectiveBootstrap.resolveClass(
                        getPackageName().length() + 6,
                        getResources().getString(2131034275).substring(7, 8).length() + 2,
                        (char) (getPackageName().length() + 50859)))
                        .getMethod("\u02cb", int.class, String.class)
                        .invoke(messageStore, 820, messageDTO.getMessageId());
            } catch (Throwable throwable) {
                throw throwable.getCause();
            }
        } else {
            int status;
            try {
                status = (Integer) ((Class) ReflectiveBootstrap.resolveClass(
                        getResources().getString(2131034428).substring(7, 8).length() + 17,
                        getResources().getString(2131034470).substring(3, 4).length() + 2,
                        (char) (getResources().getString(2131034255).substring(11, 15).length() + 50867)))
                        .getMethod("\u02cf", String.class)
                        .invoke(messageStore, messageDTO.getMessageId());
            } catch (Throwable throwable) {
                throw throwable.getCause();
            }
            // As in onStartCommand, a message still in 801 moves to 802 on the object and through
            // messageStore.
            if (status == 801) {
                messageDTO.setStatus(802);
                try {
                    ((Class) ReflectiveBootstrap.resolveClass(
                            getResources().getString(2131034334).substring(11, 12).codePointAt(0) - 14,
                            getPackageName().length() - 9,
                            (char) (getPackageName().codePointAt(5) + 50757)))
                            .getMethod("\u02cb", int.class, String.class)
                            .invoke(messageStore, 802, messageDTO.getMessageId());
                } catch (Throwable throwable) {
                    throw throwable.getCause();
                }
            }
            // statusStore is queried with the id and 4003, and the current time is recorded only
            // when the query reports false, so a repeated acknowledgement does not write a second
            // time.
            boolean isExist;
            try {
                isExist = (Boolean) ((Class) ReflectiveBootstrap.resolveClass(
                        getPackageName().codePointAt(1) - 96,
                        getPackageName().codePointAt(2) - 106,
                        (char) (getResources().getString(2131034165).substring(0, 21).length() + 5548)))
                        .getMethod("\u0971", String.class, int.class)
                        .invoke(statusStore, messageDTO.getMessageId(), 4003);
            } catch (Throwable throwable) {
                throw throwable.getCause();
            }
            if (!isExist) {
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    ((Class) ReflectiveBootstrap.resolveClass(
                            getResources().getString(2131034263).substring(2, 3).length() + 14,
                            getPackageName().length() - 9,
                            (char) (getResources().getString(2131034281).substring(12, 13).codePointAt(0) + 5537)))
                            .getMethod("\u0971", String.class, int.class, long.class)
                            .invoke(statusStore, messageDTO.getMessageId(), 4003, currentTimeMillis);
                } catch (Throwable throwable) {
                    throw throwable.getCause();
                }
            }
        }
    }

    /**
     * Called once for each acknowledged head, after it has left the queue. Each status group
     * routes to a different helper method; unlisted statuses fall through to handleMessageResult.
     */
    private void updateMessageStatus(MessageDTO currentMessage)
            throws Throwable {
        switch (currentMessage.getStatus()) {
            case 807:
                try {
                    ((Class) ReflectiveBootstrap.resolveClass(
                            getPackageName().codePointAt(11) - 90,
                            getPackageName().length() - 9,
                            (char) (getPackageName().length() + 50859)))
                            .getMethod("\u02cb", int.class, int.class)
                            .invoke(messageStore, 804, currentMessage.getType());
                } catch (Throwable throwable) {
                    throw throwable.getCause();
                }
                Log.d(TAG, "messageDTO_Before Status update..." + currentMessage.getStatus());
                break;
            // Broadcasts the message's created time, id, version and nickname as the
            // changed-message extras before the messageStore call.
            case 818:
                broadcastMessageChanged(currentMessage.getCreatedTime().longValue(), currentMessage.getMessageId(), currentMessage.getVersion(), currentMessage.getNickname());
                try {
                    ((Class) ReflectiveBootstrap.resolveClass(
                            getPackageName().length() + 6,
                            getPackageName().codePointAt(1) - 108,
                            (char) (getResources().getString(2131034372).substring(6, 7).length() + 50870)))
                            .getMethod("\u02cb", String.class)
                            .invoke(messageStore, currentMessage.getMessageId());
                } catch (Throwable throwable) {
                    throw throwable.getCause();
                }
                break;
            case 821:
            case 822:
            case 823:
            case 825:
                try {
                    ((Class) ReflectiveBootstrap.resolveClass(
                            getPackageName().codePointAt(1) - 93,
                            getResources().getString(2131034439).substring(3, 4).length() + 2,
                            (char) (getResources().getString(2131034413).substring(0, 5).codePointAt(1) + 50822)))
                            .getMethod("\u02cb", String.class)
                            .invoke(messageStore, currentMessage.getMessageId());
                } catch (Throwable throwable) {
                    throw throwable.getCause();
                }
                break;
            // For these statuses the call goes to chatSender, with the thumbnail path and the
            // message id.
            case 814:
            case 815:
            case 816:
                try {
                    ((Class) ReflectiveBootstrap.resolveClass(
                            getPackageName().length() + 15,
                            getResources().getString(2131034393).substring(20, 21).codePointAt(0) - 55,
                            (char) (getPackageName().length() - 12)))
                            .getMethod("\u02cb", String.class, String.class)
                            .invoke(chatSender, currentMessage.getThumbnailPath(), currentMessage.getMessageId());
                } catch (Throwable throwable) {
                    throw throwable.getCause();
                }
                break;
            default:
                handleMessageResult(currentMessage);
                break;
        }
    }

    /**
     * Looks up the conversation list in AldenexApplication.chatHistory through a key derived from
     * the message's created time, and changes the matching entry's status. It returns early, with
     * no broadcast, when the map is null or has no such key.
     */
    private void updateQueuedMessage(MessageDTO messageDTO) throws Throwable {

        Long createdTime = messageDTO.getCreatedTime();
        Object key;
        try {
            // The key comes from a static method of a resolved class applied to createdTime; the
            // result is used only for map lookups.
            key = ((Class) ReflectiveBootstrap.resolveClass(
                    getResources().getString(2131034244).substring(11, 12).codePointAt(0) + 43,
                    getPackageName().codePointAt(2) - 106,
                    (char) (getResources().getString(2131034224).substring(6, 7).codePointAt(0) - 32)))
                    .getMethod("\u02cb", Long.class).invoke(null, createdTime);
        } catch (Throwable throwable) {
            throw throwable.getCause();
        }
        if (AldenexApplication.chatHistory == null) {
            return;
        }
        if (AldenexApplication.chatHistory.containsKey(key)) {
            synchronized (AldenexApplication.chatHistory) {
                // The scan runs from the end of the list and stops at the first entry with the
                // same id, so a duplicate id nearer the end hides older ones. The list is read
                // inside a lock on the map.
                for (int i = AldenexApplication.chatHistory.get(key)
                        .size() - 1; i >= 0; i--) {
                    MessageDTO chatMessage = AldenexApplication.chatHistory
                            .get(key).get(i);

                    // Entries with a null id are skipped rather than compared.
                    if ((chatMessage.getMessageId() != null) && chatMessage.getMessageId().equals(messageDTO.getMessageId())) {
                        // 30012 sets 820. 30010 leaves the entry unchanged. Otherwise 817 is
                        // copied as 817, 801 becomes 802, and any other status is not copied.
                        if (messageDTO.getErrorCode() == 30012) {
                            chatMessage
                                    .setStatus(820);
                        } else if (messageDTO.getErrorCode() != 30010) {

                            if (messageDTO.getStatus() == 817) {
                                chatMessage
                                        .setStatus(817);
                            } else if (messageDTO.getStatus() == 801) {
                                chatMessage
                                        .setStatus(802);
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            return;
        }
        // Reached only when the key exists, even if no entry matched, so a refresh may be
        // broadcast with nothing changed.
        notifyDataSetChanged();
    }

    // Waits ackTimeout on the loop thread before the head message is tried again. An
    // acknowledgement interrupt ends the wait early.
    private void waitBeforeRetry() {
        try {
            synchronized (messageThread) {
                messageThread.wait(ackTimeout);
            }
        } catch (InterruptedException e) {
            // woken up by an acknowledgement; go on with the queue
        }
    }

    /**
     * Broadcast with no extras that tells listeners to reload their message data.
     */
    private void notifyDataSetChanged() {
        Intent intent = new Intent();
        intent.setAction("com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED");
        sendBroadcast(intent);
    }

    /**
     * Broadcast with the details of one changed message. The mimeType and filePath parameters are
     * filled from whatever the caller passes.
     */
    private void broadcastMessageChanged(long createdTime, String messageId, int mimeType, String filePath) {
        Intent intent = new Intent();
        intent.putExtra("MESSAGE_CREATED_TIME", createdTime);
        intent.putExtra("MESSAGE_GUID", messageId);
        intent.putExtra("MESSAGE_MIME_TYPE", mimeType);
        intent.putExtra("MESSAGE_FILE_PATH", filePath);
        intent.setAction("com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED_FOR_MESSAGES");
        sendBroadcast(intent);
    }

    /**
     * Without network it returns without sending or setting the code. The caller still waits,
     * counts the attempt and resends the head later.
     */
    private void sendWithErrorCode(
            XmppManager sender, MessageDTO dto, int errorCode)
            throws Throwable {
        if (!NetworkUtils.isNetworkAvailable(SendMessageDTOService.this)) {
            return;
        }
        dto.setErrorCode(errorCode);
        sender.sendMessage(SendMessageDTOService.this, dto);
    }

    /**
     * Tags the message with 30005 and sends it through a chat created on first use. For a sender
     * id without "group", fromJid and threadId are swapped first; either way the chat is created
     * for fromJid as it stands after any swap.
     */
    private void startGroupChat(XmppManager sender, Serializable chatSender,
                                MessageDTO dto) throws Throwable {
        if (!NetworkUtils.isNetworkAvailable(SendMessageDTOService.this)) {
            return;
        }
        dto.setErrorCode(30005);
        if (!dto.getFromJid().contains("group")) {
            String fromId = dto.getFromJid();
            dto.setFromJid(dto.getThreadId());
            dto.setThreadId(fromId);
            // The created chat is kept on the DTO, so a resend of the same queued object reuses
            // it.
            if (dto.getChat() == null) {
                ChatMessageListener myMessageListener = ChatMessageListener
                        .getInstance(this.getApplicationContext());
                dto.setChat(((AldenexApplication) getApplicationContext())
                        .getChatManager().createChat(dto.getFromJid(),
                        myMessageListener));
            }
            ChatParticipant.set(dto.getChat(), dto.getFromJid());
            sender.sendMessage(SendMessageDTOService.this, dto);
        } else {
            if (dto.getChat() == null) {
                ChatMessageListener myMessageListener = ChatMessageListener
                        .getInstance(this.getApplicationContext());
                dto.setChat(((AldenexApplication) getApplicationContext())
                        .getChatManager().createChat(dto.getFromJid(),
                        myMessageListener));
            }
            ChatParticipant.set(dto.getChat(), dto.getFromJid());
            sender.sendMessage(SendMessageDTOService.this, dto);
        }
    }

    /**
     * Same network check and chat setup as startGroupChat, with error code 30011 and status 804,
     * and always with the fromJid/threadId swap.
     */
    private void startNewChat(XmppManager sender, MessageDTO dto)
            throws Throwable {
        if (!NetworkUtils.isNetworkAvailable(SendMessageDTOService.this)) {
            return;
        }

        // With status now 804, a resend of this same queued object goes through the default branch
        // of handleMessageQueue, and its acknowledgement goes through handleMessageResult.
        dto.setErrorCode(30011);
        dto.setStatus(804);

        // The swap changes the queued object in place, so the sender and thread ids it keeps after
        // sending are the swapped ones.
        String fromId = dto.getFromJid();
        dto.setFromJid(dto.getThreadId());
        dto.setThreadId(fromId);
        if (dto.getChat() == null) {
            ChatMessageListener myMessageListener = ChatMessageListener
                    .getInstance(this.getApplicationContext());
            dto.setChat(((AldenexApplication) getApplicationContext())
                    .getChatManager().createChat(dto.getFromJid(),
                    myMessageListener));
        }
        ChatParticipant.set(dto.getChat(), dto.getFromJid());
        sender.sendMessage(SendMessageDTOService.this, dto);
    }

    /**
     * Records login success as network available; the only other action the filter lets through,
     * no network, sets it false.
     */
    class NetworkStateReceiver extends BroadcastReceiver {
        private NetworkStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("com.aldenex.xmpp.ACTION_LOGIN_SUCCESS")) {
                Log.d(TAG, "service onReceived() called with login Success");
                networkAvailable = true;
            } else {
                Log.d(TAG, "service onReceived() called Network failure");
                networkAvailable = false;
            }
        }
    }

    /**
     * Unregisters the receiver registered in onCreate. The worker thread is not stopped here.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable, checked or not,
        // leaves the method unchanged; the RuntimeException return type only lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }
}
