/*
 * Connects the app to an XMPP server and carries out account, profile, roster, cloud-credential
 * and chat operations over that connection. A single instance comes from getInstance, which also
 * builds the static helper objects (preference store, code mapper, session helper, image store,
 * crypto helper) from classes resolved at runtime; every later method reads and writes through
 * those shared helpers via readString, readBoolean, writeString, invoke and staticField. connect
 * starts one background thread that waits for internet, connects, logs in with the stored phone
 * number and password, then registers listeners, publishes presence, sends the client version and
 * flushes queued messages. sendMessage turns a MessageDTO into a custom Message stanza whose
 * fields and message type depend on the DTO's status2 code.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.modules.chatwindow.ChatViewActivity;
import com.aldenex.modules.chatwindow.SendMessageDTOService;
import com.aldenex.modules.home.HomeActivity;
import com.aldenex.modules.registration.WelcomeActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterContact;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.mag.AccountManager;
import org.jivesoftware.smack.mag.ChatParticipant;
import org.jivesoftware.smack.mag.CryptallRoster;
import org.jivesoftware.smack.mag.packet.Message;
import org.jivesoftware.smack.packet.ClientVersionSetting;
import org.jivesoftware.smack.packet.CloudSetting;
import org.jivesoftware.smack.packet.CryptallRosterPacket;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Handles all operations having connection as dependencies
 */
public final class XmppManager implements Serializable {

    private static final long VERSION = 1L;

    private static final String TAG = "XMPPManager";
    /**
     * Set only by the first getInstance call and kept for the life of the process; the background
     * threads, broadcasts and service starts all use it, so contexts passed to later getInstance
     * calls are ignored.
     */
    private static Context appContext;

    // to store the user preferred settings
    private static Serializable preferenceStore;
    private static PhoneNumberHelper phoneHelper;
    /**
     * These helpers are built reflectively in getInstance and are shared static state for every
     * instance method; redirectToWelcome invokes methods on codeMapper and sessionHelper, and
     * sendMessage uses codeMapper and cryptoHelper.
     */
    private static Serializable codeMapper;
    private static Serializable sessionHelper;
    private static Serializable imageStore;
    private static Serializable cryptoHelper;
    private AccountManager accountManager;
    /**
     * Static so that exitApp can remove the listener that registerConnectionListener last
     * attached; each reconnect replaces it.
     */
    private static ConnectionListenerImpl connectionListener;
    private ChatMessageListener chatListener;
    private RosterPresenceListener rosterListener;

    /**
     * The thread built by connect; connect checks its state to notice when a previous run has
     * ended.
     */
    static Thread connectionThread;
    /**
     * True while a connection thread is inside its connect/login work. The thread sets it, and
     * every exit path of that work, plus logout, resets it to false; connect refuses to start
     * another thread while it is true.
     */
    public static volatile boolean connectionThreadRunning;
    private static TelephonyManager telephonyManager;
    /**
     * Guards creation of the singleton in getInstance and the start of the connection thread in
     * connect.
     */
    private static volatile Object lock = new Object();
    /**
     * Held by the connection thread for its whole connect-and-login loop, so two such loops on
     * this instance cannot interleave.
     */
    private volatile Object rosterLock = new Object();
    /**
     * Set by redirectToWelcome and consumed by exitApp, which then skips killing the process
     * exactly once.
     */
    private boolean notAuthorized;

    /**
     * Re-created by each registerPhone and decryptCloudKeys call rather than reused.
     */
    private Serializable cloudHelper;
    private static XmppManager instance;

    private XmppManager() {
    }

    /**
     * The whole body runs under lock, so concurrent first calls create one instance; every later
     * call returns it immediately and ignores its context argument.
     */
    public static XmppManager getInstance(Context context) {
        try {
            synchronized (lock) {
                if (instance != null) {
                    return instance;
                }
                appContext = context;
                instance = new XmppManager();
                preferenceStore = (Serializable) construct(83, 3, '\0', new Class<?>[]{Context.class}, context);
                codeMapper = (Serializable) construct(36, 3, '\0', new Class<?>[]{Context.class}, context);
                sessionHelper = (Serializable) construct(30, 3, '\uf664', new Class<?>[]{Context.class}, context);
                imageStore = (Serializable) construct(0, 3, '\0', new Class<?>[]{Context.class}, context);
                cryptoHelper = (Serializable) construct(18, 3, '\uc6b7', new Class<?>[]{Context.class}, context);
                phoneHelper = new PhoneNumberHelper();
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return instance;
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows whatever the reflective constructors threw, including checked
            // exceptions, without this method declaring them.
            throw sneakyThrow(t);
        }
    }

    /**
     * Sends an OTP request and reports through the listener: onStart2 when the request succeeds,
     * onProgress(506) when there is no connection or it is not connected, onProgress(408) when the
     * XMPPException carries no XMPP error, and otherwise onProgress with the server's error code.
     * The request runs on the caller's thread.
     */
    public void requestOtp(XMPPConnection connection, final ProgressListener2 listener, final String otpPurpose, final String countryCode) throws Throwable {
        if (connection == null) {
            notifyOtpError(listener, 506);
            return;
        }
        if (!connection.isConnected()) {
            listener.onProgress(506);
            return;
        }
        try {
            // The token comes from the preference store and is the empty string when none has been
            // stored.
            String gcmRegId = getDeviceToken(appContext);
            new AccountManager(connection).generateOTP(countryCode, otpPurpose, gcmRegId);
            notifyOtpSent(listener);
        } catch (XMPPException e) {
            e.printStackTrace();
            if (e.getXMPPError() == null) {
                notifyOtpError(listener, 408);
            } else {
                notifyOtpError(listener, e.getXMPPError().getCode());
            }
        }
    }

    /**
     * Validates the OTP on the caller's thread; every outcome goes through reportOtpResult, so 200
     * means success and 506, 408 or a server error code means failure.
     */
    public void validateOtp(XMPPConnection connection, final ProgressObserver observer, final String aldenexId, final String otp) {
        if (connection == null) {
            reportOtpResult(observer, 506);
            return;
        }
        if (!connection.isConnected()) {
            reportOtpResult(observer, 506);
            return;

        }
        try {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("otp", otp);
            new AccountManager(connection).validateOTP(aldenexId, attributes);
            reportOtpResult(observer, 200);
        } catch (XMPPException e) {
            e.printStackTrace();
            if (e.getXMPPError() != null) {
                reportOtpResult(observer, e.getXMPPError().getCode());
            } else {
                reportOtpResult(observer, 408);
            }
        }
    }

    /**
     * A server error of 401 during validateOtp, for example, arrives here and becomes
     * observer.onStep(401); only the code 200 reaches onComplete.
     */
    public void reportOtpResult(ProgressObserver observer, int statusCode) {
        if (statusCode == 200) {
            observer.onComplete();
        } else {
            observer.onStep(statusCode);
        }
    }

    public void notifyOtpSent(ProgressListener2 listener) {
        listener.onStart2();
    }

    public void notifyOtpError(ProgressListener2 listener, int code) {
        listener.onProgress(code);
    }

    /**
     * Creates the XMPP account for the phone number after storing a freshly generated key pair,
     * and returns the password the server issues for it.
     */
    public String registerPhone(Context context, String phoneNumber) throws Throwable {
        XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();
        // The reflective helper yields an AccountInfo with a fresh key pair; both keys are written
        // to the preference store before any registration attempt, so they stay stored even when
        // the method later returns null.
        cloudHelper = (Serializable) construct(89, 3, '\u841e', new Class<?>[0]);
        AccountInfo info = (AccountInfo) invoke(89, 3, '\u841e', "\u0971", new Class<?>[0], cloudHelper);
        String publicKey = info.publicKey;
        String privateKey = info.privateKey;
        writeString(preferenceStore, "PUBLIC_KEY", publicKey);
        writeString(preferenceStore, "PRIVATE_KEY", privateKey);
        String deviceToken = getDeviceToken(context);
        String aldenexId = null;
        Map attrs = new HashMap<>();
        // The attributes sent with the registration are the app type, the Android ID, the device
        // token, the public key, a client version from a reflective call and the stored OTP.
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Falls back to "0" when no OTP is stored.
        Object otpValue = readString(preferenceStore, "OTP", "0");
        attrs.put("apptype", "1");
        attrs.put("deviceid", deviceId);
        attrs.put("devicetoken", deviceToken);
        // The key is wrapped in a CDATA section so its text is carried as character data inside
        // the registration stanza rather than read as markup.
        attrs.put("key", "<![CDATA[" + publicKey + "]]>");
        attrs.put("clientversion", invoke(75, 3, '\0', "\u02ca\u0971", new Class<?>[]{Context.class}, null, context));
        attrs.put("otp", otpValue);
        // When the connection is not connected the method only logs and returns null, so callers
        // must treat null as a failed registration.
        if (connection.isConnected()) {
            aldenexId = new AccountManager(connection).registerUser(phoneNumber, phoneNumber, attrs);
        } else {
            Log.d(TAG, "==========Not Connected to XMPP==========");
        }
        return aldenexId;
    }

    /**
     * Builds its own preference store instance from the context instead of using the shared static
     * one, and returns "" when no registration id is stored.
     */
    private String getDeviceToken(Context context) throws Throwable {
        Object preferenceStore = construct(83, 3, '\0', new Class<?>[]{Context.class}, context);
        return (String) readString(preferenceStore, "PREF_GCM_REGISTRATION_ID", "");
    }

    /**
     * Logs in on a new thread and reports through the callback on that thread, not on the
     * caller's. A null connection returns without any callback.
     */
    public void login2(XMPPConnection connection, final LoginCallback callback, final String phoneNumber, final String password) {
        if (connection == null) {
            return;
        }
        Log.d(TAG, "login() " + phoneNumber);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this worker thread a Looper so code reached from the callbacks that
                // expects one on its thread can run.
                Looper.prepare();
                try {
                    connection.login(phoneNumber, password);
                    Log.d(TAG, "LOGIN SUCCESS");
                    notifyLoginSuccess(callback);
                } catch (XMPPException e) {
                    Log.d(TAG, e.getMessage());
                    // Codes 504 and 502 are only logged differently; every XMPPException ends in
                    // notifyLoginFailure.
                    if (e.getXMPPError() != null && e.getXMPPError().getCode() == 504) {
                        Log.e("XMPP error Server down", "");
                    } else if (e.getXMPPError() != null && e.getXMPPError().getCode() == 502) {
                        Log.e("XMPP error Nt connctd", "");
                    }
                    Log.d(TAG, "LOGIN FAILURE");
                    notifyLoginFailure(callback);
                } catch (IllegalStateException e) {
                    // An IllegalStateException while the connection is already authenticated is
                    // treated as success, so a login attempt on an already logged-in connection
                    // still reports success.
                    if (connection.isAuthenticated()) {
                        notifyLoginSuccess(callback);
                    } else {
                        e.printStackTrace();
                        notifyLoginFailure(callback);
                    }
                }
                // quit is requested before loop, so loop returns at once and the thread can
                // finish.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    public void notifyLoginSuccess(LoginCallback callback) {
        callback.onLoginSuccess();
    }

    public void notifyLoginFailure(LoginCallback callback) {
        callback.onLoginFailure();
    }

    /**
     * Returns null after reporting 506 when the connection is missing, disconnected or
     * unauthenticated; otherwise sends an updated vCard and an available presence carrying a
     * vcard-temp:x:update extension, and returns the image path that was published.
     */
    public String updateProfile(XMPPConnection connection, ItemCallback callback, Bitmap profileImageBitmap, String profileName,
                                String status, boolean isAvailable, Context context, boolean isDefaultPictureNeeded)
            throws Throwable {
        String imagePath = "";

        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            callback.onItemSelected(506);
            return null;
        }
        VCardRequest vCard = new VCardRequest();
        if (connection.isConnected() && connection.isAuthenticated()) {
            Presence presence = new Presence(Presence.Type.available);
            DefaultPacketExtension vcardTempX = new DefaultPacketExtension("x", "vcard-temp:x:update");
            vCard.setConnection(connection);
            vCard.setNickName(profileName);
            vCard.setField("statusmsg", status);
            // The update time is the current time in epoch milliseconds.
            vCard.setField("statusmsgupdatetime", String.valueOf(new Date().getTime()));
            // Not available is published as presence mode dnd, which fetchVCardFromPresence reads
            // back as "Not Available".
            if (isAvailable) {
                vCard.setField("visibility", "Available");
                presence.setMode(Presence.Mode.available);
            } else {
                vCard.setField("visibility", "Not Available");
                presence.setMode(Presence.Mode.dnd);
            }
            // With a bitmap and no default picture requested, the bitmap is uploaded and its URL
            // used; with no bitmap and no default, the stored location is reused; when a default
            // picture is needed the path stays "", so an empty photourl is published.
            if (profileImageBitmap != null) {
                if (!isDefaultPictureNeeded) {
                    imagePath = uploadProfileImage(context, profileImageBitmap);
                }
            } else {
                // Keep the stored picture location
                if (!isDefaultPictureNeeded) {
                    imagePath = (String) readString(preferenceStore, "S3_STORAGE_LOCATION", "");
                }
            }
            // Concatenating with "" turns a null path into the text "null" instead of passing null
            // to the vCard and extension.
            vCard.setField("url", "" + imagePath);
            vcardTempX.setValue("photourl", "" + imagePath);

            // The connection is checked again before each send because the upload above can take
            // long enough for the connection to drop.
            if (connection.isConnected() && connection.isAuthenticated()) {
                vCard.send(connection);
            }
            presence.setStatus(status);
            vcardTempX.setValue("profilename", profileName);
            presence.addExtension(vcardTempX);
            if (connection.isConnected() && connection.isAuthenticated()) {
                // Presence goes out only after the app has been marked registered in the
                // preference store; before that only the vCard is sent.
                boolean isRegisteredTo = readBoolean(preferenceStore, "isAppRegistered", false);
                if (isRegisteredTo) {
                    connection.sendPacket(presence);
                }
            } else {
                callback.onItemSelected(506);
            }
        } else {
            callback.onItemSelected(506);
            return null;
        }
        return imagePath;
    }

    /**
     * Writes the bitmap to a local file whose path is a static field of a runtime-resolved class,
     * uploads it with the fetched cloud credentials under AppProfileImages/<name>.png, deletes the
     * local file and returns the uploaded image path. Missing credentials or a null upload result
     * raise XMPPException; other failures are rethrown unchanged.
     */
    public String uploadProfileImage(Context context, Bitmap profileImageBitmap) throws XMPPException {
        try {
            S3Storage credentials = fetchCloudCredentials();
            if (credentials == null) {
                throw new XMPPException();
            }
            Object localImagePath = staticField(51, 3, '\0', "\u141d\u02ca");
            // The outcome of writing the local image is not checked
            ((Boolean) invoke(42, 3, '\0', "\u02ce", new Class<?>[]{Bitmap.class, String.class}, null,
                    profileImageBitmap, localImagePath)).booleanValue();
            ProfileImageManager profileImageUploader = new ProfileImageManager(credentials);
            String imagePath = null;
            try {
                String fileName = "AppProfileImages" + File.separator
                        + (String) invoke(75, 3, '\0', "\u02ca", new Class<?>[]{Context.class}, null, context)
                        + ".png";
                imagePath = profileImageUploader.uploadImage((String) staticField(51, 3, '\0', "\u141d\u02ca"), fileName);
                File profileImageFile = new File((String) staticField(51, 3, '\0', "\u141d\u02ca"));
                // The local copy is removed only when uploadImage returned normally; if one of the
                // caught network or file exceptions occurs, the file is left in place and the null
                // path below turns into an exception.
                if (profileImageFile.exists()) {
                    profileImageFile.delete();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (ConnectException e) {
                e.printStackTrace();
            }
            // Each caught exception above is only printed, leaving imagePath null, so all four
            // cases surface to the caller as this single XMPPException.
            if (imagePath == null) {
                throw new XMPPException("Profile image upload failed");
            }
            return imagePath;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Disconnects on a background thread, then clears connectionThreadRunning and calls connect,
     * so a new connection thread can start right after logout. Any exception on the way is printed
     * and ends the thread.
     */
    public void logout(final XMPPConnection connection) {
        Log.d(TAG, "Logout called...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (connection != null && connection.isConnected()) {
                        connection.disconnect();
                        Log.d(TAG, "Logout Successful...");
                    }
                    if (HomeActivity.instance != null) {
                        HomeActivity.instance.registerConnectivityReceiver();
                    }
                    connectionThreadRunning = false;
                    instance.connect(appContext);
                    Log.d(TAG, "Logout not need as it not connected...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Deletes the account on a background thread after checks on the caller's thread. Codes
     * reported: 506 when there is no network or no connection, 101 when the connection is not both
     * connected and authenticated, 102 when deletion throws XMPPException or
     * IllegalStateException. Success calls registerContactSyncReceiver, also from the background
     * thread.
     */
    public void deleteAccount(XMPPConnection connection, final AccountDeleteCallback callback,
                              Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.showDeleteError(506);
            return;
        }
        if (connection == null) {
            callback.showDeleteError(506);
            return;
        }
        if (connection.isConnected() && connection.isAuthenticated()) {
            // Kept in a field so the anonymous thread can reach it; each call replaces it.
            accountManager = new AccountManager(connection);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "ON delete called...........");
                        accountManager.deleteAccount();
                        callback.registerContactSyncReceiver();
                    } catch (XMPPException e) {
                        e.printStackTrace();
                        callback.showDeleteError(102);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        callback.showDeleteError(102);
                    }
                }
            }.start();
        } else {
            callback.showDeleteError(101);
        }
    }

    /**
     * Sends the contact list as a roster sync over the application's connection and returns the
     * server's IQ reply; throws XMPPException when there is no usable connection.
     */
    public IQ syncRoster(Context context, List<RosterContact> contactList)
            throws XMPPException {
        XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();
        if (connection == null
                || !connection.isConnected()
                || !connection.isAuthenticated()) {
            throw new XMPPException();
        }
        CryptallRoster roster = new CryptallRoster(connection);
        return roster.syncRosterItems(contactList);
    }

    /**
     * Pull-parses the IQ's XML into profiles keyed by the item name attribute. Each <item> start
     * tag fills a profile, a nested <key> supplies its key text, and the </item> end tag stores it
     * and begins a new one, so a later item with the same name replaces an earlier one. A parse
     * error stops parsing and returns the items stored so far.
     */
    public Map<String, ContactProfile> parseRosterResponse(IQ aldenexRosterPacket) {
        Log.d(TAG, "Response parsing xml:: " + aldenexRosterPacket.toXML());
        StringReader stringReader = new StringReader(aldenexRosterPacket.toXML());
        XmlPullParserFactory factory;
        XmlPullParser parser;
        ContactProfile contactProfile = new ContactProfile();
        Map<String, ContactProfile> itemMap = new HashMap<>();
        try {
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setInput(stringReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                try {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("item".equals(name)) {
                                contactProfile.setName(parser.getAttributeValue(null, "name"));
                                contactProfile.setAction(parser.getAttributeValue(null, "action"));
                                contactProfile.setStatus(parser.getAttributeValue(null, "status"));
                                // The resource part is dropped, e.g. "5551234@host/phone" becomes
                                // "5551234@host".
                                contactProfile.setJid(parser.getAttributeValue(null, "jid").split("/")[0]);
                                // When the profile's code is "701", the JID is replaced by "nc_"
                                // plus the name, e.g. name 5551234 gives "nc_5551234".
                                if (contactProfile.getCode().equals("701")) {
                                    contactProfile.setJid("nc_" + contactProfile.getName());
                                }
                                // Missing or non-numeric version attributes make Integer.parseInt
                                // throw NumberFormatException, which is not caught here and leaves
                                // the method.
                                contactProfile.setProfileVersion(Integer.parseInt(parser.getAttributeValue(null, "profileversion")));
                                contactProfile.setVcardVersion(Integer.parseInt(parser.getAttributeValue(null, "vcardversion")));
                            }
                            if ("key".equals(name)) {
                                // Advancing moves the parser onto the key's text node so getText
                                // returns the key; the next() at the end of the loop then steps
                                // past it.
                                eventType = parser.next();
                                contactProfile.setKey(parser.getText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("item".equals(name)) {
                                itemMap.put(contactProfile.getName(), contactProfile);
                                contactProfile = new ContactProfile();
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return itemMap;
    }

    /**
     * Fetches the stored key of one roster item through the application's connection; throws
     * XMPPException when that connection is missing, disconnected or unauthenticated.
     */
    public String getRosterItemKey2(Context context, String jabberId)
            throws XMPPException {
        XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();
        if (connection == null
                || !connection.isConnected()
                || !connection.isAuthenticated()) {
            throw new XMPPException();
        }
        CryptallRoster roster = new CryptallRoster(connection);
        return roster.getRosterItemKey(jabberId);
    }

    /**
     * Builds and sends one custom stanza. The DTO's fromJid is the recipient and becomes To; its
     * threadId, defaulting to the user's own JID, becomes From. The status2 code selects which
     * fields and message type are set. Stanzas of 1,000,000 bytes or more are not sent: the DTO
     * gets status 824 and a data-set-changed broadcast goes out instead. Recipients containing
     * "group" are rerouted to a group server JID with the group id in its own field.
     */
    public void sendMessage(Context context, MessageDTO messageDto) throws Throwable {
        Log.d(TAG, "sendMsg mChatmanager:: " + ((AldenexApplication) context.getApplicationContext()).getChatManager());
        // The user's own JID; a DTO addressed to it is dropped without sending or error.
        String sessionOwner = (String) readString(preferenceStore, "JABBER_ID", "");
        if (messageDto.getFromJid().equals(sessionOwner)) {
            Log.d(TAG, "Trying sendMsg to yourself, so not sending the message:: " + sessionOwner);
            return;
        }
        Chat chat = messageDto.getChat();

        // Messages need a Chat already attached, as createChatsForQueuedMessages does for queued
        // ones; without it the send fails with XMPPException.
        if (chat == null) {
            throw new XMPPException();
        }
        // An empty recipient is filled in by codeMapper from the DTO's type.
        if (messageDto.getFromJid().equals("")) {
            String recipientJid = (String) invoke(36, 3, '\0', "\u02bb", new Class<?>[]{int.class}, codeMapper,
                    messageDto.getType());
            messageDto.setFromJid(recipientJid);
        }
        // A null or empty threadId falls back to the user's own JID, which becomes the stanza's
        // From.
        if (messageDto.getThreadId() == null || messageDto.getThreadId().equals("")) {
            messageDto.setThreadId((String) readString(preferenceStore, "JABBER_ID", ""));
        }
        Log.d(TAG, "sendMsg:: chat:: " + chat);
        Message stanza = new Message();
        stanza.setTo(messageDto.getFromJid());
        stanza.setFrom(messageDto.getThreadId());
        stanza.setType(Message.Type.chat);
        // Codes: 30001 text (9001, flags 1), 30002 text with time (9002), 30003 media, 30004 media
        // with time, 30005 re-read request (9009), 30006 re-read accepted (9010), 30007 re-read
        // rejected (9011), 30009 poke as headline (9015), 30010 recall (9017), 30011 delivery or
        // read receipt, 30012 share (9020), 30013 delete conversation (9028). Any other code adds
        // nothing, so the defaults below make it a plain "Text" body.
        switch (messageDto.getStatus2()) {
            case 30001:
                messageDto.setFlags(1);
                stanza.setMsgId(messageDto.getMessageId());
                stanza.setMsgType("9001");
                stanza = fillTextMessage(stanza, messageDto, context);
                break;
            case 30002:
                stanza.setMsgId(messageDto.getMessageId());
                stanza.setMsgType("9002");
                stanza.setTime(messageDto.getSequence() + "");

                stanza = fillTextMessage(stanza, messageDto, context);
                break;
            // For media, fillTextMessage also runs inside addMediaExtension, and the file-path
            // body it sets is then replaced with the marker "MM Message"; the message type comes
            // from the DTO's version.
            case 30003:
                stanza.setMsgId(messageDto.getMessageId());
                stanza = fillTextMessage(stanza, messageDto, context);
                stanza = addMediaExtension(stanza, messageDto, context);
                stanza.setBody("MM Message");
                break;
            case 30004:
                stanza.setMsgId(messageDto.getMessageId());
                stanza.setTime(messageDto.getSequence() + "");

                stanza = fillTextMessage(stanza, messageDto, context);
                stanza = addMediaExtensionWithTime(stanza, messageDto, context);
                stanza.setBody("MM Message");
                break;
            case 30005:
                stanza = buildReReadRequest(stanza, messageDto);
                stanza.setBody("Re Read Request");
                break;
            case 30006:
                // A group id is taken from the second "_"-separated part, e.g. From "group_42"
                // gives group id "42" and From becomes the user's own JID; when the group is in To
                // instead, To is set to the current From before From is replaced.
                if (stanza.getFrom().contains("group")) {
                    String[] splitString = stanza.getFrom().split("_");
                    stanza.setGroupid(splitString[1]);
                    stanza.setFrom(sessionOwner);
                } else if (stanza.getTo().contains("group")) {
                    String[] splitString = stanza.getTo().split("_");
                    stanza.setGroupid(splitString[1]);
                    stanza.setTo(stanza.getFrom());
                    stanza.setFrom(sessionOwner);
                }
                stanza = buildReReadAccepted(stanza, messageDto);
                stanza.setBody("Re Read Request Accepted");

                break;
            case 30007:
                if (stanza.getFrom().contains("group")) {
                    String[] splitString = stanza.getFrom().split("_");
                    stanza.setGroupid(splitString[1]);
                    stanza.setFrom(sessionOwner);
                } else if (stanza.getTo().contains("group")) {
                    String[] splitString = stanza.getTo().split("_");
                    stanza.setGroupid(splitString[1]);
                    stanza.setTo(stanza.getFrom());
                    stanza.setFrom(sessionOwner);
                }
                stanza = buildReReadRejected(stanza, messageDto);
                stanza.setBody("Re Read Request Rejected");
                break;
            case 30009:
                stanza.setMsgId(messageDto.getMessageId());
                stanza.setType(Message.Type.headline);
                stanza.setMsgType("9015");
                stanza.setCreationTime(messageDto.getDeliveredAt() + "");
                stanza.setSentTime(String.valueOf(System.currentTimeMillis()));
                stanza.setBody("Poke!!");
                break;
            case 30010:

                stanza = buildRecallMessage(stanza, messageDto);
                stanza.setBody("Recall");

                break;
            case 30011:
                stanza = addReferredMessageId(stanza, messageDto);
                stanza.setCreationTime(messageDto.getDeliveredAt() + "");
                stanza.setSentTime(String.valueOf(System.currentTimeMillis()));
                // Status 821 makes a delivery receipt (9018) and 822 a read receipt (9019); any
                // other status leaves the type unset and the body null, which the default below
                // turns into "Text".
                if (messageDto.getStatus() == 821) {
                    stanza.setMsgType("9018");
                    stanza.setBody("Delivery Receipt");
                } else if (messageDto.getStatus() == 822) {
                    stanza.setMsgType("9019");
                    stanza.setBody("Read Receipt");
                }
                break;
            case 30012:
                stanza = buildShareMessage(stanza, messageDto);
                stanza.setMsgType("9020");
                // The share builder has already rewritten To, so the participant is set with the
                // rewritten recipient here and again just before sending.
                ChatParticipant.set(chat, stanza.getTo());
                break;
            case 30013:
                stanza = buildDeleteConversation(stanza, messageDto);
                break;
            default:
                break;
        }
        // Fallbacks applied after every case: a null body becomes "Text" and a missing message id
        // becomes "JUNK_MSG_ID-" plus the current epoch milliseconds.
        if (stanza.getBody() == null) {
            stanza.setBody("Text");
        }
        if (stanza.getMsgId() == null) {
            stanza.setMsgId("JUNK_MSG_ID-" + System.currentTimeMillis());
        }
        stanza.setVersion("3");
        // The size is measured in bytes of the platform default charset (UTF-8 on Android); e.g. a
        // large media stanza serializing to 1,200,000 bytes is marked 824 and never handed to the
        // chat.
        if (stanza.toXML().getBytes().length >= 1000000) {
            messageDto.setStatus(824);
            sendDataSetChangedBroadcast();
            return;
        }
        if ((stanza.getTo()).contains("group")) {
            String[] to = stanza.getTo().split("_");
            String xmppServerJid;
            if (messageDto.getStatus2() == 30005) {
                xmppServerJid = (String) invoke(18, 3, '\uc6b7', "\u037a", new Class<?>[]{String.class}, cryptoHelper,
                        messageDto.getThumbnailPath());
                stanza.setFrom(sessionOwner);
            } else {
                xmppServerJid = "group@xmpp.chat.example";
            }
            stanza.setGroupid(to[1]);
            stanza.setTo(xmppServerJid);
        }
        // The chat participant is set to the final recipient, after any group rerouting, right
        // before the stanza goes out.
        ChatParticipant.set(chat, stanza.getTo());

        chat.sendMessage(stanza);
        Log.d(TAG, "Message Sent: " + stanza.toXML());
    }

    /**
     * Marks the stanza as a delete-conversation request (9028) carrying the DTO's message id and
     * delivery time, with the current epoch milliseconds as sent time.
     */
    private Message buildDeleteConversation(Message stanza, MessageDTO messageDto) {
        stanza.setMsgId(messageDto.getMessageId());
        stanza.setCreationTime(messageDto.getDeliveredAt() + "");
        stanza.setSentTime(System.currentTimeMillis() + "");
        stanza.setMsgType("9028");
        stanza.setBody("DELETE CONVERSATION");
        return stanza;
    }

    /**
     * Sent when sendMessage drops an oversized stanza, so components listening for this action
     * learn that the DTO's status changed to 824.
     */
    private void sendDataSetChangedBroadcast() {
        Intent i = new Intent();
        i.setAction("com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED");
        appContext.sendBroadcast(i);
    }

    /**
     * The body reads "<sender name>: <message><share_text_middle><download link>", with the sender
     * name taken from the stored profile name converted by a reflective call and cut to its first
     * 15 characters. The recipient is reformatted by a reflective call and a country code for it
     * is attached.
     */
    private Message buildShareMessage(Message stanza, MessageDTO messageDto) throws Throwable {
        stanza.setMsgId(messageDto.getMessageId());
        String msg = messageDto.getBody();
        Object profileName = readString(preferenceStore, "profileName", "");
        SpannableStringBuilder fromName = (SpannableStringBuilder) invoke(75, 3, '\0', "\u02ce",
                new Class<?>[]{Context.class, CharSequence.class}, null, appContext, profileName);
        String conv = fromName.toString();
        // E.g. a 20-character name such as "Alexandra Montgomery" becomes "Alexandra Montg"; a
        // name of 15 characters or fewer is used whole. Both branches append the same text.
        if (conv.length() > 15) {
            conv = conv.substring(0, 15);
            conv = conv + ": " + msg + appContext.getResources().getString(R.string.share_text_middle) + "http://app.example/download";
        } else {
            conv = conv + ": " + msg + appContext.getResources().getString(R.string.share_text_middle) + "http://app.example/download";
        }
        stanza.setBody(conv);
        stanza.setCreationTime(messageDto.getDeliveredAt() + "");
        stanza.setSentTime(String.valueOf(System.currentTimeMillis()));
        String toJid = messageDto.getFromJid();
        String to = (String) invoke(75, 3, '\0', "\u0971", new Class<?>[]{String.class}, null, toJid);
        stanza.setTo(to);
        String referenceCode = (String) invoke(75, 3, '\0', "\u02bc", new Class<?>[]{Context.class}, null, appContext);
        // The country code comes from phoneHelper, given a reference code obtained from the
        // context, the telephony manager and the reformatted recipient.
        String countryCode = phoneHelper.countryCodeWithFallback(referenceCode,
                telephonyManager, to);
        stanza.setTocode(countryCode);
        stanza.setVersion("3");
        return stanza;
    }

    /**
     * The DTO's thumbnailPath supplies the referred message id here, as it does in the recall and
     * re-read builders.
     */
    public Message addReferredMessageId(Message stanza,
                                        MessageDTO messageDto) {
        stanza.setMsgId(messageDto.getMessageId());
        stanza.setReferredmsgid(messageDto.getThumbnailPath());
        return stanza;
    }

    /**
     * Marks the stanza as a recall (9017) of the message whose id is carried in thumbnailPath,
     * stamping creation time from deliveredAt and sent time from the clock.
     */
    public Message buildRecallMessage(Message stanza,
                                      MessageDTO messageDto) {
        stanza.setMsgId(messageDto.getMessageId());
        stanza.setReferredmsgid(messageDto.getThumbnailPath());
        stanza.setCreationTime(messageDto.getDeliveredAt() + "");
        stanza.setSentTime(System.currentTimeMillis() + "");
        stanza.setMsgType("9017");
        return stanza;
    }

    /**
     * Maps DTO fields onto the stanza: filePath becomes the body, fileName the session key,
     * deliveredAt the creation time, and the current epoch milliseconds the sent time.
     */
    public Message fillTextMessage(Message stanza, MessageDTO messageDto, Context context) {
        stanza.setBody(messageDto.getFilePath());
        stanza.setSessionKey(messageDto.getFileName());
        stanza.setCreationTime(messageDto.getDeliveredAt() + "");
        stanza.setSentTime(String.valueOf(System.currentTimeMillis()));
        return stanza;
    }

    /**
     * Attaches a media extension built from DTO fields: category as download URL, sentAt as file
     * size, conversationId as duration and sender, when not null, as thumbnail URL. Version 1002,
     * 1003 and 1004 select types 9005, 9007 and 9003; any other version leaves the type as it was.
     */
    public Message addMediaExtension(Message stanza,
                                     MessageDTO messageDto, Context context) {
        stanza = fillTextMessage(stanza, messageDto, context);
        MediaContentExtension mediaContentExtension =
                new MediaContentExtension();
        mediaContentExtension.setDownloadUrl(messageDto.getCategory());
        switch (messageDto.getVersion()) {
            case 1002:
                stanza.setMsgType("9005");
                break;
            case 1003:
                stanza.setMsgType("9007");
                break;
            case 1004:
                stanza.setMsgType("9003");
                break;
        }
        mediaContentExtension.setFileSize(messageDto.getSentAt() + "");
        mediaContentExtension.setDuration(messageDto.getConversationId());
        if (messageDto.getSender() != null) {
            mediaContentExtension.setThumbUrl(messageDto.getSender());
        }
        stanza.addExtension(mediaContentExtension);
        return stanza;
    }

    /**
     * Same extension as addMediaExtension but with the time field from sequence and the timed
     * types 9006, 9008 and 9004; it does not call fillTextMessage, so the caller does that first,
     * as case 30004 does.
     */
    public Message addMediaExtensionWithTime(Message stanza,
                                             MessageDTO messageDto, Context context) {
        stanza.setTime(messageDto.getSequence() + "");
        MediaContentExtension mediaContentExtension =
                new MediaContentExtension();
        mediaContentExtension.setDownloadUrl(messageDto.getCategory());
        switch (messageDto.getVersion()) {
            case 1002:
                stanza.setMsgType("9006");
                break;
            case 1003:
                stanza.setMsgType("9008");
                break;
            case 1004:
                stanza.setMsgType("9004");
                break;
        }
        mediaContentExtension.setFileSize(messageDto.getSentAt() + "");
        mediaContentExtension.setDuration(messageDto.getConversationId()
                + "");
        if (messageDto.getSender() != null) {
            mediaContentExtension.setThumbUrl(messageDto.getSender());
        }

        stanza.addExtension(mediaContentExtension);
        return stanza;
    }

    /**
     * Builds a re-read request (9009) referring to the message id carried in thumbnailPath;
     * sendMessage later routes group recipients for this type through cryptoHelper.
     */
    public Message buildReReadRequest(Message stanza,
                                      MessageDTO messageDto) {
        stanza.setMsgId(messageDto.getMessageId());
        stanza.setCreationTime(messageDto.getDeliveredAt() + "");
        stanza.setSentTime(System.currentTimeMillis() + "");
        stanza.setMsgType("9009");
        stanza.setReferredmsgid(messageDto.getThumbnailPath());
        return stanza;
    }

    /**
     * Builds a re-read acceptance (9010) that also carries the session key from fileName and the
     * time from sequence, alongside the referred message id.
     */
    public Message buildReReadAccepted(Message stanza,
                                       MessageDTO messageDto) {
        stanza.setMsgId(messageDto.getMessageId());
        stanza.setSessionKey(messageDto.getFileName());
        stanza.setCreationTime(messageDto.getDeliveredAt() + "");
        stanza.setSentTime(System.currentTimeMillis() + "");
        stanza.setTime(messageDto.getSequence() + "");

        stanza.setReferredmsgid(messageDto.getThumbnailPath());

        stanza.setMsgType("9010");
        return stanza;
    }

    /**
     * Builds a re-read rejection (9011) with the referred message id and timestamps but no session
     * key.
     */
    public Message buildReReadRejected(Message stanza,
                                       MessageDTO messageDto) {

        stanza.setMsgId(messageDto.getMessageId());
        stanza.setCreationTime(messageDto.getDeliveredAt() + "");
        stanza.setSentTime(System.currentTimeMillis() + "");
        stanza.setReferredmsgid(messageDto.getThumbnailPath());
        stanza.setMsgType("9011");
        return stanza;
    }

    /**
     * Returns VCard Data Bundle containing all the information related to the
     * contact
     */
    public ContactInfo3 fetchVCard(Context context, String userJID, String phoneNum) {
        // Fails with XMPPException when the connection is not usable; a null connection from the
        // application raises NullPointerException at the first check instead.
        try {
            XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();
            if (!connection.isConnected() || !connection.isAuthenticated()) {
                throw new XMPPException();
            }
            ContactInfo3 contactInfo = new ContactInfo3();
            contactInfo.setVisibility("Not Available");
            VCardRequest vcardRequest = new VCardRequest();
            // The vCard IQ provider is registered on every call before requesting the contact's
            // vCard by bare JID.
            ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp", new VCardIqProvider());
            vcardRequest.requestVCard(connection, userJID.split("/")[0]);
            contactInfo.setJid(userJID.split("/")[0]);
            String statusMessage = vcardRequest.getField("statusmsg");
            // Both a null field and the literal text "null" fall back to the default status
            // message from resources.
            if (statusMessage == null || statusMessage.equals("null")) {
                statusMessage = context.getString(R.string.default_status_message);
            }
            contactInfo.setStatusMessage(statusMessage);
            contactInfo.setStatusUpdateTime(vcardRequest.getField("statusmsgupdatetime"));
            contactInfo.setVisibility(vcardRequest.getField("visibility"));
            Log.d(TAG, "jabberID:: " + userJID + "  Visibility:: getVcardData:: " + vcardRequest.getField("visibility"));
            try {
                // When the vCard has a photo it is decoded, converted by a reflective call and
                // written as <phoneNum>.png in a directory created on demand; any failure here is
                // printed and the contact info is still returned without the photo.
                if (vcardRequest.hasPhoto() != null) {
                    byte[] buffer = vcardRequest.getPhotoBytes();
                    Bitmap obj = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    // Persist it in files
                    File imagePath = new File((String) staticField(51, 3, '\0', "\u0971\u02bd"));
                    if (!imagePath.exists()) {
                        imagePath.mkdirs();
                    }
                    Object convertedBitmap = invoke(75, 3, '\0', "\u02cf", new Class<?>[]{Bitmap.class}, null, obj);
                    String fileLocation = (String) staticField(51, 3, '\0', "\u0971\u02bd") + File
                            .separator + phoneNum + ".png";
                    ((Boolean) invoke(42, 3, '\0', "\u02ce", new Class<?>[]{Bitmap.class, String.class}, null,
                            convertedBitmap, fileLocation)).booleanValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return contactInfo;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns VCard Data Bundle containing all the information related to the
     * contact, taken from its presence
     */
    public ContactInfo3 fetchVCardFromPresence(Context context, String userJID, Presence presence) throws XMPPException {
        // Builds contact info from a received presence instead of a vCard request, and keeps the
        // locally stored picture for the contact in step with the photourl the presence carries.
        try {
            XMPPConnection connection =
                    ((AldenexApplication) context.getApplicationContext()).getConnection();
            if (!connection.isConnected() || !connection.isAuthenticated()) {
                throw new XMPPException();
            }

            ContactInfo3 contactInfo = new ContactInfo3();
            contactInfo.setVisibility("Not Available");
            String rosterId = userJID.split("/")[0];
            contactInfo.setJid(rosterId);
            String statusMessage = presence.getStatus();
            if (statusMessage == null || statusMessage.equals("null")) {
                statusMessage = context.getString(R.string.default_status_message);
            }
            contactInfo.setStatusMessage(statusMessage);

            // Mode dnd means not available, matching how updateProfile and publishPresence publish
            // a hidden status; every other mode, including null, is reported as available.
            if (presence.getMode() == Presence.Mode.dnd) {
                contactInfo.setVisibility("Not Available");
            } else {
                contactInfo.setVisibility("Available");
            }
            Log.d(TAG, "jabberID:: " + rosterId + "  Visibility:: getVcardData:: " + presence.getMode());
            DefaultPacketExtension ext =
                    (DefaultPacketExtension) presence.getExtension("x", "vcard-temp:x:update");
            // A presence without the vcard-temp:x:update extension returns the info with no photo
            // URL.
            if (ext == null) {
                return contactInfo;
            }
            try {
                String profileImageUrl = ext.getValue("photourl");
                if (profileImageUrl != null) {
                    File imagePath = new File((String) staticField(51, 3, '\0', "\u0971\u02bd"));
                    if (!imagePath.exists()) {
                        imagePath.mkdirs();
                    }
                    // The URL recorded for this contact by imageStore is compared with the new one
                    // to decide whether to download again.
                    String prevImageUrl = (String) invoke(0, 3, '\0', "\u02ca", new Class<?>[]{String.class}, imageStore,
                            rosterId);
                    // The file is named after the JID's local part, e.g. "5551234@host" gives
                    // "5551234.png".
                    String fileLocation = (String) staticField(51, 3, '\0', "\u0971\u02bd") +
                            File.separator + rosterId.split("@")[0] + ".png";
                    File fileLoc = new File(fileLocation);
                    // An empty photourl removes the stored picture; a changed URL or a missing
                    // file triggers a download; an unchanged URL with an existing file keeps the
                    // file. A failed download returns without setting the photo URL.
                    if (profileImageUrl.equals("")) {
                        if (fileLoc.exists() && fileLoc.delete()) {
                            Log.d(TAG, "Old profile pic deleted");
                        }
                    } else if ((!prevImageUrl.equals(profileImageUrl)) || (!fileLoc.exists())) {
                        boolean downloadSuccess = (Boolean) invoke(42, 3, '\0', "\u02ca",
                                new Class<?>[]{Context.class, String.class, String.class}, null,
                                context, profileImageUrl, fileLocation);
                        if (downloadSuccess) {
                            Log.d(TAG, "Download successful for URL: " + profileImageUrl);
                        } else {
                            return contactInfo;
                        }
                    }
                    contactInfo.setPhotoUrl(profileImageUrl);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            return contactInfo;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sends a GET cloud-settings IQ to the server and waits up to 30 seconds for the reply with
     * the same packet id; returns the reply as raw XML. Throws XMPPException when nothing arrives
     * in time or the reply is an error.
     */
    public String requestCloudSettings(Context context) throws XMPPException {
        XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();
        CloudSetting requestCloudSettings = new CloudSetting();
        requestCloudSettings.setType(IQ.Type.GET);
        requestCloudSettings.setTo(connection.getServiceName());
        PacketCollector collector = connection.createPacketCollector(
                new AndFilter(new PacketIDFilter(requestCloudSettings.getPacketID()),
                        new PacketTypeFilter(IQ.class)));
        IQ response;
        try {
            connection.sendPacket(requestCloudSettings);
            response = (IQ) collector.nextResult(30000L);
        } finally {
            collector.cancel();
        }
        if (response == null) {
            throw new XMPPException("No response from server.");
        } else if (response.getType() == IQ.Type.ERROR) {
            throw new XMPPException(response.getError());
        } else {
            Log.d(TAG, "Cloud credentials: " + response.toXML());
            return response.toXML();
        }
    }

    /**
     * Decrypts the first four entries with the stored private key through a freshly created helper
     * and returns them in the same order. A list with fewer than four entries, or a failing
     * decryption, ends in a rethrown exception.
     */
    public List<String> decryptCloudKeys(List<String> cloudCredentials, Context context) {
        try {
            cloudHelper = (Serializable) construct(89, 3, '\u841e', new Class<?>[0]);
            Object privateKey = readString(preferenceStore, "PRIVATE_KEY", "");
            List decryptedCred = new ArrayList<>();
            decryptedCred.add(invoke(89, 3, '\u841e', "\u02cf", new Class<?>[]{String.class, String.class}, cloudHelper,
                    privateKey, cloudCredentials.get(0)));
            decryptedCred.add(invoke(89, 3, '\u841e', "\u02cf", new Class<?>[]{String.class, String.class}, cloudHelper,
                    privateKey, cloudCredentials.get(1)));
            decryptedCred.add(invoke(89, 3, '\u841e', "\u02cf", new Class<?>[]{String.class, String.class}, cloudHelper,
                    privateKey, cloudCredentials.get(2)));
            decryptedCred.add(invoke(89, 3, '\u841e', "\u02cf", new Class<?>[]{String.class, String.class}, cloudHelper,
                    privateKey, cloudCredentials.get(3)));
            return decryptedCred;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Parse the response returned by XMPP server which has cloud credentials
     * for User Profile Picture. The response carries the elements accesskey,
     * secretkey, token and bucketname.
     *
     * @param responseXml XML string that has cloud credentials
     * @return List of four items representing the required four cloud credentials for fetching profile picture.
     */
    public List<String> parseCloudCredentials(String responseXml) {
        // Collects the text of accesskey, secretkey, token and bucketname elements in the order
        // they appear in the XML, not by name, so fetchCloudCredentials relies on the server
        // sending them in that order. A missing element yields a shorter list; a parse error
        // returns what was read so far.
        StringReader stringReader = new StringReader(responseXml);
        XmlPullParserFactory factory;
        XmlPullParser parser;
        List<String> credentials = new ArrayList<>();
        try {
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setInput(stringReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                try {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("accesskey".equals(name)) {
                                // Advancing onto the text node makes getText return the element's
                                // content; the next() at the loop end then steps past it.
                                eventType = parser.next();
                                credentials.add(parser.getText());
                            }
                            if ("secretkey".equals(name)) {
                                eventType = parser.next();
                                credentials.add(parser.getText());
                            }
                            if ("token".equals(name)) {
                                eventType = parser.next();
                                credentials.add(parser.getText());
                            }
                            if ("bucketname".equals(name)) {
                                eventType = parser.next();
                                credentials.add(parser.getText());
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return credentials;
    }


    /**
     * Sends an already built message after stamping version "3" and the current sent time; it
     * skips the size check and group routing that sendMessage applies.
     */
    public void sendChatMessage(Chat localChat, Message message) throws XMPPException {
        message.setVersion("3");
        message.setSentTime(String.valueOf(System.currentTimeMillis()));

        localChat.sendMessage(message);
    }

    /**
     * Starts at most one background thread that connects and logs in, returning early when there
     * is no network, a connection thread is already marked running, or the connection is already
     * authenticated with a stored password. The thread may call connect again when it ends without
     * success.
     */
    public void connect(Context context) {
        try {
            AppLogger2 logger = AppLogger2.getInstance();
            logger.log("creating connection method called... " + context);
            Log.d(TAG, "creating connection method called...");
            if (!NetworkUtils.isNetworkAvailable(context)) {
                logger.log(" Network not available...");
                Log.d(TAG, " Network not available...");
                return;
            }
            // A thread that ended without resetting the flag, for example after an uncaught
            // throwable, would otherwise block every later connect; a terminated thread clears it.
            if (connectionThread != null && connectionThread.getState() == Thread.State.TERMINATED) {
                connectionThreadRunning = false;
            }
            if (connectionThreadRunning) {
                logger.log(" returned with isConnectionThreadRunning is true...");
                Log.d(TAG, " returned with isConnectionThreadRunning is true...");
                return;
            }
            XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();
            Object preferenceStore = construct(83, 3, '\0', new Class<?>[]{Context.class}, context);
            Object password = readString(preferenceStore, "PASSWORD", "");
            // Java binds && before ||, so this reads as (connected and password stored and
            // authenticated) or no network.
            if (connection.isConnected() && !"".equals(password) && connection.isAuthenticated() || !NetworkUtils.isNetworkAvailable(context)) {
                if (HomeActivity.instance != null) {
                    HomeActivity.instance.registerConnectivityReceiver();
                }
                logger.log("returned as Connected and Authenticated without creating the thread...");
                Log.d(TAG, "returned as Connected and Authenticated without creating the thread...");
                return;
            }
            connectionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppLogger2 logger = AppLogger2.getInstance();
                        logger.log("Conn Thread started...");
                        Log.d(TAG, "Conn Thread started...");
                        XMPPConnection connection = ((AldenexApplication) appContext.getApplicationContext()).getConnection();
                        // Checked again inside the thread because another connection thread may
                        // have set the flag between the check in connect and this start.
                        if (connectionThreadRunning) {
                            logger.log("returned isConnectionThreadRunning is true after thread started...");
                            Log.d(TAG, "returned isConnectionThreadRunning is true after thread started...");
                            return;
                        }
                        connectionThreadRunning = true;

                        // Polls every 2 seconds until internet is back, disconnecting any existing
                        // connection on each pass so the next attempt starts from a fresh
                        // connection.
                        while (!NetworkUtils.isInternetAvailable(appContext)) {
                            logger.log("Conn thread waiting while Internet not available...");
                            Log.d(TAG, "Conn thread waiting while Internet not available...");
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            /* Disconnecting so that we can start with Fresh Connection */
                            if (connection.isConnected()) {
                                connection.disconnect();
                            }
                            if (HomeActivity.instance != null) {
                                HomeActivity.instance.registerConnectivityReceiver();
                            }
                        }
                        if (HomeActivity.instance != null) {
                            HomeActivity.instance.registerConnectivityReceiver();
                        }
                        Object preferenceStore = construct(83, 3, '\0', new Class<?>[]{Context.class}, appContext);
                        String phoneNumber =
                                (String) readString(preferenceStore, "PHONE_NUMBER", "");
                        String password =
                                (String) readString(preferenceStore, "PASSWORD", "");
                        XMPPConnection connection1 = ((AldenexApplication) appContext.getApplicationContext()).getConnection();
                        // Connecting and logging in happen under rosterLock; an already connected
                        // and authenticated connection with a stored password ends the thread
                        // here.
                        synchronized (rosterLock) {
                            if (connection1.isConnected()
                                    && !"".equals(password) && connection1
                                    .isAuthenticated()) {
                                connectionThreadRunning = false;
                                if (HomeActivity.instance != null) {
                                    HomeActivity.instance.registerConnectivityReceiver();
                                }
                                logger.log("Connected and Authenticated before while...");
                                Log.d(TAG, "Connected and Authenticated before while...");
                                return;
                            }
                            // Each pass waits 2 seconds, connects when needed (restarting the
                            // message sync worker and registering listeners), logs in when a
                            // password is stored and the connection is unauthenticated, then waits
                            // 5 seconds. Any exception clears the running flag and leaves the
                            // loop; an "SASL authentication failed" message while the app is
                            // running also sends the user to the welcome screen.
                            while (true) {
                                try {
                                    logger.log("...Phone NUmber: " + phoneNumber);
                                    Log.d(TAG, "...Phone NUmber: " + phoneNumber);
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if (!connection1.isConnected()) {
                                        logger.log("Trying to create connection...");
                                        Log.d(TAG, "Trying to create connection...");
                                        connection1.connect();
                                        logger.log("Connected... ");
                                        Log.d(TAG, "Connected... ");
                                        ((AldenexApplication) appContext.getApplicationContext()).messageSyncWorker.cancel();
                                        ((AldenexApplication) appContext.getApplicationContext()).messageSyncWorker.start();
                                        if (HomeActivity.instance != null) {
                                            HomeActivity.instance.registerConnectivityReceiver();
                                        }
                                        registerConnectionListener();
                                        addFailureListener(connection1);
                                        logger.log("Connection listeners has set... ");
                                        Log.d(TAG, "Connection listeners has set... ");
                                    }
                                    logger.log("already Connected... ");
                                    Log.d(TAG, "already Connected... ");
                                    if (!"".equals(password)
                                            && !connection1.isAuthenticated()) {
                                        logger.log("trying to login...");
                                        Log.d(TAG, "trying to login...");
                                        connection1.login(phoneNumber, password);
                                    }
                                } catch (Exception e) {
                                    connectionThreadRunning = false;
                                    logger.log(e.getMessage());
                                    e.printStackTrace();
                                    String errorMessage = e.getMessage();
                                    if (errorMessage != null
                                            && errorMessage
                                            .contains("SASL authentication failed")) {
                                        if (AldenexApplication.isRunning) {
                                            Log.e(TAG, errorMessage);
                                            redirectToWelcome();
                                        }
                                    }
                                    break;
                                }
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    logger.log(e.getMessage());
                                    e.printStackTrace();
                                }

                                // A pass that leaves the connection connected ends the loop, so
                                // another pass happens only when the connection is still not
                                // connected while a password is stored and internet is available.
                                if (connection1.isConnected()
                                        || "".equals(password)
                                        || connection1.isAuthenticated()
                                        || !NetworkUtils
                                        .isInternetAvailable(appContext)) {
                                    break;
                                }
                            }
                        }

                        // Follow-up work runs only when login succeeded and the app is marked
                        // registered: presence, chat, roster and IQ listeners, the client version,
                        // chats for queued messages, the login and contact-sync broadcasts and the
                        // send service. sendClientVersion can block this thread for several
                        // minutes before the later steps run.
                        if (connection1.isAuthenticated()) {
                            if (readBoolean(preferenceStore, "isAppRegistered", false)) {
                                logger.log("Authentication success...");
                                Log.d(TAG, "Authentication success...");
                                if (HomeActivity.instance != null) {
                                    HomeActivity.instance.registerConnectivityReceiver();
                                }
                                boolean isNull = readBoolean(preferenceStore, "isAppRegistered", false);
                                if (isNull) {
                                    // Presence is published as available only when a reflective
                                    // check allows it and an activity is in the foreground;
                                    // otherwise it is published as unavailable.
                                    boolean presenceType = false;
                                    boolean presenceAllowed = (Boolean) invoke(75, 3, '\0', "\u02cf", new Class<?>[0], null);
                                    // Available only while the app is in the foreground
                                    if (presenceAllowed &&
                                            BaseActivity.current != null && !BaseActivity.current.isInBackground()) {
                                        presenceType = true;
                                    }
                                    publishPresence(appContext,
                                            connection1,
                                            presenceType);
                                }
                                registerChatListener(appContext);
                                registerRosterListener();
                                sendClientVersion();
                                // onLoginSuccess repeats these two steps when the unsent queue is
                                // not empty, so queued messages can get their chats created and
                                // the service started twice.
                                createChatsForQueuedMessages();
                                onLoginSuccess();
                                sendSyncContactsBroadcast();
                                startSendService();
                            }
                        }
                        // A connected end state that is authenticated, has no stored password or
                        // has lost internet counts as finished: the sync worker is restarted, the
                        // flag cleared and the thread ends.
                        if (connection1.isConnected()) {
                            if ("".equals(password)
                                    || connection1.isAuthenticated()
                                    || !NetworkUtils
                                    .isInternetAvailable(appContext)) {
                                ((AldenexApplication) appContext.getApplicationContext()).messageSyncWorker.cancel();
                                ((AldenexApplication) appContext.getApplicationContext()).messageSyncWorker.start();

                                logger.log("Connected and Authenticated successful after while and exiting from thread...");
                                Log.d(TAG, "Connected and Authenticated successful after while and exiting from thread...");
                                connectionThreadRunning = false;
                                return;
                            }
                        }
                        // Any other outcome disconnects, clears the flag and calls connect from
                        // this thread, which starts a new connection thread and returns.
                        logger.log("Exception in connection creation thread...");
                        Log.d(TAG, "Exception in connection creation thread...");
                        if (connection1.isConnected()) {
                            connection1.disconnect();
                            if (HomeActivity.instance != null) {
                                HomeActivity.instance.registerConnectivityReceiver();
                            }
                        }
                        connectionThreadRunning = false;
                        connect(appContext);
                    } catch (Throwable t) {
                        throw sneakyThrow(t);
                    }
                }
            });

            // The thread is started under lock after a last check of the flag; an
            // IllegalThreadStateException from start is only printed.
            synchronized (lock) {
                if (!connectionThreadRunning) {
                    logger.log("isConnectionThreadRunning is false and starting new thread...");
                    Log.d(TAG, "isConnectionThreadRunning is false and starting new thread...");
                    try {
                        connectionThread.start();
                    } catch (IllegalThreadStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Routes SASL failure packets on this connection to the shared failure listener; it is
     * attached after each fresh connect.
     */
    private void addFailureListener(XMPPConnection connection)
    {
        connection.addPacketListener(FailurePacketListener.getInstance(), new PacketTypeFilter(SASLMechanism.Failure.class));
    }

    private void sendSyncContactsBroadcast() {
        Intent i = new Intent();
        i.setAction("com.aldenex.xmpp.ACTION_SYNC_CONTACTS");
        appContext.sendBroadcast(i);
    }

    /**
     * Sends app type, phone number, app version and device language in a SET IQ and retries until
     * a non-error reply arrives. Each attempt waits up to 30 seconds, followed by a 2 second
     * pause, for at most 10 attempts, so the worst case is about 10 × 32 = 320 seconds; the loop
     * also stops at once when the connection is no longer connected and authenticated.
     */
    public void sendClientVersion() throws Throwable {
        XMPPConnection connection = ((AldenexApplication) appContext.getApplicationContext()).getConnection();
        ClientVersionSetting clientVersionSetting = new ClientVersionSetting();
        clientVersionSetting.setType(IQ.Type.SET);
        clientVersionSetting.setTo(connection.getServiceName());
        Map attrs = new HashMap<>();
        attrs.put("apptype", "1");
        attrs.put("username", readString(preferenceStore, "PHONE_NUMBER", ""));
        attrs.put("clientversion",
                readString(preferenceStore, "APP_VERSION", ""));
        attrs.put("language", Locale.getDefault().getLanguage());
        clientVersionSetting.setAttributes(attrs);
        clientVersionSetting.setFrom((String) readString(preferenceStore, "JABBER_ID", ""));
        int i = 0;
        while (true) {
            PacketCollector collector = connection.createPacketCollector(
                    new AndFilter(new PacketIDFilter(clientVersionSetting.getPacketID()),
                            new PacketTypeFilter(IQ.class)));

            if (!connection.isConnected() || !connection.isAuthenticated()) {
                collector.cancel();
                break;
            }
            IQ responsePacket;
            try {
                connection.sendPacket(clientVersionSetting);
                responsePacket = (IQ) collector.nextResult(30000L);
            } finally {
                collector.cancel();
            }
            if ((responsePacket != null) && (responsePacket.getType() != IQ.Type.ERROR)) {
                break;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // i counts failed attempts; the tenth failure ends the loop after its pause.
            if (++i >= 10) {
                break;
            }
        }
    }

    /**
     * The online flag chooses the presence type, while the stored online-visibility setting
     * chooses the mode: dnd when it is off, available otherwise, with available as the default.
     * The status, profile name and stored photo location go into the presence and its
     * vcard-temp:x:update extension.
     */
    public void publishPresence(Context context,
                                XMPPConnection connection, final boolean online) {
        try {
            Object preferenceStore = construct(83, 3, '\0', new Class<?>[]{Context.class}, context);
            boolean isOnlineVisibilityOn = readBoolean(preferenceStore, "IS_ONLINE_VISIBILITY_ON", true);
            Presence.Type type = online ? Presence.Type.available
                    : Presence.Type.unavailable;
            Presence presence = new Presence(type);
            String statusMessage = context.getResources().getString(R.string.default_status_message);
            Object storedStatusMessage = readString(preferenceStore, "statusMessage",
                    statusMessage);
            SpannableStringBuilder convertedStatusMessage = (SpannableStringBuilder) invoke(75, 3, '\0', "\u02ce",
                    new Class<?>[]{Context.class, CharSequence.class}, null, context, storedStatusMessage);
            presence.setStatus(convertedStatusMessage.toString());
            /* User does not want to display Status (Not available) for others. */
            if (!isOnlineVisibilityOn) {
                presence.setMode(Presence.Mode.dnd);
            } else {
                presence.setMode(Presence.Mode.available);
            }
            DefaultPacketExtension vcardTempX =
                    new DefaultPacketExtension("x", "vcard-temp:x:update");
            Object owner = readString(preferenceStore, "profileName", "");
            SpannableStringBuilder convertedOwner = (SpannableStringBuilder) invoke(75, 3, '\0', "\u02ce",
                    new Class<?>[]{Context.class, CharSequence.class}, null, context, owner);
            vcardTempX.setValue("profilename", convertedOwner.toString());
            String imagePath =
                    (String) readString(preferenceStore, "S3_STORAGE_LOCATION", "");
            vcardTempX.setValue("photourl", imagePath);
            presence.addExtension(vcardTempX);

            // The presence is sent only on an authenticated connection; an IllegalStateException
            // during sending is printed and the presence is dropped.
            try {
                if (connection.isAuthenticated()) {
                    connection.sendPacket(presence);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Removes the listener stored from the previous call before adding a new one, so each
     * reconnect replaces it rather than stacking another.
     */
    private void registerConnectionListener() {
        XMPPConnection connection = ((AldenexApplication) appContext.getApplicationContext()).getConnection();
        if (connection != null && connectionListener != null) {
            connection.removeConnectionListener(connectionListener);
        }
        connectionListener = new ConnectionListenerImpl(appContext);
        connection.addConnectionListener(connectionListener);
    }

    /**
     * Replaces the previously stored roster listener with the one from
     * RosterPresenceListener.getInstance; when the application has no roster yet, nothing is
     * attached.
     */
    public void registerRosterListener() throws Throwable {
        Roster roster = ((AldenexApplication) appContext.getApplicationContext()).getRoster();
        if (roster != null
                && rosterListener != null) {
            roster.removeRosterListener(rosterListener);
        }
        rosterListener = RosterPresenceListener.getInstance(appContext);
        if (roster != null) {
            roster.addRosterListener(rosterListener);
        }
    }

    /**
     * Replaces the stored chat listener on the application's chat manager, then attaches the IQ
     * packet listener to the connection; unlike the chat listener, the IQ listener is added
     * without first removing an earlier one.
     */
    public void registerChatListener(Context context) {
        Log.d(TAG, "initIncomingChat...");
        ChatManager chatManager = ((AldenexApplication) appContext.getApplicationContext()).getChatManager();
        if (chatManager != null
                && chatListener != null) {
            chatManager.removeChatListener(chatListener);
            chatListener = null;
        }
        chatListener = ChatMessageListener.getInstance(appContext);
        if (chatManager != null) {
            chatManager.addChatListener(chatListener);
        }
        ((AldenexApplication) context.getApplicationContext()).getConnection()
                .addPacketListener(IqPacketListener.getInstance(context),
                        new PacketTypeFilter(IQ.class));
    }

    /**
     * Creates chats and starts the send service only when queued messages exist, then broadcasts
     * the login-success action in every case.
     */
    private void onLoginSuccess() {
        if (AldenexApplication.unsentQueue != null && !AldenexApplication.unsentQueue.isEmpty()) {
            createChatsForQueuedMessages();
            startSendService();
        }
        Intent i = new Intent();
        i.setAction("com.aldenex.xmpp.ACTION_LOGIN_SUCCESS");
        appContext.sendBroadcast(i);
    }

    /**
     * Gives each queued message a new Chat to its recipient, with the listener bound to the open
     * chat screen when there is one and to the application context otherwise. If the chat manager
     * is missing, the loop stops and the remaining messages keep no chat, which makes sendMessage
     * reject them.
     */
    private void createChatsForQueuedMessages() {
        ChatMessageListener nextListener = (ChatViewActivity.instance == null) ?
                ChatMessageListener.getInstance(appContext.getApplicationContext())
                : ChatMessageListener.getInstance(ChatViewActivity.instance);
        for (MessageDTO msg : AldenexApplication.unsentQueue) {
            ChatManager localChatmanager = ((AldenexApplication) appContext.getApplicationContext()).getChatManager();
            if (localChatmanager == null) {
                return;
            }
            Chat localChat = localChatmanager.createChat(msg.getFromJid(), nextListener);
            msg.setChat(localChat);
        }
    }

    /**
     * Starts the service that sends queued messages, using the application context kept by
     * getInstance.
     */
    public void startSendService() {
        Intent sendIntent = new Intent(appContext, SendMessageDTOService.class);
        appContext.startService(sendIntent);
    }

    /**
     * The first call after redirectToWelcome only clears notAuthorized and returns; any other call
     * detaches the connection listener and kills the current process.
     */
    public void exitApp() {
        if (notAuthorized) {
            notAuthorized = false;
            return;
        }
        XMPPConnection connection = ((AldenexApplication) appContext.getApplicationContext()).getConnection();
        if (connection != null) {
            connection.removeConnectionListener(connectionListener);
        }
        AppLogger2.getInstance().log("app process killed...");
        Log.d(TAG, "app process killed...");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Disconnects the application's connection on a background thread; any exception is printed.
     */
    public void disconnectAsync() {
        final XMPPConnection connection = ((AldenexApplication) appContext.getApplicationContext()).getConnection();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.disconnect();
                    AppLogger2.getInstance().log("Logout successful...");
                    Log.d(TAG, "Logout successful...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Marks the app as not running and notAuthorized as set, runs reflective methods on the
     * preference store, a static helper, the code mapper and the session helper, clears unread
     * counts and opens WelcomeActivity. CLEAR_TASK takes effect only together with NEW_TASK, which
     * starting an activity from the application context also needs.
     */
    public void redirectToWelcome() throws Throwable {
        notAuthorized = true;
        AldenexApplication.isRunning = false;
        invoke(83, 3, '\0', "\u02cf", new Class<?>[0], preferenceStore);
        invoke(75, 3, '\0', "\u02bd", new Class<?>[]{Context.class}, null, appContext);
        invoke(36, 3, '\0', "\u0971", new Class<?>[0], codeMapper);
        invoke(30, 3, '\uf664', "\u02cb", new Class<?>[0], sessionHelper);
        AldenexApplication.unreadCounts.clear();
        Intent intent = new Intent(appContext, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("not-authorized",
                401);
        appContext.startActivity(intent);
    }

    /**
     * Jabber ids longer than 255 characters are cut to their first 255. The item's group name is
     * passed as the roster contact JID and the possibly cut jabber id as the contact name, and the
     * single contact is synced with the add action.
     */
    public IQ addContact(ContactItemDTO contactItem) throws XMPPException {
        List<RosterContact> contacts = new ArrayList<RosterContact>();
        if (contactItem.getJabberId().length() > 255) {
            contactItem.setJabberId(contactItem.getJabberId().substring(0, 255));
        }
        RosterContact rosterContact = createRosterContact(contactItem.getGroupName(),
                contactItem.getJabberId(), CryptallRosterPacket.ItemAction.add);
        contacts.add(rosterContact);
        return instance.syncRoster(appContext, contacts);
    }


    private static RosterContact createRosterContact(String jabberId, String fullName, CryptallRosterPacket.ItemAction action) {
        RosterContact rosterContact = new RosterContact();
        rosterContact.setContactJID(jabberId);
        rosterContact.setContactName(fullName);
        rosterContact.setAction(action);
        return rosterContact;
    }

    /**
     * Fetches the key through a new roster helper on the application's connection; the roster
     * argument is not read.
     */
    public String getContactPublicKey(Roster roster, String jabberId) throws XMPPException {
        String publicKey = new CryptallRoster(((AldenexApplication) appContext.getApplicationContext()).getConnection()).getRosterItemKey(jabberId);
        Log.d(TAG, "Contact public key:: " + publicKey);
        return publicKey;
    }

    /**
     * Returns null when the cloud-settings request fails with XMPPException; otherwise parses and
     * decrypts the reply and maps entries 0 to 3 to access key, secret key, token and bucket name.
     * Parse or decryption failures propagate as thrown exceptions rather than null.
     */
    public S3Storage fetchCloudCredentials() {
        String response = null;
        try {
            response = requestCloudSettings(appContext);
        } catch (XMPPException e) {
            e.printStackTrace();
            return null;
        }
        List<String> encryptedCredentials = null;
        List<String> plainCredentials = null;
        if (response != null) {
            encryptedCredentials = instance.parseCloudCredentials(response);
            plainCredentials = instance.decryptCloudKeys(encryptedCredentials, appContext);
        }
        if (plainCredentials == null) {
            Log.e(TAG, "Cloud credentials not received");
            return null;
        } else {
            String accessKey = plainCredentials.get(0);
            String secretKey = plainCredentials.get(1);
            String token = plainCredentials.get(2);
            String bucketName = plainCredentials.get(3);
            return new S3Storage(accessKey, secretKey, token, bucketName);
        }
    }

    // Reads a string value from a key-value store resolved at runtime
    private static Object readString(Object store, String key, String defaultValue) throws Throwable {
        // Returns the stored value as Object, so each caller casts it; defaultValue is passed
        // through to the resolved method.
        return invoke(83, 3, '\0', "\u0971", new Class<?>[]{String.class, String.class}, store, key, defaultValue);
    }

    // Reads a boolean value from a key-value store resolved at runtime
    private static boolean readBoolean(Object store, String key, boolean defaultValue) throws Throwable {
        // The Boolean from the reflective call is unboxed, so a null result would throw
        // NullPointerException here.
        return (Boolean) invoke(83, 3, '\0', "\u02cf", new Class<?>[]{String.class, boolean.class}, store, key,
                defaultValue);
    }

    // Writes a string value to a key-value store resolved at runtime
    private static void writeString(Object store, String key, String value) throws Throwable {
        invoke(83, 3, '\0', "\u02cb", new Class<?>[]{String.class, String.class}, store, key, value);
    }

    // Creates an instance of a class resolved at runtime; a failure rethrows its cause
    private static Object construct(int offset, int length, char key, Class<?>[] parameterTypes, Object... args)
            throws Throwable {
        // For a constructor that throws, getCause is the constructor's own exception, so callers
        // see it directly; for lookup failures getCause can be null, and throwing null raises
        // NullPointerException instead.
        try {
            return ((Class<?>) ClassResolver.resolve(offset, length, key)).getDeclaredConstructor(parameterTypes)
                    .newInstance(args);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    // Invokes a method of a class resolved at runtime; a failure rethrows its cause
    private static Object invoke(int offset, int length, char key, String name, Class<?>[] parameterTypes,
                                 Object target, Object... args) throws Throwable {
        // target is null for static methods; as in construct, the cause of the reflective
        // exception is what propagates.
        try {
            return ((Class<?>) ClassResolver.resolve(offset, length, key)).getMethod(name, parameterTypes)
                    .invoke(target, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    // Reads a static field of a class resolved at runtime
    private static Object staticField(int offset, int length, char key, String name) throws Exception {
        // Unlike invoke and construct, reflective exceptions from the lookup or read are thrown as
        // they are, not unwrapped.
        return ((Class<?>) ClassResolver.resolve(offset, length, key)).getField(name).get(null);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so any throwable leaves as is; callers write throw
        // sneakyThrow(t) so the compiler sees a throw statement.
        throw (T) thrown;
    }
}
