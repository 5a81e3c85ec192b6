/*
 * Shows the recent conversations held in HomeActivity.conversationList in a ListView, and keeps
 * that list in step with chat events, presence reloads and search. onCreateView captures the
 * activity, and initViews then builds three store objects through reflective class lookup, the
 * adapter and the row-click handler. Much of the later work calls methods on those stores by
 * reflection. Several list changes are made while holding a lock on the list object, and they end
 * in showCurrentList or refreshList, which rebind the adapter and redraw on the UI thread.
 * Searches and presence reloads run as AsyncTasks whose results are applied in onPostExecute, and
 * the context-menu confirm methods act only while selectedJid still matches the chosen row.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.modules.chatwindow.ChatViewActivity;
import com.aldenex.modules.chatwindow.PopoverView;
import com.aldenex.modules.home.HomeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Roster;

/**
 * Receives dialog-cancel callbacks, which clear the pending selection, and popover callbacks,
 * which it ignores. Most public methods return without doing anything until onCreateView has set
 * activity.
 */
public class RecentChatListFragment extends Fragment implements DialogInterface.OnCancelListener, PopoverView.PopoverListener  {


    /**
     * Set in onCreateView and cast to HomeActivity wherever the shared conversation list,
     * searchActive or searchQuery is needed. Methods that may run before the view exists check it
     * for null first.
     */
    private Activity activity;
    private static final String TAG = "RecentChatListFragment";
    private ListView listView;
    private RelativeLayout emptyView;
    /**
     * Its entries are swapped with setEntries between the conversation list and the search
     * results, so a redraw alone never changes which list is shown.
     */
    private ItemListAdapter2 adapter;
    /**
     * The reload that is currently running, if any. updatePresence cancels it before starting a
     * new one.
     */
    private PresenceUpdateTask presenceTask;
    /**
     * Replaced on the UI thread by each finished search, and displayed by the adapter while a
     * search is active.
     */
    public List<ContactInfo> searchResults = new ArrayList<ContactInfo>();
    /**
     * Guards the swap of searchTask and the replacement of searchResults, so startSearch and
     * showSearchResults don't interleave.
     */
    private final Object searchLock = new Object();
    private SearchTask searchTask = null;
    /**
     * Email of the row whose context menu was last opened. The confirm methods act only while it
     * still equals the email at the chosen index, and every dialog outcome resets it to "".
     */
    private String selectedJid;

    /**
     * The three stores are typed only as Serializable because they are used just as targets of
     * reflective method calls, each built from a Context constructor in initViews.
     */
    private Serializable chatStore;
    Serializable contactStore;
    private Serializable messageStore;




    public static Fragment newInstance2() {
        return new RecentChatListFragment();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initViews(View view) {
        try {
            // The data stores are created through reflective class lookup
            try {
                // Needs activity to be set already, since it is passed to the Context constructor.
                this.chatStore = (Serializable) ((Class) ClassLookup.invokeInstance(36, 3, (char) 0)).getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{this.activity});
            } catch (Throwable e) {
                // Reflection wraps whatever the called code throws in an
                // InvocationTargetException. Rethrowing getCause passes the underlying throwable
                // on, and the same pattern follows every reflective call below.
                throw e.getCause();
            }
            try {
                this.contactStore = (Serializable) ((Class) ClassLookup.invokeInstance(0, 3, (char) 0)).getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{this.activity});
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                this.messageStore = (Serializable) ((Class) ClassLookup.invokeInstance(83, 3, (char) 0)).getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{this.activity});
            } catch (Throwable e) {
                throw e.getCause();
            }

            // The adapter starts on the list object the activity holds right now. A later
            // reassignment of conversationList is seen only after setEntries is called with the
            // new reference.
            this.adapter = new ItemListAdapter2(this.activity, ((HomeActivity) this.activity).conversationList);

            this.listView = (ListView) view.findViewById(R.id.rchat_list_view);
            this.listView.setAdapter(this.adapter);
            // Long presses on rows now reach onCreateContextMenu.
            registerForContextMenu(this.listView);
            this.emptyView = (RelativeLayout) view.findViewById(R.id.empty_list_view);

            // Reads a static field value and passes it as the single String argument to a static
            // method looked up the same way.
            Object screenName = ((Class) ClassLookup.invokeInstance(72, 3, (char) 0)).getField("\u02bd\u0971").get(null);
            try {
                ((Class) ClassLookup.invokeInstance(45, 3, (char) 0)).getMethod("\u02ce", new Class[]{String.class}).invoke(null, new Object[]{screenName});
            } catch (Throwable e) {
                throw e.getCause();
            }

            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        List<ContactInfo> temp;
                        // Row positions refer to whichever list the adapter shows, so the same
                        // list has to be picked here.
                        if (((HomeActivity) RecentChatListFragment.this.activity).searchActive) {
                            temp = RecentChatListFragment.this.searchResults;
                        } else {
                            temp = ((HomeActivity) RecentChatListFragment.this.activity).conversationList;
                        }
                        try {
                            // Stale clicks are dropped: position 3 needs at least 4 entries.
                            if (temp != null && temp.size() >= position + 1) {
                                ContactInfo item = (ContactInfo) temp.get(position);
                                Object contactSource;
                                try {
                                    // A fresh contact source is built for each click, and the DTO
                                    // for the row's email comes from it.
                                    contactSource = ((Class) ClassLookup.invokeInstance(30, 3, (char) 63076)).getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{RecentChatListFragment.this.activity});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                String jid = item.getEmail();
                                ContactItemDTO obj;
                                try {
                                    obj = (ContactItemDTO) ((Class) ClassLookup.invokeInstance(30, 3, (char) 63076)).getMethod("\u02cf", new Class[]{String.class}).invoke(contactSource, new Object[]{jid});
                                } catch (Throwable e) {
                                    throw e.getCause();
                                }
                                // The row's presence is carried in the DTO's phone field and its
                                // jid in the website field. updateContact reads phone back into
                                // presence.
                                obj.setPhone(item.getPresence());
                                obj.setWebsite(item.getJid());
                                // The receiver is unregistered only after startChatWhenReady
                                // returns, whether or not it opened a chat.
                                RecentChatListFragment.this.startChatWhenReady(obj);
                                ((HomeActivity) RecentChatListFragment.this.activity).unregisterForceUpdateReceiver();
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    } catch (Throwable undeclared) {
                        throw rethrow(undeclared);
                    }
                }
            });
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        View view = inflater.inflate(R.layout.chat_list_fragment, null);

        initViews(view);
        return view;
    }

    /**
     * Acts only when AldenexApplication.flagB is set, and clears it before calling openChat, so
     * each set flag yields one chat launch. When the flag is false on entry, the loop runs once
     * and does nothing. It repeats only if flagB is true again after openChat returns.
     */
    void startChatWhenReady(ContactItemDTO contact) throws Throwable {
        do {
            if (AldenexApplication.flagB) {
                AldenexApplication.flagB = false;
                openChat(contact);
            }
        } while (AldenexApplication.flagB);
    }

    void openChat(ContactItemDTO contact) throws Throwable {
        Intent chatIntent = new Intent(this.activity, ChatViewActivity.class);
        // The DTO's group name is sent as the JABBER_ID extra next to the DTO itself.
        chatIntent.putExtra("contact_item", contact);
        chatIntent.putExtra("JABBER_ID", contact.getGroupName());
        // Same field-to-static-method call as in initViews, made before startActivity.
        Object screenName = ((Class) ClassLookup.invokeInstance(72, 3, (char) 0)).getField("\u02bc\u02bc").get(null);
        try {
            ((Class) ClassLookup.invokeInstance(45, 3, (char) 0)).getMethod("\u02ca", new Class[]{String.class}).invoke(null, new Object[]{screenName});
        } catch (Throwable e) {
            throw e.getCause();
        }
        startActivity(chatIntent);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            // The position is taken from the adapter's menu info, so it indexes the shown list,
            // not conversationList directly.
            int rId = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            // Context menu positions index the list the adapter shows, the search results while a
            // search is active.
            List<ContactInfo> shown = ((HomeActivity) this.activity).searchActive ? this.searchResults : ((HomeActivity) this.activity).conversationList;
            // Recorded so that the confirm methods can later check that the row at their index is
            // still this one.
            this.selectedJid = shown.get(rId).getEmail();
            ContactInfo contact = (ContactInfo) shown.get(rId);
            if (contact.getEmail().startsWith("group")) {
                Object groupSource;
                try {
                    groupSource = ((Class) ClassLookup.invokeInstance(21, 3, (char) 0)).getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{getContext()});
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // The group id is the part after the first underscore: "group_42" gives "42". An
                // email with no underscore throws here.
                String groupId = contact.getEmail().split("_")[1];
                int groupType;
                try {
                    groupType = ((Integer) ((Class) ClassLookup.invokeInstance(21, 3, (char) 0)).getMethod("\u02bb", new Class[]{String.class}).invoke(groupSource, new Object[]{groupId})).intValue();
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Only the group type 502 gets the delete item (id 1). Any other type gets item id
                // 5 with the unsubscribe label. Item ids 1, 2, 5 and 6 are what the selection
                // handler receives.
                if (groupType == 502) {
                    menu.add(0, 1, 0, getResources().getString(R.string.context_menu_delete));
                } else {
                    menu.add(0, 5, 0, getResources().getString(R.string.recent_context_menu_unsub));
                }
            } else if (contact.getEmail().startsWith("nc_")) {
                menu.add(0, 1, 0, getResources().getString(R.string.context_menu_delete));
            } else {
                menu.add(0, 1, 0, getResources().getString(R.string.context_menu_delete));
                // Priority 603 is the value updateStatusFor sets, and only such rows get the
                // add-contact item.
                if (shown.get(rId).getPriority() == 603) {
                    menu.add(0, 2, 0, getResources().getString(R.string.add_contact_menu_item));
                }
                // The first word of the note names the contact in the remove label. A word longer
                // than 12 characters keeps 11 and gains "...": "Christopherson" becomes
                // "Christopher...", while a 12-character word stays whole.
                String n = shown.get(rId).getNote().split(" ")[0];
                if (n.length() > 12) {
                    n = n.substring(0, 11) + "...";
                }
                menu.add(0, 5, 0, String.format(getResources().getString(R.string.recent_context_menu_remove), new Object[]{n}));
                menu.add(0, 6, 0, getResources().getString(R.string.message_context_menu_viewsent));
            }
            super.onCreateContextMenu(menu, v, menuInfo);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void onResume() {
        // The order matters: a background reload is started first, group indexes and the redraw
        // are applied to the current list, and the stored query is then re-run so an active search
        // stays filtered.
        updatePresence();
        refreshPresence();
        refreshList();
        if (this.activity != null) {
            startSearch(((HomeActivity) this.activity).searchQuery);
        }
        super.onResume();
    }

    public void updateList(List<ContactInfo> entries) {
        // setEntries alone doesn't redraw, so refreshList follows it.
        this.adapter.setEntries(entries);
        refreshList();
    }

    /** conversationList index of the row at position in the shown list; -1 if it is gone. */
    private int conversationIndex(int position) {
        // Without a search, the shown list is conversationList and the position is used as it
        // stands. With searchResults [B] over conversationList [A, B], position 0 maps to 1
        // through indexOf. Callers pass -1 on to get, where it throws an IndexOutOfBoundsException
        // that they catch.
        if (!((HomeActivity) this.activity).searchActive) {
            return position;
        }
        return position < this.searchResults.size()
                ? ((HomeActivity) this.activity).conversationList.indexOf(this.searchResults.get(position)) : -1;
    }

    /** Shows the conversations again, or re-runs the search while one is active. */
    private void showCurrentList() {
        // During a search, redisplay goes through a fresh SearchTask so that the results reflect
        // the changed conversation list.
        if (((HomeActivity) this.activity).searchActive) {
            startSearch(((HomeActivity) this.activity).searchQuery);
        } else {
            updateList(((HomeActivity) this.activity).conversationList);
        }
    }

    private void refreshPresence() {
        try {
            if (this.activity != null) {
                // Holds the list's lock so that other locked updates can't add or remove entries
                // during iteration.
                synchronized (((HomeActivity) this.activity).conversationList) {
                    Iterator it = ((HomeActivity) this.activity).conversationList.iterator();
                    while (it.hasNext()) {
                        ContactInfo entry = (ContactInfo) it.next();
                        int code = entry.getPresenceCode().intValue();
                        int groupIndex;
                        try {
                            // The chat store maps each entry's presence code to the group index
                            // stored on that entry.
                            groupIndex = ((Integer) ((Class) ClassLookup.invokeInstance(36, 3, (char) 0)).getMethod("\u02cb", new Class[]{Integer.TYPE}).invoke(this.chatStore, new Object[]{Integer.valueOf(code)})).intValue();
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        entry.setGroupIndex(groupIndex);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void reloadConversations() throws Throwable {
        if (this.activity != null) {
            HomeActivity home = (HomeActivity) this.activity;
            List conversations;
            try {
                // Same zero-argument chat store call that PresenceUpdateTask uses to load
                // conversations.
                conversations = (List) ((Class) ClassLookup.invokeInstance(36, 3, (char) 0)).getMethod("\u02ca", new Class[0]).invoke(this.chatStore, new Object[0]);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Replaces the activity's list reference outright. Code still holding the old list
            // object won't see the reload.
            home.conversationList = conversations;
            updateList(((HomeActivity) this.activity).conversationList);
            // updateList has already posted a redraw. This adds a second notify on the UI thread.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    RecentChatListFragment.this.adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void refreshList() {
        if (this.activity != null) {
            // Adapter notifications have to run on the UI thread, so the whole redraw is posted
            // there and callers on any thread can use this method.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    RecentChatListFragment.this.adapter.notifyDataSetChanged();
                    // The empty view follows conversationList, not the shown list, so a search
                    // with no hits over a non-empty list leaves it INVISIBLE here. INVISIBLE keeps
                    // the view's space in the layout.
                    if (((HomeActivity) RecentChatListFragment.this.activity).conversationList.isEmpty()) {
                        RecentChatListFragment.this.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        RecentChatListFragment.this.emptyView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public void startSearch(String query) {
        synchronized (this.searchLock) {
            // A task that is pending or running is cancelled. One that has already finished is
            // simply replaced.
            if (!(this.searchTask == null || this.searchTask.getStatus() == SearchTask.Status.FINISHED)) {
                try {
                    this.searchTask.cancel(true);
                } catch (Exception e) {
                    Log.d(TAG, "Fail to cancel running search task");
                }
            }
            this.searchTask = new SearchTask();
            // execute() runs on AsyncTask's serial executor, so a new search starts only after the
            // previous doInBackground returns. Each task fills its own list, which only a task that
            // is not cancelled hands over as searchResults.
            this.searchTask.execute(new String[]{query});
        }
    }

    public void updateContact(ContactItemDTO obj) {
        if (this.activity != null) {
            int i = 0;
            while (i < ((HomeActivity) this.activity).conversationList.size()) {
                // Entries are matched by email against the DTO's group name, and only the first
                // match is updated.
                if (((HomeActivity) this.activity).conversationList.get(i).getEmail().equals(obj.getGroupName())) {
                    ((HomeActivity) this.activity).conversationList.get(i).setPresence(obj.getPhone());
                    ((HomeActivity) this.activity).conversationList.get(i).setStatus(obj.getWebsite());
                    ((HomeActivity) this.activity).conversationList.get(i).setStatusText(obj.getAddress());
                    break;
                }
                i++;
            }
            // Redraws even when no entry matched.
            refreshList();
        }
    }

    public void updateStatusFor(String statusType) {
        if (this.activity != null) {
            int i = 0;
            while (i < ((HomeActivity) this.activity).conversationList.size()) {
                // Only the first entry whose email equals the argument gets priority 603.
                if (((HomeActivity) this.activity).conversationList.get(i).getEmail().equals(statusType)) {
                    ((HomeActivity) this.activity).conversationList.get(i).setPriority(603);
                    break;
                }
                i++;
            }
            refreshList();
        }
    }

    /**
     * The popover callbacks are required by PopoverListener, and each one does nothing here.
     */
    @Override
    public void onPopoverWillDismiss(PopoverView v) {
    }

    @Override
    public void onPopoverShown(PopoverView v) {
    }

    @Override
    public void onPopoverWillShow(PopoverView v) {
    }

    @Override
    public void onPopoverDismissed(PopoverView v) {
    }

    public void updateContactDetails(String jabberId, String contactName, String contactAvatarUrl) {
        if (this.activity != null) {
            synchronized (((HomeActivity) this.activity).conversationList) {
                for (int i = 0; i < ((HomeActivity) this.activity).conversationList.size(); i++) {
                    // Only the part before any "/" is compared, so an email "a/b" matches the id
                    // "a". The name goes into presence and the avatar URL into status.
                    if (((HomeActivity) this.activity).conversationList.get(i).getEmail().split("/")[0].equals(jabberId)) {
                        ((HomeActivity) this.activity).conversationList.get(i).setPresence(contactName);
                        ((HomeActivity) this.activity).conversationList.get(i).setStatus(contactAvatarUrl);
                        break;
                    }
                }
                // refreshList only posts a redraw to the UI thread, so the lock is not held while
                // the list is drawn.
                refreshList();
            }
        }
    }

    public void onConversationChanged(int entryId) {
        refreshConversation(entryId);
    }

    private void refreshConversation(int entryId) {
        try {
            if (this.activity != null) {
                synchronized (((HomeActivity) this.activity).conversationList) {
                    // Becomes true once an existing entry has been updated in place. When it stays
                    // false, the conversation is fetched again and appended as a new entry.
                    boolean alreadyNew = false;
                    int removeIndex = -1;
                    int index = 0;
                    while (index < ((HomeActivity) this.activity).conversationList.size()) {
                        ContactInfo c = (ContactInfo) ((HomeActivity) this.activity).conversationList.get(index);
                        // Each entry whose presence code equals entryId is updated from its own
                        // fetch of the chat store record.
                        if (c.getPresenceCode().intValue() == entryId) {
                            ContactInfo updated;
                            try {
                                updated = (ContactInfo) ((Class) ClassLookup.invokeInstance(36, 3, (char) 0)).getMethod("\u02ce", new Class[]{Integer.TYPE}).invoke(this.chatStore, new Object[]{Integer.valueOf(entryId)});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            if (updated != null) {
                                c.setRosterId(updated.getRosterId());
                                c.setDisplayName(updated.getDisplayName());
                                c.setNickname(updated.getNickname());
                                c.setLastSeen(updated.getLastSeen());
                                c.setRank(updated.getRank());
                                c.setAvatarUrl(updated.getAvatarUrl());
                                c.setNote(updated.getNote());
                                c.setEmail(updated.getEmail());
                                c.setFlags(updated.getFlags());
                                c.setStatusText(updated.getStatusText());
                                c.setPriority(updated.getPriority());
                                c.setSortOrder(updated.getSortOrder());
                                c.setUnreadCount(updated.getUnreadCount());
                                alreadyNew = true;
                            } else {
                                // A missing record marks the entry for removal. With several such
                                // matches, only the last index is remembered, and only that one
                                // entry is removed.
                                removeIndex = index;
                            }
                        }
                        index++;
                    }
                    if (removeIndex != -1) {
                        ((HomeActivity) this.activity).conversationList.remove(removeIndex);
                    }
                    // Example: entryId 7 has no entry in the list and the store returns a record.
                    // The record is appended with status and presence filled in, and the sort then
                    // puts it in place. When the entry was just removed, this second fetch returns
                    // null and only the log line runs.
                    if (!alreadyNew) {
                        ContactInfo c;
                        try {
                            c = (ContactInfo) ((Class) ClassLookup.invokeInstance(36, 3, (char) 0)).getMethod("\u02ce", new Class[]{Integer.TYPE}).invoke(this.chatStore, new Object[]{Integer.valueOf(entryId)});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        if (c == null) {
                            Log.d(TAG, "Conversation deleted");
                        } else {
                            String who = c.getEmail();
                            ContactInfo3 contact;
                            try {
                                // The status comes from the contact store record for the same
                                // email.
                                contact = (ContactInfo3) ((Class) ClassLookup.invokeInstance(0, 3, (char) 0)).getMethod("\u02cb", new Class[]{String.class}).invoke(this.contactStore, new Object[]{who});
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                            c.setStatus(contact.getStatus());
                            Roster roster = ((AldenexApplication) this.activity.getApplicationContext()).getRoster();
                            // Without a roster, the new entry is marked "unavailable" rather than
                            // left without a presence.
                            if (roster == null) {
                                c.setPresence("unavailable");
                            } else {
                                c.setPresence(roster.getPresence(who).getType().toString());
                            }
                            ((HomeActivity) this.activity).conversationList.add(c);
                        }
                    }
                    Log.d(TAG, "Conversation list size:: " + ((HomeActivity) this.activity).conversationList.size());
                    // The list is sorted only after all additions and removals, and
                    // showCurrentList then rebinds either the full list or fresh search results.
                    Collections.sort(((HomeActivity) this.activity).conversationList, new ConversationComparator());
                    showCurrentList();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void markAllUnavailable() {
        if (this.activity != null) {
            // Changes every entry without taking the list lock, then redraws.
            for (ContactInfo c : ((HomeActivity) this.activity).conversationList) {
                c.setPresence("unavailable");
            }
            refreshList();
        }
    }

    public void removeConversation(int conversationId) {
        if (this.activity != null) {
            synchronized (((HomeActivity) this.activity).conversationList) {
                int removeIndex = -1;
                for (int index = 0; index < ((HomeActivity) this.activity).conversationList.size(); index++) {
                    // Only the first entry with this presence code is removed.
                    if (((HomeActivity) this.activity).conversationList.get(index).getPresenceCode().intValue() == conversationId) {
                        removeIndex = index;
                        break;
                    }
                }
                if (removeIndex != -1) {
                    Log.d(TAG, "Chat trying to delete");
                    ((HomeActivity) this.activity).conversationList.remove(removeIndex);
                    // Rebinds the adapter to the current list reference, or the search results,
                    // before redrawing.
                    showCurrentList();
                    Log.d(TAG, "Chat deleted");
                }
            }
        }
    }

    public void updatePresence() {
        if (this.activity != null) {
            Log.d(TAG, "updateUI");
            synchronized (((HomeActivity) this.activity).conversationList) {
                // As in startSearch, an unfinished reload is cancelled before it is replaced.
                if (!(this.presenceTask == null || this.presenceTask.getStatus() == PresenceUpdateTask.Status.FINISHED)) {
                    try {
                        this.presenceTask.cancel(true);
                    } catch (Exception e) {
                        Log.d(TAG, "Fail to cancel running updatePresence task");
                    }
                }
                this.presenceTask = new PresenceUpdateTask();
                // Unlike the serial execute used for searches, the thread pool lets this reload
                // run beside one whose doInBackground has not yet returned after cancel.
                this.presenceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    class SearchTask extends AsyncTask<String, Void, String> {
        /**
         * Each task collects into its own list, so a cancelled search never writes into the list
         * that is being shown.
         */
        private final List<ContactInfo> found = new ArrayList<ContactInfo>();

        private SearchTask() {
        }

        @SuppressLint({"DefaultLocale"})
        protected String doInBackground(String... params) {
            // While searchActive is false the results stay empty, and showSearchResults then
            // binds the full list instead.
            String query = params[0];
            if (((HomeActivity) RecentChatListFragment.this.activity).searchActive) {
                for (ContactInfo c : ((HomeActivity) RecentChatListFragment.this.activity).conversationList) {
                    // Only the note is upper-cased, so the query has to be upper case to match
                    // letters. The note "Ann Lee" matches "LEE" but not "lee", and an empty query
                    // matches every entry because indexOf("") is 0.
                    if (c.getNote().toUpperCase().indexOf(query) > -1) {
                        Log.d(RecentChatListFragment.TAG, "search item" + c.getNote());
                        this.found.add(c);
                    }
                }
            }
            // The result is always null, and showSearchResults doesn't use it.
            return null;
        }

        protected void onPostExecute(String searchResult) {
            showSearchResults(searchResult);
        }

        protected void showSearchResults(String searchResult) {
            synchronized (RecentChatListFragment.this.searchLock) {
                // searchResults is replaced even when no search is active, in which case it
                // becomes the empty list of this task.
                RecentChatListFragment.this.searchResults = this.found;
                if (((HomeActivity) RecentChatListFragment.this.activity).searchActive) {
                    RecentChatListFragment.this.adapter.setEntries(RecentChatListFragment.this.searchResults);
                    RecentChatListFragment.this.refreshList();
                    if (RecentChatListFragment.this.searchResults.isEmpty()) {
                        // With no hits, the list view takes emptyView as its own empty view.
                        RecentChatListFragment.this.listView.setEmptyView(RecentChatListFragment.this.emptyView);
                    }
                } else {
                    // When the search ended before this task finished, the full conversation list
                    // is shown again.
                    RecentChatListFragment.this.adapter.setEntries(((HomeActivity) RecentChatListFragment.this.activity).conversationList);
                    RecentChatListFragment.this.refreshList();
                }
            }
        }
    }

    class PresenceUpdateTask extends AsyncTask<Void, Void, Void> {
        /**
         * The roster is read once per run and used for every entry.
         */
        private Roster roster;
        /**
         * Stays null when activity was null, so that onPresenceLoaded keeps the current list.
         */
        private List<ContactInfo> loaded;

        private PresenceUpdateTask() {
        }

        /**
         * Reloads conversations from the chat store. onPresenceLoaded replaces the activity's list
         * reference on the UI thread and rebinds the adapter.
         */
        protected Void doInBackground(Void... params) {
            try {
                if (RecentChatListFragment.this.activity != null) {
                    List conversations;
                    try {
                        conversations = (List) ((Class) ClassLookup.invokeInstance(36, 3, (char) 0)).getMethod("\u02ca", new Class[0]).invoke(RecentChatListFragment.this.chatStore, new Object[0]);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    this.roster = ((AldenexApplication) RecentChatListFragment.this.activity.getApplicationContext()).getRoster();
                    List<ContactInfo> tempList = new ArrayList();
                    for (ContactInfo c : (List<ContactInfo>) conversations) {
                        String who = c.getEmail();
                        ContactInfo3 contact;
                        try {
                            contact = (ContactInfo3) ((Class) ClassLookup.invokeInstance(0, 3, (char) 0)).getMethod("\u02cb", new Class[]{String.class}).invoke(RecentChatListFragment.this.contactStore, new Object[]{who});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        c.setStatus(contact.getStatus());
                        // The names are kept as they stand: presence holds the contact store
                        // status, and status holds the entry's previous presence.
                        String presence = contact.getStatus();
                        String status = c.getPresence();
                        // Only entries with priority 601 whose contact status starts with
                        // "Available" get a presence. It comes from the roster, or without a
                        // roster it is normalised from the old value: "available..." gives
                        // "available", and any other value or null gives "unavailable".
                        if (c.getPriority() == 601 && presence != null && presence.startsWith("Available")) {
                            if (this.roster == null) {
                                if (status == null || !status.startsWith("available")) {
                                    c.setPresence("unavailable");
                                } else {
                                    c.setPresence("available");
                                }
                            } else {
                                String statustest = this.roster.getPresence(who).getType().toString();
                                c.setPresence(statustest);
                            }
                        } else if (presence != null) {
                            // Any other non-null contact status is replaced by "Not Available",
                            // and the presence is left as it was.
                            c.setStatus("Not Available");
                        }
                        Log.d(RecentChatListFragment.TAG, "updateUI:: " + c.getEmail() + " Presence:: " + c.getPresence());
                        tempList.add(c);
                    }
                    this.loaded = tempList;
                }
                return null;
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        protected void onPostExecute(Void result) {
            onPresenceLoaded(result);
        }

        protected void onPresenceLoaded(Void result) {
            // AsyncTask's own onPostExecute does nothing, so this call has no effect on the
            // result.
            super.onPostExecute(result);
            if (RecentChatListFragment.this.activity != null) {
                if (this.loaded != null) {
                    ((HomeActivity) RecentChatListFragment.this.activity).conversationList = this.loaded;
                }
                RecentChatListFragment.this.showCurrentList();
            }
        }
    }

    public void confirmDelete(int position) {
        // The shown position is converted to a conversationList index before it is captured for
        // the dialog.
        final int idx = conversationIndex(position);
        try {
            String note = ((HomeActivity) this.activity).conversationList.get(idx).getNote();
            // The dialog opens only if the row at idx is still the one whose menu was opened.
            if (this.selectedJid.equals(((HomeActivity) this.activity).conversationList.get(idx).getEmail())) {
                DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The list can change while the dialog is open, so the match is
                            // checked again before deleting.
                            if (RecentChatListFragment.this.selectedJid.equals(((HomeActivity) RecentChatListFragment.this.activity).conversationList.get(idx).getEmail())) {
                                RecentChatListFragment.this.deleteConversation(idx);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        // Cleared whether or not the delete ran.
                        RecentChatListFragment.this.selectedJid = "";
                    }
                };
                showConfirmDialog(getString(R.string.dialog_delete_chat), yesClickListener, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RecentChatListFragment.this.selectedJid = "";
                    }
                });
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void showConfirmDialog(String message, DialogInterface.OnClickListener yesClickListener, DialogInterface.OnClickListener noClickListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
        // Not cancelable, so only the two buttons close the dialog, and each one clears
        // selectedJid.
        dialogBuilder.setMessage(message).setPositiveButton(R.string.yes_button, yesClickListener).setNegativeButton(R.string.no_button, noClickListener).setCancelable(false);
        dialogBuilder.create().show();
        dialogBuilder.setOnCancelListener(this);
    }

    private void deleteConversation(int idx) {
        try {
            synchronized (((HomeActivity) this.activity).conversationList) {
                try {
                    // The presence code doubles as the conversation id passed to the chat store
                    // and used as the unread-counts key.
                    int id = ((HomeActivity) this.activity).conversationList.get(idx).getPresenceCode().intValue();
                    try {
                        ((Class) ClassLookup.invokeInstance(36, 3, (char) 0)).getMethod("\u02cf", new Class[]{Integer.TYPE}).invoke(this.chatStore, new Object[]{Integer.valueOf(id)});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    ((HomeActivity) this.activity).conversationList.remove(idx);
                    // The store record is deleted first, then the list entry, and the shown list
                    // is rebuilt before the unread entry is dropped.
                    showCurrentList();
                    int unreadCount = AldenexApplication.unreadCounts.size();
                    // Integer.valueOf boxes the id, so it is removed as a value.
                    AldenexApplication.unreadCounts.remove(Integer.valueOf(id));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Any cancel of a dialog that has this fragment as its listener drops the pending selection.
     */
    public void onCancel(DialogInterface arg0) {
        this.selectedJid = "";
    }

    /**
     * Dials the conversation's contact only while the row at the mapped index still matches
     * selectedJid.
     */
    public void dialNumber(int position) throws Throwable {
        int idx = conversationIndex(position);
        try {
            if (this.selectedJid.equals(((HomeActivity) this.activity).conversationList.get(idx).getEmail())) {
                String jid = ((HomeActivity) this.activity).conversationList.get(idx).getEmail();
                String number;
                try {
                    // A static helper derives the number from the jid.
                    number = (String) ((Class) ClassLookup.invokeInstance(75, 3, (char) 0)).getMethod("\u0971", new Class[]{String.class}).invoke(null, new Object[]{jid});
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // A "+" is prefixed, so the digits "123" become "+123" before the second static
                // helper is given them along with the activity.
                String phoneNumber = "+" + number;
                try {
                    ((Class) ClassLookup.invokeInstance(75, 3, (char) 0)).getMethod("\u02cb", new Class[]{Context.class, String.class}).invoke(null, new Object[]{this.activity, phoneNumber});
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void confirmDeleteChat(int position) {
        // Same flow as confirmDelete, but confirming also sends a message before the delete.
        final int idx = conversationIndex(position);
        try {
            String note = ((HomeActivity) this.activity).conversationList.get(idx).getNote();
            if (this.selectedJid.equals(((HomeActivity) this.activity).conversationList.get(idx).getEmail())) {
                DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (RecentChatListFragment.this.selectedJid.equals(((HomeActivity) RecentChatListFragment.this.activity).conversationList.get(idx).getEmail())) {
                                // The message is built from the entry before deleteConversation
                                // removes it at idx. Reversing the two calls would send to
                                // whatever entry moved into that index.
                                RecentChatListFragment.this.sendMessageTo(((HomeActivity) RecentChatListFragment.this.activity).conversationList.get(idx));
                                RecentChatListFragment.this.deleteConversation(idx);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        RecentChatListFragment.this.selectedJid = "";
                    }
                };
                showConfirmDialog(getString(R.string.dialog_delete_anon_chat), yesClickListener, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RecentChatListFragment.this.selectedJid = "";
                    }
                });
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void confirmDeleteChatNamed(int position) {
        // Same as confirmDeleteChat, except that confirming only sends the message and keeps the
        // conversation.
        final int idx = conversationIndex(position);
        try {
            String note = ((HomeActivity) this.activity).conversationList.get(idx).getNote();
            if (this.selectedJid.equals(((HomeActivity) this.activity).conversationList.get(idx).getEmail())) {
                DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (RecentChatListFragment.this.selectedJid.equals(((HomeActivity) RecentChatListFragment.this.activity).conversationList.get(idx).getEmail())) {
                                RecentChatListFragment.this.sendMessageTo(((HomeActivity) RecentChatListFragment.this.activity).conversationList.get(idx));
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        RecentChatListFragment.this.selectedJid = "";
                    }
                };
                // The note is quoted with a possessive: with the note "Ann", the prompt contains
                // "\"Ann's " followed by the remote-contact string and "\"?".
                showConfirmDialog(getString(R.string.dialog_delete_named_chat).concat(" \"" + note + "'s ").concat(getString(R.string.dialog_delete_named_chat_remote_contact) + "\"?"), yesClickListener, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RecentChatListFragment.this.selectedJid = "";
                    }
                });
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a message for the conversation, stores it through a reflectively built sink, queues
     * it as unsent and starts the send service.
     */
    private void sendMessageTo(ContactInfo chat) {
        try {
            MessageDTO message = new MessageDTO();
            ChatManager mChatManager = ((AldenexApplication) this.activity.getApplicationContext()).getChatManager();
            Chat currentChat = null;
            if (mChatManager != null) {
                // Without a chat manager the message carries a null chat, and it is still stored
                // and queued.
                currentChat = mChatManager.createChat(chat.getEmail(), ChatMessageListener.getInstance(this.activity));
            }
            message.setChat(currentChat);
            String threadId;
            try {
                // The thread id is read from the message store with the key "JABBER_ID" and an
                // empty default.
                threadId = (String) ((Class) ClassLookup.invokeInstance(83, 3, (char) 0)).getMethod("\u0971", new Class[]{String.class, String.class}).invoke(this.messageStore, new Object[]{"JABBER_ID", ""});
            } catch (Throwable e) {
                throw e.getCause();
            }
            message.setThreadId(threadId);
            message.setFromJid(chat.getEmail());
            String messageId;
            try {
                messageId = (String) ((Class) ClassLookup.invokeInstance(75, 3, (char) 0)).getMethod("\u02ca", new Class[]{Context.class}).invoke(null, new Object[]{this.activity});
            } catch (Throwable e) {
                throw e.getCause();
            }
            message.setMessageId(messageId);
            // The presence code of the conversation is stored as the message type, the same id
            // that deleteConversation uses.
            message.setType(chat.getPresenceCode().intValue());
            message.setErrorCode(30013);
            message.setStatus(825);
            message.setDeliveredAt(Long.valueOf(System.currentTimeMillis()));
            // The color is copied as text only when present.
            if (chat.getColor() != null) {
                message.setExtra(chat.getColor().toString());
            }
            Object messageSink;
            try {
                // The sink is built from a Context constructor, like the stores in initViews, and
                // it receives the finished DTO.
                messageSink = ((Class) ClassLookup.invokeInstance(18, 3, (char) 50871)).getDeclaredConstructor(new Class[]{Context.class}).newInstance(new Object[]{this.activity});
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                ((Class) ClassLookup.invokeInstance(18, 3, (char) 50871)).getMethod("\u0971", new Class[]{MessageDTO.class}).invoke(messageSink, new Object[]{message});
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The message is persisted before it is queued, and the service is started only after
            // it is in the queue.
            AldenexApplication.unsentQueue.add(message);
            XmppManager.getInstance(this.activity).startSendService();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler requires no throws
        // clause, while the erased cast leaves the original throwable unchanged. Returning
        // RuntimeException lets callers write "throw rethrow(x)", so the compiler treats the call
        // as ending the block.
        throw (T) thrown;
    }
}
