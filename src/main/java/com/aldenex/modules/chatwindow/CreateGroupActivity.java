/*
 * Runs one screen in two modes, chosen by the boolean intent extra "isGroupInfo": creating a new
 * group from a name, an optional avatar and contacts picked in a member search, or showing an
 * existing group so its owner can rename it, change its avatar, remove members or delete it, and
 * others can exit or leave. onCreate builds a GroupActionManager presenter and six service objects
 * through ReflectiveBootstrap, then initViews wires the views and fills the members map. User
 * actions start presenter requests, camera, gallery, crop or member-search activities, and their
 * results come back through onActivityResult. The public callbacks (onGroupUpdated, onGroupLoaded,
 * onGroupDeleted, onMemberRemoved, onGroupExited and the two error methods) write to the stored
 * services and then switch to the UI thread to close progress, toast and often finish. The members
 * map, keyed by each contact's getGroupName, drives the list, the count and the submit button.
 */
package com.aldenex.modules.chatwindow;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ConfirmDialog2;
import app.core.ContactInfo;
import app.core.ContactInfo2;
import app.core.GroupActionManager;
import app.core.ImageCrop;
import app.core.MembersAdapter;
import app.core.NameValue;
import app.core.ReflectiveBootstrap;
import app.core.Refreshable;
import app.core.Reporter;
import app.core.UpdateInfo;

/**
 * Acts as the single click listener for all its clickable views, which are told apart by id in
 * onClick. As a Reporter it receives per-contact status updates in report.
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener, Reporter {

	/**
	 * Log tag used only when temporary capture files are deleted.
	 */
	private String logTag = "CreateGroupActivity";

	/**
	 * Request codes must differ so onActivityResult can route each result; the crop request uses
	 * the literal 6709 instead of a named constant.
	 */
	private static final int REQUEST_CAPTURE_IMAGE = 1;
	private static final int REQUEST_PICK_IMAGE = 2;
	/**
	 * Set to true by setDefaultAvatar and to false after a crop result in onActivityResult.
	 */
	private boolean isAvatarDefault = true;
	private final int REQUEST_MEMBER_SEARCH = 3;
	private Button submitButton;
	/**
	 * Holds only the contacts added through member search in this session, keyed like members.
	 * dropMemberAt removes from it too, so createGroup and onGroupUpdated see exactly the picked
	 * contacts that were not dropped.
	 */
	private Map<String, ContactItemDTO> initialContacts = new HashMap<>();
	/**
	 * Sampled bitmap from the last avatar load, crop or default choice. When it is non-null at
	 * submit, the image is uploaded before the group is created.
	 */
	private Bitmap avatarBitmap;
	private ImageView avatarView;
	private ImageView backgroundView;
	/**
	 * Filled only in group-info mode after a crop, so onGroupLoaded can save the uploaded image
	 * locally.
	 */
	private Bitmap croppedBitmap;
	/**
	 * Rounded version of avatarBitmap that is shown in avatarView.
	 */
	private Bitmap processedAvatar;
	/**
	 * Rebuilt by showOptionsDialog on every avatar tap, so its item list matches whether an avatar
	 * exists at that moment.
	 */
	private AlertDialog optionsDialog;
	private String[] avatarOptions;
	private String[] noAvatarOptions;
	private EditText groupNameInput;
	private EditText editNameInput;
	private ListView memberListView;
	private MembersAdapter membersAdapter;
	private ImageView backButton;
	private ImageView saveNameButton;
	private ImageView membersButton;
	private TextView groupNameText;
	private RelativeLayout leaveGroupLayout;
	private RelativeLayout groupInfoLayout;
	private RelativeLayout createAvatarLayout;
	private RelativeLayout editMembersLayout;
	/**
	 * File the camera writes to. It is saved in onSaveInstanceState and restored in onCreate, so
	 * it survives the activity being recreated while the camera is open. It is cleared for gallery
	 * picks so no picked file is deleted.
	 */
	private Uri imageUri;
	private TextView ownerNameText;
	private TextView createTimeText;
	private TextView memberCountText;
	/**
	 * Fixed once in initViews from the intent. Every later branch between create and info
	 * behaviour reads it.
	 */
	private boolean isGroupInfo;
	private GroupActionManager presenter;
	private String groupId;
	/**
	 * Copied from getSize of the loaded group. onClick and updateSubmitButton compare it with 501
	 * and 502 to choose between leaving and the owner or member actions.
	 */
	private int groupStatus;
	/**
	 * True when the loaded group's owner is not the current user. It blocks avatar changes, member
	 * edits and renaming.
	 */
	private boolean isReadOnly;

	/**
	 * Current members keyed by getGroupName; a key that repeats replaces the earlier contact. In
	 * info mode it starts with the stored group members, and in create mode it starts empty.
	 */
	private Map<String, ContactItemDTO> members = new HashMap<>();
	/**
	 * Read once in onCreate through a static call given this Context, and passed as the owner to
	 * createGroup2.
	 */
	private String ownerId;
	private TextView statusText;
	private RelativeLayout inviteLayout;
	/**
	 * Copied from getPosition of the loaded group and handed to the messageStore call in
	 * leaveGroup.
	 */
	private int groupFlags;
	/**
	 * These service objects are each built once in onCreate with this activity as Context, and the
	 * later reflective instance calls go through them.
	 */
	private Serializable contactService;
	private Object memberService;
	private Serializable messageStore;
	private Object groupManager;
	private Serializable messageService;
	private Serializable groupDataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole body is wrapped so that checked Throwables from the reflective calls leave as
		// unchecked ones through rethrow, because onCreate cannot declare them.
		try {
			super.onCreate(savedInstanceState);
			// Restores the pending camera file so a capture result after recreation can still be
			// cropped and its temp file deleted.
			if (savedInstanceState != null) {
				imageUri = savedInstanceState.getParcelable("imageUri");
			}
			setContentView(R.layout.activity_create_group);
			presenter = new GroupActionManager(this);
			// Data services are resolved reflectively from encoded class references
			Object manager;
			// Each block loads a class through ReflectiveBootstrap, calls its Context constructor
			// with this activity and keeps the instance. The catch unwraps the
			// InvocationTargetException thrown by newInstance so the constructor's own exception
			// is what reaches rethrow.
			try {
				Object[] args = {this};
				manager = ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(8) - 95,
						getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
						.getDeclaredConstructor(Context.class).newInstance(args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			groupManager = manager;
			Serializable contacts;
			try {
				Object[] args = {this};
				contacts = (Serializable) ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(3) - 16,
						getPackageName().codePointAt(3) - 43,
						(char) (getResources().getString(2131034479).substring(56, 57).codePointAt(0) + 63044)))
						.getDeclaredConstructor(Context.class).newInstance(args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			contactService = contacts;
			Object memberStore;
			try {
				Object[] args = {this};
				memberStore = ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(0) - 66,
						getResources().getString(2131034331).substring(12, 13).length() + 2,
						(char) (getPackageName().length() - 12))).getDeclaredConstructor(Context.class)
						.newInstance(args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			memberService = memberStore;
			Serializable store;
			try {
				Object[] args = {this};
				store = (Serializable) ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(4) - 63,
						getResources().getString(2131034479).substring(56, 57).length() + 2,
						(char) (getPackageName().length() - 12))).getDeclaredConstructor(Context.class)
						.newInstance(args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			messageStore = store;
			Serializable messages;
			try {
				Object[] args = {this};
				messages = (Serializable) ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(1) - 93,
						getResources().getString(2131034345).substring(0, 1).codePointAt(0) - 157,
						(char) (getPackageName().codePointAt(7) + 50759))).getDeclaredConstructor(Context.class)
						.newInstance(args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			messageService = messages;
			Serializable dataStore;
			try {
				Object[] args = {this};
				dataStore = (Serializable) ((Class) ReflectiveBootstrap.loadClass(
						getResources().getString(2131034387).substring(12, 13).length() + 82,
						getResources().getString(2131034494).substring(6, 7).codePointAt(0) - 29,
						(char) (getPackageName().codePointAt(4) - 99))).getDeclaredConstructor(Context.class)
						.newInstance(args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			groupDataStore = dataStore;
			// Unlike the blocks before it, this one invokes a static method that takes a Context
			// and returns a String, with no instance created.
			String owner;
			try {
				Object[] args = {this};
				owner = (String) ((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 63,
						getResources().getString(2131034166).substring(0, 18).codePointAt(5) - 44,
						(char) (getPackageName().codePointAt(11) - 108))).getMethod("\u02ca", Context.class)
						.invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			ownerId = owner;
			// Paired with unregisterRosterReceiver in onDestroy.
			presenter.registerRosterReceiver();
			// Runs last because info mode in initViews reads groupManager, and showGroupInfo reads
			// groupDataStore, both set above.
			initViews();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Looks up and wires every view, then branches on the isGroupInfo extra, and finally sets the
	 * button state, the member list and the name watcher.
	 */
	private void initViews() throws Throwable {
		membersButton = (ImageView) findViewById(R.id.add_members_button);
		membersButton.setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.group_avatar);
		avatarView.setOnClickListener(this);
		backgroundView = (ImageView) findViewById(R.id.group_avatar_background);
		backButton = (ImageView) findViewById(R.id.group_back_button);
		backButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.create_or_leave_group);
		submitButton.setOnClickListener(this);

		groupNameInput = (EditText) findViewById(R.id.tv_group_name_display);
		// Group info
		editNameInput = (EditText) findViewById(R.id.search_input);
		saveNameButton = (ImageView) findViewById(R.id.search_clear);
		saveNameButton.setOnClickListener(this);
		groupNameText = (TextView) findViewById(R.id.tv_group_name);
		groupNameText.setOnClickListener(this);
		groupInfoLayout = (RelativeLayout) findViewById(R.id.rl_group_info);
		createAvatarLayout = (RelativeLayout) findViewById(R.id.rl_create_avatar);
		leaveGroupLayout = (RelativeLayout) findViewById(R.id.rl_leave_group);
		editMembersLayout = (RelativeLayout) findViewById(R.id.rl_edit_members);
		ownerNameText = (TextView) findViewById(R.id.tv_owner_name);
		createTimeText = (TextView) findViewById(R.id.tv_create_time);
		memberCountText = (TextView) findViewById(R.id.tv_member_count);
		statusText = (TextView) findViewById(R.id.disabled_leave_group_text);
		inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite_group);

		// Item positions must match the switch in showOptionsDialog: 0 gallery, 1 camera, 2
		// remove. The two-item array simply leaves out removal.
		avatarOptions = new String[]{getResources().getString(R.string.avatar_choose_from_gallery),
				getResources().getString(R.string.avatar_take_photo), getResources().getString(R.string.remove_photo)};
		noAvatarOptions = new String[]{getResources().getString(R.string.avatar_choose_from_gallery),
				getResources().getString(R.string.avatar_take_photo)};
		memberListView = (ListView) findViewById(R.id.contactList);
		// A check to find if activity is opened from group info
		isGroupInfo = getIntent().getBooleanExtra("isGroupInfo", false);
		// Info mode fetches the group record for the "groupID" extra from groupManager, loads its
		// contacts into members and copies status and flags before showGroupInfo reads them.
		if (isGroupInfo) {
			groupId = getIntent().getStringExtra("groupID");
			Object manager = groupManager;
			String id = groupId;
			ContactInfo2 groupInfo;
			try {
				Object[] args = {id};
				groupInfo = (ContactInfo2) ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(8) - 95,
						getPackageName().codePointAt(0) - 96,
						(char) (getResources().getString(2131034494).substring(6, 7).length() - 1)))
						.getMethod("\u0971", String.class).invoke(manager, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			putMembers(groupInfo.getContacts());
			groupStatus = groupInfo.getSize();
			groupFlags = groupInfo.getPosition();
			showGroupInfo(groupInfo);
		} else {
			// In create mode removing a member is always allowed, so the context menu is
			// registered here. In info mode showGroupInfo registers it only for the owner.
			enableContextMenu();
		}
		// The button state is set before the watcher exists, so the initial state reflects the
		// starting members and the empty name.
		updateSubmitButton();
		refreshMemberList();

		watchGroupName();
	}

	/**
	 * Keeps the submit button in step with the group name typed while creating.
	 */
	private void watchGroupName() {
		groupNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Blank or space-only text disables the button at once. Other text goes through
				// updateSubmitButton, which also needs at least one member, so "Team" with an
				// empty member list stays disabled.
				if (s.toString().trim().length() > 0) {
					updateSubmitButton();
				} else {
					disableSubmitButton();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Works out whether the submit button is enabled and, in info mode, its label.
	 */
	private void updateSubmitButton() {
		// To update button text if activity is for group info
		if (isGroupInfo) {
			enableSubmitButton();
			if (groupStatus != 501) {
				submitButton.setText(getResources().getString(R.string.group_leave_button));
			}
			return;
		}

		// Create mode needs both a member and a non-blank name: 3 members with the name "  " stays
		// disabled.
		if (members.size() > 0 && groupNameInput.getText().toString().trim().length() > 0) {
			enableSubmitButton();
		} else {
			disableSubmitButton();
		}
	}

	/**
	 * Changes the enabled flag and the background together so they never disagree.
	 */
	private void disableSubmitButton() {
		submitButton.setEnabled(false);
		submitButton.setBackground(getResources().getDrawable(R.drawable.button_next_disabled));
	}

	private void enableSubmitButton() {
		submitButton.setEnabled(true);
		submitButton.setBackground(getResources().getDrawable(R.drawable.button_submit_enabled));
	}

	// To update member count when a member is added.
	private void updateMemberCount() {
		memberCountText.setText(members.size() + " " + getResources().getString(R.string.label_members));

		// Posted so the measuring runs after the list has been laid out and has a width to measure
		// its rows against.
		memberListView.post(new Runnable() {
			@Override
			public void run() {
				measureListHeight(memberListView);
			}
		});
	}

	/**
	 * Sets the list's height to the total height of all its rows, so it can sit fully expanded
	 * inside a scrolling parent instead of scrolling on its own.
	 */
	public void measureListHeight(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;
		// Rows are measured no wider than the list. Height spec 0 is UNSPECIFIED, so each row
		// reports its natural height.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.AT_MOST);

		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView builds a fresh row for each position, which costs one
			// inflation per member on every refresh.
			View listItem = adapter.getView(i, null, list);
			if (listItem != null) {
				listItem.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				listItem.measure(desiredWidth, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams params = list.getLayoutParams();
		// Dividers only sit between rows: 3 rows of 60 px with a 2 px divider give 180 + 2 * 2 =
		// 184. Math.max keeps an empty list at 0 instead of minus one divider.
		params.height = totalHeight + (list.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		list.setLayoutParams(params);
		list.requestLayout();
	}

	/**
	 * Keys each contact by getGroupName, the same key used by handleMembersResult, dropMemberAt,
	 * onMemberRemoved and updateMemberName.
	 */
	private void putMembers(List<ContactItemDTO> contacts) {
		for (ContactItemDTO contact : contacts) {
			members.put(contact.getGroupName(), contact);
		}
	}

	/**
	 * Fills the info layout and decides ownership, which sets isReadOnly, the button label, the
	 * context menu and which member section is visible. It then loads the avatar.
	 */
	private void showGroupInfo(ContactInfo2 groupInfo) throws Throwable {

		groupNameText.setText(groupInfo.getLastName());
		createAvatarLayout.setVisibility(View.INVISIBLE);
		groupInfoLayout.setVisibility(View.VISIBLE);
		ownerNameText.setVisibility(View.VISIBLE);
		Serializable preferences = groupDataStore;
		Object myJid;
		// Reads the current user's id from groupDataStore under the key "JABBER_ID", with "" as
		// the default.
		try {
			Object[] args = new Object[2];
			args[1] = "";
			args[0] = "JABBER_ID";
			myJid = ((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034479).substring(56, 57).codePointAt(0) + 51,
					getPackageName().length() - 9,
					(char) (getResources().getString(2131034285).substring(13, 14).length() - 1)))
					.getMethod("\u0971", String.class, String.class).invoke(preferences, args);
		} catch (Throwable e) {
			throw e.getCause();
		}

		// A null owner phone, or one equal to the user's id, falls to the else branch, so the user
		// is treated as owner.
		if (groupInfo.getPhone() != null && !groupInfo.getPhone().equals(myJid)) {
			// The owner's name is shown only if the owner is among the loaded members; otherwise
			// the owner text keeps its layout text.
			if (members.containsKey(groupInfo.getPhone())) {
				ownerNameText.setText(members.get(groupInfo.getPhone()).getJabberId());
			}

			// To handle UI feedback if group is dropped
			if (groupInfo.getSize() == 502) {
				editMembersLayout.setVisibility(View.GONE);
				leaveGroupLayout.setVisibility(View.VISIBLE);
				// An empty owner phone picks the no-longer-available message; any other owner
				// picks the admin status message.
				if (groupInfo.getPhone().equals("")) {
					statusText.setText(getResources().getString(R.string.group_no_longer_available));
				} else {
					statusText.setText(getResources().getString(R.string.group_status_admin));
				}
			}
			isReadOnly = true;
			submitButton.setText(getResources().getString(R.string.group_exit_button));
		} else {
			ownerNameText.setText(getResources().getString(R.string.group_owner_you));
			isReadOnly = false;
			submitButton.setText(getResources().getString(R.string.group_delete_button));
			enableContextMenu();
			editMembersLayout.setVisibility(View.VISIBLE);
			leaveGroupLayout.setVisibility(View.GONE);
		}

		createTimeText.setVisibility(View.VISIBLE);
		// The creation date is shown only when a timestamp exists. It goes through a reflective
		// static formatter with the pattern "dd/MM/yyyy".
		if (groupInfo.getTimestamp() != null) {
			TextView view = createTimeText;
			long timestamp = groupInfo.getTimestamp();
			CharSequence date;
			try {
				Object[] args = new Object[2];
				args[1] = "dd/MM/yyyy";
				args[0] = timestamp;
				date = (CharSequence) ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(9) - 22,
						getPackageName().length() - 9,
						(char) (getResources().getString(2131034248).substring(11, 12).length() - 1)))
						.getMethod("\u02ca", long.class, String.class).invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			view.setText(date);
		}

		// Both branches build the same shape of path, directory + separator + getFirstName +
		// ".png", from a static field of the loaded class. Only the class reference differs, and
		// loadAvatar later skips a path with no file.
		String avatar = groupInfo.getName();
		String avatarPath;
		if (avatar != null && !avatar.equals("")) {
			avatarPath = (String) ((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 39,
					getResources().getString(2131034176).substring(0, 16).length() - 13,
					(char) (getPackageName().length() - 12))).getField("\u0971\u02bd").get(null) + File.separator
					+ groupInfo.getFirstName() + ".png";
			new File(avatarPath).exists();
		} else {
			avatarPath = (String) ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(5) - 63,
					getPackageName().length() - 9,
					(char) (getResources().getString(2131034349).substring(2, 3).codePointAt(0) - 32)))
					.getField("\u0971\u02bd").get(null) + File.separator + groupInfo.getFirstName() + ".png";
		}
		loadAvatar(avatarPath);
	}

	/**
	 * Registration lets a long press on a member row open the remove menu built in
	 * onCreateContextMenu.
	 */
	private void enableContextMenu() {
		registerForContextMenu(memberListView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item id 7 is the one onContextItemSelected acts on.
		menu.add(0, 7, 0, getResources().getString(R.string.remove_member));
		super.onCreateContextMenu(menu, v, menuInfo);

	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The position is read before branching and captured as final so the confirm listener can
		// use it later.
		final int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		if (item.getItemId() == 7) {
			// Create mode drops the member locally at once. Info mode asks for confirmation and
			// goes to the presenter, and the local list changes only in onMemberRemoved.
			if (!isGroupInfo) {
				dropMemberAt(position);
			} else {
				new ConfirmDialog2(new ConfirmDialog2.ConfirmListener() {

					@Override
					public void onConfirm() {
						removeMemberFromGroup(position);
					}

					@Override
					public void onCancel() {
					}
				}, this, getResources().getString(R.string.dialog_are_you_sure),
						getResources().getString(R.string.remove_member)).show();
			}
		}
		// Returns true for any item, so the event never reaches the superclass handler.
		return true;
	}

	/**
	 * Removes the contact from members and from initialContacts.
	 */
	private void dropMemberAt(int posit) {
		// The position indexes the adapter built in refreshMemberList from members.values(), so it
		// points at the row the user pressed.
		ContactItemDTO contact = membersAdapter.getContact(posit);
		members.remove(contact.getGroupName());
		initialContacts.remove(contact.getGroupName());
		refreshMemberList();
		updateSubmitButton();
	}

	/**
	 * Shows a please-wait progress through a static (Context, String) call, then asks the
	 * presenter to remove the contact, passing the whole members map.
	 */
	private void removeMemberFromGroup(int posit) {
		try {
			String progressStatus = getResources().getString(R.string.please_wait);
			try {
				Object[] args = new Object[2];
				args[1] = progressStatus;
				args[0] = this;
				((Class) ReflectiveBootstrap.loadClass(
						getResources().getString(2131034465).substring(1, 2).length() + 74,
						getResources().getString(2131034410).substring(9, 10).length() + 2,
						(char) (getPackageName().length() - 12))).getMethod("\u02ce", Context.class, String.class)
						.invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			ContactItemDTO contact = membersAdapter.getContact(posit);
			presenter.removeMember(groupId, contact, members);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Shows a stored avatar file as a rounded image and as a processed background. It returns
	 * early, leaving the current images, when the file does not exist.
	 */
	private void loadAvatar(String avatarPath) throws Throwable {
		try {
			// This reflective static call with the path and Context runs before the existence
			// check, so it runs even when no file is there yet.
			Object[] args = new Object[2];
			args[1] = this;
			args[0] = avatarPath;
			((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(6) - 46, getPackageName().length() - 9,
					(char) (getPackageName().codePointAt(1) - 111))).getMethod("\u02ca", String.class, Context.class)
					.invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		File fileCheck = new File(avatarPath);
		if (!fileCheck.exists())
			return;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the image size into options. The sample size is then worked
		// out against a 120 x 120 target, and the second pass decodes the reduced bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileCheck.getAbsolutePath(), options);
		int sampleSize;
		try {
			Object[] args = new Object[3];
			args[2] = 120;
			args[1] = 120;
			args[0] = options;
			sampleSize = (Integer) ((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 63,
					getPackageName().codePointAt(8) - 113,
					(char) (getResources().getString(2131034482).substring(0, 17).codePointAt(4) - 116)))
					.getMethod("\u0971", BitmapFactory.Options.class, int.class, int.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		avatarBitmap = BitmapFactory.decodeFile(fileCheck.getAbsolutePath(), options);
		Bitmap source = avatarBitmap;
		Bitmap rounded;
		try {
			Object[] args = {source};
			rounded = (Bitmap) ((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 63,
					getResources().getString(2131034249).substring(6, 7).length() + 2,
					(char) (getPackageName().length() - 12))).getMethod("\u02cf", Bitmap.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		processedAvatar = rounded;
		avatarView.setBackgroundResource(R.drawable.avatar_frame_background);
		avatarView.setImageBitmap(processedAvatar);

		// Stays null when the processing runs out of memory. The inner catch unwraps the
		// OutOfMemoryError from its InvocationTargetException, so the outer catch can take it.
		Bitmap blurredAvatar = null;
		try {
			Bitmap blurSource = avatarBitmap;
			try {
				Object[] args = new Object[2];
				args[1] = 10;
				args[0] = blurSource;
				blurredAvatar = (Bitmap) ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(11) - 33,
						getPackageName().codePointAt(3) - 43, (char) (getPackageName().length() - 12)))
						.getMethod("\u0971", Bitmap.class, int.class).invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// With a null blurredAvatar the background gets a drawable with no bitmap, instead of the
		// failure reaching the caller.
		backgroundView.setBackground(new BitmapDrawable(blurredAvatar));

	}

	@Override
	public void onBackPressed() {
		// Visibility is read before handleBack, because handleBack hides the editor. When the
		// editor was open, back only closes it. Otherwise handleBack has already called finish and
		// the default back handling runs as well.
		boolean editing = editNameInput.getVisibility() == View.VISIBLE;
		handleBack();
		if (!editing) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Every branch can throw checked Throwables from reflection, and the outer catch turns
			// them into unchecked ones.
			switch (v.getId()) {
				case R.id.group_back_button:
					handleBack();
					break;
				case R.id.tv_group_name:
					// Only the owner in info mode can open the name editor. Taps in create mode or
					// by read-only members are ignored.
					if (isGroupInfo && !isReadOnly) {
						showNameEditor();
					}
					break;
				case R.id.search_clear:
					saveGroupName();
					break;
				case R.id.group_avatar:
					if (isReadOnly) {
						Toast.makeText(this, getString(R.string.group_read_only), Toast.LENGTH_LONG).show();
						break;
					}
					showOptionsMenu();
					break;
				// Read-only users return before the member search and the input-field call below.
				// For others the call on editNameInput runs whether or not the search opened.
				case R.id.add_members_button: {
					if (isReadOnly) {
						Toast.makeText(this, getResources().getString(R.string.group_only_owner_can_edit), Toast.LENGTH_SHORT).show();
						return;
					}
					// Status 502 blocks the search with a message, as it does for the member
					// section that showGroupInfo hides.
					if (groupStatus == 502) {
						Toast.makeText(this, getResources().getString(R.string.group_no_longer_available), Toast.LENGTH_SHORT).show();
					} else {
						openMemberSearch();
					}
					EditText input = editNameInput;
					try {
						Object[] args = {input};
						((Class) ReflectiveBootstrap.loadClass(
								getResources().getString(2131034167).substring(0, 12).length() + 63,
								getPackageName().length() - 9, (char) (getPackageName().codePointAt(6) - 121)))
								.getMethod("\u02cf", EditText.class).invoke(null, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					break;
				}
				case R.id.create_or_leave_group:
					// In info mode a status other than 501 leaves at once without confirmation.
					// Status 501 leads to exit for non-owners or delete for the owner, each behind
					// a confirm dialog.
					if (isGroupInfo) {
						if (groupStatus != 501) {
							leaveGroup();
							return;
						}
						if (isReadOnly) {
							confirmExitGroup(groupId);
							break;
						}
						confirmDeleteGroup(groupId);
						break;
					}
					onSubmitClicked();
					break;
				default:
					break;
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Hands groupFlags to a messageStore method, shows a toast and finishes, without going through
	 * the presenter.
	 */
	private void leaveGroup() throws Throwable {
		Serializable store = messageStore;
		int flags = groupFlags;
		try {
			Object[] args = {flags};
			((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034440).substring(25, 26).codePointAt(0) + 4,
					getPackageName().length() - 9,
					(char) (getResources().getString(2131034483).substring(0, 18).codePointAt(8) - 101)))
					.getMethod("\u02cf", int.class).invoke(store, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		Toast.makeText(this, getResources().getString(R.string.group_left), Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * The save button is only visible while the trimmed text is non-empty, so the name sent here
	 * is never blank. The editor stays open until onGroupLoaded hides it.
	 */
	private void saveGroupName() throws Throwable {
		// The trimmed text is sent, so "  Team  " is saved as "Team". A null avatar goes to
		// updateGroup, unlike renameGroup, which sends a string.
		String value = editNameInput.getText().toString().trim();
		String progressStatus = getResources().getString(R.string.please_wait);
		try {
			Object[] args = new Object[2];
			args[1] = progressStatus;
			args[0] = this;
			((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 63,
					getResources().getString(2131034181).substring(2, 3).length() + 2,
					(char) (getPackageName().length() - 12))).getMethod("\u02ce", Context.class, String.class)
					.invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		presenter.updateGroup(groupId, value, null);
		EditText input = editNameInput;
		try {
			Object[] args = {input};
			((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 63,
					getPackageName().codePointAt(7) - 109,
					(char) (getPackageName().codePointAt(8) - 116))).getMethod("\u02cf", EditText.class)
					.invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * Closes the name editor if it is open, or else finishes the activity. The reflective call on
	 * editNameInput runs in both cases.
	 */
	private void handleBack() {
		try {
			if (editNameInput.getVisibility() == View.VISIBLE) {
				hideNameEditor();
			} else {
				finish();
			}
			EditText input = editNameInput;
			try {
				Object[] args = {input};
				((Class) ReflectiveBootstrap.loadClass(
						getResources().getString(2131034399).substring(4, 5).length() + 74,
						getPackageName().codePointAt(8) - 113,
						(char) (getResources().getString(2131034490).substring(0, 18).codePointAt(14) - 112)))
						.getMethod("\u02cf", EditText.class).invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Undoes showNameEditor. The save button is hidden too, because only the text watcher would
	 * otherwise control it.
	 */
	private void hideNameEditor() {
		groupNameText.setVisibility(View.VISIBLE);
		editNameInput.setVisibility(View.GONE);
		saveNameButton.setVisibility(View.GONE);
	}

	/**
	 * Swaps the name label for the input field, focuses it and makes a reflective static call with
	 * this Context.
	 */
	private void showNameEditor() throws Throwable {
		groupNameText.setVisibility(View.GONE);
		editNameInput.setVisibility(View.VISIBLE);
		editNameInput.requestFocus();
		try {
			Object[] args = {this};
			((Class) ReflectiveBootstrap.loadClass(getResources().getString(2131034428).substring(7, 8).length() + 74,
					getPackageName().length() - 9,
					(char) (getResources().getString(2131034255).substring(11, 15).length() - 4)))
					.getMethod("\u02bb", Context.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		// A new watcher is added each time the editor opens. The save button shows only while the
		// trimmed text is non-empty, so a name of spaces cannot be submitted.
		editNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.toString().trim().length() > 0) {
					saveNameButton.setVisibility(View.VISIBLE);
				} else {
					saveNameButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Asks for confirmation before exiting. On confirm it shows progress and calls exitGroup;
	 * cancelling does nothing. Here the activity stays open, and the shown code finishes it in
	 * onGroupExited.
	 */
	private void confirmExitGroup(final String groupId) {
		String title = getResources().getString(R.string.group_exit_button);
		String message = getResources().getString(R.string.dialog_are_you_sure);
		new ConfirmDialog2(new ConfirmDialog2.ConfirmListener() {
			@Override
			public void onConfirm() {
				try {
					CreateGroupActivity activity = CreateGroupActivity.this;
					String progressStatus = CreateGroupActivity.this.getResources().getString(R.string.please_wait);
					try {
						Object[] args = new Object[2];
						args[1] = progressStatus;
						args[0] = activity;
						((Class) ReflectiveBootstrap.loadClass(75, 3, '\0'))
								.getMethod("\u02ce", Context.class, String.class).invoke(null, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					presenter.exitGroup(groupId);
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}

			@Override
			public void onCancel() {
			}
		}, this, message, title).show();
	}

	/**
	 * Same flow as confirmExitGroup, except confirming calls deleteGroup, and onGroupDeleted
	 * finishes the activity.
	 */
	private void confirmDeleteGroup(final String groupId) {
		String title = getResources().getString(R.string.group_delete_button);
		String message = getResources().getString(R.string.dialog_are_you_sure);
		new ConfirmDialog2(new ConfirmDialog2.ConfirmListener() {
			@Override
			public void onConfirm() {
				try {
					CreateGroupActivity activity = CreateGroupActivity.this;
					String progressStatus = CreateGroupActivity.this.getResources().getString(R.string.please_wait);
					try {
						Object[] args = new Object[2];
						args[1] = progressStatus;
						args[0] = activity;
						((Class) ReflectiveBootstrap.loadClass(75, 3, '\0'))
								.getMethod("\u02ce", Context.class, String.class).invoke(null, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					presenter.deleteGroup(groupId);
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}

			@Override
			public void onCancel() {
			}
		}, this, message, title).show();
	}

	/**
	 * Checks the name and the connection before any progress is shown, so a failed check leaves no
	 * progress open.
	 */
	private void onSubmitClicked() throws Throwable {
		// Repeats the check behind the button state, because this path also runs when the button
		// was enabled from earlier text.
		if (groupNameInput.getText().toString().trim().equals("")) {
			Toast.makeText(this, getResources().getString(R.string.error_group_name_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		// Stops with a message when the application's connection is not authenticated, so no
		// request is sent offline.
		if (!((AldenexApplication) getApplicationContext()).getConnection().isAuthenticated()) {
			Toast.makeText(this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
			return;
		}
		String progressStatus = getResources().getString(R.string.please_wait);
		try {
			Object[] args = new Object[2];
			args[1] = progressStatus;
			args[0] = this;
			((Class) ReflectiveBootstrap.loadClass(getResources().getString(2131034297).substring(31, 33).length() + 73,
					getPackageName().codePointAt(11) - 105, (char) (getPackageName().codePointAt(2) - 109)))
					.getMethod("\u02ce", Context.class, String.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		// With an avatar, the image is uploaded first and no group is created here. Without one,
		// the group is created at once with "" as the image value.
		if (avatarBitmap != null) {
			presenter.uploadGroupImage(avatarBitmap);
		} else {
			createGroup("");
		}
	}

	/**
	 * Hides the keyboard so it does not cover the dialog, then builds the dialog with removal
	 * offered only when presenter.avatarExists reports an avatar for groupId.
	 */
	private void showOptionsMenu() throws IllegalAccessException, NoSuchFieldException {
		// To hide keypad if it is open
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(avatarView.getWindowToken(), 0);

		if (!presenter.avatarExists(groupId)) {
			showOptionsDialog(noAvatarOptions);
		} else {
			showOptionsDialog(avatarOptions);
		}
		optionsDialog.show();
	}

	/**
	 * Builds optionsDialog from the given labels without showing it; showOptionsMenu shows it.
	 * Index 2 can only be tapped when the three-item list was passed in.
	 */
	public void showOptionsDialog(String... options) {
		ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, options);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.group_photo_options);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				switch (i) {
					case 0:
						openGallery();
						break;
					case 1:
						openCamera();
						break;
					case 2:
						setDefaultAvatar();
						break;
					default:
						break;
				}
			}
		});
		optionsDialog = builder.create();
		// Lets a tap outside close the dialog with no action.
		optionsDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Shows the bundled default image and also stores it in avatarBitmap. It clears the saved
	 * avatar with a null bitmap, then sends an update with an empty avatar string and the
	 * displayed name. The resulting onGroupLoaded skips saving again because the name it gets
	 * back is "".
	 */
	private void setDefaultAvatar() {
		try {
			processedAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.default_group_avatar);
			avatarBitmap = processedAvatar;
			avatarView.setImageBitmap(processedAvatar);
			backgroundView.setBackgroundResource(R.color.group_avatar_backdrop);
			isAvatarDefault = true;
			String progressStatus = getResources().getString(R.string.please_wait);
			try {
				Object[] args = new Object[2];
				args[1] = progressStatus;
				args[0] = this;
				((Class) ReflectiveBootstrap.loadClass(
						getResources().getString(2131034215).substring(27, 28).length() + 74,
						getResources().getString(2131034186).substring(0, 5).codePointAt(4) - 43,
						(char) (getPackageName().length() - 12))).getMethod("\u02ce", Context.class, String.class)
						.invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// Setting default group avatar
			presenter.saveAvatar(null, groupId);
			Object tag = ((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034441).substring(2, 3).codePointAt(0) + 40,
					getResources().getString(2131034391).substring(14, 15).length() + 2,
					(char) (getPackageName().codePointAt(4) - 99))).getField("\u02cf\ua71f").get(null);
			try {
				Object[] args = {tag};
				((Class) ReflectiveBootstrap.loadClass(
						getResources().getString(2131034251).substring(6, 7).codePointAt(0) + 13,
						getResources().getString(2131034254).substring(6, 7).codePointAt(0) - 29,
						(char) (getResources().getString(2131034271).substring(11, 12).length() - 1)))
						.getMethod("\u02ca", String.class).invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			renameGroup("");
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public void openGallery() {
		// Asks any gallery app for one image. The result arrives as REQUEST_PICK_IMAGE with the
		// content Uri in data.getData().
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
	}

	/**
	 * Opens the camera and has it write into a new timestamped file on external storage. For
	 * example, a capture at 1700 ms gives tmp_avatar_1700.jpg.
	 */
	public void openCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The Uri is stored in imageUri before the camera starts, so the result handler can crop
		// it and delete it later.
		imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				"tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		try {
			cameraIntent.putExtra("return-data", true);
			startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		try {
			// Every cancelled or failed result stops here. A failed crop reports its error first.
			if (resultCode != RESULT_OK) {
				if (requestCode == 6709) {
					handleCropResult(resultCode, data);
				}
				return;
			}
			// Only RESULT_OK reaches this switch, so every case can assume its data is present.
			switch (requestCode) {
				case REQUEST_CAPTURE_IMAGE: {
					// The camera writes to imageUri, and its result intent is not read.
					cropImage(imageUri);
					Object tag = ((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 60,
							getPackageName().codePointAt(6) - 118,
							(char) (getResources().getString(2131034438).substring(4, 5).length() - 1)))
							.getField("\u02cf\u02ce").get(null);
					try {
						Object[] args = {tag};
						((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(1) - 66,
								getResources().getString(2131034255).substring(11, 15).length() - 1,
								(char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class)
								.invoke(null, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					break;
				}
				case REQUEST_PICK_IMAGE: {
					// imageUri is cleared, so the crop branch deletes no file for a picked image.
					imageUri = null;
					cropImage(data.getData());
					Object tag = ((Class) ReflectiveBootstrap.loadClass(
							getResources().getString(2131034416).substring(6, 7).length() + 71,
							getResources().getString(2131034349).substring(2, 3).length() + 2,
							(char) (getPackageName().length() - 12))).getField("\u037a\u0971").get(null);
					try {
						Object[] args = {tag};
						((Class) ReflectiveBootstrap.loadClass(
								getResources().getString(2131034164).substring(0, 19).length() + 26,
								getResources().getString(2131034488).substring(0, 23).length() - 20,
								(char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class)
								.invoke(null, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					break;
				}
				case REQUEST_MEMBER_SEARCH:
					// Merges the contacts the member search returned into both maps.
					handleMembersResult(data);
					break;
				// Handles a successful crop and then deletes the camera capture. setCroppedAvatar
				// has already tried that delete, so here exists() is usually false and the log
				// line does not repeat.
				case 6709: {
					handleCropResult(resultCode, data);
					File fdelete = imageUri != null ? new File(imageUri.getPath()) : null;
					if (fdelete != null && fdelete.exists() && fdelete.delete()) {
						Log.d(logTag, "Temporary File Deleted....");
					}
					isAvatarDefault = false;
					break;
				}
				default:
					break;
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Adds each returned contact to initialContacts and members under its getGroupName. A contact
	 * already present is replaced, not doubled.
	 */
	private void handleMembersResult(Intent data) throws Throwable {
		ArrayList<ContactItemDTO> membersList = data.getParcelableArrayListExtra("contactItemDTOs");
		for (ContactItemDTO dto : membersList) {
			initialContacts.put(dto.getGroupName(), dto);
			members.put(dto.getGroupName(), dto);
		}
		// Refreshing before updateSubmitButton lets the button see the new member count.
		refreshMemberList();
		updateSubmitButton();

		Object tag = ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(6) - 49,
				getPackageName().codePointAt(1) - 108,
				(char) (getResources().getString(2131034320).substring(11, 12).codePointAt(0) - 32)))
				.getField("\u02cf\u02cd").get(null);
		try {
			Object[] args = {tag};
			((Class) ReflectiveBootstrap.loadClass(getResources().getString(2131034253).substring(6, 7).length() + 44,
					getPackageName().length() - 9,
					(char) (getResources().getString(2131034217).substring(4, 5).codePointAt(0) - 32)))
					.getMethod("\u02ca", String.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * A new adapter is built from members.values() on every change. HashMap order is not fixed, so
	 * rows can move after an add or a removal.
	 */
	private void refreshMemberList() {
		membersAdapter = new MembersAdapter(this, new ArrayList<ContactItemDTO>(members.values()));
		memberListView.setAdapter(membersAdapter);
		// Updates the member count label and re-measures the list height after the new adapter is
		// set.
		membersAdapter.notifyDataSetChanged();
		updateMemberCount();
	}

	/**
	 * Resolves a file name for the Uri, checks its type by extension and either starts a square
	 * crop or shows an unsupported-type message.
	 */
	private void cropImage(Uri sourceUri) throws Throwable {
		String iFileName;
		try {
			Object[] args = new Object[2];
			args[1] = sourceUri;
			args[0] = this;
			iFileName = (String) ((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034217).substring(4, 5).codePointAt(0) + 43,
					getResources().getString(2131034329).substring(0, 5).codePointAt(1) - 46,
					(char) (getResources().getString(2131034482).substring(0, 17).length() - 17)))
					.getMethod("\u02cb", Context.class, Uri.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String iFileType;
		try {
			// For "image/jpeg" the part after the slash is "jpeg". An unknown extension gives a
			// null type, so split throws a NullPointerException that is caught as "unsupported".
			iFileType = fileNameMap.getContentTypeFor(iFileName).split("/")[1];
		} catch (NullPointerException ne) {
			Toast.makeText(this, R.string.image_type_not_supported, Toast.LENGTH_SHORT).show();
			ne.printStackTrace();
			return;

		}
		// gif and bmp images are not supported
		if (!iFileType.contains("gif") && !iFileType.contains("bmp")) {
			// The crop output always goes to the same cache file named "cropped", so each crop
			// overwrites the one before. The request code 6709 is what onActivityResult matches.
			ImageCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(this, 6709);
			return;
		}
		Toast.makeText(this, R.string.image_type_not_supported, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Applies a successful crop to the views and, in info mode, uploads it at once. Create mode
	 * keeps the image in avatarBitmap until submit.
	 */
	private void handleCropResult(int resultCode, Intent result) throws Throwable {
		if (resultCode == RESULT_OK) {
			Uri resultUri = ImageCrop.getOutput(result);
			try {

				// This also fills avatarBitmap, so a later create-mode submit uploads the cropped
				// image.
				setCroppedAvatar(resultUri);

				if (isGroupInfo) {
					String progressStatus = getResources().getString(R.string.please_wait);
					try {
						Object[] args = new Object[2];
						args[1] = progressStatus;
						args[0] = this;
						((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(2) - 34,
								getResources().getString(2131034421).substring(4, 5).codePointAt(0) - 29,
								(char) (getPackageName().length() - 12)))
								.getMethod("\u02ce", Context.class, String.class).invoke(null, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					String mediaPath = resultUri.getPath();
					Bitmap bitmap;
					// The upload uses its own bitmap, loaded from the crop output by a reflective
					// helper, not the 120-pixel sampled avatarBitmap.
					try {
						Object[] args = {mediaPath};
						bitmap = (Bitmap) ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(6) - 46,
								getPackageName().codePointAt(7) - 109,
								(char) (getResources().getString(2131034162).substring(0, 16).length() - 16)))
								.getMethod("\u141d", String.class).invoke(null, args);
					} catch (Throwable e) {
						throw e.getCause();
					}
					croppedBitmap = bitmap;
					presenter.uploadProfileImage(croppedBitmap);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (resultCode == 404) {
			Toast.makeText(this, ImageCrop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses the same two-pass decode, 120 x 120 target and blur fallback as loadAvatar. It then
	 * deletes the camera capture at imageUri, if any, while the cropped output
	 * stays in the cache.
	 */
	private void setCroppedAvatar(Uri resultUri) throws Throwable {
		String mediaPath = resultUri.getPath();
		try {
			Object[] args = new Object[2];
			args[1] = this;
			args[0] = mediaPath;
			((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 63, getPackageName().length() - 9,
					(char) (getPackageName().codePointAt(9) - 97))).getMethod("\u02ca", String.class, Context.class)
					.invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		File image = new File(resultUri.getPath());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getAbsolutePath(), bounds);
		int sampleSize;
		try {
			Object[] args = new Object[3];
			args[2] = 120;
			args[1] = 120;
			args[0] = bounds;
			sampleSize = (Integer) ((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034350).substring(2, 3).codePointAt(0) + 43,
					getPackageName().codePointAt(8) - 113,
					(char) (getResources().getString(2131034415).substring(6, 7).length() - 1)))
					.getMethod("\u0971", BitmapFactory.Options.class, int.class, int.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		bounds.inSampleSize = sampleSize;
		bounds.inJustDecodeBounds = false;
		avatarBitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bounds);
		Bitmap source = avatarBitmap;
		Bitmap rounded;
		try {
			Object[] args = {source};
			rounded = (Bitmap) ((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034286).substring(37, 38).length() + 74,
					getResources().getString(2131034253).substring(6, 7).length() + 2,
					(char) (getResources().getString(2131034482).substring(0, 17).codePointAt(3) - 111)))
					.getMethod("\u02cf", Bitmap.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		processedAvatar = rounded;
		avatarView.setBackgroundResource(R.drawable.avatar_frame_background);
		avatarView.setImageBitmap(processedAvatar);

		Bitmap blurredAvatar = null;

		try {
			Bitmap blurSource = avatarBitmap;
			try {
				Object[] args = new Object[2];
				args[1] = 10;
				args[0] = blurSource;
				blurredAvatar = (Bitmap) ((Class) ReflectiveBootstrap.loadClass(
						getResources().getString(2131034482).substring(0, 17).length() + 58,
						getPackageName().length() - 9,
						(char) (getResources().getString(2131034344).substring(0, 1).codePointAt(0) - 160)))
						.getMethod("\u0971", Bitmap.class, int.class).invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		backgroundView.setBackground(new BitmapDrawable(blurredAvatar));
		// Only a camera capture sets imageUri, so for gallery picks this finds nothing to delete.
		File fdelete = imageUri != null ? new File(imageUri.getPath().toString()) : null;
		if (fdelete != null && fdelete.exists() && fdelete.delete()) {
			Log.d(logTag, "File Deleted....");
		}
	}

	private void openMemberSearch() throws IllegalAccessException, NoSuchFieldException {
		// Only 100 members can be added
		if (members.size() >= 100) {
			Toast.makeText(this, getResources().getString(R.string.error_member_limit), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent(this, MemberSearchActivity.class);
		// The extra's key comes from a static field of a loaded class. It carries the current
		// member keys and DTOs, plus the mode and group id, for MemberSearchActivity.
		intent.putStringArrayListExtra((String) ((Class) ReflectiveBootstrap.loadClass(
				getPackageName().codePointAt(6) - 70,
				getResources().getString(2131034355).substring(3, 4).codePointAt(0) - 29,
				(char) (getResources().getString(2131034390).substring(12, 13).codePointAt(0) - 32)))
				.getField("\u02ce\ua71f").get(null), new ArrayList<String>(members.keySet()));
		intent.putParcelableArrayListExtra("contactItemDTOs", new ArrayList<ContactItemDTO>(members.values()));
		intent.putExtra("isGroupInfo", isGroupInfo);
		intent.putExtra("groupID", groupId);

		startActivityForResult(intent, REQUEST_MEMBER_SEARCH);
	}

	/**
	 * Maps a request error code to a message on the UI thread after the reflective no-argument
	 * call also made before the toasts in the other callbacks. Codes other than 103, 409, 505, 506
	 * and 10007 show the literal text "Default".
	 */
	public void showErrorMessage(final int code) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					try {
						((Class) ReflectiveBootstrap.loadClass(75, 3, '\0')).getMethod("\u0971", (Class[]) null)
								.invoke(null, (Object[]) null);
					} catch (Throwable e) {
						throw e.getCause();
					}
					switch (code) {
						case 103:
							Toast.makeText(CreateGroupActivity.this,
									getResources().getString(R.string.error_not_connected), Toast.LENGTH_SHORT).show();
							break;
						case 409:
							Toast.makeText(CreateGroupActivity.this,
									getResources().getString(R.string.group_name_already_taken), Toast.LENGTH_SHORT).show();
							break;
						case 505:
							Toast.makeText(CreateGroupActivity.this,
									getResources().getString(R.string.error_request_failed), Toast.LENGTH_SHORT).show();
							break;
						case 506:
							Toast.makeText(CreateGroupActivity.this,
									getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
							break;
						case 10007:
							Toast.makeText(CreateGroupActivity.this,
									getResources().getString(R.string.error_device_time), Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(CreateGroupActivity.this, "Default", Toast.LENGTH_SHORT).show();
							break;
					}
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}
		});
	}

	/**
	 * Sends the trimmed name, the image value ("" when there is no avatar), ownerId and only the
	 * contacts in initialContacts to createGroup2. It then makes a reflective static call with a
	 * value read from a static field.
	 */
	public void createGroup(String groupImage) {
		try {
			String groupName = groupNameInput.getText().toString().trim();
			presenter.createGroup2(groupName, groupImage, ownerId,
					new ArrayList<ContactItemDTO>(initialContacts.values()));
			Object tag = ((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034168).substring(0, 19).codePointAt(15) - 14,
					getPackageName().length() - 9,
					(char) (getResources().getString(2131034343).substring(0, 1).codePointAt(0) - 160)))
					.getField("\u02d1\u141d").get(null);
			try {
				Object[] args = {tag};
				((Class) ReflectiveBootstrap.loadClass(
						getResources().getString(2131034470).substring(3, 4).codePointAt(0) + 13,
						getPackageName().length() - 9,
						(char) (getResources().getString(2131034473).substring(7, 8).codePointAt(0) - 32)))
						.getMethod("\u02ca", String.class).invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Stores a newly created group and its members locally, records a group-created message and
	 * then finishes. Result 200 or 207 picks the success or partial toast; any other value
	 * finishes without a toast.
	 */
	public void onGroupUpdated(ContactInfo2 groupInfo, final int result) throws Throwable {
		Object tag = ((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 60,
				getResources().getString(2131034295).substring(12, 13).length() + 2,
				(char) (getPackageName().codePointAt(0) - 99))).getField("\u02cf\u0640").get(null);
		try {
			Object[] args = {tag};
			((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(1) - 66,
					getPackageName().codePointAt(7) - 109, (char) (getPackageName().length() - 12)))
					.getMethod("\u02ca", String.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}

		List<ContactItemDTO> memberList = new ArrayList<ContactItemDTO>(initialContacts.values());
		List<NameValue> memberPairs = new ArrayList<NameValue>();
		// Each pair uses the group's getFirstName as key and a member's getGroupName as value. For
		// group "g1" with members a and b this gives (g1, a) and (g1, b).
		for (ContactItemDTO contact : memberList) {
			NameValue item = new NameValue();
			item.setKey(groupInfo.getFirstName());
			item.setValue(contact.getGroupName());
			memberPairs.add(item);
		}

		// The group row and its first message are stored before the groupManager calls, and
		// buildGroupMessage also writes the stored entry id into groupInfo's position before that
		// record is handed on.
		saveGroupLocally(groupInfo);

		MessageDTO msg = buildGroupMessage(groupInfo);
		Serializable messages = messageService;
		try {
			Object[] args = {msg};
			((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(9) - 79, getPackageName().length() - 9,
					(char) (getPackageName().length() + 50859))).getMethod("\u0971", MessageDTO.class)
					.invoke(messages, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		Object manager = groupManager;
		try {
			Object[] args = {groupInfo};
			((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 9,
					getPackageName().codePointAt(9) - 94,
					(char) (getPackageName().codePointAt(1) - 111))).getMethod("\u02cb", ContactInfo2.class)
					.invoke(manager, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		Object memberManager = groupManager;
		try {
			Object[] args = {memberPairs};
			((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034254).substring(6, 7).codePointAt(0) - 11,
					getResources().getString(2131034358).substring(2, 3).length() + 2,
					(char) (getPackageName().codePointAt(9) - 97))).getMethod("\u02cb", List.class)
					.invoke(memberManager, args);
		} catch (Throwable e) {
			throw e.getCause();
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					try {
						((Class) ReflectiveBootstrap.loadClass(75, 3, '\0')).getMethod("\u0971", (Class[]) null)
								.invoke(null, (Object[]) null);
					} catch (Throwable e) {
						throw e.getCause();
					}
					if (result == 200) {
						Toast.makeText(CreateGroupActivity.this,
								CreateGroupActivity.this.getString(R.string.group_created_success),
								Toast.LENGTH_LONG).show();
					} else if (result == 207) {
						Toast.makeText(CreateGroupActivity.this,
								CreateGroupActivity.this.getString(R.string.group_created_partly),
								Toast.LENGTH_LONG).show();
					}
					finish();
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}
		});
		// Runs on the calling thread after the finishing runnable is posted, so it may run before
		// or while the activity closes. The avatar is keyed by the new group's getFirstName, not
		// groupId.
		presenter.saveAvatar(avatarBitmap, groupInfo.getFirstName());
	}

	/**
	 * Writes the group as a contact entry with key "group_" + getFirstName (for example
	 * "group_g1") and code 608, and as a one-item UpdateInfo list for memberService.
	 */
	private void saveGroupLocally(ContactInfo2 groupInfo) throws Throwable {
		ContactItemDTO contactItemDTO = new ContactItemDTO();
		contactItemDTO.setGroupName("group_" + groupInfo.getFirstName());
		contactItemDTO.setSubscription(608);
		contactItemDTO.setJabberId(groupInfo.getLastName());
		contactItemDTO.setPresence(groupInfo.getFirstName());
		contactItemDTO.setEmail(groupInfo.getEmail());

		Serializable contacts = contactService;
		try {
			Object[] args = {contactItemDTO};
			((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034166).substring(0, 18).codePointAt(6) - 2,
					getPackageName().codePointAt(9) - 94, (char) (getPackageName().codePointAt(6) + 62955)))
					.getMethod("\u02ce", ContactItemDTO.class).invoke(contacts, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		UpdateInfo groupDto = new UpdateInfo();
		groupDto.setVersionCode(0);
		groupDto.setVersionName(groupInfo.getLastName());
		groupDto.setDownloadUrl("group_" + groupInfo.getFirstName());
		groupDto.setMessage(groupInfo.getEmail());
		List<UpdateInfo> glist = new ArrayList<UpdateInfo>();
		glist.add(groupDto);
		Object memberStore = memberService;
		try {
			Object[] args = {glist};
			((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034286).substring(37, 38).codePointAt(0) + 1,
					getResources().getString(2131034187).substring(3, 4).length() + 2,
					(char) (getResources().getString(2131034300).substring(7, 8).codePointAt(0) - 32)))
					.getMethod("\u0971", List.class).invoke(memberStore, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * Builds the first message of a new group, stores a matching entry in messageStore and looks
	 * that entry up again by threadId. The id found becomes the message type and the group's
	 * position.
	 */
	private MessageDTO buildGroupMessage(ContactInfo2 groupInfo) throws Throwable {
		MessageDTO msg = new MessageDTO();
		String msgId;
		try {
			Object[] args = {this};
			msgId = (String) ((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 63,
					getResources().getString(2131034320).substring(11, 12).length() + 2,
					(char) (getPackageName().codePointAt(0) - 99))).getMethod("\u02ca", Context.class)
					.invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		msg.setMessageId(msgId);
		String threadId = "group_" + groupInfo.getFirstName();
		msg.setThreadId(threadId);
		msg.setFromJid(groupInfo.getPhone());
		msg.setToJid("2");
		msg.setFlags(33);
		msg.setRetryCount(701);
		// Three separate clock reads, so the three times can differ by a millisecond.
		msg.setExpiresAt(System.currentTimeMillis());
		msg.setDeliveredAt(System.currentTimeMillis());
		msg.setTimestamp(System.currentTimeMillis());
		msg.setBody(getResources().getString(R.string.group_created_message));
		// The stored entry copies the message's id, body, delivery time, sender and thread, plus
		// the group name in its note.
		ContactInfo contactInfo = new ContactInfo();

		contactInfo.setSortOrder(0);
		contactInfo.setDisplayName(msg.getMessageId());
		contactInfo.setUnreadCount(0);
		contactInfo.setNickname(msg.getBody());
		contactInfo.setLastSeen(msg.getDeliveredAt());
		contactInfo.setRank(1001);
		contactInfo.setAvatarUrl(msg.getFromJid());
		contactInfo.setEmail(msg.getThreadId());
		contactInfo.setNote(groupInfo.getLastName());
		contactInfo.setFlags(902);
		Serializable store = messageStore;
		try {
			Object[] args = {contactInfo};
			((Class) ReflectiveBootstrap.loadClass(getResources().getString(2131034353).substring(9, 10).length() + 35,
					getPackageName().length() - 9,
					(char) (getResources().getString(2131034274).substring(2, 3).length() - 1)))
					.getMethod("\u02ca", ContactInfo.class).invoke(store, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		// Id of the stored entry for the group
		Serializable idStore = messageStore;
		// The lookup has to follow the insert above, or there would be no entry for this thread to
		// find.
		int entryId;
		try {
			Object[] args = {threadId};
			entryId = (Integer) ((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034372).substring(6, 7).codePointAt(0) + 4,
					getResources().getString(2131034272).substring(3, 4).codePointAt(0) - 29,
					(char) (getPackageName().codePointAt(8) - 116))).getMethod("\u02ca", String.class)
					.invoke(idStore, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		msg.setType(entryId);
		groupInfo.setPosition(entryId);
		return msg;
	}

	/**
	 * Records the deleted group's id and status in groupManager, then on the UI thread refreshes
	 * the button, closes progress, toasts and finishes. Its own try turns reflective Throwables
	 * into unchecked ones, since it does not declare them.
	 */
	public void onGroupDeleted(final ContactInfo2 groupInfo) {
		try {
			Object tag = ((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(3) + 26,
					getResources().getString(2131034362).substring(10, 11).codePointAt(0) - 29,
					(char) (getPackageName().codePointAt(9) - 97))).getField("\u02d1\u02cb").get(null);
			try {
				Object[] args = {tag};
				((Class) ReflectiveBootstrap.loadClass(
						getResources().getString(2131034415).substring(6, 7).length() + 44,
						getResources().getString(2131034483).substring(0, 18).length() - 15,
						(char) (getPackageName().codePointAt(5) - 114))).getMethod("\u02ca", String.class)
						.invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			Object manager = groupManager;
			String id = groupInfo.getFirstName();
			int status = groupInfo.getSize();
			try {
				Object[] args = new Object[2];
				args[1] = status;
				args[0] = id;
				((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 9,
						getResources().getString(2131034331).substring(12, 13).length() + 2,
						(char) (getResources().getString(2131034290).substring(34, 36).length() - 2)))
						.getMethod("\u02cb", String.class, int.class).invoke(manager, args);
			} catch (Throwable e) {
				throw e.getCause();
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						updateSubmitButton();
						try {
							((Class) ReflectiveBootstrap.loadClass(75, 3, '\0')).getMethod("\u0971", (Class[]) null)
									.invoke(null, (Object[]) null);
						} catch (Throwable e) {
							throw e.getCause();
						}
						Toast.makeText(CreateGroupActivity.this, getResources().getString(R.string.group_deleted),
								Toast.LENGTH_LONG).show();
						finish();
					} catch (Throwable t) {
						throw rethrow(t);
					}
				}
			});
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Removes the member from groupManager and from the group's contact rows, then on the UI
	 * thread removes memberId from members and refreshes the list. memberId must equal the
	 * member's getGroupName key, or the row stays.
	 */
	public void onMemberRemoved(final ContactInfo2 groupInfo, final String memberId) throws Throwable {
		Object tag = ((Class) ReflectiveBootstrap.loadClass(
				getResources().getString(2131034339).substring(84, 86).length() + 70,
				getResources().getString(2131034263).substring(2, 3).length() + 2,
				(char) (getResources().getString(2131034413).substring(0, 5).length() - 5)))
				.getField("\u02cf\ufe73").get(null);
		try {
			Object[] args = {tag};
			((Class) ReflectiveBootstrap.loadClass(
					getResources().getString(2131034297).substring(31, 33).codePointAt(1) + 13,
					getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
					.getMethod("\u02ca", String.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		Object manager = groupManager;
		// The group's email, description and id go to groupManager in that order before the member
		// itself is removed.
		String guid = groupInfo.getEmail();
		String description = groupInfo.getDescription();
		String id = groupInfo.getFirstName();
		try {
			Object[] args = new Object[3];
			args[2] = id;
			args[1] = description;
			args[0] = guid;
			((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 9,
					getResources().getString(2131034435).substring(20, 21).codePointAt(0) - 29,
					(char) (getPackageName().length() - 12)))
					.getMethod("\u0971", String.class, String.class, String.class).invoke(manager, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		Object memberManager = groupManager;
		String groupKey = groupInfo.getFirstName();
		try {
			Object[] args = new Object[2];
			args[1] = groupKey;
			args[0] = memberId;
			((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 9,
					getResources().getString(2131034283).substring(9, 10).codePointAt(0) - 29,
					(char) (getPackageName().codePointAt(9) - 97))).getMethod("\u0971", String.class, String.class)
					.invoke(memberManager, args);
		} catch (Throwable e) {
			throw e.getCause();
		}

		// Delete member from group under contact table
		Serializable contacts = contactService;
		String memberGuid = groupInfo.getEmail();
		String groupJid = "group_" + groupInfo.getFirstName();
		try {
			Object[] args = new Object[2];
			args[1] = groupJid;
			args[0] = memberGuid;
			((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 18, getPackageName().codePointAt(0) - 96,
					(char) (getResources().getString(2131034272).substring(3, 4).codePointAt(0) + 63044)))
					.getMethod("\u02cf", String.class, String.class).invoke(contacts, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					try {
						((Class) ReflectiveBootstrap.loadClass(75, 3, '\0')).getMethod("\u0971", (Class[]) null)
								.invoke(null, (Object[]) null);
					} catch (Throwable e) {
						throw e.getCause();
					}
					Toast.makeText(CreateGroupActivity.this, getResources().getString(R.string.group_member_removed), Toast.LENGTH_LONG)
							.show();
					members.remove(memberId);
					refreshMemberList();
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}
		});
	}

	/**
	 * Same pattern as onGroupDeleted: it records the group's id and status, then refreshes the
	 * button, closes progress, toasts and finishes on the UI thread.
	 */
	public void onGroupExited(final ContactInfo2 groupInfo) throws Throwable {
		Object tag = ((Class) ReflectiveBootstrap.loadClass(
				getResources().getString(2131034361).substring(3, 4).length() + 71,
				getResources().getString(2131034360).substring(6, 7).length() + 2,
				(char) (getResources().getString(2131034413).substring(0, 5).length() - 5)))
				.getField("\u02d1\u02ca").get(null);
		try {
			Object[] args = {tag};
			((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 33,
					getPackageName().codePointAt(8) - 113,
					(char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		Object manager = groupManager;
		String id = groupInfo.getFirstName();
		int status = groupInfo.getSize();
		try {
			Object[] args = new Object[2];
			args[1] = status;
			args[0] = id;
			((Class) ReflectiveBootstrap.loadClass(getPackageName().length() + 9,
					getResources().getString(2131034208).substring(26, 27).length() + 2,
					(char) (getResources().getString(2131034320).substring(11, 12).codePointAt(0) - 32)))
					.getMethod("\u02cb", String.class, int.class).invoke(manager, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					updateSubmitButton();
					try {
						((Class) ReflectiveBootstrap.loadClass(75, 3, '\0')).getMethod("\u0971", (Class[]) null)
								.invoke(null, (Object[]) null);
					} catch (Throwable e) {
						throw e.getCause();
					}
					Toast.makeText(CreateGroupActivity.this, getResources().getString(R.string.group_exited),
							Toast.LENGTH_LONG).show();
					finish();
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}
		});
	}

	/**
	 * Like showErrorMessage but for update requests. Only 103 and 505 have their own text, and any
	 * other code shows "Default".
	 */
	public void showUpdateErrorMessage(final int code) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					try {
						((Class) ReflectiveBootstrap.loadClass(75, 3, '\0')).getMethod("\u0971", (Class[]) null)
								.invoke(null, (Object[]) null);
					} catch (Throwable e) {
						throw e.getCause();
					}
					switch (code) {
						case 103:
							Toast.makeText(CreateGroupActivity.this,
									getResources().getString(R.string.error_not_connected), Toast.LENGTH_SHORT).show();
							break;
						case 505:
							Toast.makeText(CreateGroupActivity.this,
									getResources().getString(R.string.error_request_failed), Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(CreateGroupActivity.this, "Default", Toast.LENGTH_SHORT).show();
							break;
					}
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}
		});
	}

	/**
	 * Handles an update reply on the UI thread. When the name editor is open the update was a
	 * rename, so the new name is shown and written to three stores under "group_" + id. Otherwise
	 * a non-empty avatar value saves croppedBitmap under groupId. A null getName counts as
	 * non-empty here.
	 */
	public void onGroupLoaded(final ContactInfo2 groupInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The editor is still open because saveGroupName leaves it open, which is how
					// this handler tells a rename reply from an avatar reply.
					if (editNameInput.getVisibility() == View.VISIBLE) {
						groupNameText.setText(groupInfo.getLastName());
						hideNameEditor();
						Serializable contacts = contactService;
						String name = groupInfo.getLastName();
						String groupJid = "group_" + groupInfo.getFirstName();
						try {
							Object[] args = new Object[4];
							args[3] = groupJid;
							args[2] = name;
							args[1] = 0;
							args[0] = 608;
							((Class) ReflectiveBootstrap.loadClass(30, 3, '\uf664'))
									.getMethod("\u02cb", int.class, int.class, String.class, String.class)
									.invoke(contacts, args);
						} catch (Throwable e) {
							throw e.getCause();
						}
						Object memberStore = memberService;
						String memberName = groupInfo.getLastName();
						String memberGroupJid = "group_" + groupInfo.getFirstName();
						try {
							Object[] args = new Object[2];
							args[1] = memberGroupJid;
							args[0] = memberName;
							((Class) ReflectiveBootstrap.loadClass(33, 3, '\0'))
									.getMethod("\u02ca", String.class, String.class).invoke(memberStore, args);
						} catch (Throwable e) {
							throw e.getCause();
						}
						Serializable store = messageStore;
						String chatName = groupInfo.getLastName();
						String chatGroupJid = "group_" + groupInfo.getFirstName();
						try {
							Object[] args = new Object[2];
							args[1] = chatGroupJid;
							args[0] = chatName;
							((Class) ReflectiveBootstrap.loadClass(36, 3, '\0'))
									.getMethod("\u02ce", String.class, String.class).invoke(store, args);
						} catch (Throwable e) {
							throw e.getCause();
						}
					} else if (!"".equals(groupInfo.getName())) {
						// Save avatar locally
						presenter.saveAvatar(croppedBitmap, groupId);
					}
					// Runs for both kinds of update, storing the id, name and avatar value
					// returned.
					saveGroupDetails(groupInfo.getFirstName(), groupInfo.getLastName(), groupInfo.getName());
					try {
						((Class) ReflectiveBootstrap.loadClass(75, 3, '\0')).getMethod("\u0971", (Class[]) null)
								.invoke(null, (Object[]) null);
					} catch (Throwable e) {
						throw e.getCause();
					}
					Toast.makeText(CreateGroupActivity.this,
							CreateGroupActivity.this.getResources().getString(R.string.group_updated),
							Toast.LENGTH_SHORT).show();
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}
		});
	}

	/**
	 * Passes guid, sub and des, in that order, to one groupManager method.
	 */
	private void saveGroupDetails(String guid, String sub, String des) throws Throwable {
		Object manager = groupManager;
		try {
			Object[] args = new Object[3];
			args[2] = des;
			args[1] = sub;
			args[0] = guid;
			((Class) ReflectiveBootstrap.loadClass(getPackageName().codePointAt(8) - 95,
					getResources().getString(2131034322).substring(0, 1).codePointAt(0) - 157,
					(char) (getPackageName().length() - 12)))
					.getMethod("\u02cf", String.class, String.class, String.class).invoke(manager, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}

	/**
	 * Sends the name currently shown with the given avatar value. The shown code calls it only
	 * from setDefaultAvatar, with "".
	 */
	public void renameGroup(String avatar) {
		presenter.updateGroup(groupId, groupNameText.getText().toString(), avatar);
	}

	/**
	 * Unregisters before the superclass teardown, matching the registration in onCreate.
	 */
	@Override
	protected void onDestroy() {
		presenter.unregisterRosterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves imageUri so a camera capture can still be cropped and its temp file removed after
		// recreation.
		outState.putParcelable("imageUri", imageUri);
	}

	/**
	 * Reporter callback. Only key and status are used, as the member key and the member's new
	 * address value.
	 */
	@Override
	public void report(String key, String status, String visibility, String pushToken) {
		updateMemberName(key, status);

	}

	/**
	 * Updates the member in place and redraws the rows. Keys not in members are ignored, so
	 * reports about other contacts have no effect.
	 */
	private void updateMemberName(String key, String status) {
		if (members.containsKey(key)) {
			members.get(key).setAddress(status);
			membersAdapter.notifyDataSetChanged();
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
