/*
 * Runs a chat app's group operations against the XMPP server: creating, deleting, renaming and
 * leaving a group, removing a member, and uploading an image for a group. Each of these operations
 * starts its own Thread, checks that the application's shared XMPPConnection is authenticated,
 * then calls either AldenexGroupManager or XmppManager's image upload. Results go back through
 * callbacks on the context, which must therefore be a CreateGroupActivity. Member lists become
 * GroupMemberDTO entries with per-member key values and are passed to uploadMembers from the
 * parent class before the server call. Avatars are saved as a PNG plus a thumbnail under a
 * directory read from a static field.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.aldenex.AldenexApplication;
import com.aldenex.communication.xmpp.RosterChangedBroadcastReceiver;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.modules.chatwindow.CreateGroupActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.mag.AldenexGroupManager;
import org.jivesoftware.smack.mag.dto.GroupCreateResponseDTO;
import org.jivesoftware.smack.mag.dto.GroupMemberDTO;
import org.jivesoftware.smack.mag.dto.GroupResponseDTO;

/**
 * Extends MemberListExporter, whose uploadMembers turns a member list into the URL sent with
 * create and update requests; it is built with the same Context passed here.
 */
public class GroupActionManager extends MemberListExporter {

    /**
     * Used only as the tag for the null-bitmap log line in saveAvatar.
     */
    private String logTag = "CreateGroupActivityManager";
    /**
     * Built once in the constructor; updateGroup calls a lookup on it that takes a group id and
     * returns the stored ContactInfo2 for that group.
     */
    private final Object dataStore;
    private final Context context;
    /**
     * Set by registerRosterReceiver and read by unregisterRosterReceiver, so those two calls must
     * run in that order.
     */
    private RosterChangedBroadcastReceiver rosterReceiver;
    /**
     * Read through a two-String method with the key "JABBER_ID" and default "" in createGroup2 and
     * exitGroup to get the current user's jabber id.
     */
    private Serializable preferences;

    /**
     * Both helpers are built here, in order, before any operation runs; if the first fails, the
     * constructor exits and the second is never built.
     */
    public GroupActionManager(Context context) throws Throwable {
        super(context);
        this.context = context;
        try {
            // Resolves a class through ReflectiveBootstrap and calls its constructor that takes a
            // Context, passing the same context this manager keeps.
            preferences = (Serializable) ((Class) ReflectiveBootstrap.invokeInstance(83,3,(char)0)).getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
        } catch (Throwable e) {
            // Reflective construction wraps errors thrown by the constructor itself in an
            // InvocationTargetException; rethrowing the cause lets the caller see the underlying
            // exception.
            throw e.getCause();
        }
        try {
            // Same pattern as above, but for a different resolved class; the result is kept as the
            // group-record store.
            dataStore = ((Class) ReflectiveBootstrap.invokeInstance(21,3,(char)0)).getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    /**
     * Uploads the image on a worker thread and, on success, hands the returned URL to the
     * activity's createGroup callback. All callbacks here run on that worker thread, not the main
     * thread.
     */
    public void uploadGroupImage(final Bitmap photo) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The context must be an activity whose application is an AldenexApplication; the
                // connection comes from there and is shared with the rest of the app.
                XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();
                XmppManager app = XmppManager.getInstance(context);

                // When not authenticated, a reconnect is started but this call does not wait for
                // it; error 103 is reported and the caller has to try again later.
                if (!connection.isAuthenticated()) {
                    app.connect(context);
                    ((CreateGroupActivity) context).showErrorMessage(103);
                    return;
                }

                try {

                    // Blocks this worker thread until the upload returns a URL, so the createGroup
                    // callback runs only after a successful upload.
                    String URL = app.uploadProfileImage(context,photo);
                    ((CreateGroupActivity) context).createGroup(URL);

                } catch (XMPPException  e1) {

                    ((CreateGroupActivity) context).showErrorMessage(505);
                    // XMPPException during upload is reported as 505, and its stack trace is
                    // printed.
                    e1.printStackTrace();

                } catch (com.amazonaws.services.s3.model.AmazonS3Exception a) {

                    // This catch clause sits before the AmazonClientException one because
                    // AmazonS3Exception is a subclass of it; in the reverse order the compiler
                    // rejects the later clause as unreachable.
                    String code = a.getErrorCode();

                    // A clock-skew code or HTTP 403 produces message 10007. Any other S3
                    // error is reported as 505.
                    if (code.equals("RequestTimeTooSkewed") || a.getStatusCode() == 403) {
                        ((CreateGroupActivity) context).showErrorMessage(10007);

                    } else {
                        ((CreateGroupActivity) context).showErrorMessage(505);
                    }

                } catch (com.amazonaws.AmazonClientException c) {

                    ((CreateGroupActivity) context).showErrorMessage(505);
                    c.printStackTrace();

                }

            }
        }).start();
    }

    /**
     * Creates a group with the selected contacts as members, then reports the result to the
     * activity's onGroupUpdated or showErrorMessage. Checked exceptions from the reflective calls
     * leave run() through sneakyThrow.
     */
    public void createGroup2(final String groupName, final String description, final String requestId, final ArrayList<ContactItemDTO> selectedContacts) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Unlike the image uploads, this path does not attempt a reconnect when the
                    // connection is not authenticated.
                    XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();

                    if (!connection.isAuthenticated()) {
                        ((CreateGroupActivity) context).showErrorMessage(103);
                        return;
                    }

                    // Filled in contact order, one entry per selected contact; an empty selection
                    // still produces an empty list that is uploaded and sent.
                    final List<GroupMemberDTO> members = new ArrayList<GroupMemberDTO>();

                    final Object keyManager;
                    try {
                        // A fresh key-manager instance is built with its no-arg constructor on
                        // every run; the instance is not kept between calls.
                        keyManager = ((Class)ReflectiveBootstrap.invokeInstance(89,3,'\u841e')).getDeclaredConstructor().newInstance();
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    AccountInfo accountInfo;
                    try {
                        // The no-arg method on the key manager returns the current AccountInfo;
                        // its account and privateKey are used for every member below and in the
                        // create request.
                        accountInfo = (AccountInfo) ((Class)ReflectiveBootstrap.invokeInstance(89,3,'\u841e')).getMethod("\u0971").invoke(keyManager);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    final String account = accountInfo.account;
                    final String privateKey = accountInfo.privateKey;

                    // For each contact, the value stored as the member's privatekey comes from the
                    // key manager's two-String method, given the contact's email value and the
                    // account's private key.
                    for (ContactItemDTO c : selectedContacts) {
                        GroupMemberDTO member = new GroupMemberDTO();
                        member.jabberID = c.getJabberId();
                        String encryptedKeyTemp = c.getEmail();
                        String encryptedKey;
                        try {
                            encryptedKey = (String) ((Class)ReflectiveBootstrap.invokeInstance(89,3,'\u841e')).getMethod("\u0971", new Class[]{String.class, String.class}).invoke(keyManager, new Object[]{encryptedKeyTemp, privateKey});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        member.privatekey = encryptedKey;
                        members.add(member);
                    }

                    // Starts as "" and holds the URL returned by uploadMembers once the upload
                    // succeeds.
                    String memberListUrl = "";
                    try {

                        // The member list is uploaded first so that its URL can go into the create
                        // request; if the upload throws IOException or AmazonClientException, no
                        // group is created and 103 is shown.
                        memberListUrl = uploadMembers(members);
                        AldenexGroupManager groupManager = new AldenexGroupManager(connection);
                        GroupCreateResponseDTO response = groupManager.createGroup(groupName, description, requestId, account, members, memberListUrl);
                        String rId = response.requestid;

                        // A reply whose request id differs from the one sent is ignored, and no
                        // callback or error message is given.
                        if (rId.equals(requestId)) {
                            // A non-numeric status throws NumberFormatException, which none of the
                            // inner catches handles, so it leaves run() through the outer catch.
                            int status = Integer.parseInt(response.status);
                            // Both 200 and 207 count as success, and the status is passed on to
                            // onGroupUpdated so that the activity can tell them apart; other
                            // statuses except 409 produce no callback.
                            if (status == 200 || status == 207) {
                                String groupId = response.groupid;
                                // Field mapping used for group records: firstName holds the group
                                // id, lastName the name, name the description, email the account,
                                // title the private key, phone the creator's jabber id and label
                                // the member-list URL. size 501 marks this kind of update.
                                ContactInfo2 contactInfo = new ContactInfo2();
                                contactInfo.setFirstName(groupId);
                                contactInfo.setSize(501);
                                contactInfo.setLastName(groupName);
                                contactInfo.setName(description);
                                contactInfo.setTimestamp(System.currentTimeMillis());
                                contactInfo.setEmail(account);
                                contactInfo.setTitle(privateKey);
                                String jabberId;
                                try {
                                    // The jabber id is read from preferences with "" as the
                                    // default, so a missing value gives an empty phone field
                                    // rather than null.
                                    jabberId = (String) ((Class)ReflectiveBootstrap.invokeInstance(83,3,(char)0)).getMethod("\u0971", new Class[]{String.class, String.class}).invoke(preferences, new Object[]{"JABBER_ID", ""});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                contactInfo.setPhone(jabberId);
                                contactInfo.setLabel(memberListUrl);
                                ((CreateGroupActivity) context).onGroupUpdated(contactInfo, status);
                            } else if (status == 409) {
                                ((CreateGroupActivity) context).showErrorMessage(409);
                            }
                        }

                    } catch (IOException e1) {
                        ((CreateGroupActivity) context).showErrorMessage(103);
                        // IOException and AmazonClientException from the member upload both report
                        // 103, while XMPPException from the server call reports 505.
                        e1.printStackTrace();
                    } catch (XMPPException e2) {
                        ((CreateGroupActivity) context).showErrorMessage(505);
                        e2.printStackTrace();
                    } catch (AmazonClientException e3) {
                        ((CreateGroupActivity) context).showErrorMessage(103);
                        e3.printStackTrace();

                    }

                } catch (Throwable t) {
                    // run() cannot declare checked exceptions, so any Throwable escaping the block
                    // above ends this worker thread unchecked, and no error message is shown for
                    // it.
                    throw sneakyThrow(t);
                }
            }

            // rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }).start();
    }

    /**
     * Deletes a group on a worker thread; the network check comes before the authentication check,
     * so an offline device gets 506 rather than 103.
     */
    public void deleteGroup(final String groupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // When there is no network, 506 is shown and the thread ends without touching the
                // connection.
                if (!NetworkUtils.isNetworkAvailable(context)){

                    ((CreateGroupActivity) context).showErrorMessage(506);
                }else{

                    XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();

                    if (!connection.isAuthenticated()) {
                        ((CreateGroupActivity) context).showErrorMessage(103);
                        return;
                    }

                    AldenexGroupManager groupManager = new AldenexGroupManager(connection);
                    try {
                        // A non-numeric status here throws NumberFormatException, which the
                        // XMPPException catch does not handle.
                        GroupResponseDTO response = groupManager.deleteGroup(groupId);
                        int status = Integer.parseInt(response.status);
                        // Only 200 reaches onGroupDeleted and only 409 shows an error; every other
                        // status ends silently.
                        if (status == 200) {

                            // Only the group id from the reply and size 502 are set; 502 is also
                            // used by exitGroup.
                            ContactInfo2 contactInfo = new ContactInfo2();
                            String id = response.groupid;
                            contactInfo.setFirstName(id);
                            contactInfo.setSize(502);
                            ((CreateGroupActivity) context).onGroupDeleted(contactInfo);

                        } else if (status == 409) {

                            ((CreateGroupActivity) context).showErrorMessage(409);
                        }

                    } catch (XMPPException e1) {
                        ((CreateGroupActivity) context).showErrorMessage(505);
                        e1.printStackTrace();
                    }

                }

            }
        }).start();
    }

    /**
     * Removes one contact from a group, re-uploads the remaining member list and sends two
     * updateMembers calls. onMemberRemoved is called only when both calls return 200.
     */
    public void removeMember(final String groupId, final ContactItemDTO c, Map<String, ContactItemDTO> selectedContacts) {

        // The copy is made on the caller's thread before the worker starts, so the caller's map is
        // never changed and later edits to it do not affect this removal.
        Map<String, ContactItemDTO> newSet = new HashMap<String, ContactItemDTO>(selectedContacts);
        // Contacts are keyed by jabber id, so removing that key drops the contact being removed;
        // if it is absent, the remaining set is unchanged.
        newSet.remove(c.getJabberId());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (!NetworkUtils.isNetworkAvailable(context)){

                        ((CreateGroupActivity) context).showErrorMessage(506);
                    }else{
                    XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();

                    if (!connection.isAuthenticated()) {
                        ((CreateGroupActivity) context).showErrorMessage(103);
                        return;
                    }

                    // Same key-manager and AccountInfo steps as in createGroup2, done again on
                    // every call.
                    final Object keyManager;
                    try {
                        keyManager = ((Class)ReflectiveBootstrap.invokeInstance(89,3,'\u841e')).getDeclaredConstructor().newInstance();
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    AccountInfo accountInfo;
                    try {
                        accountInfo = (AccountInfo) ((Class)ReflectiveBootstrap.invokeInstance(89,3,'\u841e')).getMethod("\u0971").invoke(keyManager);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    final String account = accountInfo.account;
                    final String privateKey = accountInfo.privateKey;

                    // The removed member is sent with only its jabber id and no key value.
                    List<GroupMemberDTO> deleteMembers = new ArrayList<GroupMemberDTO>();
                    GroupMemberDTO member = new GroupMemberDTO();
                    member.jabberID = c.getJabberId();
                    deleteMembers.add(member);


                    List<GroupMemberDTO> members = new ArrayList<GroupMemberDTO>();

                    // Each remaining member is re-keyed with the key manager's two-String method
                    // from its email value and the account's private key; map iteration order
                    // decides the list order.
                    for (ContactItemDTO con : newSet.values()) {
                        GroupMemberDTO member1 = new GroupMemberDTO();
                        member1.jabberID = con.getJabberId();
                        String encryptedKeyTemp = con.getEmail();
                        String encryptedKey;
                        try {
                            encryptedKey = (String) ((Class)ReflectiveBootstrap.invokeInstance(89,3,'\u841e')).getMethod("\u0971", new Class[]{String.class, String.class}).invoke(keyManager, new Object[]{encryptedKeyTemp, privateKey});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        member1.privatekey = encryptedKey;
                        members.add(member1);
                    }


                    try {

                        // The uploaded list holds only the remaining members, and its URL goes
                        // with both update calls below.
                        String memberListUrl = uploadMembers(members);
                        AldenexGroupManager groupManager = new AldenexGroupManager(connection);
                        // The fourth argument is a static String field read reflectively from a
                        // resolved class; the second call below reads a different field from the
                        // same class.
                        GroupResponseDTO response = groupManager.updateMembers(groupId, account, (String) ((Class)ReflectiveBootstrap.invokeInstance(51,3,(char)0)).getField("\u1FBE\u1FBE").get(null), deleteMembers, memberListUrl);
                        int status = Integer.parseInt(response.status);

                        // Any status other than 200 on the first call reports 103, and the second
                        // call is skipped.
                        if (status == 200) {

                            // Built before the second call: it carries the reply's group id, size
                            // 501, the account and the private key, but no name or description.
                            ContactInfo2 contactInfo = new ContactInfo2();
                            String id = response.groupid;
                            contactInfo.setFirstName(id);
                            contactInfo.setSize(501);
                            contactInfo.setEmail(account);
                            contactInfo.setTitle(privateKey);

                            // Reuses the same member upload. If this call fails, error 103 is
                            // reported, even though the first update already succeeded.
                            response = groupManager.updateMembers(groupId, account, (String) ((Class)ReflectiveBootstrap.invokeInstance(51,3,(char)0)).getField("\u1FBE\u037A").get(null), deleteMembers, memberListUrl);
                            // The second reply's status replaces the first, so a non-numeric value
                            // here also ends in NumberFormatException through the outer catch.
                            status = Integer.parseInt(response.status);
                            if (status == 200) {
                                ((CreateGroupActivity) context).onMemberRemoved(contactInfo, c.getJabberId());
                            } else {
                                ((CreateGroupActivity) context).showErrorMessage(103);
                            }
                        } else {
                            ((CreateGroupActivity) context).showErrorMessage(103);
                        }


                    } catch (IOException e1) {
                        ((CreateGroupActivity) context).showErrorMessage(103);
                        e1.printStackTrace();
                    } catch (XMPPException e2) {
                        ((CreateGroupActivity) context).showErrorMessage(505);
                        e2.printStackTrace();
                    } catch (AmazonClientException e3) {
                        ((CreateGroupActivity) context).showErrorMessage(103);
                        e3.printStackTrace();
                    }
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            // rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }).start();
    }


    /**
     * Leaves a group on a worker thread. Unlike deleteGroup and removeMember, there is no network
     * check, only the authentication check.
     */
    public void exitGroup(final String groupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();

                    if (!connection.isAuthenticated()) {
                        ((CreateGroupActivity) context).showErrorMessage(103);
                        return;
                    }
                    AldenexGroupManager groupManager = new AldenexGroupManager(connection);

                    String jabberId;
                    try {
                        // The jabber id comes from preferences with default "", so an unset value
                        // sends an empty id to exitGroup.
                        jabberId = (String) ((Class)ReflectiveBootstrap.invokeInstance(83,3,(char)0)).getMethod("\u0971", new Class[]{String.class, String.class}).invoke(preferences, new Object[]{"JABBER_ID", ""});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    try {
                        GroupResponseDTO response = groupManager.exitGroup(groupId, jabberId);
                        int status = Integer.parseInt(response.status);

                        // 200 reports onGroupExited with size 502, 409 reports 409, and every
                        // other status reports 505.
                        if (status == 200) {

                            ContactInfo2 contactInfo = new ContactInfo2();
                            String id = response.groupid;
                            contactInfo.setFirstName(id);
                            contactInfo.setSize(502);
                            ((CreateGroupActivity) context).onGroupExited(contactInfo);

                        } else if (status == 409) {
                            ((CreateGroupActivity) context).showErrorMessage(409);
                        } else {
                            ((CreateGroupActivity) context).showErrorMessage(505);
                        }

                    } catch (XMPPException e1) {
                        ((CreateGroupActivity) context).showErrorMessage(505);
                        e1.printStackTrace();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            // rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }).start();
    }

    /**
     * Renames a group and optionally changes its description, starting from the record held in the
     * data store. Errors go through showUpdateErrorMessage rather than showErrorMessage.
     */
    public void updateGroup(final String groupId, final String newGroupName, final String newGroupDescription) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();

                    if (!connection.isAuthenticated()) {
                        ((CreateGroupActivity) context).showUpdateErrorMessage(103);
                        return;
                    }
                    ContactInfo2 groupContactInfo;

                    try {
                        // Looks up the stored ContactInfo2 for this group id through a one-String
                        // method on the data store built in the constructor.
                        groupContactInfo = (ContactInfo2) ((Class)ReflectiveBootstrap.invokeInstance(21,3,(char)0)).getMethod("\u02CA", new Class[]{String.class}).invoke(dataStore,new Object[]{groupId});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    AldenexGroupManager groupManager = new AldenexGroupManager(connection);

                    try {
                        // A null description keeps the stored one. The new description is written
                        // into the record before the request, so on failure the in-memory record
                        // already holds it.
                        if (newGroupDescription != null) {
                            groupContactInfo.setName(newGroupDescription);
                        }
                        // The stored name, email and label are the description, account and
                        // member-list URL in the mapping set by createGroup2; a null newGroupName
                        // is passed through as is.
                        GroupResponseDTO response = groupManager.updateGroup(groupId, newGroupName, groupContactInfo.getName(), groupContactInfo.getEmail(), groupContactInfo.getLabel());
                        int status = Integer.parseInt(response.status);

                        // Every status other than 200 reports 103 through showUpdateErrorMessage.
                        if (status == 200) {

                            // On success the record takes the group id from the reply and the new
                            // name before being handed to onGroupLoaded.
                            groupContactInfo.setFirstName(response.groupid);
                            groupContactInfo.setLastName(newGroupName);
                            ((CreateGroupActivity) context).onGroupLoaded(groupContactInfo);

                        } else {
                            ((CreateGroupActivity) context).showUpdateErrorMessage(103);
                        }

                    } catch (XMPPException e1) {
                        ((CreateGroupActivity) context).showUpdateErrorMessage(103);
                        e1.printStackTrace();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            // rethrows any throwable without declaring it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }).start();
    }

    /**
     * Same flow as uploadGroupImage, but a successful upload's URL goes to the activity's
     * renameGroup callback, and AmazonClientException does not print a stack trace.
     */
    public void uploadProfileImage(final Bitmap photo) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();
                XmppManager app = XmppManager.getInstance(context);

                if (!connection.isAuthenticated()) {
                    app.connect(context);
                    ((CreateGroupActivity) context).showErrorMessage(103);
                    return;
                }

                try {
                    String URL = app.uploadProfileImage(context,photo);
                    ((CreateGroupActivity) context).renameGroup(URL);

                } catch ( XMPPException  e1) {

                    ((CreateGroupActivity) context).showErrorMessage(505);
                    e1.printStackTrace();

                } catch (com.amazonaws.services.s3.model.AmazonS3Exception a) {
                    // As in uploadGroupImage, RequestTimeTooSkewed or HTTP 403 maps to 10007, and
                    // any other S3 error maps to 505.
                    String code = a.getErrorCode();

                    if (code.equals("RequestTimeTooSkewed") || a.getStatusCode() == 403) {
                        ((CreateGroupActivity) context).showErrorMessage(10007);

                    } else {
                        ((CreateGroupActivity) context).showErrorMessage(505);
                    }

                } catch (com.amazonaws.AmazonClientException c) {

                    ((CreateGroupActivity) context).showErrorMessage(505);
                }

            }
        }).start();
    }

    /**
     * Each call builds a new receiver and overwrites the field, so unregisterRosterReceiver can
     * only unregister the most recently registered one.
     */
    public void registerRosterReceiver() {
        rosterReceiver = new RosterChangedBroadcastReceiver(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldenex.xmpp.ACTION_ROSTER_CHANGED");
        // The receiver fires only for broadcasts with the action
        // "com.aldenex.xmpp.ACTION_ROSTER_CHANGED".
        context.registerReceiver(rosterReceiver, filter);
    }

    /**
     * Must follow registerRosterReceiver on the same context, since it unregisters the receiver
     * held in the field.
     */
    public void unregisterRosterReceiver() {
        context.unregisterReceiver(rosterReceiver);
    }

    /**
     * Writes a full image and a thumbnail as PNG files, or deletes both when bmp is null. For
     * imageName "g1" the files are "<dir>/g1.png" and "<dir>/g1_<suffix>.png", where dir and
     * suffix are static String fields read reflectively.
     */
    public void saveAvatar(Bitmap bmp, String imageName) throws Throwable {
        boolean isOK;

        // Built before the null check because the delete path below needs the same path.
        final String imagePath = ((String) ((Class)ReflectiveBootstrap.invokeInstance(51,3,(char)0)).getField("\u0971\u02BD").get(null)) + File.separator + imageName + ".png";

        // The full image is written through a static two-argument method (Bitmap, path) that
        // returns a Boolean.
        if (bmp != null) {
            try {
                isOK = (Boolean) ((Class)ReflectiveBootstrap.invokeInstance(42,3,(char)0)).getMethod("\u02CE", new Class[]{Bitmap.class, String.class}).invoke(null, bmp, imagePath);
            } catch (Throwable e) {
                throw e.getCause();
            }
        }

        // The thumbnail name is the image name, an underscore, a suffix from another static field,
        // and ".png".
        final String thumbPath = ((String) ((Class)ReflectiveBootstrap.invokeInstance(51,3,(char)0)).getField("\u0971\u02BD").get(null)) + File.separator + imageName + "_" + ((String) ((Class)ReflectiveBootstrap.invokeInstance(51,3,(char)0)).getField("\uA4F8\u02CF").get(null)) + ".png";


        // A null bitmap clears any existing image and thumbnail for this name; a missing file is
        // skipped.
        if (bmp == null) {
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                imageFile.delete();
            }


            File thunmbImageFile = new File(thumbPath);
            if (thunmbImageFile.exists()) {
                thunmbImageFile.delete();
            }

            // This log line runs after the deletes and marks the null-bitmap path before
            // returning.
            Log.e(logTag, "Bitmap is null...");
            return;
        }

        final Bitmap thumbImage;
        try {
            // The thumbnail is made from bmp by a static one-argument method and then written with
            // the same writer as the full image.
            thumbImage = (Bitmap) ((Class)ReflectiveBootstrap.invokeInstance(75,3,(char)0)).getMethod("\u02CF", new Class[]{Bitmap.class}).invoke(null, bmp);
        } catch (Throwable e) {
            throw e.getCause();
        }
        try {
            isOK = (Boolean) ((Class)ReflectiveBootstrap.invokeInstance(42,3,(char)0)).getMethod("\u02CE", new Class[]{Bitmap.class, String.class}).invoke(null, thumbImage, thumbPath);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    /**
     * Checks only the full image path; a thumbnail alone does not count as an existing avatar.
     */
    public boolean avatarExists(String imageName) throws IllegalAccessException, NoSuchFieldException {
        final String imagePath = ((String) ((Class)ReflectiveBootstrap.invokeInstance(51,3,(char)0)).getField("\u0971\u02BD").get(null)) + File.separator + imageName + ".png";
        File avatar = new File(imagePath);

        if (avatar.exists()) {
            return true;
        }
        return false;
    }

}
