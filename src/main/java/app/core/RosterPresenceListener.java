/*
 * A Smack roster listener, held as a process-wide singleton, that turns presence changes into a
 * broadcast limited to this app. The constructor builds two backend objects through ClassLookup
 * and reflection from the Context stored by getInstance, so the first getInstance call needs a
 * non-null context. presenceChanged skips the account's own bare JID and gets roster user info
 * either from a freshly fetched vCard or from the roster backend. It then passes visibility and
 * status to broadcastPresence. Entry add, delete and update events are only logged.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;
import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class RosterPresenceListener implements RosterListener {
    private static String TAG = "AldenexRosterListener";

    private static RosterPresenceListener instance = null;
    /**
     * Static and set by getInstance; read by the constructor and by every broadcast. A later
     * non-null context replaces it, but backends already built keep the context they were created
     * with.
     */
    private static Context appContext;

    private final Serializable accountStore;
    private Serializable rosterBackend;

    // Both backends are resolved and created through reflection.
    private RosterPresenceListener() throws Throwable {

        try {

            Object[] args = new Object[1];
            args[0] = appContext;
            rosterBackend = (Serializable) ((Class) ClassLookup.invokeInstance(0, 3,(char) 0)).getDeclaredConstructor(Context.class).newInstance(args);
        } catch (Throwable e) {
            // Throws the underlying cause, so callers see the exception raised inside the backend
            // constructor rather than the reflection wrapper around it.
            throw e.getCause();
        }
        try {

            Object[] args = new Object[1];
            args[0] = appContext;
            accountStore = (Serializable) ((Class) ClassLookup.invokeInstance(83, 3,(char) 0)).getDeclaredConstructor(Context.class).newInstance(args);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. A null context leaves
     * the stored one in place.
     */
    public static synchronized RosterPresenceListener getInstance(Context context) throws Throwable {
        Log.d(TAG, "AldenexRosterListener constructor" + context);

        if (context != null) {
            appContext = context;
        }

        // If the constructor throws, instance stays null, so the next call tries to build it
        // again.
        if (instance == null) {
            instance = new RosterPresenceListener();
        }

        return instance;
    }

    @Override
    public void entriesAdded(Collection<String> entries) {
        Log.d("RosterListener", "Roster added " + entries);
    }

    @Override
    public void entriesDeleted(Collection<String> entries) {
        Log.d("RosterListener", "Roster deleted " + entries);
    }

    @Override
    public void entriesUpdated(Collection<String> entries) {
        Log.d("RosterListener", "Roster updated " + entries);
    }

    @Override
    public void presenceChanged(Presence presence) {
        try {
            Log.d(TAG, "Presence Received:: " + presence.toXML());
            Log.d(TAG, "PRESENCE CHANGED:: " + presence.getFrom() + " presence::" + presence.getType());
            // Keeps only the part before the first '/', dropping the resource, so the self-check
            // and backend lookups use the bare JID.
            String buddyJid = presence.getFrom().split("/")[0];

            Object xmppUserName;

            try {
                Object[] args = new Object[2];
                args[0] = "JABBER_ID";
                args[1] = "";
                // Reads the account's own JID from accountStore by key, with "" passed as the
                // fallback value.
                xmppUserName = ((Class) ClassLookup.invokeInstance(83, 3,(char) 0)).getMethod("\u0971",String.class,String.class).invoke(accountStore,args);
            } catch (Throwable e) {
                throw e.getCause();
            }

            // Ignore presence updates about the own account
            if (buddyJid.equals(xmppUserName)) {
                return;
            }

            boolean userUpdated = false;

            // This extension marks a presence that announces changed vCard data, so only those
            // presences trigger a fresh vCard fetch.
            if (presence.getExtension("vcard-temp:x:update") != null) {
                userUpdated = true;
            }

            RosterUserInfo rosterUserInfo = null;

            if (userUpdated) {
                XmppManager xmppManager = XmppManager.getInstance(appContext);
                try {
                    rosterUserInfo = xmppManager.fetchVCardFromPresence(appContext, presence.getFrom(), presence);

                    boolean starred;

                    try {
                        Object[] args = new Object[1];
                        args[0] = presence.getFrom().split("/")[0];
                        // The boolean answer for the bare JID decides which of two backend methods
                        // receives the fetched info.
                        starred = (Boolean) ((Class) ClassLookup.invokeInstance(0, 3,(char) 0)).getMethod("\u0971",String.class).invoke(rosterBackend,args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    if ( starred) {

                        try {
                            Object[] args = new Object[1];
                            args[0] =  rosterUserInfo;
                            ((Class) ClassLookup.invokeInstance(0, 3,(char) 0)).getMethod("\u02cf",RosterUserInfo.class).invoke(rosterBackend,args);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }

                    } else {

                        try {
                            Object[] args = new Object[1];
                            args[0] =  rosterUserInfo;
                            ((Class) ClassLookup.invokeInstance(0, 3,(char) 0)).getMethod("\u0971",RosterUserInfo.class).invoke(rosterBackend,args);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }

                } catch (XMPPException e1) {
                    e1.printStackTrace();
                    // When the vCard fetch fails, the stack trace is printed and the presence is
                    // dropped without a broadcast.
                    return;
                }
            } else {
                try {
                    Object[] args = new Object[1];
                    args[0] =  buddyJid;
                    // Without a vCard update, the info already stored for the bare JID is read
                    // from the backend instead.
                    rosterUserInfo = (RosterUserInfo)((Class) ClassLookup.invokeInstance(0, 3,(char) 0)).getMethod("\u02cb",String.class).invoke(rosterBackend,args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }

            // rosterUserInfo must be non-null here, since both getters are called on it.
            broadcastPresence(presence, buddyJid, rosterUserInfo.getVisibility(),
                    rosterUserInfo.getStatusMessage());

        } catch (Throwable thrown) {
            // Lets checked Throwables, including the unwrapped reflection causes, leave a method
            // that declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Any presence type other than available, such as unavailable or subscribe, is reported as
     * "unavailable".
     */
    private void broadcastPresence(Presence presence, String buddyJID, String visibility, String status) {
        Intent intent = new Intent();

        intent.putExtra("INTENT_JABBER_ID", buddyJID);
        intent.putExtra("INTENT_STATUS_MESSAGE", status);
        intent.putExtra("INTENT_VISIBILITY", visibility);

        if (presence.getType() == Presence.Type.available) {
            intent.putExtra("INTENT_PRESENCE", "available");
        } else {
            intent.putExtra("INTENT_PRESENCE", "unavailable");
        }

        intent.setAction("com.aldenex.xmpp.ACTION_ROSTER_CHANGED");
        // setPackage restricts delivery to receivers in this app's own package.
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    /**
     * The cast to T is unchecked and erased, so the compiler accepts throwing a checked Throwable
     * without a throws clause. The return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
