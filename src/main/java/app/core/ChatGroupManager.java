/*
 * Handles chat groups on the client. It downloads a group's member-key list and photo from S3
 * using temporary credentials taken from cloud settings, and works out the user's group secret
 * from that list. It saves group details and membership to local stores, adds members it doesn't
 * know to the XMPP roster, and pushes member changes to the server. The stores, the preferences
 * object and the cipher are built once in the constructor and shared by every method. The
 * preferences object supplies the user's JABBER_ID and PRIVATE_KEY, each read with "" as the
 * default.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.modules.chatwindow.CreateGroupActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterContact;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.mag.AldenexGroupManager;
import org.jivesoftware.smack.mag.dto.GroupInfoResponseDTO;
import org.jivesoftware.smack.mag.dto.GroupMemberDTO;
import org.jivesoftware.smack.mag.dto.GroupResponseDTO;
import org.jivesoftware.smack.packet.CryptallRosterPacket;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChatGroupManager {

    /**
     * XmppManager singleton used to request cloud settings, decrypt credentials, sync the roster
     * and fetch vCards.
     */
    private XmppManager rosterHelper;
    private final Context context;
    /**
     * Store from the class ClassLookup resolves for 33; saveGroupLocally writes the group's
     * UpdateInfo entry to it.
     */
    private final Object groupStore;
    /**
     * Read through a two-string getter (key, default) for "JABBER_ID" and "PRIVATE_KEY".
     */
    private final Serializable prefs;
    /**
     * Combines the stored PRIVATE_KEY with a member's key entry in fetchGroupPrivateKey.
     */
    private final Serializable cipher;
    /**
     * Saves ContactItemDTO rows and reports whether a jid is already known (findMissingMembers).
     */
    private Serializable contactStore;
    /**
     * Receives the ContactInfo3 vCard data that saveContacts gathers for each contact.
     */
    private Serializable presenceStore;
    /**
     * Captured once at construction; applyPresence reads this one and also a fresh roster from the
     * application.
     */
    private Roster roster;
    /**
     * Size of both the byte array and the BufferedInputStream buffer in copyStream.
     */
    private final int bufferSize = 8192;
    private String tag = "ChatMessageListenerManager";
    /**
     * Group table: gives the stored member map, description and group key for a group id, saves
     * ContactInfo2 rows and name-value pairs, and removes members.
     */
    private Object groupDatabase;

    /**
     * Each collaborator is built through its Context constructor, except the cipher, which uses a
     * no-arg constructor. Each catch rethrows getCause(), so callers see the constructor's own
     * exception rather than the reflective wrapper.
     */
    public ChatGroupManager(Context context) throws Throwable {
    this.context = context;
    rosterHelper = XmppManager.getInstance(this.context);
    try {
        contactStore = (Serializable) ((Class) ClassLookup.invokeInstance(30, 3, '\uf664')).getDeclaredConstructor(Context.class).newInstance(this.context);
    } catch (Throwable e) {
        throw e.getCause();
    }
    try {
        presenceStore = (Serializable) ((Class) ClassLookup.invokeInstance(0, 3, (char) 0)).getDeclaredConstructor(Context.class).newInstance(this.context);
    } catch (Throwable e) {
        throw e.getCause();
    }
    try {
        groupStore = ((Class) ClassLookup.invokeInstance(33, 3, (char) 0)).getDeclaredConstructor(Context.class).newInstance(this.context);
    } catch (Throwable e) {
        throw e.getCause();
    }
    // Taken from the application at this moment; a roster set later is not seen through this
    // field.
    roster = ((AldenexApplication) this.context.getApplicationContext()).getRoster();
    try {
        prefs = (Serializable) ((Class) ClassLookup.invokeInstance(83, 3, (char) 0)).getDeclaredConstructor(Context.class).newInstance(this.context);
    } catch (Throwable e) {
        throw e.getCause();
    }
    try {
        groupDatabase = ((Class) ClassLookup.invokeInstance(21, 3, (char) 0)).getDeclaredConstructor(Context.class).newInstance(this.context);
    } catch (Throwable e) {
        throw e.getCause();
    }
    try {
        cipher = (Serializable) ((Class) ClassLookup.invokeInstance(89, 3, '\u841e')).getDeclaredConstructor().newInstance();
    } catch (Throwable e) {
        throw e.getCause();
    }
}
    /**
     * Expects exactly this layout: index 0 access key id, 1 secret key, 2 session token, 3 bucket
     * name. Null gives null, and a list shorter than four throws IndexOutOfBoundsException.
     */
    private S3Storage createS3Target(List<String> credentials) {
        if (credentials == null) {
            return null;
        }
        String ACCESS_KEY_ID = credentials.get(0);
        String SECRET_KEY = credentials.get(1);
        String SECURITY_TOKEN = credentials.get(2);
        String bucketName = credentials.get(3);

        S3Storage s3Storage = new S3Storage(ACCESS_KEY_ID,
                SECRET_KEY, SECURITY_TOKEN, bucketName);

        return s3Storage;
    }

    /**
     * Downloads the member-key list to a temp file, finds the entry for the user's own jid and
     * passes it with PRIVATE_KEY to the cipher. The cipher's string result is returned. It returns
     * "" when there are no credentials or the download fails, and also when the file can't be
     * read.
     */
    public String fetchGroupPrivateKey(List<String> credentials,GroupInfoResponseDTO groupObj) throws Throwable {
        String secretKey = "";
        S3Storage s3Storage = createS3Target(credentials);
        if(s3Storage == null){
            return "";
        }

        // Same temp path that downloadGroupPhoto builds, so both methods write and delete the same
        // file for a given group id.
        String keyListFile = (String) ((Class)ClassLookup.invokeInstance(51,3,(char) 0)).getField("\u0640").get(null)
                + File.separator + ".temp_"+groupObj.groupID;

        try {

            // Only the last URL segment is kept and prefixed with a folder from a static field; a
            // URL ending "/k.xml" gives prefix + "k.xml".
            String[] tokens = groupObj.memberkeyURL.split("/");
            String objectKey = (String) ((Class)ClassLookup.invokeInstance(51,3,(char) 0)).getField("\u02c8\u0971").get(null) + tokens[tokens.length-1];
            // downloadFile may return without writing anything (no network or no space). The read
            // below then throws FileNotFoundException, which the outer catch handles, and "" is
            // returned.
            downloadFile(s3Storage,objectKey,keyListFile);

        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(keyListFile);
            return secretKey;
        }

        try {

            String groupMemberList = readFileToString(keyListFile);
            String jid;
            try {
                jid = (String) ((Class)ClassLookup.invokeInstance(83,3,(char) 0)).getMethod("\u0971",String.class,String.class).invoke(prefs, "JABBER_ID", "");
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Gives "" when the list has no entry for this jid; that empty value still goes to the
            // cipher.
            String hashPassword = extractMemberKey(groupMemberList,jid);
            Object privateKey;
            try {
                privateKey = ((Class)ClassLookup.invokeInstance(83,3,(char) 0)).getMethod("\u0971",String.class,String.class).invoke(prefs, "PRIVATE_KEY", "");
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                secretKey = (String) ((Class)ClassLookup.invokeInstance(89,3,'\u841e')).getMethod("\u02cf",String.class,String.class).invoke(cipher, privateKey, hashPassword);
            } catch (Throwable e) {
                throw e.getCause();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        deleteFile(keyListFile);
        return secretKey;
    }

    // Returns the private key listed for the given member jid inside the "members" list.
    private String extractMemberKey(String groupMemberList,String jid) {
        // The outer loop skips ahead to the first "members" start tag, and the inner loop then
        // walks the rest of the document. Each "jid" tag replaces the current jid, and a
        // "privatekey" tag returns its text when the current jid matches. For example, with
        // entries (a, K1) and (b, K2), asking for "b" returns "K2".
        StringReader stringReader = new StringReader(groupMemberList);
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(stringReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                try {
                    if (eventType == XmlPullParser.START_TAG && "members".equals(tagName)) {
                        int memberEventType = parser.getEventType();
                        GroupMemberDTO groupMemberDTO = new GroupMemberDTO();
                        while (memberEventType != XmlPullParser.END_DOCUMENT) {
                            switch (memberEventType) {
                                case XmlPullParser.START_TAG:
                                    String name = parser.getName();
                                    if (groupMemberDTO != null) {
                                        if (name.equals("jid")) {
                                            groupMemberDTO.jabberID = parser.nextText();
                                        } else if (name.equals("privatekey")) {
                                            // Relies on each entry's jid tag appearing before its
                                            // privatekey tag.
                                            if (groupMemberDTO.jabberID.equals(jid)) {
                                                return parser.nextText();
                                            }
                                        }
                                    }
                                    break;
                            }
                            // Not bounded by the closing "members" tag: scanning goes on to the
                            // end of the document.
                            memberEventType = parser.next();
                        }
                    }
                    eventType = parser.next();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Reached when there is no matching entry or the XML fails to parse; parse errors are only
        // logged.
        return "";
    }

    /**
     * Appends the platform line separator after every line, so the text always ends with one
     * unless the file is empty. An empty file gives "". The reader is closed even if reading
     * fails.
     */
    private String readFileToString(String filename) throws IOException {
        BufferedReader reader = new BufferedReader( new FileReader (filename));
        String line  = null;
        StringBuilder stringBuilder = new StringBuilder();
        String ls = System.getProperty("line.separator");

        try {
            while( ( line = reader.readLine() ) != null ) {
                stringBuilder.append( line );
                stringBuilder.append( ls );
            }

            return stringBuilder.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * A missing file is ignored, and the result of delete() is not checked.
     */
    public void deleteFile(String filePath)
    {
        File file = new File(filePath);
        if(file.exists())
        {
            file.delete();
        }
    }

    /**
     * Downloads the group photo to the shared temp file and decodes it to a bitmap. It saves that
     * bitmap as "<groupID>.png" and a reduced copy as "<groupID>_<suffix>.png" in a directory from
     * a static field. Returns quietly without credentials or when the download fails.
     */
    public void downloadGroupPhoto(List<String> credentials, GroupInfoResponseDTO groupObj) throws Throwable {
        S3Storage s3Storage = createS3Target(credentials);
        if(s3Storage == null){
            return;
        }

        String photoTempFile = (String) ((Class)ClassLookup.invokeInstance(51,3,(char) 0)).getField("\u0640").get(null)
                + File.separator + ".temp_"+groupObj.groupID;

        try {
            // The object key is "AppProfileImages", the folder uploadProfileImage stores group
            // photos in, plus the last segment of photoURL: ".../p.png" gives "AppProfileImages/p.png".
            String[] tokens = groupObj.photoURL.split("/");
            downloadFile(s3Storage, "AppProfileImages" + File.separator +tokens[tokens.length-1],photoTempFile);
        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(photoTempFile);
            return;
        }

        Bitmap larBitmap;
        try {
            // Decoded by a static helper from the temp file; the null check further down shows a
            // null result is expected.
            larBitmap = (Bitmap) ((Class)ClassLookup.invokeInstance(75,3,(char) 0)).getMethod("\u02ca",Context.class,File.class).invoke(null, context, new File(photoTempFile));
        } catch (Throwable e) {
            throw e.getCause();
        }
        String path = (String) ((Class)ClassLookup.invokeInstance(51,3,(char) 0)).getField("\u0971\u02bd").get(null) + File.separator + groupObj.groupID+".png";

        // The full-size save runs before the null check below; its boolean result is discarded.
        try {
            ((Boolean) ((Class)ClassLookup.invokeInstance(42,3,(char) 0)).getMethod("\u02ce",Bitmap.class,String.class).invoke(null, larBitmap,path)).booleanValue();
        } catch (Throwable e) {
            throw e.getCause();
        }
        // Same directory, with "_" plus a static suffix before ".png", so the small copy never
        // overwrites the full-size one.
        path = (String) ((Class)ClassLookup.invokeInstance(51,3,(char) 0)).getField("\u0971\u02bd").get(null) + File.separator + groupObj.groupID+"_"+(String) ((Class)ClassLookup.invokeInstance(51,3,(char) 0)).getField("\ua4f8\u02cf").get(null)+".png";

        if (larBitmap != null) {
            Bitmap smallBitmap = null;
            try {
                // Reduced copy made from the full-size bitmap by a static helper; it is written
                // only when decoding succeeded.
                smallBitmap = (Bitmap) ((Class)ClassLookup.invokeInstance(75,3,(char) 0)).getMethod("\u02cf",Bitmap.class).invoke(null, larBitmap);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                ((Boolean) ((Class)ClassLookup.invokeInstance(42,3,(char) 0)).getMethod("\u02ce",Bitmap.class,String.class).invoke(null, smallBitmap,path)).booleanValue();
            } catch (Throwable e) {
                throw e.getCause();
            }
        }
        else {
            Log.e(tag,"Bitmap is null...");
        }

        // Deleted only on this path and in the download catch; exceptions from the reflective
        // calls leave the temp file behind.
        deleteFile(photoTempFile);

    }

    /**
     * Returns the decrypted cloud credential list, not roster jids. Steps: request cloud settings,
     * parse out the encrypted credentials, then decrypt them. Gives null when there is no
     * authenticated connection, when the request throws (logged) or when decryption returns null.
     */
    public List<String> fetchRosterJids() {
        AldenexApplication app = ((AldenexApplication) context.getApplicationContext());
        XMPPConnection connection = app.getConnection();
        String cloudData = null;
        List<String> s3Credentials = null;

        if ((connection != null) && connection.isAuthenticated()) {
            try {
                cloudData = rosterHelper.requestCloudSettings(context);
            } catch (XMPPException e) {
                e.printStackTrace();
            }
            if (cloudData != null) {
                List<String> encryptedCloudData = rosterHelper.parseCloudCredentials(cloudData);
                s3Credentials = rosterHelper.decryptCloudKeys(encryptedCloudData, context);
            }

            // Both branches return s3Credentials, so null passes straight through.
            if (s3Credentials == null) {
                return null;
            }
            else {
                return s3Credentials;
            }

        } else {
            return null;
        }
    }

    /**
     * Builds one ContactInfo2 row for the group and saves it, along with (groupID, memberJid)
     * pairs for every member except the user. It then removes locally stored members that are
     * absent from the server's list.
     */
    public void saveGroup(GroupInfoResponseDTO groupInfo, String groupDescription, int filterSet) throws Throwable {

        boolean isMember = false;
        boolean isOwner = false;

        List<NameValue> keys = new ArrayList<>();
        String mySelf;
        try {
            mySelf = (String) ((Class)ClassLookup.invokeInstance(83,3,(char) 0)).getMethod("\u0971",String.class,String.class).invoke(prefs, "JABBER_ID", "");
        } catch (Throwable e) {
            throw e.getCause();
        }

        String groupOwner = "";
        Map<String, ContactItemDTO> currMembers;
        try {
            // Stored members keyed by jid. Each server member is removed from this map, so what
            // remains are members who left: local {a, b, c} against server {a, c, me} leaves {b}.
            currMembers = (Map<String, ContactItemDTO>) ((Class)ClassLookup.invokeInstance(21,3,(char) 0)).getMethod("\u02ce",String.class).invoke(groupDatabase, groupInfo.groupID);
        } catch (Throwable e) {
            throw e.getCause();
        }

        for (GroupMemberDTO member : groupInfo.members) {

            NameValue gr = new NameValue();
            gr.setKey(groupInfo.groupID);
            gr.setValue(member.jabberID);

            // membertype "2" marks the owner; if several members carry it, the last one wins.
            if (member.membertype.equals("2")) {
                groupOwner = member.jabberID;
                if (mySelf.equals(member.jabberID)) {
                    isOwner = true;
                }
            }

            String jid;
            try {
                // Reread for every member; it gives the same value as mySelf above.
                jid = (String) ((Class)ClassLookup.invokeInstance(83,3,(char) 0)).getMethod("\u0971",String.class,String.class).invoke(prefs, "JABBER_ID", "");
            } catch (Throwable e) {
                throw e.getCause();
            }

            // The user's own jid is kept out of the saved pairs and only sets isMember.
            if (jid.equals(member.jabberID)) {
                isMember = true;
            } else {
                keys.add(gr);
            }

            if (currMembers.containsKey(member.jabberID)) {
                currMembers.remove(member.jabberID);
            }
        }
        // An empty or null description falls back to the one already stored for this group.
        if (groupDescription == null || groupDescription.equals("")) {
            try {
                groupDescription = (String) ((Class)ClassLookup.invokeInstance(21,3,(char) 0)).getMethod("\u02cb",String.class).invoke(groupDatabase, groupInfo.groupID);
            } catch (Throwable e) {
                throw e.getCause();
            }
        }
        ContactInfo2 contact = new ContactInfo2();
        contact.setFirstName(groupInfo.groupID);

        // 501 only when statusID parses to 0 and the user is in the list; statusID "1", or "0"
        // without the user, gives 502. A non-numeric statusID throws NumberFormatException.
        if (Integer.parseInt(groupInfo.statusID) == 0 && isMember) {
            contact.setSize(501);
        } else {
            contact.setSize(502);
        }

        contact.setLastName(groupInfo.groupName);
        contact.setName(groupInfo.photoURL);
        // createdOn must be a numeric string, or Long.parseLong throws.
        contact.setTimestamp(Long.parseLong(groupInfo.createdOn));
        // The owner keeps the locally stored group key; everyone else stores the server's
        // publicKey.
        if (isOwner) {
            String groupKey;
            try {
                groupKey = (String) ((Class)ClassLookup.invokeInstance(21,3,(char) 0)).getMethod("\u02ca\u0971",String.class).invoke(groupDatabase, groupInfo.groupID);
            } catch (Throwable e) {
                throw e.getCause();
            }
            contact.setEmail(groupKey);
        } else {
            contact.setEmail(groupInfo.publicKey);
        }
        contact.setTitle(groupDescription);
        contact.setPhone(groupOwner);
        contact.setPosition(filterSet);
        contact.setLabel(groupInfo.memberkeyURL);
        // The group row is saved before the member pairs and before stale members are removed.
        try {
            ((Class)ClassLookup.invokeInstance(21,3,(char) 0)).getMethod("\u02cb",ContactInfo2.class).invoke(groupDatabase, contact);
        } catch (Throwable e) {
            throw e.getCause();
        }
        try {
            ((Class)ClassLookup.invokeInstance(21,3,(char) 0)).getMethod("\u02cb",List.class).invoke(groupDatabase, keys);
        } catch (Throwable e) {
            throw e.getCause();
        }

        // Members no longer in the group are removed from it locally.
        for (ContactItemDTO member : currMembers.values()) {
            // Passes each leftover entry's groupName together with the group id to the removal
            // call.
            try {
                ((Class)ClassLookup.invokeInstance(21,3,(char) 0)).getMethod("\u0971",String.class,String.class).invoke(groupDatabase, member.groupName,groupInfo.groupID);
            } catch (Throwable e) {
                throw e.getCause();
            }
        }
    }

    /**
     * An empty list returns at once. "alice@host/phone" becomes bare jid "alice@host", name
     * "+alice" and presence "alice". The contacts are sent as "add" items in one roster sync, and
     * the parsed response is saved. An XMPPException is logged and nothing is saved.
     */
    public void addRosterContacts(final List<String> jids) throws Throwable {

        if (jids.size() == 0)
            return;

        List<RosterContact> newRosterContacts = new ArrayList<RosterContact>();

        for (String jid : jids) {
            ContactItemDTO rosterContact = new ContactItemDTO();
            rosterContact.setGroupName(jid.split("/")[0]);
            rosterContact.setSubscription(603);
            rosterContact.setJabberId("+" + rosterContact.getGroupName().split("@")[0]);
            rosterContact.setPresence(rosterContact.getGroupName().split("@")[0]);
            newRosterContacts.add(createRosterContact(rosterContact.getGroupName(),rosterContact.getJabberId(), CryptallRosterPacket.ItemAction.add));
        }

        try {
            IQ results = rosterHelper.syncRoster(context, newRosterContacts);
            saveContacts(rosterHelper.parseRosterResponse(results) );
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each returned profile into a ContactItemDTO. It enriches the row with vCard and
     * presence data, saves it to contactStore and saves the vCard data to presenceStore.
     */
    private void saveContacts(Map<String,ContactProfile> contacts) throws Throwable {
        for (ContactProfile contactProfile : contacts.values()) {

            ContactItemDTO rosterContact = new ContactItemDTO();

            Log.d(tag,"jabberID:: " + contactProfile.getJabberId());
            rosterContact.setGroupName(contactProfile.getJabberId());
            rosterContact.setJabberId(contactProfile.getName());
            rosterContact.setEmail(contactProfile.getEmail());
            rosterContact.setNickname(contactProfile.getNickname());
            rosterContact.setPriority(0);

            String name;
            try {
                // The static helper's result for the jid becomes the presence, and, prefixed with
                // "+", the nickname.
                name = (String) ((Class)ClassLookup.invokeInstance(75,3,(char) 0)).getMethod("\u0971",String.class).invoke(null, contactProfile.getJabberId());
            } catch (Throwable e) {
                throw e.getCause();
            }
            rosterContact.setPresence(name);

            rosterContact.setSubscription(603);

            try {
                name = (String) ((Class)ClassLookup.invokeInstance(75,3,(char) 0)).getMethod("\u0971",String.class).invoke(null,contactProfile.getJabberId());
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Overwrites the nickname set from the profile above.
            rosterContact.setNickname("+"+name);

            // Fills address, website, note and phone on rosterContact before it is saved. The
            // returned info may be null and is still passed to presenceStore.
            ContactInfo3 contact = applyPresence(rosterContact);
            try {
                ((Class)ClassLookup.invokeInstance(30,3,'\uf664')).getMethod("\u02ce",ContactItemDTO.class).invoke(contactStore, rosterContact);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                ((Class)ClassLookup.invokeInstance(0,3,(char) 0)).getMethod("\u0971",ContactInfo3.class).invoke(presenceStore, contact);
            } catch (Throwable e) {
                throw e.getCause();
            }
        }
    }

    /**
     * Returns null when the application has no roster, and also when the vCard fetch throws
     * (logged). Otherwise address, website and note come from the vCard, and the phone field holds
     * the presence type string from the roster captured at construction.
     */
    private ContactInfo3 applyPresence(ContactItemDTO contact) {
        AldenexApplication appState = (AldenexApplication)context.getApplicationContext();
        Roster roster = appState.getRoster();

        if (roster == null)
            return null;

        ContactInfo3 info = null;

        try {
            info = rosterHelper.fetchVCardFromPresence(context, contact.getGroupName(), roster.getPresence(contact.getGroupName()));

            contact.setAddress(info.getAddress());
            contact.setWebsite(info.getWebsite());
            contact.setNote(info.getNote());

            if (this.roster != null)
                contact.setPhone(this.roster.getPresence(contact.getGroupName()).getType().toString());
        } catch (XMPPException e) {
            e.printStackTrace();
        }
        return info;
    }

    private RosterContact createRosterContact(String jid, String contactName, CryptallRosterPacket.ItemAction action) {

        RosterContact rosterContact = new RosterContact();
        rosterContact.setContactJID(jid);
        rosterContact.setContactName(contactName);
        rosterContact.setAction(action);

        return rosterContact;
    }

    /**
     * Lists member jids that contactStore doesn't report as known, in member order, keeping
     * duplicates. The result can feed addRosterContacts.
     */
    public List<String> findMissingMembers(GroupInfoResponseDTO groupInfo) throws Throwable {
        List<String> missingMembers = new ArrayList<>();
        for (GroupMemberDTO member : groupInfo.members) {
            boolean known;
            try {
                known = (Boolean) ((Class)ClassLookup.invokeInstance(30,3,'\uf664')).getMethod("\u02ca",String.class).invoke(contactStore, member.jabberID);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (!known) {
                missingMembers.add(member.jabberID);
            }
        }
        return missingMembers;
    }

    /**
     * Writes the group twice. It goes into contactStore as "group_<id>" (id "42" gives "group_42")
     * with subscription 608, name and public key. It also goes into groupStore as an UpdateInfo
     * with version code 0 that carries the same name, tag and key.
     */
    public void saveGroupLocally(GroupInfoResponseDTO groupInfo) throws Throwable {
        ContactItemDTO rosterContact = new ContactItemDTO();
        rosterContact.setGroupName("group_" + groupInfo.groupID);
        rosterContact.setSubscription(608);
        rosterContact.setJabberId(groupInfo.groupName);
        rosterContact.setPresence(groupInfo.groupID);
        rosterContact.setEmail(groupInfo.publicKey);
        try {
            ((Class)ClassLookup.invokeInstance(30,3,'\uf664')).getMethod("\u02ce",ContactItemDTO.class).invoke(contactStore, rosterContact);
        } catch (Throwable e) {
            throw e.getCause();
        }

        UpdateInfo versionInfo = new UpdateInfo();
        versionInfo.setVersionCode(0);
        versionInfo.setVersionName(groupInfo.groupName);
        versionInfo.setDownloadUrl("group_" + groupInfo.groupID);
        versionInfo.setMessage(groupInfo.publicKey);

        List<UpdateInfo> versionList = new ArrayList<UpdateInfo>();
        versionList.add(versionInfo);

        try {
            ((Class)ClassLookup.invokeInstance(33,3,(char) 0)).getMethod("\u0971",List.class).invoke(groupStore, versionList);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    /**
     * Throws XMPPException when the connection isn't authenticated; a new AldenexGroupManager is
     * made for each call.
     */
    public GroupInfoResponseDTO fetchGroupInfo(String groupID) throws XMPPException {

        AldenexApplication appState = ((AldenexApplication) context.getApplicationContext());
        XMPPConnection connection = appState.getConnection();

        if (!connection.isAuthenticated())
            throw new XMPPException();
        AldenexGroupManager groupManager =  new AldenexGroupManager(connection);
        return groupManager.getGroupInfo(groupID);
    }

    /**
     * Checks the object's size and the free space, then copies the object into filePath. Returns
     * quietly without network or space, and throws when the size is 0 or the copied count differs.
     * The client is shut down in every case, so each S3Storage serves one download; callers build
     * a new one through createS3Target.
     */
    private void downloadFile(S3Storage s3Storage, String objectKey, String filePath) throws IOException {
        try {
        if(!NetworkUtils.isNetworkAvailable(context))
            return;

        long totalSize = 0;
        totalSize = s3Storage.s3Client.getObjectMetadata(s3Storage.bucketName, objectKey).getContentLength();

        if (totalSize == 0) {
            // AmazonClientException is unchecked, so it escapes the callers' IOException catches.
            throw new AmazonClientException("Total file length is 0");
        }

        GetObjectRequest objectRequest = new GetObjectRequest(s3Storage.bucketName, objectKey);

        final long storage = StorageUtil.getAvailableExternalBytes();
        Log.d(tag,"storage:"+storage+" totalSize:" + totalSize);
        File fileToDownload = new File(filePath);

        // Compares only the bytes still missing with the free space: a 10 MB object with a 4 MB
        // existing file needs 6 MB, so 5 MB free returns without downloading.
        if(totalSize-fileToDownload.length() > storage)
        {
            Log.d(tag,"storage limit exceeded");
            return;
        }

        RandomAccessFile file = new RandomAccessFile(fileToDownload, "rw");

        InputStream dataInputStream;
        try {
            dataInputStream = s3Storage.s3Client.getObject(objectRequest).getObjectContent();
        } catch (RuntimeException e) {
            file.close();
            throw e;
        }
        int numberOfByteDownloaded = copyStream(dataInputStream, file);

        // A size of -1 skips the check. Otherwise 900 bytes copied out of 1000 throws "Download
        // incomplete: 900 != 1000".
        if (numberOfByteDownloaded != totalSize && totalSize != -1)
            throw new IOException("Download incomplete: " + numberOfByteDownloaded + " != " + totalSize);

        Log.d(tag, "Download completed successfully.");
        } finally {
            s3Storage.s3Client.shutdown();
        }
    }

    /**
     * Returns -1 when either argument is null, and the number of bytes copied once the copy
     * finishes.
     */
    public int copyStream(InputStream input, RandomAccessFile output) throws IOException {
        if (input == null || output == null) {
            return -1;
        }

        // The output file, the buffered stream and the input are all closed in the finally block,
        // even when a read or write fails, so none can be reused afterwards.
        byte[] data = new byte[bufferSize];
        int count = 0;
        int total = 0;
        BufferedInputStream bis = new BufferedInputStream(input, bufferSize);

        Log.d(tag, "length" + output.length());

        try {
            while ((count = bis.read(data)) != -1) {
                output.write(data, 0, count);
                total += count;
            }
        } finally {
            output.close();
            bis.close();
            input.close();
        }

        return total;
    }

    /**
     * Uploads the member list through MemberListExporter and returns its result. On IOException or
     * XMPPException it logs and returns groupKeyFileUrl unchanged, so the caller keeps the old key
     * file URL.
     */
    public String updateGroupPrivateKey(List<GroupMemberDTO> members,String groupKeyFileUrl) throws Throwable {
        try {
            MemberListExporter exporter = new MemberListExporter(context);
            return exporter.uploadMembers(members);

        } catch (IOException e) {
            Log.i("ChatMessageListenerMan", "Failed updating group private key file");
            e.printStackTrace();
        } catch (XMPPException e) {
            Log.i("ChatMessageListenerMan", "Failed updating group private key file");
            e.printStackTrace();
        }
        return groupKeyFileUrl;
    }

    /**
     * When unauthenticated, it casts the context to CreateGroupActivity to show error 103, so the
     * context must be that activity then. Otherwise it sends firstName and email (group id and key
     * in the layout saveGroup builds), a static field value, the members and the URL. True only
     * for status 200; an XMPPException gives false, and a non-numeric status throws
     * NumberFormatException.
     */
    public boolean updateGroupMembers(ContactInfo2 contact, List<GroupMemberDTO> members, String groupKeyFileUrl) throws IllegalAccessException, NoSuchFieldException {

        AldenexApplication appState = ((AldenexApplication) context.getApplicationContext());
        XMPPConnection connection = appState.getConnection();

        if (!connection.isAuthenticated()) {
            ((CreateGroupActivity) context).showErrorMessage(103);
            return false;
        } else {
            AldenexGroupManager groupManager = new AldenexGroupManager(connection);
            GroupResponseDTO groupResult = null;
            boolean success = false;
            try {
                groupResult = groupManager.updateMembers(contact.getFirstName(),
                        contact.getEmail(),
                        (String)( (Class) ClassLookup.invokeInstance(51, 3, (char) 0)).getField("\u1fbe\u037a").get(null),
                        members,
                        groupKeyFileUrl);

                if (Integer.parseInt(groupResult.status) == 200) {
                    success = true;
                    Log.i("ChatMessageListenerMan","Successfully updated group Members");
                } else {
                    Log.i("ChatMessageListenerMan","Failed updating group members");
                }

            } catch (XMPPException e) {
                e.printStackTrace();
            }

            return success;
        }
    }
}
