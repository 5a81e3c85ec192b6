/*
 * Shows the host HomeActivity's contact list in a BuddyListView and keeps it in step with roster
 * changes, searches and reloads. The host must be a HomeActivity, whose contacts list,
 * contactsLock, searchActive flag and searchQuery form the shared state that the fragment reads
 * and builds adapters from. onCreateView runs setupViews, which builds the helper objects
 * reflectively and wires up the list; onResume pulls presence from RosterSyncManager and restarts
 * the search. Most list changes end in refreshList, which posts to the UI thread, switches the
 * empty and progress views, and then either reruns the search or gives the adapter the full list.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.modules.buddylist.widget.BuddyListView;
import com.aldenex.modules.chatwindow.ChatViewActivity;
import com.aldenex.modules.home.HomeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

@SuppressLint("DefaultLocale")
public class BuddyListFragment extends Fragment {
	private static final String TAG = "BuddyListFragment";

	private BuddyListView buddyListView;
	private ContactListAdapter3 adapter;
	private Activity activity;
	private RelativeLayout progressLayout;
	private RelativeLayout emptyView;
	private TextView emptyText;
	/**
	 * Group name of the row whose context menu was opened last; dialContactAt and editContactAt
	 * act only if the row at their position still has it, and then reset it to an empty string.
	 */
	private String selectedJid;
	/**
	 * Both helpers are built reflectively in setupViews and held only as Serializable, so every
	 * call on them goes through reflection.
	 */
	private Serializable contactLoader;
	private Serializable syncHelper;
	private RosterSyncManager rosterLoader;
	/**
	 * Matches from the latest finished ContactSearchTask; while searchActive is set, row positions
	 * index into this list. onPostExecute replaces it with a new list rather than changing it.
	 */
	private List<ContactItemDTO> searchResults = new ArrayList<ContactItemDTO>();
	/**
	 * Latest search task; startSearch cancels it if it hasn't finished before starting another.
	 */
	private ContactSearchTask searchTask = null;
	/**
	 * Guards the swap of searchTask in startSearch and of searchResults in onPostExecute.
	 */
	private final Object searchLock = new Object();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Needs activity to be set first, which onCreateView does. Any failure, checked or not, is
	 * rethrown unchanged through sneakyThrow.
	 */
	private void setupViews(View v) {
		try {
			try {
				// Builds the reflectively resolved class through its (Context) constructor,
				// passing the activity.
				contactLoader = (Serializable) ((Class<?>) Obfuscator.decode(30, 3, '\uf664'))
						.getDeclaredConstructor(Context.class).newInstance(activity);
			} catch (Throwable e) {
				// Reflective construction wraps the constructor's own exception, so getCause
				// rethrows the inner one.
				throw e.getCause();
			}

			try {
				syncHelper = (Serializable) ((Class<?>) Obfuscator.decode(36, 3, '\0'))
						.getDeclaredConstructor(Context.class).newInstance(activity);
			} catch (Throwable e) {
				throw e.getCause();
			}
			rosterLoader = new RosterSyncManager(activity);
			Log.d(TAG, "Contact list size:: "
					+ ((HomeActivity) activity).contacts.size());
			emptyView = (RelativeLayout) v.findViewById(R.id.empty_contact_view);
			// The adapter wraps the activity's contacts list itself, so click positions outside a
			// search index the same list.
			adapter = new ContactListAdapter3(
					activity, R.layout.contact_list_item,
					((HomeActivity) activity).contacts);
			progressLayout = (RelativeLayout) v
					.findViewById(R.id.progress_layout);
			emptyText = (TextView) v
					.findViewById(R.id.contact_empty_text);
			buddyListView = (BuddyListView) v.findViewById(R.id.list);
			buddyListView.setFastScrollEnabled(true);
			buddyListView.setAdapter(adapter);
			registerForContextMenu(buddyListView);

			searchResults = new ArrayList<ContactItemDTO>();
			// refreshList only posts to the UI thread, so it runs after this method returns; by
			// then the adapter is set, and it either updates the adapter or restarts the search.
			refreshList();
			// Reads a static field of one reflectively resolved class and passes it unchanged to a
			// static one-String method of another.
			Object eventName = ((Class<?>) Obfuscator.decode(72, 3, '\0'))
					.getField("\u02be").get(null);
			try {
				((Class<?>) Obfuscator.decode(45, 3, '\0'))
						.getMethod("\u02ce", String.class).invoke(null, eventName);
			} catch (Throwable e) {
				throw e.getCause();
			}
			buddyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					List<ContactItemDTO> listContacts = null;
					try {

						// Positions refer to searchResults during a search and to the full
						// contacts list otherwise; a stale position is caught and only logged.
						if (((HomeActivity) activity).searchActive) {
							listContacts = searchResults;
						} else {
							listContacts = ((HomeActivity) activity).contacts;
						}

						openChatWhenReady(listContacts.get(position));
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					// After every click, search or not, the list is rebuilt on the full contacts
					// list, and HomeActivity's force-update receiver is then unregistered.
					adapter = new ContactListAdapter3(
							activity, R.layout.contact_list_item,
							((HomeActivity) activity).contacts);
					buddyListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					((HomeActivity) activity).unregisterForceUpdateReceiver();

				}
			});
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = getActivity();
		View v = inflater.inflate(R.layout.buddy_list_fragment, null);
		setupViews(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// An XMPPException from the presence fetch is only logged; the search restart below
			// still runs.
			List<ContactItemDTO> allContacts = rosterLoader.getContactsWithPresence();
			((HomeActivity) activity).updateContacts(allContacts);
		} catch (XMPPException e) {
			e.printStackTrace();	
		}

		if (activity != null) {
			// Reruns the stored query so that searchResults reflect contacts that changed while
			// the fragment was paused.
			startSearch(((HomeActivity) activity).searchQuery);
		}
	}

	// Lets only one caller at a time open a chat
	void openChatWhenReady(ContactItemDTO c) {
		// If chatLaunchAllowed is false, the body does nothing and the condition ends the loop at
		// once. If it is true, the flag is cleared before startChat, so a second click finds it
		// false. The loop runs again only if the flag is set true while startChat runs.
		do {
			if (AldenexApplication.chatLaunchAllowed) {
				AldenexApplication.chatLaunchAllowed = false;
				startChat(c);
			}
		} while (AldenexApplication.chatLaunchAllowed);
	}

	void startChat(ContactItemDTO c) {
		try {
			Intent i = new Intent(activity, ChatViewActivity.class);
			// The whole contact goes in under contact_item, and its group name under JABBER_ID.
			i.putExtra("contact_item", c);
			i.putExtra("JABBER_ID", c.getGroupName());
			// Makes the same kind of reflective event call as setupViews, with a different field
			// and method, before the chat activity starts.
			Object eventName = ((Class<?>) Obfuscator.decode(72, 3, '\0'))
					.getField("\u318d").get(null);
			try {
				((Class<?>) Obfuscator.decode(45, 3, '\0'))
						.getMethod("\u02ca", String.class).invoke(null, eventName);
			} catch (Throwable e) {
				throw e.getCause();
			}
			startActivity(i);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * No-op before setupViews. With no contacts the loading text shows until the first sync has
	 * ended; otherwise an empty view means nothing matched.
	 */
	public void updateEmptyText() {
		if (emptyText == null)
			return;

		if (((HomeActivity) activity).contacts.isEmpty() && !BaseActivity.syncComplete)
			emptyText.setText(R.string.conection_status_loading);
		else
			emptyText.setText(R.string.no_contacts_found);
	}

	public void setAllOffline() {
		if (activity == null)
			return;

		List<ContactItemDTO> contacts = ((HomeActivity) activity).contacts;
		for (ContactItemDTO c : contacts) {
			// Writes the string unavailable into each contact's phone field, then redraws the
			// list.
			c.setPhone("unavailable");
		}
		refreshList();
	}

	/**
	 * A known buddy is matched by group name. A match gets its phone, email, website, address and
	 * note copied from buddy and keeps its other fields. An unknown buddy is added if its
	 * subscription is 601, and otherwise only if a reflectively read static boolean is true.
	 */
	public void updateBuddy(ContactItemDTO buddy)
			throws IllegalAccessException, NoSuchFieldException {
		if (activity == null)
			return;

		boolean inList = false;

		// The same lock that refreshList and removeBuddy take, HomeActivity's contactsLock.
		synchronized (((HomeActivity) activity).contactsLock) {
			for (int i = 0; i < ((HomeActivity) activity).contacts.size(); i++) {
				if (((HomeActivity) activity).contacts.get(i).getGroupName()
						.equals(buddy.getGroupName())) {
					inList = true;

					((HomeActivity) activity).contacts.get(i)
							.setPhone(buddy.getPhone());
					((HomeActivity) activity).contacts.get(i).setEmail(
							buddy.getEmail());
					((HomeActivity) activity).contacts.get(i).setWebsite(
							buddy.getWebsite());
					((HomeActivity) activity).contacts.get(i).setAddress(
							buddy.getAddress());
					((HomeActivity) activity).contacts.get(i).setNote(
							buddy.getNote());
					// Stops at the first match, so any later entries with the same group name are
					// left unchanged.
					break;
				}
			}

			if (!inList && buddy.getSubscription() == 601){
				((HomeActivity) activity).contacts.add(buddy);				
			} else if (!inList) {
				// This is the same static flag that startContactReload sets true and
				// finishContactReload sets false.
				boolean showExtContacts = ((Class<?>) Obfuscator.decode(69, 3, '\u63b1'))
						.getField("\u0640\u02ce").getBoolean(null);

				if (showExtContacts)
					((HomeActivity) activity).contacts.add(buddy);

			}
			// refreshList only posts a Runnable, so this lock is released before the redraw takes
			// it again on the UI thread.
			refreshList();
		}
	}

	/**
	 * Removes only the first contact whose group name equals jabberId. With no match, nothing
	 * changes and no redraw is posted.
	 */
	public void removeBuddy(String jabberId) {
		if (activity == null)
			return;

		if (((HomeActivity) activity).contacts != null) {
			synchronized (((HomeActivity) activity).contactsLock) {
				Log.d(TAG, "Buddy Deleted");
				int position = -1;
				for (int i = 0; i < ((HomeActivity) activity).contacts.size(); i++) {
					if (((HomeActivity) activity).contacts.get(i)
							.getGroupName().equals(jabberId))
					{
						position = i;
						break;
					}
				}

				if (position != -1) {
					((HomeActivity) activity).contacts.remove(position);
					refreshList();
				}
			}
		}
	}

	/**
	 * Sets the static flag true, replaces the activity's contacts with a new list from
	 * contactLoader, redraws, then merges presence from the roster. Adapters built earlier still
	 * hold the old list until refreshList hands them the new one.
	 */
	public void startContactReload() {
		try {
			((Class<?>) Obfuscator.decode(69, 3, '\u63b1'))
					.getField("\u0640\u02ce").setBoolean(null, true);
			if (activity != null) {
				List<ContactItemDTO> loaded;
				try {
					loaded = (List<ContactItemDTO>) ((Class<?>) Obfuscator.decode(30, 3, '\uf664'))
							.getMethod("\u02ca").invoke(contactLoader);
				} catch (Throwable e) {
					throw e.getCause();
				}
				((HomeActivity) activity).contacts = loaded;
				refreshList();
				try {
					List<ContactItemDTO> allContacts = rosterLoader.getContactsWithPresence();
					((HomeActivity) activity).updateContacts(allContacts);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Does the same as startContactReload, but with the static flag set false.
	 */
	public void finishContactReload() {
		try {
			((Class<?>) Obfuscator.decode(69, 3, '\u63b1'))
					.getField("\u0640\u02ce").setBoolean(null, false);
			if (activity != null) {
				List<ContactItemDTO> loaded;
				try {
					loaded = (List<ContactItemDTO>) ((Class<?>) Obfuscator.decode(30, 3, '\uf664'))
							.getMethod("\u02ca").invoke(contactLoader);
				} catch (Throwable e) {
					throw e.getCause();
				}
				((HomeActivity) activity).contacts = loaded;
				refreshList();
				try {
					List<ContactItemDTO> allContacts = rosterLoader.getContactsWithPresence();
					((HomeActivity) activity).updateContacts(allContacts);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Invokes a no-argument method on syncHelper reflectively and discards the result.
	 */
	public void syncContacts() {
		try {
			try {
				((Class<?>) Obfuscator.decode(36, 3, '\0'))
						.getMethod("\u0971").invoke(syncHelper);
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Under searchLock, an unfinished task is cancelled before a new one starts, so only one task
	 * is tracked at a time; for a cancelled task, AsyncTask calls onCancelled instead of
	 * onPostExecute.
	 */
	public void startSearch(String query) {
		synchronized (searchLock) {
			if (searchTask != null
					&& searchTask.getStatus() != AsyncTask.Status.FINISHED) {
				try {
					searchTask.cancel(true);
				} catch (Exception e) {
					Log.d(TAG, "Fail to cancel running search task");
				}
			}
			searchTask = new ContactSearchTask();
			// From Honeycomb on, execute() runs tasks one at a time on a single thread, so the
			// thread pool executor is asked for explicitly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						query);
			} else {
				searchTask.execute(query);
			}
		}
	}

	/**
	 * Collects matches off the UI thread and hands them to searchResults on the UI thread. Jabber
	 * id and presence are upper-cased; the caller passes an upper-cased query.
	 */
	class ContactSearchTask extends AsyncTask<String, Integer, String> {
		/**
		 * Each task fills its own list, so handing it over to searchResults never shares a list
		 * that another task is still filling.
		 */
		private final List<ContactItemDTO> found = new ArrayList<ContactItemDTO>();

		@Override
		protected String doInBackground(String... searchFilter) {
			String filter = null;
			found.clear();
			filter = searchFilter[0];
			// If the search was closed before the task ran, found stays empty and onPostExecute
			// puts the full list back.
			if (((HomeActivity) activity).searchActive) {
				for (ContactItemDTO c : ((HomeActivity) activity).contacts) {
					// Example: the filter ANN matches the jabber id joanna@host, because indexOf
					// finds it in JOANNA@HOST at index 2.
					if (c.getJabberId().toUpperCase().indexOf(filter) > -1
							|| c.getPresence().toUpperCase().indexOf(filter) > -1) {
						found.add(c);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				searchResults = found;
				if (((HomeActivity) activity).searchActive) {
					adapter = new ContactListAdapter3(
							activity, R.layout.contact_list_item,
							searchResults);
					adapter.setSearchMode(true);
					buddyListView.setInSearchMode(true);
					buddyListView.setAdapter(adapter);
					// With no matches, the empty view is hidden and the progress layout is shown
					// instead of a no-contacts message.
					if (searchResults.isEmpty()) {
						emptyView.setVisibility(View.INVISIBLE);
						progressLayout.setVisibility(View.VISIBLE);
					} else
						updateEmptyView();
					adapter.notifyDataSetChanged();
				} else {
					adapter = new ContactListAdapter3(
							activity, R.layout.contact_list_item,
							((HomeActivity) activity).contacts);
					adapter.setSearchMode(false);
					buddyListView.setInSearchMode(false);
					buddyListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					updateEmptyView();
				}
			}

		}
	}

	public void refreshList() {
		if (activity != null) {
			// May be called from any thread; the body runs later on the UI thread under
			// contactsLock. Empty contacts show the empty view and hide the list; otherwise it is
			// the other way round.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					synchronized (((HomeActivity) activity).contactsLock) {
							
							updateEmptyText();
							progressLayout.setVisibility(View.INVISIBLE);
							
							if (((HomeActivity) activity).contacts.isEmpty()) {
								emptyView
										.setVisibility(View.VISIBLE);
								buddyListView.setVisibility(View.GONE);
							} else {
								buddyListView.setVisibility(View.VISIBLE);
								emptyView
										.setVisibility(View.GONE);
							}
							if (adapter != null && ((HomeActivity) activity).searchActive) {
								// Search results are rebuilt from the new contacts; once the search
								// has closed, the finished task puts the full list back.
								startSearch(((HomeActivity) activity).searchQuery);
							} else if (adapter != null) {
								adapter.updateItems(((HomeActivity) activity).contacts);
								adapter.notifyDataSetChanged();
							}
						
					}
				}
			});

		}
	}

	/**
	 * Checks getActivity() rather than the cached field, so it returns once the fragment is
	 * detached. Emptiness is judged on the full contacts list even when it runs for search
	 * results.
	 */
	public void updateEmptyView() {

		if (getActivity() == null)
			return;
		if (((HomeActivity) activity).contacts.isEmpty()) {

			emptyView.setVisibility(View.VISIBLE);
			
			if (BaseActivity.syncComplete)
				emptyText.setText(R.string.no_contacts_found);
			else
				emptyText.setText(R.string.conection_status_loading);

		} else {

			emptyView.setVisibility(View.GONE);
		}
		
		// progressLayout is still null before setupViews has run.
		if( null != progressLayout )
			progressLayout.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Indexes the same list as the click handler: searchResults during a search, contacts
		// otherwise.
		int pos = info.position;
		try {
			if (((HomeActivity) activity).searchActive)
				selectedJid = searchResults.get(pos).getGroupName();
			else
				selectedJid = ((HomeActivity) activity).contacts.get(pos)
						.getGroupName();
			// Item ids 3 and 4 stand for call and edit; the orders 0 and 1 put call first.
			menu.add(Menu.NONE, 3, 0,
					getResources().getString(R.string.context_menu_start_call));

			menu.add(Menu.NONE, 4, 1,
					getResources().getString(R.string.context_menu_edit));
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Acts only if the row at position still has the group name saved by onCreateContextMenu,
	 * which guards against the list changing while the menu was open. It maps selectedJid through
	 * a static String method, prefixes a plus sign, and passes the result with the activity to a
	 * second static method.
	 */
	public void dialContactAt(int position) throws Throwable {
		try {
			String toMatch = null;
			if (((HomeActivity) activity).searchActive)
				toMatch = searchResults.get(position).getGroupName();
			else
				toMatch = ((HomeActivity) activity).contacts.get(position)
						.getGroupName();
			if (selectedJid.equals(toMatch)) {
				try {
					toMatch = "+"
							+ (String) ((Class<?>) Obfuscator.decode(75, 3, '\0'))
									.getMethod("\u0971", String.class)
									.invoke(null, selectedJid);
				} catch (Throwable e) {
					throw e.getCause();
				}
				try {
					((Class<?>) Obfuscator.decode(75, 3, '\0'))
							.getMethod("\u02cb", String.class, Context.class)
							.invoke(null, toMatch, activity);
				} catch (Throwable e) {
					throw e.getCause();
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// Cleared after each attempt, so a later call with no new context menu matches nothing.
		selectedJid = "";
	}

	/**
	 * Uses the same position check and plus-prefixed string as dialContactAt, but asks a static
	 * method for a long contact id and opens the editor for it.
	 */
	public void editContactAt(int position) throws Throwable {
		try {
			String toMatch = null;
			if (((HomeActivity) activity).searchActive)
				toMatch = searchResults.get(position).getGroupName();
			else
				toMatch = ((HomeActivity) activity).contacts.get(position)
						.getGroupName();
			if (selectedJid.equals(toMatch)) {
				try {
					toMatch = "+"
							+ (String) ((Class<?>) Obfuscator.decode(75, 3, '\0'))
									.getMethod("\u0971", String.class)
									.invoke(null, selectedJid);
				} catch (Throwable e) {
					throw e.getCause();
				}
				long id;
				try {
					id = (Long) ((Class<?>) Obfuscator.decode(75, 3, '\0'))
							.getMethod("\u02ce", String.class, Context.class)
							.invoke(null, toMatch, activity);
				} catch (Throwable e) {
					throw e.getCause();
				}
				openContactEditor(id);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		selectedJid = "";
	}

	private void openContactEditor(long id) {
		// An id of zero or less is taken as no contact, and nothing opens.
		if (id <= 0)
			return;
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setData(ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, id));
		// Starts the edit intent only if some installed activity can handle it, which avoids
		// ActivityNotFoundException.
		if (getActivity().getPackageManager()
				.queryIntentActivities(intent, 0).size() > 0)
			startActivity(intent);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so no throws clause is needed; the
		// cast is erased and the original throwable propagates as is.
		throw (T) thrown;
	}
}
