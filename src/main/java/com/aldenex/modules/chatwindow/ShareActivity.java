/*
 * Lets the user pick a contact to receive a single image or video delivered by an ACTION_SEND
 * intent, then hands the file to MultimediaPreviewActivity. onCreate builds a contact store
 * reflectively, registers a roster broadcast receiver and, for send intents, loads and sorts the
 * contacts into a ContactListAdapter2. Each edit of the search field starts a FilterTask that
 * matches the upper-cased query against upper-cased Jabber IDs off the UI thread and swaps in a
 * new adapter when it completes. filterLock, filtering and filteredContacts are the state shared
 * between the task and the click handler. When the preview returns RESULT_OK, the intent it
 * returned is started and this activity finishes.
 */
package com.aldenex.modules.chatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aldenex.communication.xmpp.RosterChangedBroadcastReceiver;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.modules.chatwindow.multimedia.MultimediaPreviewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.core.ContactListAdapter2;
import app.core.ContactNameComparator;
import app.core.Reporter;
import app.core.ReflectiveBootstrap;

public class ShareActivity extends BaseActivity implements View.OnClickListener,Reporter {
    private ListView contactList;
    private ContactListAdapter2 contactAdapter;
    /**
     * Sorted by ContactNameComparator in initViews, so list positions index this sorted order when
     * no filter applies.
     */
    private List<ContactItemDTO> contacts;
    /**
     * Replaced, not mutated, by each finished FilterTask: it becomes that task's own results list.
     */
    private List<ContactItemDTO> filteredContacts = new ArrayList<ContactItemDTO>();

    /**
     * Guards the searchTask handoff in filterContacts and the publishing of results in
     * applyResults.
     */
    private Object filterLock = new Object();
    /**
     * The most recently started filter; an unfinished one is cancelled before a new one starts.
     */
    private FilterTask searchTask = null;

    private RelativeLayout searchBar;
    private ImageView clearButton;
    private EditText searchField;
    private String mimeType;
    private RosterChangedBroadcastReceiver rosterReceiver;
    private Serializable contactStore;

    @SuppressLint("DefaultLocale")
    TextWatcher searchWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // The clear button follows the raw text, but filtering uses the trimmed text, so "  "
        // shows the button while filtering with "" and showing the full list.
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            // Upper-casing here pairs with upper-casing each Jabber ID in doFilter, so "ann"
            // becomes "ANN" and matches "joanne".
            String txt = searchField.getText().toString().trim().toUpperCase();

            filterContacts(txt);
        }
    };

    /**
     * True only while a non-empty query's results are published; onItemClick reads it to choose
     * which list a position refers to.
     */
    boolean filtering = false;
    /**
     * Passed to startActivityForResult and matched in onActivityResult, where a parameter of the
     * same name shadows it.
     */
    private int requestCode = 10001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Reads a static field of a class resolved by ReflectiveBootstrap.lookup from the
            // package name and string resources, then passes that value to a static String method
            // of another resolved class; a cause thrown by that call is rethrown unwrapped.
            Object startupValue = ((Class) ReflectiveBootstrap.lookup(getPackageName().length() + 60,
                    getResources().getString(2131034251).substring(6, 7).length() + 2,
                    (char) (getResources().getString(2131034184).substring(12, 13).length() - 1))).getField("\u02c8")
                    .get(null);
            try {
                ((Class) ReflectiveBootstrap.lookup(getPackageName().codePointAt(7) - 67,
                        getResources().getString(2131034184).substring(12, 13).length() + 2,
                        (char) (getResources().getString(2131034331).substring(12, 13).codePointAt(0) - 32)))
                        .getMethod("\u02ce", String.class).invoke(null, startupValue);
            } catch (Throwable e) {
                // unwrap the error thrown by the reflectively invoked method
                throw e.getCause();
            }
            setContentView(R.layout.activity_share);
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            try {
                // The object built here with this Context is the receiver of the list-fetching
                // method in initViews, so it must exist before that call.
                contactStore = (Serializable) ((Class) ReflectiveBootstrap.lookup(getPackageName().codePointAt(7) - 82,
                        getResources().getString(2131034316).substring(4, 5).codePointAt(0) - 29,
                        (char) (getResources().getString(2131034468).substring(5, 6).codePointAt(0) + 63044)))
                        .getDeclaredConstructor(Context.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }

            // Runs for every launch, before the action check, so onDestroy always has a receiver
            // to unregister.
            registerRosterReceiver();
            // Views, the adapter and the search bar are set up only for a SEND intent with a type;
            // mimeType stays null for types other than image/ or video/.
            if ("android.intent.action.SEND".equals(action) && type != null) {
                initViews();
                if (type.startsWith("image/")) {
                    mimeType = "Image";
                } else if (type.startsWith("video/")) {
                    mimeType = "Video";
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    /**
     * Any failure in the reflective calls propagates as the original cause and reaches onCreate's
     * sneakyThrow.
     */
    @SuppressWarnings("unchecked")
    private void initViews() throws Throwable {
        contactList = (ListView) findViewById(R.id.list);
        ImageView searchButton = (ImageView) findViewById(R.id.refersh);
        searchButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        ImageView cancelButton = (ImageView) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        ImageView searchBackButton = (ImageView) findViewById(R.id.btn_search_back);
        searchBackButton.setOnClickListener(this);
        searchField = (EditText) findViewById(R.id.search_src_text);
        searchField.addTextChangedListener(searchWatcher);

        searchBar = (RelativeLayout) findViewById(R.id.search_bar);
        // the flag is switched off while the contacts are loaded and restored afterwards
        boolean addGroup = ((Class) ReflectiveBootstrap.lookup(getResources().getString(2131034328).substring(0, 5).length() + 64,
                getPackageName().length() - 9,
                (char) (getResources().getString(2131034333).substring(4, 5).length() + 25520)))
                .getField("\u0640\u02ce").getBoolean(null);
        ((Class) ReflectiveBootstrap.lookup(getResources().getString(2131034470).substring(3, 4).length() + 68,
                getPackageName().codePointAt(1) - 108,
                (char) (getResources().getString(2131034390).substring(12, 13).length() + 25520)))
                .getField("\u0640\u02ce").setBoolean(null, false);
        try {
            // Invokes a no-argument method on the contactStore built in onCreate and takes the
            // returned list as the full contact set.
            contacts = (List<ContactItemDTO>) ((Class) ReflectiveBootstrap.lookup(getPackageName().codePointAt(10) - 78,
                    getResources().getString(2131034161).substring(0, 17).length() - 14,
                    (char) (getPackageName().length() + 63064))).getMethod("\u02ca").invoke(contactStore);
        } catch (Throwable e) {
            throw e.getCause();
        }
        ((Class) ReflectiveBootstrap.lookup(getPackageName().codePointAt(8) - 47,
                getResources().getString(2131034475).substring(4, 5).length() + 2,
                (char) (getResources().getString(2131034350).substring(2, 3).codePointAt(0) + 25489)))
                .getField("\u0640\u02ce").setBoolean(null, addGroup);
        // Sorting before the adapter is built keeps the displayed order and the indices used by
        // onItemClick the same.
        Collections.sort(contacts, new ContactNameComparator());
        contactAdapter = new ContactListAdapter2(ShareActivity.this, contacts);
        contactList.setAdapter(contactAdapter);

        setupContactClick();
    }

    private void setupContactClick() {

        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Whichever list the current adapter shows is the one indexed here, mirroring the
                // three branches of applyResults.
                ContactItemDTO contact;
                // an empty search result shows the full contact list
                if (filtering && !filteredContacts.isEmpty())
                    contact = filteredContacts.get(position);
                else {
                    contact = contacts.get(position);
                }
                shareWithContact(contact);
            }
        });
    }

    /**
     * Resolves the shared stream Uri to a file path and opens the preview for the chosen contact,
     * expecting a result with requestCode.
     */
    private void shareWithContact(ContactItemDTO contact) {
        try {
            Uri fileUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            Intent activity = new Intent(ShareActivity.this,
                    MultimediaPreviewActivity.class);

            String filePath;
            try {
                // Calls a static method of a class resolved by ReflectiveBootstrap.lookup with
                // this activity and the shared Uri, and uses its String result as the file path.
                filePath = (String) ((Class) ReflectiveBootstrap.lookup(getResources().getString(2131034224).substring(6, 7).codePointAt(0) + 43,
                        getPackageName().codePointAt(1) - 108, (char) (getPackageName().length() - 12)))
                        .getMethod("\u02cb", Context.class, Uri.class).invoke(null, ShareActivity.this, fileUri);
            } catch (Throwable e) {
                throw e.getCause();
            }
            activity.putExtra("MESSAGE_FILE_PATH", filePath);
            // The display-name extra carries the Jabber ID, not a separate name.
            activity.putExtra("CONTACT_DISPLAY_NAME", contact.getJabberId());
            activity.putExtra("MIME_TYPE", this.mimeType);
            activity.putExtra("isFromShare", true);
            activity.putExtra("contact_item", contact);
            // SINGLE_TOP with CLEAR_TOP reuses an existing preview instance at the top of the task
            // instead of stacking another.
            activity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(activity, requestCode);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The refersh view opens the search bar,
        // clear_button empties the query, and cancel_button closes the bar.
        switch (v.getId()) {
            case R.id.refersh:
                openSearchBar();
                break;
            case R.id.clear_button:
                clearSearchText();
                break;
            case R.id.cancel_button:
                closeSearchBar();
                break;
            case R.id.btn_search_back:
                finish();
            default:
                break;
        }

    }
    /**
     * A visible search bar takes the first back press; only with the bar hidden does the activity
     * close.
     */
    public void onBackPressed() {
        if (searchBar.getVisibility() == View.VISIBLE) {
            closeSearchBar();
        } else {
            super.onBackPressed();
        }

    }


    private void clearSearchText() {
        searchField.setText("");
    }

    /**
     * Clearing the text fires afterTextChanged, which starts a filter with "" and so restores the
     * full list before the bar is hidden.
     */
    private void closeSearchBar(){
        try {
            clearSearchText();
            searchBar.setVisibility(View.GONE);
            EditText field = searchField;
            // Hands the search field to a static method of a reflectively resolved class; its
            // cause, if thrown, is rethrown.
            try {
                ((Class) ReflectiveBootstrap.lookup(getResources().getString(2131034334).substring(11, 12).length() + 74,
                        getPackageName().codePointAt(6) - 118,
                        (char) (getResources().getString(2131034187).substring(3, 4).codePointAt(0) - 32)))
                        .getMethod("\u02cf", EditText.class).invoke(null, field);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    /**
     * Called on the UI thread from afterTextChanged for every edit, so rapid typing starts and
     * cancels many tasks.
     */
    private void filterContacts(String searchString) {
        synchronized (this.filterLock) {
            // A cancelled AsyncTask does not reach onPostExecute, so only the newest task can
            // publish its results.
            if (this.searchTask != null
                    && this.searchTask.getStatus() != AsyncTask.Status.FINISHED) {
                try {
                    this.searchTask.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.searchTask = new FilterTask();
            // From Honeycomb on, execute() runs tasks one at a time, so the thread pool is used to
            // let a new filter start without waiting for the previous one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{searchString});
            } else {
                searchTask.execute(new String[]{searchString});
            }

        }
    }


    /**
     * Removing the watcher before adding it keeps exactly one registration however often the bar
     * is opened, so each edit filters only once.
     */
    private void openSearchBar() {
        try {
            searchField.removeTextChangedListener(this.searchWatcher);
            searchField.addTextChangedListener(this.searchWatcher);
            searchBar.setVisibility(View.VISIBLE);
            // Calls a static method of a reflectively resolved class with this activity before the
            // field takes focus.
            try {
                ((Class) ReflectiveBootstrap.lookup(getResources().getString(2131034488).substring(0, 23).codePointAt(12) - 36,
                        getResources().getString(2131034182).substring(14, 15).length() + 2,
                        (char) (getResources().getString(2131034421).substring(4, 5).codePointAt(0) - 32)))
                        .getMethod("\u02bb", Context.class).invoke(null, this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            searchField.requestFocus();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The roster receiver is built with this activity, which implements Reporter; updates go to
     * whichever adapter is current, since applyResults replaces contactAdapter.
     */
    @Override
    public void report(String Id, String status, String showStatus,String source) {
        contactAdapter.updateContact(Id,status,showStatus,source);
        contactAdapter.notifyDataSetChanged();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked, so the original throwable is thrown unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    /**
     * doFilter fills the task's own list off the UI thread; applyResults publishes it on the UI
     * thread under filterLock.
     */
    class FilterTask extends AsyncTask {

        /**
         * Each task owns its list, so a cancelled task still running doFilter never changes a list
         * already published as filteredContacts.
         */
        private List<ContactItemDTO> results = new ArrayList<ContactItemDTO>();
        /**
         * Copied into filtering by applyResults; set from whether the query is non-empty.
         */
        private boolean resultFiltering = false;

        private FilterTask() {
        }

        /**
         * The raw AsyncTask receives the String[] passed to execute directly as its varargs array,
         * so the cast holds.
         */
        protected Object doInBackground(Object[] params) {
            return doFilter((String[]) params);
        }

        protected void onPostExecute(Object result) {
            applyResults((String) result);
        }

        protected String doFilter(String... params) {
            if (results != null) {
                results.clear();
            }

            String filterQuery = params[0];
            // An empty query leaves results empty with resultFiltering false, which applyResults
            // shows as the full list.
            if (filterQuery.length() > 0) {
                resultFiltering = true;
            } else {
                resultFiltering = false;
            }

            if (resultFiltering) {
                Iterator iterator = contacts.iterator();
                while (iterator.hasNext()) {
                    ContactItemDTO contact = (ContactItemDTO) iterator
                            .next();
                    // Substring match anywhere in the Jabber ID: query "ANN" against "JOANNE"
                    // gives index 3, so the contact is kept.
                    if (contact.getJabberId().toUpperCase()
                            .indexOf(filterQuery) > -1) {
                        results.add(contact);
                    }
                }
            }

            // Results come from the already sorted contacts, so this sort keeps the same order.
            Collections.sort(results, new ContactNameComparator());
            // The result is unused; applyResults reads the task's fields instead.
            return null;
        }

        protected void applyResults(String result) {
            synchronized (filterLock) {
                // Runs on the UI thread after doFilter, so the list is complete when it becomes
                // visible to onItemClick.
                filteredContacts = results;
                filtering = resultFiltering;
                if (filtering) {
                    // A query with no matches falls back to the full list, which onItemClick also
                    // assumes when filteredContacts is empty.
                    if (filteredContacts.isEmpty()) {
                        contactAdapter = new ContactListAdapter2(ShareActivity.this, contacts);
                        contactList.setAdapter(contactAdapter);
                        contactAdapter.notifyDataSetChanged();
                    } else {
                        contactAdapter = new ContactListAdapter2(ShareActivity.this,
                                filteredContacts);
                        contactList.setAdapter(contactAdapter);
                        contactAdapter.notifyDataSetChanged();
                    }
                } else {
                    contactAdapter = new ContactListAdapter2(ShareActivity.this, contacts);
                    contactList.setAdapter(contactAdapter);
                    contactAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The receiver gets this activity as its Reporter and hears only the roster-changed action
     * added here.
     */
    private void registerRosterReceiver() {
        rosterReceiver = new RosterChangedBroadcastReceiver(this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.aldenex.xmpp.ACTION_ROSTER_CHANGED");
        registerReceiver(rosterReceiver, localIntentFilter);

    }
    /**
     * Pairs with the registration in onCreate so the receiver does not outlive the activity.
     */
    protected void onDestroy() {
        unregisterReceiver(this.rosterReceiver);
        super.onDestroy();
    }

    /**
     * Only a RESULT_OK reply to this activity's own request code is acted on; anything else leaves
     * the share screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                // The preview's returned intent is launched as-is and this activity finishes, so
                // back navigation does not return to the contact picker.
                startActivity(data);
                finish();
            }
        }
    }

}
