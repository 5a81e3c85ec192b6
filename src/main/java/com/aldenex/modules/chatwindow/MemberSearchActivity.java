/*
 * Lets the user pick contacts to add to a group through an AutoCompleteTextView whose suggestions
 * come from a map supplied by a reflectively created contact source. Each pick is stored in
 * selectedMap by getGroupName(), appended to selectedContacts and memberIds, and disabled in the
 * suggestions. The list below is rebuilt from selectedMap. Done either returns selectedMap's
 * values, or, in "isGroupInfo" mode, passes the selection to GroupMemberManager.addMembers.
 * showError and submitMembers post toasts to the UI thread; submitMembers also returns the result.
 */
package com.aldenex.modules.chatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.aldenex.R;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ContactInfo2;
import app.core.ContactListAdapter;
import core.GroupMemberManager;
import app.core.NameValue;
import app.core.ReflectiveBootstrap;
import core.SelectedMemberAdapter;

public class MemberSearchActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    /**
     * Comes from the "contactItemDTOs" extra and may already hold entries, which count toward the
     * 100-pick cap checked on its size. It is passed with selectedMap to addMembers.
     */
    private ArrayList<ContactItemDTO> selectedContacts;
    /**
     * Keyed by getGroupName(); a second pick under the same key replaces the entry here while
     * selectedContacts and memberIds still grow. The done button state and every returned result
     * are based on this map alone.
     */
    private Map<String, ContactItemDTO> selectedMap = new HashMap<>();
    private Button doneButton;
    private AutoCompleteTextView searchField;
    private ImageView backButton;
    /**
     * Read from the intent under a key taken from a static field; each pick appends to it and it
     * is passed to setDisabledIds on the suggestion adapter.
     */
    private ArrayList<String> memberIds;
    private ContactListAdapter suggestionAdapter;
    /**
     * Replaced with a new adapter on every pick.
     */
    SelectedMemberAdapter selectedAdapter;
    /**
     * Read from the "isGroupInfo" extra with a default of false; it changes the done label and
     * makes done call updateGroupInfo instead of returnResult.
     */
    private boolean groupInfo;
    private String groupId;
    /**
     * Created reflectively with this activity as its Context; submitMembers invokes a List-taking
     * method on it.
     */
    private Object service;
    private GroupMemberManager groupManager;
    /**
     * Provides the contact map used for suggestions in setupViews.
     */
    private Serializable contactSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // All throwables are rethrown unchanged through sneakyThrow, as in the other entry
            // points.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.list_layout);
            // Linkage
            memberIds = getIntent().getStringArrayListExtra((String) ((Class) ReflectiveBootstrap.lookupClass(
                    getPackageName().codePointAt(2) - 58,
                    getResources().getString(2131034435).substring(20, 21).codePointAt(0) - 29,
                    (char) (getPackageName().codePointAt(7) - 112))).getField("\u02ce\ua71f").get(null));
            selectedContacts = getIntent().getParcelableArrayListExtra("contactItemDTOs");
            groupId = getIntent().getStringExtra("groupID");

            // Linkage
            try {
                // Both reflective objects are built before setupViews, which reads contactSource.
                contactSource = (Serializable) ((Class) ReflectiveBootstrap.lookupClass(
                        getResources().getString(2131034245).substring(11, 12).codePointAt(0) - 2,
                        getPackageName().codePointAt(5) - 111,
                        (char) (getPackageName().codePointAt(5) + 62962)))
                        .getDeclaredConstructor(Context.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }

            // Linkage
            try {
                service = ((Class) ReflectiveBootstrap.lookupClass(getPackageName().length() + 9,
                        getResources().getString(2131034327).substring(0, 1).length() + 2,
                        (char) (getPackageName().length() - 12)))
                        .getDeclaredConstructor(Context.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }

            groupManager = new GroupMemberManager(this);

            setupViews();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds the views in a set order: the selected list, the suggestion map, the search field's
     * listeners, then the done button state.
     */
    private void setupViews() throws Throwable {
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        // Built from selectedMap, which is still empty here, so contacts passed in through
        // "contactItemDTOs" are not listed and the done button starts disabled.
        selectedAdapter = new SelectedMemberAdapter(this, new ArrayList<>(selectedMap.values()));
        listView.setAdapter(selectedAdapter);

        // Linkage
        ((Class) ReflectiveBootstrap.lookupClass(
                getResources().getString(2131034327).substring(0, 1).codePointAt(0) - 91,
                getPackageName().codePointAt(1) - 108,
                (char) (getResources().getString(2131034481).substring(0, 16).codePointAt(1) + 25410)))
                .getField("\u0640\u02ce").setBoolean(null, false);
        // A static boolean on a looked-up class is set false before the contactSource call and
        // true after it; if the call throws, the field stays false.
        Map map;
        try {
            // Linkage
            map = (Map) ((Class) ReflectiveBootstrap.lookupClass(
                    getResources().getString(2131034295).substring(12, 13).codePointAt(0) - 2,
                    getPackageName().codePointAt(2) - 106,
                    (char) (getResources().getString(2131034456).substring(6, 7).length() + 63075)))
                    .getMethod("\u02ce").invoke(contactSource);
        } catch (Throwable e) {
            throw e.getCause();
        }

        // Linkage
        ((Class) ReflectiveBootstrap.lookupClass(getPackageName().length() + 57,
                getPackageName().codePointAt(3) - 43,
                (char) (getPackageName().length() + 25509))).getField("\u0640\u02ce").setBoolean(null, true);


        // Removes one fixed key from the returned map so that contact never appears among the
        // suggestions.
        if(map.containsKey("11234567890@xmpp.messenger.example")) {
            map.remove("11234567890@xmpp.messenger.example");
        }
        ArrayList<ContactItemDTO> contacts = new ArrayList<>(map.values());
        searchField = (AutoCompleteTextView) findViewById(R.id.search_edittext);
        suggestionAdapter = new ContactListAdapter(this, contacts);
        suggestionAdapter.setDisabledIds(memberIds);
        searchField.setAdapter(suggestionAdapter);
        // The cap uses selectedContacts' size: with 99 entries a pick is accepted and makes 100,
        // and the next pick only clears the text and shows a toast.
        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (selectedContacts.size() >= 100) {
                    searchField.setText("");
                    Toast.makeText(MemberSearchActivity.this, getResources().getString(R.string.maximum_number_of_group_members_is_100), Toast.LENGTH_SHORT).show();
                } else {
                    ContactItemDTO selectedContact = suggestionAdapter.getContact(position);
                    searchField.setText("");
                    selectedMap.put(selectedContact.getGroupName(), selectedContact);
                    selectedContacts.add(selectedContact);
                    // A fresh adapter is built from a copy of selectedMap's values on every pick
                    // instead of updating the old one.
                    selectedAdapter = new SelectedMemberAdapter(MemberSearchActivity.this, new ArrayList<>(selectedMap.values()));
                    listView.setAdapter(selectedAdapter);
                    selectedAdapter.notifyDataSetChanged();
                    // The picked id is added to memberIds so the suggestion adapter disables it
                    // from now on.
                    memberIds.add(selectedContact.getGroupName());
                    suggestionAdapter.setDisabledIds(memberIds);
                    suggestionAdapter.notifyDataSetChanged();
                    updateDoneButton();
                }


            }
        });

        // Read after the listener is set; here it only changes the done button label.
        groupInfo = getIntent().getBooleanExtra("isGroupInfo", false);

        if (groupInfo) {
            doneButton.setText(getResources().getString(R.string.add_member_done));
        }

        updateDoneButton();

        searchField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so normal cursor and focus handling
                // still run after the dropdown opens.
                searchField.showDropDown();
                return false;
            }
        });
        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus can arrive while the window is gone, so the dropdown is only opened
                    // when it is not.
                    if (searchField.getWindowVisibility() != View.GONE)
                        searchField.showDropDown();
                }
            }
        });
    }

    /**
     * The enabled state and background depend only on selectedMap, not on selectedContacts.
     */
    private void updateDoneButton() {
        if (selectedMap.isEmpty()) {
            doneButton.setEnabled(false);
            doneButton.setBackgroundResource(R.drawable.btn_disabled);
        } else {
            doneButton.setEnabled(true);
            doneButton.setBackgroundResource(R.drawable.button_blue_bg);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Back invokes a static method with searchField and finishes without setting a result.
            // Done in group mode calls updateGroupInfo. Otherwise done makes the same static call
            // and returns the selection.
            if (v.getId() == R.id.back_button) {
                try {
                    // Linkage
                    ((Class) ReflectiveBootstrap.lookupClass(getPackageName().length() + 63,
                            getResources().getString(2131034327).substring(0, 1).codePointAt(0) - 157,
                            (char) (getPackageName().codePointAt(5) - 114)))
                            .getMethod("\u02cf", EditText.class).invoke(null, searchField);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                finish();
            } else if(groupInfo) {
                updateGroupInfo();
            } else {
                try {
                    // Linkage
                    ((Class) ReflectiveBootstrap.lookupClass(getPackageName().codePointAt(6) - 46,
                            getResources().getString(2131034255).substring(11, 15).codePointAt(3) - 112,
                            (char) (getPackageName().length() - 12)))
                            .getMethod("\u02cf", EditText.class).invoke(null, searchField);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                returnResult();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Passes this activity and the loading text to a static method, then hands groupId from the
     * "groupID" extra, selectedMap and selectedContacts to addMembers. It neither sets a result
     * nor finishes.
     */
    private void updateGroupInfo() throws Throwable {
        String loading = getResources().getString(R.string.loading_please_wait);
        try {
            // Linkage
            ((Class) ReflectiveBootstrap.lookupClass(
                    getResources().getString(2131034192).substring(27, 28).codePointAt(0) + 43,
                    getResources().getString(2131034172).substring(0, 15).codePointAt(13) - 47,
                    (char) (getResources().getString(2131034272).substring(3, 4).length() - 1)))
                    .getMethod("\u02ce", Context.class, String.class).invoke(null, this, loading);
        } catch (Throwable e) {
            throw e.getCause();
        }
        groupManager.addMembers(groupId, selectedMap, selectedContacts);
    }

    /**
     * Returns selectedMap's values, not selectedContacts, under "contactItemDTOs" with RESULT_OK,
     * then finishes.
     */
    private void  returnResult() {
            Intent returnIntent = new Intent();
            returnIntent.putParcelableArrayListExtra("contactItemDTOs", new ArrayList<>(selectedMap.values()));
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. A no-argument
     * static method is always invoked first. A toast follows only for 103 or 505; any other code
     * shows no toast.
     */
    public void showError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // Linkage
                        ((Class) ReflectiveBootstrap.lookupClass(75, 3, '\0')).getMethod("\u0971").invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    switch (errorCode) {
                        case 103:
                            Toast.makeText(MemberSearchActivity.this, getResources()
                                    .getString(R.string.already_member_of_the_group), Toast.LENGTH_SHORT).show();
                            break;
                        case 505:
                            Toast.makeText(MemberSearchActivity.this, getResources().getString(R.string.error_request_failed), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }
        });
    }

    /**
     * Makes one NameValue per selected contact, using contactInfo.getFirstName() as the key of
     * every entry and the contact's getGroupName() as the value. For example, two picks give two
     * pairs with the same key. The list goes to a method on service on the calling thread.
     */
    public void submitMembers(ContactInfo2 contactInfo) throws Throwable {
        List<ContactItemDTO> contacts = new ArrayList<>(selectedMap.values());
        List<NameValue> nameValues = new ArrayList<NameValue>();
        for (ContactItemDTO contact : contacts) {
            NameValue nameValue = new NameValue();
            nameValue.setKey(contactInfo.getFirstName());
            nameValue.setValue(contact.getGroupName());
            nameValues.add(nameValue);
        }

        try {
            // Linkage
            ((Class) ReflectiveBootstrap.lookupClass(getPackageName().codePointAt(5) - 93,
                    getPackageName().codePointAt(5) - 111,
                    (char) (getPackageName().length() - 12)))
                    .getMethod("\u02cb", List.class).invoke(service, nameValues);
        } catch (Throwable e) {
            throw e.getCause();
        }

        // Posted only after the service call returns; if that call throws, the exception reaches
        // the caller and no toast or result follows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // Linkage
                        ((Class) ReflectiveBootstrap.lookupClass(75, 3, '\0')).getMethod("\u0971").invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    Toast.makeText(MemberSearchActivity.this, getResources().getString(R.string.group_id_created_success), Toast.LENGTH_LONG).show();
                    returnResult();
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }
        });
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T lets a checked throwable pass through undeclared; callers write
        // throw sneakyThrow(...) so the compiler sees the method end.
        throw (T) thrown;
    }
}
