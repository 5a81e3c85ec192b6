/*
 * Drives a home screen that switches between a chats view and a contacts/search view by toggling
 * the visibility of its panels and swapping the title and header icon. onCreate builds three store
 * objects through reflectively resolved classes, each given this activity as its Context, and
 * loads the contact list and the search results from them. Click, back and dialog events then flip
 * the flags searchMode, isSearchResults and pendingReload and call a small set of view helpers.
 * updateSearchUi chooses its layout by comparing the title text with the chats or contacts string,
 * so the title acts as shared state. The static instance, fragment and searchResults fields are
 * shared by every instance of the activity.
 */
package com.aldenex.modules.buddylist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldenex.R;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.crosscutting.reusable.CustomTextView;
import com.aldenex.crosscutting.reusable.SettingsSlideView;
import com.aldenex.modules.chatwindow.ChatViewActivity;
import com.aldenex.modules.settings.SettingsActivity;

import app.core.BuddyListFragment;
import app.core.ChatSettingsFragment;
import core.ClassLookup;
import app.core.ConfirmDialog;
import app.core.ContactInfo;
import app.core.RecentChatListFragment;
import app.core.Reporter;
import app.core.RosterSyncManager;

import java.io.Serializable;
import java.util.List;

public class BuddyListActivity extends BaseActivity implements
		View.OnClickListener, DialogInterface.OnCancelListener,Reporter{

	private final static String TAG = "BuddyListActivity";
	/**
	 * Static and shared across instances; filled in onCreate by a no-argument call on rosterStore.
	 * onBackPressed checks it for null and emptiness before reading it.
	 */
	public static List<ContactInfo> searchResults;
	private ImageView backButton,menuButton,addIcon,refreshIcon,searchCloseIcon,avatarView,clearIcon;
	private TextView hintText,counterText;
	private CustomTextView titleView;
	private View bottomBar,headerView,emptyStateView,listView;
	private LinearLayout actionBar;
	private FrameLayout emptyView,searchPanel;
	private RelativeLayout contentPanel,filterPanel,toolbar;
	public RelativeLayout overlayPanel;
	private ProgressBar loadingSpinner;
	private SettingsSlideView settingsSlide;
	public EditText searchInput;
	/**
	 * Static and volatile; created only on demand by getFragment. While it is null, onBackPressed
	 * falls through to the default back handling.
	 */
	private static volatile RecentChatListFragment fragment;
	/**
	 * Read only by updateSearchUi in this class, and only on the contacts branch.
	 */
	public static boolean contactsLoaded;
	/**
	 * searchFocused is set by focusSearchInput and cleared by clearSearchInput; searchMode is true
	 * while the contacts or search header is meant to stay up.
	 */
	private boolean searchFocused,searchActive,searchMode;
	/**
	 * Always set as opposites: showEmptyState sets showingList and clears showingHeader, and
	 * showContactList does the reverse.
	 */
	public boolean showingHeader,showingList;
	private RelativeLayout loadingPanel;
	/**
	 * Reset to an empty string when a dialog using this activity as its cancel listener is
	 * cancelled.
	 */
	public String pendingSearch = "";
	public String searchQuery;
	/**
	 * Replaced with a fresh list from contactsStore each time either force-update method runs;
	 * onBackPressed calls isEmpty on it.
	 */
	public List<ContactItemDTO> contacts;
	private static int instanceCount;
	/**
	 * Set at the start of onCreate and cleared in onDestroy only if it still points to this
	 * activity, so a newer instance is not cleared by an older one.
	 */
	public static BuddyListActivity instance;
	public boolean isAlive;
	/**
	 * Most uses check for null first, but onStart2 calls refreshList without a check, so it must
	 * be set before onStart2 runs.
	 */
	public volatile BuddyListFragment adapter;

	/**
	 * Each is built in onCreate with a Context constructor; rosterStore gives a count and the
	 * search results, and contactsStore gives the contact list.
	 */
	private Serializable buddyStore,contactsStore,rosterStore;
	private Serializable historyStore;
	private RosterSyncManager moduleHandle;
	/**
	 * Chooses what back does while the overlay is open: true keeps the contacts action bar, false
	 * returns to the chats header.
	 */
	private boolean isSearchResults;
	private View separator;
	private RelativeLayout footerPanel;
	/**
	 * Set by the search-contacts click and cleared by the search-results click; back refreshes the
	 * adapter only when this and isSearchResults are both true.
	 */
	private boolean pendingReload;
	/**
	 * Static and false here; while true, back presses with the overlay hidden do nothing.
	 */
	private static boolean isBusy = false;

	// Classes used here are resolved at runtime through ClassLookup and called by reflection.
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every step below may throw a checked Throwable; the outer catch passes it through
		// rethrow, so onCreate needs no throws clause.
		try {
			super.onCreate(savedInstanceState);
			// Published before the reflective steps so that code those steps reach can find this
			// activity.
			instance = BuddyListActivity.this;
			Intent intent = getIntent();
			// For a notification launch, a static method taking this Context is invoked and any
			// open chat window is finished.
			if (isFromNotification(intent)) {

				try {
					((Class<?>) ClassLookup.resolve(getResources().getString(2131034440).substring(25, 26).codePointAt(0) + 43,
							getResources().getString(2131034428).substring(7, 8).codePointAt(0) - 29,
							(char) (getResources().getString(2131034415).substring(6, 7).codePointAt(0) - 32)))
							.getMethod("\u02cf", Context.class).invoke(null, this);
				} catch (Throwable e) {
					// A method invoked by reflection has its own exceptions wrapped in an
					// InvocationTargetException. getCause() rethrows the exception the target
					// itself threw. An error with no cause is rethrown as it is.
					throw e.getCause() != null ? e.getCause() : e;
				}

				if(ChatViewActivity.instance!= null) {
					ChatViewActivity.instance.finish();
				}

			}

			// rosterStore must be built before the second notification check and the searchResults
			// load, because both of them query it.
			try {
				rosterStore = (Serializable) ((Class<?>) ClassLookup.resolve(getResources().getString(2131034297).substring(31, 33).codePointAt(1) + 4,
						getPackageName().codePointAt(3) - 43,
						(char) (getPackageName().length() - 12)))
						.getDeclaredConstructor(Context.class).newInstance(this);
			} catch (Throwable e) {
				// Reflection wraps the target's own exception, so its cause is rethrown rather
				// than the wrapper.
				throw e.getCause();
			}

			// Repeated after rosterStore exists, because registerContactSyncReceiver reads a count
			// from it.
			if (isFromNotification(intent)) {
				registerContactSyncReceiver();
			}

			try {
				// contactsStore must exist before the contacts load below, which invokes a method
				// on it.
				contactsStore = (Serializable) ((Class<?>) ClassLookup.resolve(getResources().getString(2131034254).substring(6, 7).codePointAt(0) - 2,
						getResources().getString(2131034350).substring(2, 3).length() + 2,
						(char) (getResources().getString(2131034281).substring(12, 13).codePointAt(0) + 63044)))
						.getDeclaredConstructor(Context.class).newInstance(this);
			} catch (Throwable e) {
				throw e.getCause();
			}

			try {
				historyStore = (Serializable) ((Class<?>) ClassLookup.resolve(getPackageName().codePointAt(1) - 111,
						getResources().getString(2131034435).substring(20, 21).length() + 2,
						(char) (getPackageName().codePointAt(8) - 116)))
						.getDeclaredConstructor(Context.class).newInstance(this);
			} catch (Throwable e) {
				throw e.getCause();
			}

			try {
				// The no-argument method on contactsStore returns the list kept in contacts.
				contacts = (List<ContactItemDTO>) ((Class<?>) ClassLookup.resolve(getResources().getString(2131034456).substring(6, 7).length() + 29,
						getResources().getString(2131034480).substring(0, 15).codePointAt(10) - 97,
						(char) (getPackageName().codePointAt(6) + 62955)))
						.getMethod("\u02ca").invoke(contactsStore);
			} catch (Throwable e) {
				throw e.getCause();
			}

			try {
				// The same no-argument method name is invoked on rosterStore and fills the static
				// searchResults.
				searchResults = (List<ContactInfo>) ((Class<?>) ClassLookup.resolve(getResources().getString(2131034313).substring(9, 10).codePointAt(0) + 4,
						getPackageName().length() - 9,
						(char) (getResources().getString(2131034282).substring(3, 4).length() - 1)))
						.getMethod("\u02ca").invoke(rosterStore);
			} catch (Throwable e) {
				throw e.getCause();
			}

			// Shows the list and hides the empty state as the starting layout.
			showContactList();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}

	}

	/**
	 * Reads a count from rosterStore; only a positive count resets the search UI and the header.
	 * For example, 3 runs updateSearchUi and resetHeader, while 0 leaves the screen as it is.
	 */
	private void registerContactSyncReceiver() throws Throwable {
		int fileSize;
		try {
			fileSize = (Integer) ((Class<?>) ClassLookup.resolve(getResources().getString(2131034246).substring(11, 12).codePointAt(0) + 4,
					getPackageName().codePointAt(4) - 96,
					(char) (getResources().getString(2131034183).substring(6, 7).length() - 1)))
					.getMethod("\u02cb").invoke(rosterStore);
		} catch (Throwable e) {
			throw e.getCause();
		}

		if (fileSize > 0) {
			updateSearchUi();
			resetHeader();
		}
	}

	/**
	 * Sets a static boolean field on a resolved class to true, reloads contacts from
	 * contactsStore, refreshes the adapter and switches to the empty state. The order matters:
	 * contacts is replaced before refreshAdapter reads the adapter.
	 */
	private void registerForceUpdateReceiver() throws Throwable {
		((Class<?>) ClassLookup.resolve(getPackageName().length() + 57,
				getResources().getString(2131034410).substring(9, 10).codePointAt(0) - 29,
				(char) (getPackageName().length() + 25509))).getField("\u0640\u02ce").setBoolean(null, true);

		List<ContactItemDTO> contactItems;
		try {
			contactItems = (List) ((Class<?>) ClassLookup.resolve(getResources().getString(2131034246).substring(11, 12).length() + 29,
					getResources().getString(2131034238).substring(0, 16).length() - 13,
					(char) (getPackageName().codePointAt(10) + 62968)))
					.getMethod("\u02ca").invoke(contactsStore);
		} catch (Throwable e) {
			throw e.getCause();
		}

		contacts = contactItems;
		refreshAdapter();
		showEmptyState();
		updateSearchUi();
	}

	/**
	 * Counterpart of registerForceUpdateReceiver: sets the same kind of flag to false, reloads
	 * contacts and shows the list. It catches through rethrow, so helpers without a throws clause,
	 * such as showSearchResults, can call it.
	 */
	private void unregisterForceUpdateReceiver() {
		try {
			((Class<?>) ClassLookup.resolve(getPackageName().codePointAt(10) - 39,
					getPackageName().length() - 9,
					(char) (getPackageName().length() + 25509))).getField("\u0640\u02ce").setBoolean(null, false);

			List<ContactItemDTO> contactItems;
			try {
				contactItems = (List) ((Class<?>) ClassLookup.resolve(getResources().getString(2131034295).substring(12, 13).length() + 29,
						getResources().getString(2131034320).substring(11, 12).codePointAt(0) - 29,
						(char) (getResources().getString(2131034248).substring(11, 12).codePointAt(0) + 63044)))
						.getMethod("\u02ca").invoke(contactsStore);
			} catch (Throwable e) {
				throw e.getCause();
			}

			contacts = contactItems;
			refreshAdapter();
			showContactList();

			updateSearchUi();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private void showEmptyState() {
		showingList = true;
		showingHeader = false;
		listView.setVisibility(View.GONE);
		emptyStateView.setVisibility(View.VISIBLE);

	}

	private void showContactList() {
		showingList = false;
		showingHeader = true;
		listView.setVisibility(View.VISIBLE);
		emptyStateView.setVisibility(View.GONE);    
	}

	private void showSearchBar() {
		overlayPanel.setVisibility(View.VISIBLE);
		focusSearchInput();
	}

	/**
	 * SHOW_FORCED keeps the soft keyboard open even though the focus change was made by code and
	 * not by a tap.
	 */
	private void focusSearchInput() {
		searchFocused = true;
		clearIcon.setVisibility(View.GONE);
		searchInput.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
	}

	private boolean isFromNotification(Intent intent) {
		// Returns false when the extra is absent, so an ordinary launch skips the notification
		// steps.
		return intent.getBooleanExtra("EXTRA_IS_FROM_NOTIFICATION",
				false);
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "Buddy list activity::::: onResume ");

		// Reopens the keyboard only if the search input still has focus when the activity returns.
		if (searchInput.hasFocus()) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
					searchInput, InputMethodManager.SHOW_IMPLICIT);
		}

	}

	@Override
	public void onClick(View v) {
		try {
			// Dispatches on the clicked view's id; ids not listed fall to the default case and are
			// ignored.
			switch (v.getId()) {
				// Returns to chats: clears searchMode before resetting the header so later back
				// presses take the chats path.
				case R.id.buddy_header_chats:
				{
					searchMode = false;
					showDefaultHeader();
					updateSearchUi();
					overlayPanel.setVisibility(View.GONE)  ;  
					actionBar.setVisibility(View.GONE);
					break;
				}
				case R.id.buddy_header_search:
				{
					// onStart2 reads searchMode, so it must be set first; with a positive roster
					// count this ensures the contacts header is shown.
					searchMode = true;
					onStart2();
					updateSearchUi();
					showContactList();
					break;
				}
				case R.id.buddy_menu_settings:
				{
					// With the contacts title showing, the button acts in place by invoking a
					// static method with a resolved field value; otherwise it opens
					// SettingsActivity.
					if(titleView.getText().toString().equals(getResources().getString(R.string.home_title_contacts))) {
						actionBar.setVisibility(View.VISIBLE);
						final Object field = ((Class<?>) ClassLookup.resolve(getPackageName().codePointAt(10) - 36,
								getPackageName().codePointAt(6) - 118,
								(char) (getPackageName().length() - 12))).getField("\u1da5").get(null);
						try {
							((Class<?>) ClassLookup.resolve(getPackageName().length() + 33,
									getResources().getString(2131034182).substring(14, 15).codePointAt(0) - 8227,
									(char) (getResources().getString(2131034353).substring(9, 10).length() - 1)))
									.getMethod("\u02ca", String.class).invoke(null, field);
						} catch (Throwable e) {
							throw e.getCause();
						}
						refreshAdapter();
						break;
					}
					startActivity(new Intent(this, SettingsActivity.class));
					overlayPanel.setVisibility(View.GONE);
					break;
				}
				case R.id.buddy_new_group:
				{
					// Invokes a static method with this Context and an empty string, then shows
					// the action bar over a hidden overlay.
					try {
						((Class<?>) ClassLookup.resolve(getPackageName().length() + 63,
								getPackageName().codePointAt(5) - 111,
								(char) (getPackageName().length() - 12)))
								.getMethod("\u02cb", Context.class, String.class).invoke(null, this, "");
					} catch (Throwable e) {
						throw e.getCause();
					}

					overlayPanel.setVisibility(View.INVISIBLE);
					actionBar.setVisibility(View.VISIBLE)  ;

					final Object field = ((Class<?>) ClassLookup.resolve(getResources().getString(2131034344).substring(0, 1).codePointAt(0) - 88,
							getResources().getString(2131034344).substring(0, 1).codePointAt(0) - 157,
							(char) (getResources().getString(2131034399).substring(4, 5).codePointAt(0) - 32)))
							.getField("\u1428").get(null);
					try {
						((Class<?>) ClassLookup.resolve(getResources().getString(2131034360).substring(6, 7).length() + 44,
								getPackageName().length() - 9,
								(char) (getResources().getString(2131034375).substring(11, 12).codePointAt(0) - 32)))
								.getMethod("\u02ca", String.class).invoke(null, field);
					} catch (Throwable e) {
						throw e.getCause();
					}

					break;
				}
				case R.id.buddy_search_contacts:
				{
					// Enters contact search and marks pendingReload so that back refreshes the
					// list. showSearchBar runs after updateSearchUi because updateSearchUi always
					// hides the overlay.
					searchMode = true;
					isSearchResults = false;
					pendingReload = true;
					onStart2();
					updateSearchUi();
					registerForceUpdateReceiver();                
					actionBar.setVisibility(View.INVISIBLE);
					showSearchBar();

					contentPanel.setVisibility(View.GONE);
					searchPanel.setVisibility(View.VISIBLE);
					addIcon.setVisibility(View.GONE);

					final Object field = ((Class<?>) ClassLookup.resolve(getResources().getString(2131034214).substring(0, 5).length() + 67,
							getResources().getString(2131034405).substring(5, 6).length() + 2,
							(char) (getResources().getString(2131034398).substring(6, 7).length() - 1)))
							.getField("\ua71f").get(null);
					try {
						((Class<?>) ClassLookup.resolve(getPackageName().codePointAt(7) - 67,
								getPackageName().length() - 9,
								(char) (getPackageName().length() - 12)))
								.getMethod("\u02ca", String.class).invoke(null, field);
					} catch (Throwable e) {
						throw e.getCause();
					}

					break;
				}
				case R.id.buddy_search_back:
				{
					// Same steps as the overlay branch of onBackPressed, so the back icon and the
					// back key leave search the same way.
					updateSearchUi();

					if (isSearchResults) {
						if (adapter != null && pendingReload) {
							adapter.refreshList();
						}
						actionBar.setVisibility(View.VISIBLE) ;
					}else{
						searchMode = false;
						showDefaultHeader();
					}

					unregisterForceUpdateReceiver();
					contentPanel.setVisibility(View.VISIBLE);

					break;
				}
				case R.id.buddy_search_clear:
				{
					// Only empties the text; focus and the keyboard stay as they are.
					searchInput.setText("");
					break;
				}
				case R.id.buddy_show_list:
				{
					// Switches to the list state and then invokes a static method with a resolved
					// field value.
					unregisterForceUpdateReceiver();
					final Object field = ((Class<?>) ClassLookup.resolve(getPackageName().length() + 60,
							getResources().getString(2131034217).substring(4, 5).length() + 2,
							(char) (getPackageName().length() - 12))).getField("\u1fbe\u0971").get(null);
					try {
						((Class<?>) ClassLookup.resolve(getPackageName().codePointAt(6) - 76,
								getResources().getString(2131034260).substring(16, 17).codePointAt(0) - 29,
								(char) (getPackageName().codePointAt(5) - 114)))
								.getMethod("\u02ca", String.class).invoke(null, field);
					} catch (Throwable e) {
						throw e.getCause();
					}
					break;
				}
				case R.id.buddy_show_empty:
				{
					// Switches to the empty state and then invokes a static method with a resolved
					// field value.
					registerForceUpdateReceiver();
					final Object field = ((Class<?>) ClassLookup.resolve(getResources().getString(2131034404).substring(5, 6).length() + 71,
							getResources().getString(2131034163).substring(0, 20).length() - 17,
							(char) (getPackageName().codePointAt(3) - 46))).getField("\uff9e").get(null);
					try {
						((Class<?>) ClassLookup.resolve(getResources().getString(2131034355).substring(3, 4).codePointAt(0) + 13,
								getPackageName().codePointAt(4) - 96,
								(char) (getPackageName().codePointAt(1) - 111)))
								.getMethod("\u02ca", String.class).invoke(null, field);
					} catch (Throwable e) {
						throw e.getCause();
					}
					break;
				}
				case R.id.buddy_search_results:
				{
					// Opens the search bar over the results; clearing pendingReload stops the back
					// branch from refreshing the adapter.
					isSearchResults = true;
					pendingReload = false;
					registerForceUpdateReceiver();
					emptyStateView.setVisibility(View.GONE);
					showSearchBar();
					actionBar.setVisibility(View.GONE);
					contentPanel.setVisibility(View.GONE);

					final Object field = ((Class<?>) ClassLookup.resolve(getPackageName().length() + 60,
							getPackageName().codePointAt(0) - 96,
							(char) (getPackageName().codePointAt(1) - 111))).getField("\ufe73").get(null);
					try {
						((Class<?>) ClassLookup.resolve(getPackageName().length() + 33,
								getPackageName().length() - 9,
								(char) (getResources().getString(2131034456).substring(6, 7).length() - 1)))
								.getMethod("\u02ca", String.class).invoke(null, field);
					} catch (Throwable e) {
						throw e.getCause();
					}
					break;
				}
				default:
					break;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}

	}

	/**
	 * Creates the shared fragment on first call; later calls from any instance return the same
	 * object.
	 */
	private Fragment getFragment() {
		if (fragment == null) {
			fragment = (RecentChatListFragment)RecentChatListFragment.newInstance2();
		}
		return fragment;
	}

	/**
	 * Public entry point to showDefaultHeader for callers outside this class.
	 */
	public void resetHeader() {
		showDefaultHeader();
	}

	/**
	 * Sets the chats title; updateSearchUi and the settings click both compare against this title,
	 * so the header state follows from it.
	 */
	private void showDefaultHeader() {

		backButton.setVisibility(View.INVISIBLE);
		menuButton.setVisibility(View.INVISIBLE);
		refreshIcon.setVisibility(View.VISIBLE);
		searchPanel.setVisibility(View.GONE);
		separator.setVisibility(View.GONE);
		addIcon.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.VISIBLE);
		actionBar.setVisibility(View.GONE);
		titleView.setText(R.string.home_title_chats);

	}

	/**
	 * Sets the contacts title before calling unregisterForceUpdateReceiver. That call runs
	 * updateSearchUi, which then sees the contacts title and shows the action bar with the
	 * contacts icon instead of returning to chats.
	 */
	private void showSearchResults(){
		loadingPanel.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		refreshIcon.setVisibility(View.GONE);
		menuButton.setVisibility(View.VISIBLE);
		actionBar.setVisibility(View.VISIBLE);
		separator.setVisibility(View.VISIBLE);
		addIcon.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		searchPanel.setVisibility(View.VISIBLE);
		titleView.setText(R.string.home_title_contacts);

		unregisterForceUpdateReceiver();    

	}

	/**
	 * Resets searchFocused and hands the input to a reflectively invoked static method.
	 */
	private void clearSearchInput() {
		try {
			searchFocused = false;
			try {
				((Class<?>) ClassLookup.resolve(getResources().getString(2131034488).substring(0, 23).codePointAt(12) - 36,
						getResources().getString(2131034375).substring(11, 12).length() + 2,
						(char) (getResources().getString(2131034415).substring(6, 7).length() - 1)))
						.getMethod("\u02cf", EditText.class).invoke(null, searchInput);
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}

	}

	/**
	 * Changes the avatar and then lets the adapter update its empty text, if an adapter exists.
	 */
	void setHeaderIcon(int drawable) {

		avatarView.setImageResource(drawable);
		avatarView.setBackground(getResources().getDrawable(R.drawable.buddy_header_avatar_background));
		if(adapter != null) {
			adapter.updateEmptyText();
		}
	}

	private void refreshAdapter() {		
		if(adapter != null) {
			adapter.refreshList();
		}
		if(fragment != null) {
		}
	}

	/**
	 * Reads the roster count again: a count below 1 always shows the contacts header, while a
	 * positive count shows it only in searchMode. For example, count 0 shows it, and count 5 with
	 * searchMode false leaves the header unchanged.
	 */
	private void onStart2() {
		try {
			int fileSize;
			try {
				fileSize = (Integer) ((Class<?>) ClassLookup.resolve(getResources().getString(2131034490).substring(0, 18).length() + 18,
						getPackageName().length() - 9,
						(char) (getResources().getString(2131034181).substring(2, 3).codePointAt(0) - 32)))
						.getMethod("\u02cb").invoke(rosterStore);
			} catch (Throwable e) {
				throw e.getCause();
			}

			if (fileSize < 1) {
				showSearchResults();
			} else {
				if(searchMode) {
					showSearchResults();
				}
			}

			adapter.refreshList();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}

	}

	private void showRatingPrompt() throws Throwable {
		// Shows a ConfirmDialog with this activity as its context.
		new ConfirmDialog(this).show();
	}

	@Override
	public void onBackPressed() {
		// With the overlay open, back leaves search instead of leaving the screen, following the
		// same steps as the search back icon.
		if(overlayPanel.getVisibility() == View.VISIBLE) {
			updateSearchUi();
			if (isSearchResults) {
				if(adapter != null && pendingReload) {
					adapter.refreshList();
				}
				actionBar.setVisibility(View.VISIBLE)  ;
			} else {
				searchMode = false;
				showDefaultHeader();
			}

			unregisterForceUpdateReceiver();
		} else {
			if (!isBusy){
				// Branch order: first leave search when results exist and the menu is shown; with
				// no fragment, use the default back; reload when not searching and both lists are
				// empty with the fragment visible; otherwise use the default back.
				if (searchMode && searchResults != null
						&& !searchResults.isEmpty() && menuButton.isShown()) {
					showDefaultHeader();
					updateSearchUi();
					searchMode = false;
					clearSearchInput();
				} else if (fragment == null) {
					super.onBackPressed();
				} else if (!searchMode && searchResults != null
						&& searchResults.isEmpty() && getFragment().isVisible()
						&& contacts.isEmpty() && refreshIcon.isShown()) {
					onStart2();
					searchMode = false;
					clearSearchInput();
				} else {
					super.onBackPressed();
				}
			}       
		}
	}

	private void updateSearchUi() {


		// The title decides the layout: the chats title hides the action bar and restores the
		// chats header, and any other title keeps the action bar with the contacts icon.
		if (titleView.getText().toString().equals(getResources().getString(R.string.home_title_chats))) {
			actionBar.setVisibility(View.GONE);
			overlayPanel.setVisibility(View.GONE);
			contentPanel.setVisibility(View.VISIBLE);
			setHeaderIcon(R.drawable.tab_settings_selected);
			showDefaultHeader();
		} else {
			actionBar.setVisibility(View.VISIBLE);
			setHeaderIcon(R.drawable.buddy_header_contacts_icon);

			boolean loaded = contactsLoaded;
		}

		// Always ends by clearing the input, showing the content panel and hiding the overlay,
		// whatever branch ran; callers that need the overlay must show it afterwards.
		contentPanel.setVisibility(View.VISIBLE);
		searchInput.setText("");
		clearSearchInput() ;

		contentPanel.setVisibility(View.VISIBLE);
		overlayPanel.setVisibility(View.GONE);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Marks the activity as no longer alive so code holding the instance can tell it has been
		// destroyed.
		if (isAlive) {
			isAlive = false;					
		}
		if (instance == this) {
			instance = null;
		}
	}


	/**
	 * Only logs the reported status, presence and address; the UI is not changed.
	 */
	@Override
	public void report(String resultStatus, String message, String presence,
					   String jid) {

		Log.d(TAG, "presence changed " + resultStatus + "Availability: " + jid +" presence:: "+presence+" status::" +message);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		pendingSearch = "";
	}

	// Rethrows a checked throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site and the cast is erased, so the
		// original throwable propagates unchanged. The RuntimeException return type only lets
		// callers write throw rethrow(...).
		throw (T) thrown;
	}

}
