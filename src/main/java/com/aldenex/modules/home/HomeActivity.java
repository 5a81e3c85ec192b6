/*
 * Runs the four-tab home screen of an XMPP chat client, with chats, contacts, profile and settings
 * pages in a ViewPager kept in step with a TabLayout, plus a toolbar for search, sync, group
 * creation and invites. onCreate builds helper objects through classes resolved at runtime, loads
 * the contact and conversation lists, starts a HomeController and picks the opening tab. Callbacks
 * from the controller, dialogs and fragments arrive through the implemented listener interfaces
 * and are passed on to fragments fetched from the pager adapter by fixed position. Shared state is
 * the static instance, the contacts list guarded by contactsLock, and the title text, which search
 * routing and back handling read to tell which tab is showing.
 */
package com.aldenex.modules.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.modules.chatwindow.ChatViewActivity;
import com.aldenex.modules.chatwindow.CreateGroupActivity;
import com.aldenex.modules.settings.InviteFriendActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.BuddyListFragment;
import app.core.ChatSettingsFragment;
import app.core.ConfirmDialog;
import app.core.ContactInfo;
import core.ContactsLoadListener;
import app.core.ErrorListener;
import app.core.FeedbackDialog;
import core.FeedbackListener;
import core.HomeController;
import core.HomePagerAdapter;
import app.core.ItemCallback;
import app.core.LoginListener;
import app.core.NetworkUtils;
import app.core.ProfileEditFragment;
import app.core.RecentChatListFragment;
import app.core.ReflectiveBootstrap;
import app.core.Refreshable;
import app.core.Reporter;

import org.jivesoftware.smack.R;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Implementing every listener interface makes this activity the one callback target for the
 * controller, dialogs, tabs, radio buttons and clicks, so each callback below only routes work to
 * the right view or fragment.
 */
public class HomeActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        ContactsLoadListener, Reporter, LoginListener, View.OnClickListener,
        FeedbackListener, ItemCallback, ErrorListener, CompoundButton.OnCheckedChangeListener, Refreshable {
    private final int firstTabIndex = 0;
    private final int secondTabIndex = 1;
    private final int thirdTabIndex = 2;
    private final int fourthTabIndex = 3;
    /**
     * Set in onCreate once the layout exists and cleared first thing in onDestroy, so other
     * screens can reach the live activity through it and find null after it is destroyed.
     */
    public static HomeActivity instance;
    /**
     * Set to true when the sync button is pressed; nothing in this class sets it back to false.
     */
    public boolean syncRequested;
    /**
     * contactsLock guards this list here and in BuddyListFragment.
     */
    public List<ContactItemDTO> contacts;
    /**
     * The lock object is final, so every holder synchronizes on the same monitor even when the
     * contacts field itself is swapped for a new list.
     */
    public final Object contactsLock = new Object();
    private RelativeLayout emptyStateLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleText;
    private RelativeLayout contactsPanel;
    private ImageView createGroupButton;
    private ImageView firstTabIcon, secondTabIcon;
    private RadioButton
            contactsRadio,
            groupsRadio;
    private ImageView connectionIndicator;
    private HomePagerAdapter pagerAdapter;
    private ImageView inviteButton,
    syncIcon;
    private ProgressBar progressBar;
    private HomeController homeController;
    /**
     * Loaded once in onCreate; if it comes back empty the screen opens on the contacts tab instead
     * of the chats tab.
     */
    public List<ContactInfo> conversationList;
    private ImageView newChatButton;
    private ImageView syncButton;
    private ImageView backButton;
    private EditText searchField;
    private ImageView searchButton;
    private ImageView groupCreateButton;
    private RelativeLayout searchLayout;
    private ImageView clearSearchButton;
    private TextView unreadBadge;
    /**
     * Built in onCreate with this activity as its Context and queried by reflection with string
     * keys such as "profileName", "JABBER_ID", "feedback_took" and "app_registered_date".
     */
    private Serializable prefs2;
    /**
     * These helpers are typed only as Serializable and all their methods are reached through
     * reflection, so the compiler checks none of those calls; a wrong signature shows up only when
     * the call runs.
     */
    private Serializable contactManager;
    private Serializable conversationStore;
    private Serializable unreadCounter;
    /**
     * Queried in startGroupCreation with the user's JABBER_ID value; its Integer answer decides
     * whether a new group may be created.
     */
    private Object sessionInfo;
    private static final String TAG = "HomeActivity";

    /**
     * Indexed by tab position, so the order must match the order in which initTabs adds the four
     * tabs: position 0 chats, 1 contacts, 2 profile, 3 settings.
     */
    private int[] tabIconsSelected = {R.drawable.tab_chats_selected, R.drawable.tab_contacts_selected, R.drawable.tab_profile_selected, R.drawable.tab_settings_selected};
    /**
     * Same position order as the selected set; initTabs uses entries 1 and 3 directly as the
     * starting icons of the two plain icon tabs.
     */
    private int[] tabIconsUnselected = {R.drawable.tab_chats, R.drawable.tab_contacts, R.drawable.tab_profile, R.drawable.tab_settings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The outer catch hands every Throwable to rethrow$, which lets checked reflection
        // exceptions leave onCreate even though the overridden method declares none.
        try {
            super.onCreate(savedInstanceState);
            // Helper classes are resolved at runtime and their members are invoked reflectively.
            Object eventName = ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034313).substring(9, 10).codePointAt(0) + 40,
                    getResources().getString(2131034440).substring(25, 26).codePointAt(0) - 29,
                    (char) (getPackageName().codePointAt(4) - 99))).getField("\u02cb").get(null);
            try {
                Object[] args = {eventName};
                ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(8) - 71,
                        getResources().getString(2131034484).substring(0, 5).length() - 2,
                        (char) (getPackageName().length() - 12))).getMethod("\u02ce", String.class).invoke(null, args);
            } catch (Throwable targetException) {
                // For a failure inside the invoked method, the reflection layer wraps the real
                // exception, and getCause unwraps it so callers see the exception itself; a
                // failure that has no cause makes this throw null, which raises a
                // NullPointerException.
                throw targetException.getCause();
            }
            // The layout has to be in place before initTabs and bindViews look up views, and
            // before instance is published to other screens.
            setContentView(R.layout.activity_home);
            instance = this;
            Serializable prefs;
            try {
                Object[] args = {this};
                // The prefs helper is built through its single Context constructor with this
                // activity; contactManager, conversationStore, unreadCounter and sessionInfo below
                // are built the same way.
                prefs = (Serializable) ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 71,
                        getResources().getString(2131034459).substring(36, 37).codePointAt(0) - 29,
                        (char) (getPackageName().length() - 12))).getDeclaredConstructor(Context.class).newInstance(args);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            prefs2 = prefs;
            // The next steps assemble a "name - id" line for the crash reporter from the profile
            // name and the JABBER_ID value.
            StringBuilder builder = new StringBuilder();
            Serializable profilePrefs = prefs2;
            Object profileName;
            try {
                // The reflective method takes the key as its first argument and an empty string as
                // its second.
                Object[] args = new Object[2];
                args[1] = "";
                args[0] = "profileName";
                profileName = ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034482).substring(0, 17).codePointAt(2) - 15,
                        getResources().getString(2131034327).substring(0, 1).length() + 2,
                        (char) (getPackageName().codePointAt(8) - 116))).getMethod("\u0971", String.class, String.class)
                        .invoke(profilePrefs, args);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            SpannableStringBuilder nameBuilder;
            try {
                Object[] args = new Object[2];
                args[1] = profileName;
                args[0] = this;
                // A static helper receives this activity and the profile name and returns a
                // SpannableStringBuilder, of which only the plain text is used.
                nameBuilder = (SpannableStringBuilder) ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 63,
                        getResources().getString(2131034438).substring(4, 5).codePointAt(0) - 29,
                        (char) (getResources().getString(2131034486).substring(4, 5).length() - 1)))
                        .getMethod("\u02ce", Context.class, CharSequence.class).invoke(null, args);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            StringBuilder logBuilder = builder.append(nameBuilder.toString()).append(" - ");
            Serializable idPrefs = prefs2;
            String jabberId;
            try {
                Object[] args = new Object[2];
                args[1] = "";
                args[0] = "JABBER_ID";
                jabberId = (String) ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(7) - 29,
                        getPackageName().codePointAt(0) - 96,
                        (char) (getResources().getString(2131034334).substring(11, 12).codePointAt(0) - 32)))
                        .getMethod("\u0971", String.class, String.class).invoke(idPrefs, args);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            // For a profile name N and an id J the logged text is "N - J".
            Crashlytics.ॱ(logBuilder.append(jabberId).toString());
            Serializable contactManagerInstance;
            try {
                Object[] args = {this};
                contactManagerInstance = (Serializable) ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034433).substring(0, 20)
                        .codePointAt(3) - 82, getResources().getString(2131034348).substring(2, 3).length() + 2,
                        (char) (getResources().getString(2131034285).substring(13, 14).codePointAt(0) + 63044)))
                        .getDeclaredConstructor(Context.class).newInstance(args);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            this.contactManager = contactManagerInstance;
            Serializable conversationStoreInstance;
            try {
                Object[] args = {this};
                conversationStoreInstance = (Serializable) ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034461).substring(46, 47)
                        .length() + 35, getResources().getString(2131034290).substring(34, 36).codePointAt(1) - 43,
                        (char) (getPackageName().codePointAt(7) - 112))).getDeclaredConstructor(Context.class)
                        .newInstance(args);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            this.conversationStore = conversationStoreInstance;
            Serializable unreadCounterInstance;
            try {
                Object[] args = {this};
                unreadCounterInstance = (Serializable) ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(1) - 93,
                        getPackageName().length() - 9,
                        (char) (getResources().getString(2131034481).substring(0, 16).codePointAt(14) + 50755)))
                        .getDeclaredConstructor(Context.class).newInstance(args);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            unreadCounter = unreadCounterInstance;
            Object sessionInfoInstance;
            try {
                Object[] args = {this};
                sessionInfoInstance = ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 9,
                        getResources().getString(2131034306).substring(3, 4).codePointAt(0) - 29,
                        (char) (getPackageName().codePointAt(1) - 111))).getDeclaredConstructor(Context.class)
                        .newInstance(args);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            sessionInfo = sessionInfoInstance;
            // initTabs must run before bindViews and before anything else here, because it creates
            // pagerAdapter, connectionIndicator, unreadBadge and firstTabIcon, which later steps
            // and callbacks use.
            initTabs();
            bindViews();

            // The controller receives this activity as its listener; attach, start and refresh are
            // called only after the contacts and conversation lists are assigned, so callbacks
            // they trigger find both lists set.
            homeController = new HomeController(this);
            Serializable contactSource = this.contactManager;
            List loadedContacts;
            try {
                // The raw List returned by the reflective call is stored as returned, with no
                // element type check.
                loadedContacts = (List) ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(4) - 69,
                        getPackageName().codePointAt(5) - 111,
                        (char) (getResources().getString(2131034214).substring(0, 5).codePointAt(2) + 63018)))
                        .getMethod("\u02ca", null).invoke(contactSource, null);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            // If this is null, updateContacts and updateContactFields later leave the list alone
            // and skip the fragment refreshes.
            this.contacts = loadedContacts;
            Serializable conversationSource = this.conversationStore;
            List loadedConversations;
            try {
                loadedConversations = (List) ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 24,
                        getPackageName().codePointAt(11) - 105, (char) (getPackageName().length() - 12)))
                        .getMethod("\u02ca", null).invoke(conversationSource, null);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            this.conversationList = loadedConversations;
            homeController.attach();
            homeController.start();
            homeController.refresh();
            // When the launching intent is marked as coming from a notification, a static helper
            // is called with this context and any open ChatViewActivity is finished.
            if (getIntent().getBooleanExtra("EXTRA_IS_FROM_NOTIFICATION", false)) {
                try {
                    Object[] args = {this};
                    ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(6) - 46, getPackageName().length() - 9,
                            (char) (getPackageName().length() - 12))).getMethod("\u02cf", Context.class)
                            .invoke(null, args);
                } catch (Throwable targetException) {
                    throw targetException.getCause();
                }
                if (ChatViewActivity.instance != null) {
                    ChatViewActivity.instance.finish();
                }
            }
            // The && short-circuits, so an offline launch never calls showForceUpdateDialog and
            // therefore also never records a first registration date.
            if (NetworkUtils.isOnline(this) && showForceUpdateDialog()) {
                showRatingDialog();
            }
            // Colors the connection dot on the profile tab for the current connection state.
            registerConnectivityReceiver();
            updateSyncVisibility();
            // An empty conversation list switches to the contacts tab; a null list would throw
            // here.
            if (this.conversationList.size() == 0) {
                selectContactsTab();
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle b, PersistableBundle persistentState) {
        super.onSaveInstanceState(b, persistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Colors the profile tab's connection dot by connection state. The view work is posted with
     * runOnUiThread, so login callbacks from other threads can call it; the application must be an
     * AldenexApplication and the dot's background a GradientDrawable, or a cast fails.
     */
    public void registerConnectivityReceiver() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application object must be a AldenexApplication, and a null connection
                // would throw on the next line.
                XMPPConnection connection = ((AldenexApplication) HomeActivity.this.getApplicationContext()).getConnection();
                // Authenticated is tested first because an authenticated connection is also
                // connected; with the checks swapped the authenticated color would never appear.
                if (connection.isConnected() && connection.isAuthenticated()) {
                    GradientDrawable textBackground0 = (GradientDrawable) HomeActivity.this.connectionIndicator.getBackground();
                    textBackground0.setColor(HomeActivity.this.getResources().getColor(R.color.connection_authenticated));
                } else if (connection.isConnected()) {
                    GradientDrawable textBackground1 = (GradientDrawable) HomeActivity.this.connectionIndicator.getBackground();
                    textBackground1.setColor(HomeActivity.this.getResources().getColor(R.color.connection_connected));
                } else {
                    GradientDrawable textBackground2 = (GradientDrawable) HomeActivity.this.connectionIndicator.getBackground();
                    textBackground2.setColor(HomeActivity.this.getResources().getColor(R.color.connection_offline));
                }
            }
        });
    }

    /**
     * Looks up the toolbar, search and sync views and registers this activity as the click and
     * radio listener, so onClick and onCheckedChanged receive all those events.
     */
    private void bindViews() {
        this.syncButton = (ImageView) findViewById(R.id.sync_button);
        this.syncButton.setOnClickListener(this);
        this.syncIcon = (ImageView) findViewById(R.id.sync_icon);
        this.progressBar = (ProgressBar) findViewById(R.id.sync_progress);
        // Tints the sync spinner with the unchecked radio color.
        this.progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.home_radio_unchecked), PorterDuff.Mode.SRC_IN);
        this.groupCreateButton = (ImageView) findViewById(R.id.create_button);
        this.groupCreateButton.setOnClickListener(this);
        this.searchButton = (ImageView) findViewById(R.id.search_button);
        this.searchButton.setOnClickListener(this);
        this.searchLayout = (RelativeLayout) findViewById(R.id.search_panel);
        this.clearSearchButton = (ImageView) findViewById(R.id.clear_search_field);
        this.clearSearchButton.setOnClickListener(this);
        this.backButton = (ImageView) findViewById(R.id.back_btn_toolbar);
        this.backButton.setOnClickListener(this);
        this.contactsPanel = (RelativeLayout) findViewById(R.id.contacts_panel);
        this.emptyStateLayout = (RelativeLayout) findViewById(R.id.empty_state_layout);
        this.newChatButton = (ImageView) findViewById(R.id.new_chat_button);
        this.newChatButton.setOnClickListener(this);
        this.createGroupButton = (ImageView) findViewById(R.id.create_group_button);
        this.createGroupButton.setOnClickListener(this);
        this.inviteButton = (ImageView) findViewById(R.id.invite_button);
        this.inviteButton.setOnClickListener(this);
        this.contactsRadio = (RadioButton) findViewById(R.id.contacts_check_box);
        this.groupsRadio = (RadioButton) findViewById(R.id.groups_check_box);
        this.contactsRadio.setOnCheckedChangeListener(this);
        this.groupsRadio.setOnCheckedChangeListener(this);
        this.searchField = (EditText) findViewById(R.id.search_field);
        this.searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next action only hides the keyboard and is reported as handled; any other
                // action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    ((InputMethodManager) HomeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(HomeActivity.this.searchField.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the four tabs and wires them to the pager. Tabs 0 and 2 use inflated custom views so
     * they can carry the unread badge and the connection dot; tabs 1 and 3 use plain icons.
     */
    private void initTabs() {
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.titleText = (TextView) findViewById(R.id.home_title);
        View linearLayout2 = getLayoutInflater().inflate(R.layout.home_tab_profile, null);
        this.secondTabIcon = (ImageView) linearLayout2.findViewById(R.id.second_tab_icon);
        this.secondTabIcon.setImageResource(R.drawable.tab_profile);
        this.connectionIndicator = (ImageView) linearLayout2.findViewById(R.id.connection_indicator);

        View notificationBadge = getLayoutInflater().inflate(R.layout.home_tab_chats, null);
        this.firstTabIcon = (ImageView) notificationBadge.findViewById(R.id.unread_tab_icon);
        this.unreadBadge = (TextView) notificationBadge.findViewById(R.id.badge_value);
        // Positions come from addTab order: chats 0, contacts 1, profile 2, settings 3, matching
        // the icon arrays and the fragment casts used throughout.
        this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(notificationBadge));
        this.tabLayout.addTab(this.tabLayout.newTab().setIcon(tabIconsUnselected[1]));
        this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(linearLayout2));
        this.tabLayout.addTab(this.tabLayout.newTab().setIcon(tabIconsUnselected[3]));
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Swipes on the pager move the tab strip, and the tab listener set below moves the pager
        // on taps, keeping both in step.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        // The adapter is told the tab count, here four, so it offers one page per tab.
        this.pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), this.tabLayout.getTabCount());
        this.viewPager.setAdapter(this.pagerAdapter);
        // Registered after the tabs and pager exist, so selection callbacks can rely on viewPager
        // and pagerAdapter being set.
        this.tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Moves the pager to the tapped tab, updates the title and panels for that position, then
     * swaps in the selected icon; onTabUnselected undoes each change for the tab being left.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tabParam) {
        this.viewPager.setCurrentItem(tabParam.getPosition());
        switch (tabParam.getPosition()) {
            case 0:
                showChatsTab();
                break;
            case 1:
                onResumeRefresh();
                break;
            case 2:
                showDirectoryTab();
                break;
            case 3:
                showInviteTab();
                break;
            default:
                break;
        }
        // The custom-view tabs 0 and 2 also have their inner image changed directly in
        // showChatsTab and showDirectoryTab.
        tabParam.setIcon(this.tabIconsSelected[tabParam.getPosition()]);
    }

    /**
     * The settings tab sets its title and is the only tab that shows the invite button.
     */
    private void showInviteTab() {
        this.titleText.setText(getResources().getString(R.string.home_title_settings));
        this.inviteButton.setVisibility(View.VISIBLE);
    }

    /**
     * The profile title set here is what onBackPressed compares against to recognise the profile
     * tab.
     */
    private void showDirectoryTab() {
        this.titleText.setText(getResources().getString(R.string.home_title_profile));
        this.secondTabIcon.setImageResource(R.drawable.tab_profile_selected);
    }

    /**
     * The chats title set here is what the search watcher compares against to route queries to the
     * chat list.
     */
    private void showChatsTab() {
        this.titleText.setText(getResources().getString(R.string.home_title_chats));
        this.firstTabIcon.setImageResource(R.drawable.tab_chats_selected);
        showEmptyState();
    }

    private void showEmptyState() {
        this.emptyStateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The contacts title set here is what the search watcher compares against to route queries to
     * the contact list.
     */
    private void onResumeRefresh() {
        this.titleText.setText(getResources().getString(R.string.home_title_contacts));
        showContactsPanel();
    }

    private void showContactsPanel() {
        this.contactsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors onTabSelected for the tab being left: hides its panel or button, restores its plain
     * icon.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tabParam) {
        switch (tabParam.getPosition()) {
            case 0:
                hideChatsTab();
                break;
            case 1:
                hideContactsTab();
                break;
            case 2:
                resetDirectoryIcon();
                break;
            case 3:
                hideInviteButton();
                break;
            default:
                break;
        }
        tabParam.setIcon(this.tabIconsUnselected[tabParam.getPosition()]);
    }

    private void hideInviteButton() {
        this.inviteButton.setVisibility(View.GONE);
    }

    private void resetDirectoryIcon() {
        this.secondTabIcon.setImageResource(R.drawable.tab_profile);
    }

    private void hideChatsTab() {
        this.firstTabIcon.setImageResource(R.drawable.tab_chats);
        hideEmptyState();
    }

    private void hideContactsTab() {
        hideContactsPanel();
    }

    private void hideContactsPanel() {
        this.contactsPanel.setVisibility(View.GONE);
    }

    private void hideEmptyState() {
        this.emptyStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onContactsLoaded(List<ContactItemDTO> uList) {
        updateContacts(uList);
    }

    /**
     * The arguments are passed in the same order, so the id becomes userId, address becomes name,
     * phoneNo becomes zipCode and status becomes state in updateContactFields.
     */
    @Override
    public void report(String contact, String address, String phoneNo, String status) {
        updateContactFields(contact, address, phoneNo, status);
        ((RecentChatListFragment) this.pagerAdapter.getItem(0)).updateContactDetails(contact, phoneNo, status);
    }

    /**
     * Copies each incoming contact field by field into a new ContactItemDTO, so the stored list
     * does not hold the caller's objects; only the fifteen fields set here carry over, any other
     * field keeps the new object's default.
     */
    public void updateContacts(List<ContactItemDTO> uList) {
        ArrayList<ContactItemDTO> serverContactList = new ArrayList<>();
        for (ContactItemDTO user : uList) {
            ContactItemDTO contact = new ContactItemDTO();
            contact.jabberId = user.jabberId;
            contact.note = user.note;
            contact.nickname = user.nickname;
            contact.avatarPath = user.avatarPath;
            contact.visibility = user.visibility;
            contact.presence = user.presence;
            contact.statusMessage = user.statusMessage;
            contact.email = user.email;
            contact.address = user.address;
            contact.subscription = user.subscription;
            contact.groupName = user.groupName;
            contact.website = user.website;
            contact.unreadCount = user.unreadCount;
            contact.priority = user.priority;
            contact.phone = user.phone;
            serverContactList.add(contact);
        }
        // The list is replaced only when one was loaded before; while contacts is null incoming
        // lists are dropped and no fragment refresh happens.
        if (this.contacts != null) {
            // The swap and both fragment refreshes run under contactsLock, so BuddyListFragment,
            // which guards the same list with this lock, never reads it halfway through a
            // replacement.
            synchronized (this.contactsLock) {
                this.contacts = serverContactList;
                ((BuddyListFragment) this.pagerAdapter.getItem(1)).refreshList();
                ((RecentChatListFragment) this.pagerAdapter.getItem(0)).updatePresence();
            }
        }
    }

    /**
     * Finds the first contact whose Jabber id equals userId and, only when its contact type is
     * 601, overwrites phone, status and address; the loop stops at that first match, and the
     * contact list is refreshed whether or not any contact matched.
     */
    private void updateContactFields(String userId, String name, String zipCode, String state) {
        new ContactItemDTO();
        if (this.contacts != null) {
            synchronized (this.contactsLock) {
                int i = 0;
                while (i < this.contacts.size()) {
                    if (!this.contacts.get(i).getJabberId().equals(userId)) {
                        i++;
                        continue;
                    }
                    ContactItemDTO contact = this.contacts.get(i);
                    if (contact.getContactType().intValue() == 601) {
                        contact.setPhoneNumber(zipCode);
                        contact.setStatus(state);
                        contact.setAddress(name);
                    }
                    break;
                }
                ((BuddyListFragment) this.pagerAdapter.getItem(1)).refreshList();
                return;
            }
        }
    }

    /**
     * Resumes the controller and refreshes the unread badge each time the screen returns to the
     * front, then checks the help-screen flag.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            this.homeController.resume();
            refreshUnreadBadge();
            Serializable prefs = this.prefs2;
            boolean showHelp;
            try {
                Object[] args = new Object[2];
                args[1] = false;
                args[0] = "HOME_HELP_SCREEN_DISPLAY";
                showHelp = (Boolean) ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034275).substring(7, 8)
                        .codePointAt(0) + 51, getResources().getString(2131034187).substring(3, 4).length() + 2,
                        (char) (getResources().getString(2131034345).substring(0, 1).length() - 1)))
                        .getMethod("\u02cf", String.class, boolean.class).invoke(prefs, args);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            // When the flag is true the contacts tab is selected before the help overlay starts,
            // so the overlay appears over that tab.
            if (showHelp) {
                selectContactsTab();
                openHelpScreen();
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void openHelpScreen() {
        Intent i = new Intent(this, HelpOverLayHomeActivity.class);
        startActivity(i);
    }

    /**
     * Selecting an unselected tab runs onTabSelected; if the contacts tab is already selected this
     * only reaches the empty onTabReselected.
     */
    private void selectContactsTab() {
        this.tabLayout.getTabAt(1).select();
    }

    /**
     * Handles long-press menu items for the chat and contact lists: each id runs one fragment
     * action for the pressed row, then reports an event through the reflective field-then-method
     * pair.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            // The menu info must be an AdapterContextMenuInfo, or the cast throws; its position is
            // the row index in the list that opened the menu.
            int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
            switch (item.getItemId()) {
                case 1:
                    {
                        markItem(position);
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034444).substring(4, 5).length()
                                + 71, getPackageName().length() - 9, (char) (getPackageName().codePointAt(9) - 97)))
                                .getField("\u02bc\u02bd").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(9) - 52, getPackageName().length() - 9,
                                    (char) (getResources().getString(2131034328).substring(0, 5).length() - 5)))
                                    .getMethod("\u02ca", String.class).invoke(null, args);
                            // This break leaves the switch; the event is reported only after the
                            // fragment action returned without throwing.
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                case 2:
                    {
                        loadItem(position);
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 60, getPackageName().length() - 9,
                                (char) (getPackageName().codePointAt(6) - 121))).getField("\u02bd\u02bb").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034398).substring(6, 7).length() + 44,
                                    getResources().getString(2131034254).substring(6, 7).length() + 2,
                                    (char) (getPackageName().codePointAt(8) - 116))).getMethod("\u02ca", String.class)
                                    .invoke(null, args);
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                case 3:
                    {
                        hideItem(position);
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034451).substring(4, 5).length()
                                + 71, getResources().getString(2131034290).substring(34, 36).length() + 1,
                                (char) (getResources().getString(2131034404).substring(5, 6).length() - 1)))
                                .getField("\u02bd\u02bd").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(6) - 76, getPackageName().length() - 9,
                                    (char) (getResources().getString(2131034251).substring(6, 7).length() - 1)))
                                    .getMethod("\u02ca", String.class).invoke(null, args);
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                case 4:
                    {
                        showItem(position);
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(8) - 44,
                                getResources().getString(2131034164).substring(0, 19).length() - 16,
                                (char) (getPackageName().length() - 12))).getField("\u02be\u02ca").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(3) - 1,
                                    getResources().getString(2131034238).substring(0, 16).codePointAt(2) - 109,
                                    (char) (getPackageName().codePointAt(10) - 108))).getMethod("\u02ca", String.class)
                                    .invoke(null, args);
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                case 5:
                    {
                        notifyItem(position);
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034255).substring(11, 15).length()
                                + 68, getResources().getString(2131034334).substring(11, 12).codePointAt(0) - 29,
                                (char) (getResources().getString(2131034330).substring(8, 9).length() - 1)))
                                .getField("\u02bf\u02ca").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(4) - 54,
                                    getPackageName().codePointAt(2) - 106,
                                    (char) (getPackageName().codePointAt(5) - 114))).getMethod("\u02ca", String.class)
                                    .invoke(null, args);
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                case 6:
                    {
                        removeItem(position);
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(4) - 27,
                                getPackageName().codePointAt(3) - 43, (char) (getPackageName().codePointAt(11) - 108)))
                                .getField("\u02be\u02cb").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034282).substring(3, 4).codePointAt(0) + 13,
                                    getResources().getString(2131034250).substring(6, 7).length() + 2,
                                    (char) (getResources().getString(2131034184).substring(12, 13).length() - 1)))
                                    .getMethod("\u02ca", String.class).invoke(null, args);
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                default:
                    break;
            }
            // Returns true for every item id, unknown ids included, so the menu treats any
            // selection as handled.
            return true;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Menu id 6: asks the chat list to confirm deleting the chat at this row.
     */
    private void removeItem(int position) {
        ((RecentChatListFragment) this.pagerAdapter.getItem(0)).confirmDeleteChat(position);
    }

    /**
     * Menu id 5: calls the chat list's confirmDeleteChatNamed for this row.
     */
    private void notifyItem(int position) {
        ((RecentChatListFragment) this.pagerAdapter.getItem(0)).confirmDeleteChatNamed(position);
    }

    /**
     * Menu id 2: calls the chat list's dialNumber for this row.
     */
    private void loadItem(int position) throws Throwable {
        ((RecentChatListFragment) this.pagerAdapter.getItem(0)).dialNumber(position);
    }

    /**
     * Menu id 1: calls the chat list's confirmDelete for this row.
     */
    private void markItem(int position) {
        ((RecentChatListFragment) this.pagerAdapter.getItem(0)).confirmDelete(position);
    }

    /**
     * Menu id 4: calls the contact list's editContactAt for this row.
     */
    private void showItem(int position) throws Throwable {
        ((BuddyListFragment) this.pagerAdapter.getItem(1)).editContactAt(position);
    }

    /**
     * Menu id 3: calls the contact list's dialContactAt for this row.
     */
    private void hideItem(int position) throws Throwable {
        ((BuddyListFragment) this.pagerAdapter.getItem(1)).dialContactAt(position);
    }

    /**
     * The static instance is cleared before the controller is detached and released, so other
     * screens stop reaching this activity first.
     */
    @Override
    protected void onDestroy() {
        instance = null;
        this.homeController.detach();
        this.homeController.release();
        super.onDestroy();
    }

    /**
     * After a successful login the connection dot is recolored for the new state.
     */
    @Override
    public void onLoginSuccess() {
        Log.d(TAG, "LOGIN_SUCCESS");
        syncComplete = true;
        registerConnectivityReceiver();
    }

    /**
     * On login failure the dot is recolored, every contact is shown offline, every chat is marked
     * unavailable, and the shared last-seen map is emptied.
     */
    @Override
    public void onLoginFailure() {
        Log.d(TAG, "onNetworkFailure");
        registerConnectivityReceiver();
        ((BuddyListFragment) this.pagerAdapter.getItem(1)).setAllOffline();
        ((RecentChatListFragment) this.pagerAdapter.getItem(0)).markAllUnavailable();
        AldenexApplication.lastSeenTimes.clear();
    }

    /**
     * On each pause the search field is handed to a static helper; the return inside the try ends
     * the method once that call succeeds.
     */
    @Override
    protected void onPause() {
        try {
            super.onPause();
            EditText text = this.searchField;
            try {
                Object[] args = {text};
                ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 63, getPackageName().codePointAt(7) - 109,
                        (char) (getPackageName().codePointAt(6) - 121))).getMethod("\u02cf", EditText.class)
                        .invoke(null, args);
                return;
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Dispatches toolbar clicks by view id; most buttons run their action and then report an event
     * through the reflective field-then-method pair, and a failure in either step is rethrown
     * through rethrow$.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.back_btn_toolbar:
                    closeSearch();
                    break;
                case R.id.clear_search_field:
                    // Clearing the text fires the search watcher, which hides the clear button and
                    // sends an empty query.
                    this.searchField.setText("");
                    break;
                case R.id.search_button:
                    {
                        openSearch();
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034375).substring(11, 12)
                                .codePointAt(0) + 40, getPackageName().length() - 9,
                                (char) (getPackageName().codePointAt(5) - 114))).getField("\ufe73").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(9) - 52,
                                    getResources().getString(2131034426).substring(14, 15).codePointAt(0) - 29,
                                    (char) (getResources().getString(2131034237).substring(16, 17).length() - 1)))
                                    .getMethod("\u02ca", String.class).invoke(null, args);
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                // This button goes straight to openGroupCreation, while create_group_button goes
                // through startGroupCreation, which first checks the group limit.
                case R.id.create_button:
                    {
                        openGroupCreation();
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 60,
                                getPackageName().codePointAt(8) - 113, (char) (getPackageName().length() - 12)))
                                .getField("\u1428").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 33, getPackageName().codePointAt(10) - 105,
                                    (char) (getResources().getString(2131034477).substring(6, 7).codePointAt(0) - 32)))
                                    .getMethod("\u02ca", String.class).invoke(null, args);
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                case R.id.sync_button:
                    {
                        runSync();
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 60, getPackageName().length() - 9,
                                (char) (getResources().getString(2131034283).substring(9, 10).length() - 1)))
                                .getField("\u1da5").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034349).substring(2, 3).codePointAt(0) + 13,
                                    getResources().getString(2131034166).substring(0, 18).codePointAt(14) - 111,
                                    (char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class)
                                    .invoke(null, args);
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                        // The sync flag is set only after the event call returned without
                        // throwing.
                        this.syncRequested = true;
                        break;
                    }
                // The new-chat button opens the same search bar as the search button.
                case R.id.new_chat_button:
                    {
                        openSearch();
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(7) - 40,
                                getResources().getString(2131034393).substring(20, 21).codePointAt(0) - 55,
                                (char) (getResources().getString(2131034355).substring(3, 4).codePointAt(0) - 32)))
                                .getField("\ua71f").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034398).substring(6, 7).length() + 44,
                                    getResources().getString(2131034255).substring(11, 15).length() - 1,
                                    (char) (getPackageName().codePointAt(10) - 108))).getMethod("\u02ca", String.class)
                                    .invoke(null, args);
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                case R.id.create_group_button:
                    {
                        startGroupCreation();
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034245).substring(11, 12)
                                .codePointAt(0) + 40, getPackageName().codePointAt(3) - 43,
                                (char) (getPackageName().length() - 12))).getField("\u02ca\ua71e").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(1) - 66,
                                    getPackageName().codePointAt(8) - 113,
                                    (char) (getPackageName().codePointAt(6) - 121))).getMethod("\u02ca", String.class)
                                    .invoke(null, args);
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                case R.id.invite_button:
                    {
                        openInviteFriend();
                        Object eventName = ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 60, getPackageName().length() - 9,
                                (char) (getResources().getString(2131034217).substring(4, 5).length() - 1)))
                                .getField("\u02bd\u02bc").get(null);
                        try {
                            Object[] args = {eventName};
                            ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034330).substring(8, 9).codePointAt(0) + 13,
                                    getPackageName().length() - 9,
                                    (char) (getResources().getString(2131034166).substring(0, 18).length() - 18)))
                                    .getMethod("\u02ca", String.class).invoke(null, args);
                            break;
                        } catch (Throwable targetException) {
                            throw targetException.getCause();
                        }
                    }
                default:
                    break;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Looks up the user's JABBER_ID value, passes it to sessionInfo, and treats the Integer answer
     * as a count that must stay under 100 before CreateGroupActivity may start.
     */
    private void startGroupCreation() throws Throwable {
        Object sessionInfo = this.sessionInfo;
        Serializable prefs = this.prefs2;
        Object jabberId;
        try {
            Object[] args = new Object[2];
            args[1] = "";
            args[0] = "JABBER_ID";
            jabberId = ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 71, getPackageName().length() - 9,
                    (char) (getPackageName().length() - 12))).getMethod("\u0971", String.class, String.class)
                    .invoke(prefs, args);
        } catch (Throwable targetException) {
            throw targetException.getCause();
        }
        int result;
        try {
            Object[] args = {jabberId};
            result = (Integer) ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034488).substring(0, 23).codePointAt(9)
                    - 76, getResources().getString(2131034468).substring(5, 6).length() + 2,
                    (char) (getResources().getString(2131034441).substring(2, 3).codePointAt(0) - 32)))
                    .getMethod("\u02bd", String.class).invoke(sessionInfo, args);
        } catch (Throwable targetException) {
            throw targetException.getCause();
        }
        // For example an answer of 99 starts CreateGroupActivity, while 100 or more only shows the
        // group-limit toast.
        if (result >= 100) {
            Toast.makeText(this, getResources().getString(R.string.error_group_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, CreateGroupActivity.class));
    }

    private void openInviteFriend() {
        startActivity(new Intent(this, InviteFriendActivity.class));
    }

    /**
     * Back first closes an open search, then on the profile tab closes its options panel, and only
     * otherwise leaves the screen.
     */
    @Override
    public void onBackPressed() {
        // 0 is View.VISIBLE; closeSearch sets INVISIBLE, which counts as closed here.
        if (this.searchLayout.getVisibility() == 0) {
            closeSearch();
        } else if (this.titleText.getText().toString().equals(getResources().getString(R.string.home_title_profile))) {
            ProfileEditFragment frag2 = (ProfileEditFragment) this.pagerAdapter.getItem(2);
            if (frag2.isOptionsPanelVisible()) {
                frag2.hideOptionsPanel();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Written by the search watcher as the trimmed, upper-cased field text; closeSearch sets
     * searchActive to false but leaves searchQuery at its last value, because the watcher is
     * removed before the field is cleared.
     */
    public String searchQuery = "";
    public boolean searchActive = false;

    /**
     * Ends search: both lists are reset, the panel is hidden, the field cleared and the tabs shown
     * again; the rethrow$ wrapper lets the reflective step's checked exceptions escape.
     */
    public void closeSearch() {
        try {
            ((BuddyListFragment) this.pagerAdapter.getItem(1)).refreshList();
            ((RecentChatListFragment) this.pagerAdapter.getItem(0)).startSearch("");
            // INVISIBLE keeps the search panel's space in the layout, unlike GONE.
            this.searchLayout.setVisibility(View.INVISIBLE);
            // The watcher is removed before the text is cleared, so clearing does not fire another
            // search.
            this.searchField.removeTextChangedListener(this.searchWatcher);
            this.searchField.setText("");
            this.tabLayout.setVisibility(View.VISIBLE);
            EditText text = this.searchField;
            try {
                Object[] args = {text};
                ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 63,
                        getResources().getString(R.string.app_name).substring(0, 5).length() - 2,
                        (char) (getPackageName().codePointAt(4) - 99))).getMethod("\u02cf", EditText.class)
                        .invoke(null, args);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            // searchActive is set to false only after every earlier step here returned without
            // throwing.
            this.searchActive = false;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Called by the chat and contact lists once a tapped row has opened its chat: the search ends.
     */
    public void unregisterForceUpdateReceiver() {
        closeSearch();
    }

    private void openSearch() {
        showSearchBar();
    }

    /**
     * Shows the search panel in place of the tab strip and focuses the field with the keyboard up.
     */
    private void showSearchBar() {
        // The watcher is removed first, so it is registered once however often search opens.
        this.searchField.removeTextChangedListener(this.searchWatcher);
        this.searchField.addTextChangedListener(this.searchWatcher);
        this.searchLayout.setVisibility(View.VISIBLE);
        this.tabLayout.setVisibility(View.GONE);
        focusSearchField();
    }

    private void focusSearchField() {
        // The clear button stays hidden until the watcher sees text in the field.
        this.clearSearchButton.setVisibility(View.GONE);
        this.searchField.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Recomputes the query on every edit and sends it to whichever list belongs to the current
     * title.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        @SuppressLint({"DefaultLocale"})
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                HomeActivity.this.clearSearchButton.setVisibility(View.VISIBLE);
            } else {
                HomeActivity.this.clearSearchButton.setVisibility(View.GONE);
            }
            // For example a field holding "  ab " gives the query "AB"; upper-casing uses the
            // device's default locale.
            HomeActivity.this.searchQuery = HomeActivity.this.searchField.getText().toString().trim().toUpperCase();
            HomeActivity.this.searchActive = HomeActivity.this.searchQuery.length() > 0;
            Log.d(TAG, "AFTER TEXT CHNGED:: " + editable);
            // Only the contacts and chats titles route a query; under any other title the query is
            // stored but sent nowhere.
            if (HomeActivity.this.titleText.getText().toString().equals(HomeActivity.this.getResources().getString(R.string.home_title_contacts))) {
                ((BuddyListFragment) HomeActivity.this.pagerAdapter.getItem(1)).startSearch(HomeActivity.this.searchQuery);
            } else if (HomeActivity.this.titleText.getText().toString().equals(HomeActivity.this.getResources().getString(R.string.home_title_chats))) {
                ((RecentChatListFragment) HomeActivity.this.pagerAdapter.getItem(0)).startSearch(HomeActivity.this.searchQuery);
            }
        }
    };

    /**
     * Calls a static helper with this activity and an empty string; its result is ignored, and the
     * unwrapped cause of any failure is thrown.
     */
    private void openGroupCreation() throws Throwable {
        try {
            Object[] args = new Object[2];
            args[1] = "";
            args[0] = this;
            ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034224).substring(6, 7).codePointAt(0) + 43,
                    getPackageName().length() - 9, (char) (getPackageName().codePointAt(7) - 112)))
                    .getMethod("\u02cb", Context.class, String.class).invoke(null, args);
            return;
        } catch (Throwable targetException) {
            throw targetException.getCause();
        }
    }

    /**
     * Asks the contact list to sync its contacts.
     */
    private void runSync() {
        ((BuddyListFragment) this.pagerAdapter.getItem(1)).syncContacts();
    }

    /**
     * Shows the spinner in place of the sync button; hideSyncProgress reverses this, and INVISIBLE
     * keeps both views' places in the layout.
     */
    public void unregisterConnectivityReceiver() {
        // INVISIBLE keeps the sync button's place in the layout while the progress bar shows.
        this.progressBar.setVisibility(View.VISIBLE);
        this.syncButton.setVisibility(View.INVISIBLE);
    }

    public void hideSyncProgress() {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.syncButton.setVisibility(View.VISIBLE);
        updateSyncVisibility();
    }

    /**
     * Only hides the sync icon once the application reports its sync finished; showing it again is
     * left to showBadge.
     */
    private void updateSyncVisibility() {
        if (AldenexApplication.syncFinished) {
            this.syncIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Posted with runOnUiThread, so callers off the main thread can request the sync icon.
     */
    public void showBadge() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.syncIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Passes a changed contact to both lists and, if a chat window is open, has it refresh
     * presence.
     */
    public void onContactUpdated(ContactItemDTO contact) throws IllegalAccessException, NoSuchFieldException {
        ((BuddyListFragment) this.pagerAdapter.getItem(1)).updateBuddy(contact);
        ((RecentChatListFragment) this.pagerAdapter.getItem(0)).updateContact(contact);
        if (ChatViewActivity.instance != null) {
            ChatViewActivity.instance.refreshPresence();
        }
    }

    /**
     * Removes the named buddy from the contact list, updates its status in the chat list, and
     * tells an open chat window the user is offline.
     */
    public void onQueryChanged(String userName) {
        ((BuddyListFragment) this.pagerAdapter.getItem(1)).removeBuddy(userName);
        ((RecentChatListFragment) this.pagerAdapter.getItem(0)).updateStatusFor(userName);
        if (ChatViewActivity.instance != null) {
            ChatViewActivity.instance.onUserOffline(userName);
        }
    }

    /**
     * The position is final so the posted Runnable can read it; the badge is refreshed before the
     * chat list redraws that conversation.
     */
    public void refreshItem(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomeActivity.this.refreshUnreadBadge();
                ((RecentChatListFragment) HomeActivity.this.pagerAdapter.getItem(0)).onConversationChanged(position);
            }
        });
    }

    /**
     * Reads the unread count through the unreadCounter helper and shows it on the chats tab badge.
     */
    private void refreshUnreadBadge() {
        try {
            Serializable counter = this.unreadCounter;
            int unreadMessageCount;
            try {
                unreadMessageCount = (Integer) ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(4) - 81,
                        getPackageName().codePointAt(4) - 96, (char) (getPackageName().codePointAt(3) + 50825)))
                        .getMethod("\u02ca", null).invoke(counter, null);
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
            if (unreadMessageCount == 0) {
                this.unreadBadge.setVisibility(View.GONE);
            } else {
                // For example 0 hides the badge, 42 shows "42", 9999 shows "9999", and 12000 shows
                // "9999+".
                String badgeText = unreadMessageCount > 9999 ? "9999+" : "" + unreadMessageCount;
                this.unreadBadge.setVisibility(View.VISIBLE);
                this.unreadBadge.setText(badgeText);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Removes the conversation at pos from the chat list.
     */
    public void onSelectionChanged(int pos) {
        ((RecentChatListFragment) this.pagerAdapter.getItem(0)).removeConversation(pos);
    }

    // True once more than a week has passed since registration and no feedback was given yet.
    public boolean showForceUpdateDialog() throws Throwable {
        // The flow is: feedback already taken gives false; no stored date stores now and gives
        // false; otherwise true only when more than 604800000 ms, which is seven days, have passed
        // since the stored date.
        Serializable prefs = this.prefs2;
        boolean feedbackTook;
        try {
            Object[] args = new Object[2];
            args[1] = false;
            args[0] = "feedback_took";
            feedbackTook = (Boolean) ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 71, getPackageName().length() - 9,
                    (char) (getResources().getString(2131034444).substring(4, 5).codePointAt(0) - 32)))
                    .getMethod("\u02cf", String.class, boolean.class).invoke(prefs, args);
        } catch (Throwable targetException) {
            throw targetException.getCause();
        }
        if (feedbackTook) {
            return false;
        }
        Serializable registeredPrefs = this.prefs2;
        long registeredDate;
        try {
            Object[] args = new Object[2];
            args[1] = 0L;
            args[0] = "app_registered_date";
            registeredDate = (Long) ((Class) ReflectiveBootstrap.findClass(getResources().getString(2131034167).substring(0, 12).codePointAt(7)
                    + 51, getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
                    .getMethod("\u02ca", String.class, long.class).invoke(registeredPrefs, args);
        } catch (Throwable targetException) {
            throw targetException.getCause();
        }
        // The first call stores the current time and returns false, so the rating dialog can
        // appear at the earliest on a later launch.
        if (registeredDate == 0L) {
            Serializable putPrefs = this.prefs2;
            long now = System.currentTimeMillis();
            try {
                Object[] args = new Object[2];
                args[1] = now;
                args[0] = "app_registered_date";
                ((Class) ReflectiveBootstrap.findClass(getPackageName().codePointAt(8) - 33,
                        getResources().getString(2131034355).substring(3, 4).codePointAt(0) - 29,
                        (char) (getPackageName().length() - 12))).getMethod("\u02cb", String.class, long.class)
                        .invoke(putPrefs, args);
                return false;
            } catch (Throwable targetException) {
                throw targetException.getCause();
            }
        }
        // The date is read again under the same key before comparing.
        long currentTime = System.currentTimeMillis();
        Serializable datePrefs = this.prefs2;
        long storedDate;
        try {
            Object[] args = new Object[2];
            args[1] = 0L;
            args[0] = "app_registered_date";
            storedDate = (Long) ((Class) ReflectiveBootstrap.findClass(getPackageName().length() + 71,
                    getResources().getString(2131034438).substring(4, 5).codePointAt(0) - 29,
                    (char) (getPackageName().codePointAt(8) - 116))).getMethod("\u02ca", String.class, long.class)
                    .invoke(datePrefs, args);
        } catch (Throwable targetException) {
            throw targetException.getCause();
        }
        // Example: a date stored eight days ago gives 691200000 ms, above 604800000, so true; one
        // stored six days ago gives 518400000 ms, so false.
        if (currentTime - storedDate > 604800000L) {
            return true;
        }
        return false;
    }

    @Override
    public void showFeedbackDialog2() {
        showFeedbackDialog();
    }

    @Override
    public void checkPlayServices() {
        sendFeedbackEmail();
    }

    /**
     * Builds a mailto SENDTO intent with the feedback address and subject from resources and
     * offers it through a chooser.
     */
    private void sendFeedbackEmail() {
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.feedback_mail_subject));
        // Starting the chooser only when some app can handle the intent avoids an
        // ActivityNotFoundException; otherwise a toast explains.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.feedback_chooser_title)));
        } else {
            Toast.makeText(this, "Couldn't find an email app and account", Toast.LENGTH_LONG).show();
        }
    }

    private void showFeedbackDialog() {
        new FeedbackDialog(this).show();
    }

    private void showRatingDialog() throws Throwable {
        new ConfirmDialog(this).show();
    }

    /**
     * Saves the profile page's preferences, posts a profile-updated toast, then notifies the
     * settings page.
     */
    @Override
    public void onFinished() throws Throwable {
        ((ProfileEditFragment) this.pagerAdapter.getItem(2)).savePreferences();
        // runOnUiThread runs at once on the main thread but only queues the Runnable from another
        // thread, so the settings call below can run before the toast appears.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HomeActivity activity = HomeActivity.this;
                    String message = HomeActivity.this.getString(R.string.profile_updated);
                    Toast toast;
                    try {
                        Object[] args = new Object[3];
                        args[2] = 0;
                        args[1] = message;
                        args[0] = activity;
                        // A static helper receives the activity, the message and 0 and returns the
                        // Toast that is shown next.
                        toast = (Toast) ((Class) ReflectiveBootstrap.findClass(75, 3, '\0'))
                                .getMethod("\u0971", Context.class, String.class, int.class).invoke(null, args);
                    } catch (Throwable targetException) {
                        throw targetException.getCause();
                    }
                    toast.show();
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            // The posted Runnable's run cannot declare checked exceptions, so it carries its own
            // copy of the unchecked-cast rethrow.
            private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
        ((ChatSettingsFragment) this.pagerAdapter.getItem(3)).onFinished();
    }

    /**
     * The same code goes to both the profile page's error toast and the settings page.
     */
    @Override
    public void onItemSelected(int code) {
        ((ProfileEditFragment) this.pagerAdapter.getItem(2)).showErrorToast(code);
        ((ChatSettingsFragment) this.pagerAdapter.getItem(3)).onItemSelected(code);
    }

    /**
     * Posts to the main thread a static helper call followed by an error toast chosen by code.
     */
    @Override
    public void onError(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        ((Class) ReflectiveBootstrap.findClass(75, 3, '\0')).getMethod("\u0971", null).invoke(null, null);
                    } catch (Throwable targetException) {
                        throw targetException.getCause();
                    }
                    // Code 506 shows the no-connection message; any other code, for example 500,
                    // shows the request-failed message.
                    String unreadMessages = code == 506 ? HomeActivity.this.getResources().getString(R.string.error_no_connection)
                            : HomeActivity.this.getResources().getString(R.string.error_request_failed);
                    Toast.makeText(HomeActivity.this, unreadMessages, Toast.LENGTH_SHORT).show();
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }

            private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * Colors the radio label by its checked state and, on checking, switches the contact list's
     * reload mode.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.home_radio_checked));
            // Checking the contacts radio calls finishContactReload, checking the groups radio
            // calls startContactReload; unchecking only changes the color.
            if (buttonView.getId() == R.id.contacts_check_box) {
                showChatsList();
            } else if (buttonView.getId() == R.id.groups_check_box) {
                showGroupsTab();
            }
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.home_radio_unchecked));
        }
    }

    private void showGroupsTab() {
        ((BuddyListFragment) this.pagerAdapter.getItem(1)).startContactReload();
    }

    private void showChatsList() {
        ((BuddyListFragment) this.pagerAdapter.getItem(1)).finishContactReload();
    }

	/**
	 * On failure the settings page clears account data and then the contact list syncs again.
	 */
	@Override
	public void onFailure() {
        ((ChatSettingsFragment) this.pagerAdapter.getItem(3)).clearAccountData();
        ((BuddyListFragment) this.pagerAdapter.getItem(1)).syncContacts();
	}

	/**
	 * On success the settings page dismisses its dialog.
	 */
	@Override
	public void onSuccess() {
		((ChatSettingsFragment) this.pagerAdapter.getItem(3)).dismissDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a count above one moves to the chats tab; a missing extra reads as 0 and, like 1,
		// leaves the current tab.
		if(intent.getIntExtra("conversationCount", 0) > 1){
			this.tabLayout.getTabAt(0).select();
		}
	}

	/**
	 * Passes a new contact to both lists and, if a chat window is open, updates that contact there
	 * and enables input for its Jabber id.
	 */
	public void onContactAdded(ContactItemDTO contact) throws IllegalAccessException,
			NoSuchFieldException {
		((BuddyListFragment) this.pagerAdapter.getItem(1)).updateBuddy(contact);
        ((RecentChatListFragment) this.pagerAdapter.getItem(0)).updateContact(contact);
        if (ChatViewActivity.instance != null) {
            ChatViewActivity.instance.updateContact(contact, true);
            ChatViewActivity.instance.enableInputFor(contact.getJabberId());
        }
    }

    /**
     * Because T is erased, the cast is unchecked and any Throwable leaves without being wrapped;
     * the RuntimeException return type lets callers write throw rethrow$(e) so the compiler sees
     * that branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
