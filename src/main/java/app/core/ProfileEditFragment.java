/*
 * Lets the user edit a profile name, a status message and a profile photo, and then save them.
 * onCreateView inflates one layout, held in a static field, and bindViews wires its views;
 * populateProfile then fills the fields and images from a preferences object and from two stored
 * image files. Clicks go through onClick to the photo options dialog, the username or status
 * editor panel, or onSaveClicked. A photo comes from the gallery or the camera, goes through a
 * crop screen, and returns in onActivityResult, where processPickedImage sets actualPhotoBitmap,
 * circleAvatarBitmap and a small preview. Many steps call methods or fields of classes returned by
 * ClassResolver through reflection, rethrowing the invoked code's own exception through
 * sneakyThrow.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.crosscutting.emoticons.CirclePageIndicator;
import com.aldenex.crosscutting.reusable.CustomButton;
import com.aldenex.crosscutting.reusable.CustomEditText;
import com.aldenex.crosscutting.reusable.CustomTextView;
import com.aldenex.modules.profile.ProfileEditingActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The fragment is its own listener for clicks, touches, check changes, username text changes and
 * emoticon picks from the grid, so the shared handlers switch on the view id to tell the sources
 * apart.
 */
public class ProfileEditFragment extends Fragment implements View.OnClickListener, EmoticonGrid.GridCallback,
        View.OnTouchListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the crop
     * screen's results arrive under the separate literal code 6709.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_PICK = 2;
    /**
     * Static, so every instance of the fragment shares it; onCreateView detaches any earlier view
     * from its parent before inflating a new one, and onDestroyView clears it.
     */
    private static View cachedView;
    private String logTag = "ProfileFragment";
    /**
     * Set by onTextChanged whenever profileUpdater accepts the typed name; onSaveClicked reads it
     * to decide whether to post one event, then resets it after a save with a valid name.
     */
    private boolean userPhotoChanged;
    private FragmentActivity hostActivity;
    /**
     * Checks names with isValidName for both the save button state and the save action, and
     * performs the actual profile save.
     */
    private ProfileEditor profileUpdater;
    private int unusedCounter;
    private boolean unusedFlag;
    private int unusedIndex = 0;
    /**
     * Scale factor read in onCreateView; insertEmoticon multiplies 50 by it, so a density of 2.0
     * gives a 100 by 100 pixel emoticon.
     */
    private float density;
    private CustomEditText usernameField, statusField;
    private LinearLayout suggestionsLayout;
    private ScrollView scrollView;
    private ImageView avatarView, galleryButton, cameraButton, userPhotoButton,
            photoPreviewView;
    private RelativeLayout optionsPanel;
    /**
     * actualPhotoBitmap is the downsampled photo handed to the profile saver and to the thumbnail
     * file, circleAvatarBitmap is shown in avatarView and written by saveProfilePhoto, and
     * profilePhoto and profileThumbnail are decoded from two stored paths in populateProfile.
     */
    private Bitmap actualPhotoBitmap, circleAvatarBitmap,
            profilePhoto, profileThumbnail;
    /**
     * File the camera writes into; kept across recreation through the saved state bundle, and set
     * to null for gallery picks so that no picked source file is deleted later.
     */
    private Uri tempImageUri;
    private String[] photoOptionsWithRemove, photoOptionsDefault;
    /**
     * defaultPhotoUsed is true when no thumbnail decodes or after resetPhoto, and is cleared by a
     * crop result; firstPhotoOptions stays true until the photo options first open while a default
     * photo applies.
     */
    private boolean defaultPhotoUsed, firstPhotoOptions;
    private AlertDialog photoOptionsDialog;
    /**
     * Editor that receives emoticon inserts and the erase key; set only by setActiveEditor.
     */
    private EditText activeEditor;
    /**
     * Built by reflection from a resolved class's Context constructor; every stored value is read
     * or written through reflective calls on it, keyed by strings such as "profileName".
     */
    private Serializable preferences;
    /**
     * Starts true, is replaced by the stored IS_ONLINE_VISIBILITY_ON value in populateProfile, and
     * follows onCheckedChanged after that.
     */
    private boolean onlineVisibility = true;
    private CustomButton saveButton;
    /**
     * Set on any status text change after binding; onSaveClicked posts an event when it is set and
     * clears it after a save with a valid name.
     */
    private boolean statusChanged;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so in a ProfileEditingActivity the activity's scroll view
        // replaces the one found in the inflated layout.
        super.onActivityCreated(savedInstanceState);
        // The bundle is null on first creation; after recreation it restores the camera file Uri
        // so a pending camera result can still be cropped.
        if (savedInstanceState != null) {
            tempImageUri = savedInstanceState.getParcelable("tempImageUri");
        }
        if (hostActivity instanceof ProfileEditingActivity) {
            scrollView = (ScrollView) getActivity().findViewById(R.id.scroll_view);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that the camera result can find its output file if the fragment is recreated
        // while the camera app runs.
        outState.putParcelable("tempImageUri", tempImageUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole body is wrapped so that the checked Throwable thrown by reflective calls can
        // leave this override through sneakyThrow.
        try {
            // Assigned first because the preferences constructor and later steps all use the host
            // activity as their Context.
            hostActivity = getActivity();
            try {
                // A failure inside the invoked constructor or method arrives wrapped in
                // InvocationTargetException, so the catch rethrows its cause; the same pattern
                // follows every reflective call below.
                preferences = (Serializable) ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                        .getDeclaredConstructor(Context.class).newInstance(hostActivity);
            } catch (Throwable e) {
                throw e.getCause();
            }
            profileUpdater = new ProfileEditor(hostActivity);
            // Reset for each new view, so the first-open rule in showPhotoOptions applies again
            // after the view is recreated.
            firstPhotoOptions = true;
            // Item order matters: showPhotoOptionsDialog maps position 0 to pickFromGallery, 1 to
            // captureFromCamera and 2 to resetPhoto, and the two-item array drops only the reset
            // choice.
            photoOptionsWithRemove = new String[]{getResources().getString(R.string.take_photo),
                    getResources().getString(R.string.capture_photo),
                    getResources().getString(R.string.reset_photo)};
            photoOptionsDefault = new String[]{getResources().getString(R.string.take_photo),
                    getResources().getString(R.string.capture_photo)};
            boolean useAlternateLabel;
            try {
                // A boolean from a static no-argument method decides whether the first label of
                // both arrays is replaced by another string.
                useAlternateLabel = (Boolean) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                        .getMethod("\u02cb").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (useAlternateLabel) {
                photoOptionsWithRemove[0] = getResources().getString(R.string.domestic_pick_photo);
                photoOptionsDefault[0] = getResources().getString(R.string.domestic_pick_photo);
            }
            try {
                density = (Float) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                        .getMethod("\u02cb", Context.class).invoke(null, hostActivity);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Reads a static field value from one resolved class and passes it to a one-String
            // static method of another; onSaveClicked, showStatusEditor, showUsernameEditor and
            // onActivityResult repeat this with other fields and another method.
            Object obj = ((Class<?>) ClassResolver.resolve(72, 3, '\0')).getField("\u02bc\u0971").get(null);
            try {
                ((Class<?>) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ce", String.class).invoke(null, obj);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The static view is cleared in onDestroyView, but another instance's view may still be
            // held; it is detached from its old parent before the field is pointed at a new view.
            if (cachedView != null) {
                ViewGroup parent = (ViewGroup) cachedView.getParent();
                if (parent != null)
                    parent.removeView(cachedView);
            }
            try {
                // Inflated with no parent, so the returned view is the layout root itself and can
                // be returned directly; an inflation failure is only printed.
                cachedView = inflater.inflate(R.layout.fragment_profile_edit, null);
                scrollView = (ScrollView) cachedView.findViewById(R.id.scroll_view_child);
            } catch (InflateException e) {
                e.printStackTrace();
            }
            // Binding and loading run before the view is returned, so the fields hold stored
            // values by the time it is shown.
            bindViews(cachedView);
            return cachedView;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static reference so the destroyed view is not kept past this point.
        cachedView = null;
    }

    private void bindViews(View view) throws Throwable {
        // Looks up every widget in the given view, wires the listeners, loads the stored profile
        // through populateProfile and only then attaches the status watcher.
        avatarView = (ImageView) view.findViewById(R.id.avatarView);
        avatarView.setBackgroundResource(R.drawable.avatar);
        avatarView.setOnClickListener(this);
        statusField = (CustomEditText) view.findViewById(R.id.statusField);
        // Both fields start non-focusable, so neither can take focus until focusUsernameField or
        // focusStatusField enables it.
        statusField.setFocusable(false);
        usernameField = (CustomEditText) view.findViewById(R.id.usernameField);
        usernameField.setFocusable(false);
        // Attached before populateProfile sets the stored name, so loading a name that
        // profileUpdater accepts already enables the save button and sets userPhotoChanged.
        usernameField.addTextChangedListener(this);
        saveButton = (CustomButton) view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
        // Stays disabled until onTextChanged sees a name that profileUpdater accepts.
        saveButton.setEnabled(false);
        userPhotoButton = (ImageView) view.findViewById(R.id.replace_photo_button);
        photoPreviewView = (ImageView) view.findViewById(R.id.avatarPreview);
        // By view id, onClick sends this button to showStatusEditor and replace_photo_button to
        // showUsernameEditor, whatever the field names suggest.
        galleryButton = (ImageView) view.findViewById(R.id.modify_status_button);
        optionsPanel = (RelativeLayout) view.findViewById(R.id.option_panel);
        suggestionsLayout = (LinearLayout) view.findViewById(R.id.status_suggestion_layout);
        suggestionsLayout.setVisibility(View.GONE);
        userPhotoButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        // Emoticons and the erase key go to the username field until a status edit is opened.
        setActiveEditor(usernameField);
        String phoneText;
        try {
            // Reads the stored PHONE_NUMBER string with "" as its default, so a missing number
            // shows the label followed by a lone "+".
            phoneText = (String) ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                    .getMethod("\u0971", String.class, String.class).invoke(preferences, "PHONE_NUMBER", "");
        } catch (Throwable e) {
            throw e.getCause();
        }

        ((CustomTextView) view.findViewById(R.id.number))
                .setText(getString(R.string.phoneText) + " +" + phoneText);

        setupEmoticonPager(view);
        noOpSetup();
        setupFieldTags();

        // onTouch returns false, so the field still gets its normal touch handling after being
        // focused.
        usernameField.setOnTouchListener(this);
        usernameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // On the Done action a static method receives usernameField; true is returned
                    // for every action, so the editor's default action handling does not run.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                                    .getMethod("\u02cf", EditText.class).invoke(null, usernameField);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                    return true;
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        });
        statusField.setOnTouchListener(this);
        statusField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Same handling as the username field, and this also passes usernameField to
                    // the static method.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                                    .getMethod("\u02cf", EditText.class).invoke(null, usernameField);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                    return true;
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        });


        // Both back-press listeners have empty bodies, so a back press reported by either field
        // does nothing here.
        usernameField.setBackPressedListener(new CustomEditText.OnBackPressedListener() {

            @Override
            public void onBackPressed(CustomEditText editText) {
            }
        });


        statusField.setBackPressedListener(new CustomEditText.OnBackPressedListener() {

            @Override
            public void onBackPressed(CustomEditText editText) {
            }
        });


        // Runs before the watcher below is attached, so loading the stored status does not set
        // statusChanged; only later edits do.
        populateProfile();
        statusField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                statusChanged = true;

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void populateProfile() throws Throwable {
        // The button label is set for every host, but name and status are loaded only when the
        // host is not a ProfileEditingActivity; photo and visibility are loaded for every host.
        saveButton.setText(R.string.update_button_label);
        if (!(hostActivity instanceof ProfileEditingActivity)) {
            Object profileName;
            try {
                // The stored name, with "" as default, is passed with the Context through a static
                // CharSequence method before it is set into the field.
                profileName = ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                        .getMethod("\u0971", String.class, String.class).invoke(preferences, "profileName", "");
            } catch (Throwable e) {
                throw e.getCause();
            }
            CharSequence nameText;
            try {
                nameText = (CharSequence) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                        .getMethod("\u02ce", Context.class, CharSequence.class).invoke(null, hostActivity, profileName);
            } catch (Throwable e) {
                throw e.getCause();
            }
            usernameField.setText(nameText);

            // Puts the cursor after the last character of the loaded name.
            usernameField.setSelection(usernameField.getText().length());
            Object statusMessage;
            try {
                statusMessage = ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                        .getMethod("\u0971", String.class, String.class).invoke(preferences, "statusMessage", "");
            } catch (Throwable e) {
                throw e.getCause();
            }
            SpannableStringBuilder ssb;
            try {
                ssb = (SpannableStringBuilder) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                        .getMethod("\u02ce", Context.class, CharSequence.class).invoke(null, hostActivity, statusMessage);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // A status equal to the default message is shown only as a hint, leaving the field
            // empty; getStatusText turns an empty field back into that same default message.
            if (ssb.toString().equals(
                    getResources().getString(R.string.statusDefaultMsg))) {
                statusField.setHint(getResources().getString(
                        R.string.statusDefaultMsg));
            } else {
                Object savedStatus;
                try {
                    // Reads and converts the same statusMessage key a second time for the value
                    // that goes into the field.
                    savedStatus = ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                            .getMethod("\u0971", String.class, String.class).invoke(preferences, "statusMessage", "");
                } catch (Throwable e) {
                    throw e.getCause();
                }
                CharSequence statusText;
                try {
                    statusText = (CharSequence) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                            .getMethod("\u02ce", Context.class, CharSequence.class).invoke(null, hostActivity, savedStatus);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                statusField.setText(statusText);
            }
        }

        // Two stored file paths come from static fields of a resolved class;
        // BitmapFactory.decodeFile returns null when a file is missing or cannot be decoded.
        profilePhoto = BitmapFactory.decodeFile((String) ((Class<?>) ClassResolver.resolve(51, 3, '\0'))
                .getField("\u1427").get(null));
        profileThumbnail = BitmapFactory.decodeFile((String) ((Class<?>) ClassResolver.resolve(51, 3, '\0'))
                .getField("\u0971\u02bb").get(null));
        // Whether the thumbnail decodes decides the default-photo state; savePreferences deletes
        // that file when the default photo is saved, which leads back to this branch on the next
        // load.
        if (profileThumbnail == null) {
            avatarView.setBackgroundResource(R.drawable.avatar);
            photoPreviewView.setBackgroundResource(R.color.profile_preview_background);
            defaultPhotoUsed = true;
        } else {
            avatarView.setBackground(null);
            avatarView.setImageBitmap(profilePhoto);
            Bitmap previewBitmap;
            try {
                // The preview is made by a static method from the thumbnail and the number 10;
                // processPickedImage builds its preview with the same call.
                previewBitmap = (Bitmap) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                        .getMethod("\u0971", Bitmap.class, int.class).invoke(null, profileThumbnail, 10);
            } catch (Throwable e) {
                throw e.getCause();
            }
            photoPreviewView.setBackground(new BitmapDrawable(previewBitmap));
            defaultPhotoUsed = false;
        }
        try {
            // The current field value, true at this point, is the default when no visibility value
            // is stored.
            onlineVisibility = (Boolean) ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                    .getMethod("\u02cf", String.class, boolean.class)
                    .invoke(preferences, "IS_ONLINE_VISIBILITY_ON", onlineVisibility);
        } catch (Throwable e) {
            throw e.getCause();
        }

        // circleAvatarBitmap is decoded again from the photo path in ARGB_8888, or from the
        // built-in avatar drawable when the file does not exist, so saveProfilePhoto has a bitmap
        // to write even before any photo is chosen.
        File file = new File((String) ((Class<?>) ClassResolver.resolve(51, 3, '\0')).getField("\u1427").get(null));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (file.exists()) {
            circleAvatarBitmap = BitmapFactory
                    .decodeFile((String) ((Class<?>) ClassResolver.resolve(51, 3, '\0')).getField("\u1427").get(null),
                            options);
        } else {
            circleAvatarBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.avatar, options);
        }
    }

    private void setupFieldTags() {
        // Each field is tagged with a ViewTag holding an integer resource value, one for the
        // username and one for the status.
        ViewTag usernameTag = new ViewTag(getResources().getInteger(
                R.integer.UP_USERNAME));
        usernameField.setTag(usernameTag);
        ViewTag statusTag = new ViewTag(getResources().getInteger(
                R.integer.UP_STATUS_MESSAGE));
        statusField.setTag(statusTag);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; it returns at once when
     * onCreateView has not yet set hostActivity.
     */
    public void showErrorToast(final int code) {
        if (hostActivity == null) return;
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (code) {
                        // Codes 502 and 506 share the bad_request message, and any code not listed
                        // shows the literal text "Default".
                        case 502:
                            Toast.makeText(hostActivity, getResources().getString(R.string.bad_request), Toast.LENGTH_SHORT).show();
                            break;
                        case 505:
                            Toast.makeText(hostActivity, getResources().getString(R.string.user_exists), Toast.LENGTH_SHORT).show();
                            break;
                        case 506:
                            Toast.makeText(hostActivity, getResources().getString(R.string.bad_request), Toast.LENGTH_SHORT).show();
                            break;
                        case 508:
                            Toast.makeText(hostActivity, getResources().getString(R.string.phone_incorrect), Toast.LENGTH_SHORT).show();
                            break;
                        case 10007:
                            Toast.makeText(hostActivity, getResources().getString(R.string.params_send_error), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(hostActivity, "Default", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    try {
                        ((Class<?>) ClassResolver.resolve(75, 3, '\0')).getMethod("\u0971").invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        });
    }

    public EditText getActiveEditor() {
        return activeEditor;
    }

    /**
     * Reports the visibility of the options panel, which showOptionsPanel and hideOptionsPanel
     * switch together with the suggestions layout.
     */
    public boolean isOptionsPanelVisible() {
        return optionsPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onResume() {
        // If either field still has focus on resume, the soft keyboard is asked to show with
        // usernameField as the target view.
        if (usernameField.hasFocus() || statusField.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(usernameField, InputMethodManager.SHOW_IMPLICIT);
        }
        super.onResume();

    }

    public void setActiveEditor(EditText view) {
        activeEditor = view;
    }

    @Override
    public void onPause() {
        try {
            // When either field has focus, statusField is passed to a static method before the
            // pause completes.
            if (usernameField.hasFocus() || statusField.hasFocus()) {
                try {
                    ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                            .getMethod("\u02cf", EditText.class).invoke(null, statusField);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }

            super.onPause();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.avatarView:
                showPhotoOptions();
                break;
            case R.id.replace_photo_button:
                showUsernameEditor();
                break;
            case R.id.modify_status_button:
                showStatusEditor();
                break;
            case R.id.save_button:
                onSaveClicked();
                break;
            default:
                break;
        }
    }

    private void onSaveClicked() {
        try {
            // statusField goes to a static method first, then both bitmaps are logged before the
            // name check.
            try {
                ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                        .getMethod("\u02cf", EditText.class).invoke(null, statusField);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Log.d(logTag, "mUserActualPhotoBitmap:: " + actualPhotoBitmap);
            Log.d(logTag, "mUserCirclePhotoBitmap:: " + circleAvatarBitmap);
            // Checks the raw, untrimmed text from getUsernameText; on success a confirmation
            // string is passed with the Context to a static method and saveProfile runs.
            if (profileUpdater.isValidName(getUsernameText())) {
                String savedMessage = getResources().getString(R.string.profile_saved);
                try {
                    ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                            .getMethod("\u02ce", Context.class, String.class).invoke(null, hostActivity, savedMessage);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                saveProfile();

                if (userPhotoChanged) {
                    Object event = ((Class<?>) ClassResolver.resolve(72, 3, '\0')).getField("\u02cb\ua78c").get(null);
                    try {
                        ((Class<?>) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class).invoke(null, event);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                }
                // Both flags are cleared only after a save with a valid name, so a rejected
                // attempt keeps them for the next try.
                userPhotoChanged = false;

                if (statusChanged) {
                    Object event = ((Class<?>) ClassResolver.resolve(72, 3, '\0')).getField("\u02cb\ua71e").get(null);
                    try {
                        ((Class<?>) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class).invoke(null, event);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                }
                statusChanged = false;

            } else {
                Toast.makeText(hostActivity, "Please Enter UserName...", Toast.LENGTH_SHORT).show();
            }
            // This event is posted after both branches, whether or not the name was accepted.
            Object event = ((Class<?>) ClassResolver.resolve(72, 3, '\0')).getField("\u02cf\u02cf").get(null);
            try {
                ((Class<?>) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class).invoke(null, event);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void saveProfile() throws Throwable {

        // actualPhotoBitmap stays null until processPickedImage or resetPhoto sets it;
        // defaultPhotoUsed is passed alongside it.
        profileUpdater.saveProfile(actualPhotoBitmap, getUsernameText(), getStatusText(), onlineVisibility, hostActivity, defaultPhotoUsed);

    }

    private void showStatusEditor() {
        try {
            // The active editor is set first so that emoticons and the erase key target the status
            // field while its panel is open.
            setActiveEditor(statusField);
            toggleOptionsPanel();
            focusStatusField();
            Object event = ((Class<?>) ClassResolver.resolve(72, 3, '\0')).getField("\u02ce\u02cf").get(null);
            try {
                ((Class<?>) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class).invoke(null, event);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void showUsernameEditor() {
        try {
            // Same sequence as showStatusEditor but aimed at the username field, posting a
            // different event.
            setActiveEditor(usernameField);
            toggleOptionsPanel();
            focusUsernameField();
            Object event = ((Class<?>) ClassResolver.resolve(72, 3, '\0')).getField("\u02d1").get(null);
            try {
                ((Class<?>) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class).invoke(null, event);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void showPhotoOptions() {
        try {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the dialog opens.
            imm.hideSoftInputFromWindow(avatarView.getWindowToken(), 0);
            boolean IsDefault;
            try {
                // DefaultProfilePicSaved defaults to false when nothing is stored.
                IsDefault = (Boolean) ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                        .getMethod("\u02cf", String.class, boolean.class)
                        .invoke(preferences, "DefaultProfilePicSaved", false);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Example: on the first open with defaultPhotoUsed false and DefaultProfilePicSaved
            // true, the two-item list shows and firstPhotoOptions becomes false; on the next open
            // defaultPhotoUsed is still false, so the three-item list with reset shows.
            if (firstPhotoOptions && (defaultPhotoUsed || IsDefault)) {
                showPhotoOptionsDialog(photoOptionsDefault);
                firstPhotoOptions = false;
            } else if (!firstPhotoOptions && defaultPhotoUsed) {
                showPhotoOptionsDialog(photoOptionsDefault);
            } else {
                showPhotoOptionsDialog(photoOptionsWithRemove);
            }

            // showPhotoOptionsDialog builds a new dialog on each call and stores it in
            // photoOptionsDialog, which is then shown here.
            photoOptionsDialog.show();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // This method establishes emoticon pager with its grid and listener
    private void setupEmoticonPager(View view) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.emoticon_pager);
        // Keeps three pages on each side of the current page alive.
        pager.setOffscreenPageLimit(3);
        ArrayList<String> fileNames = new ArrayList<String>();
        // Builds 70 asset names as index, underscore, name and ".png", so entry 5 becomes "5_"
        // followed by the sixth name; emoticonNames needs at least 70 entries.
        for (short i = 0; i < 70; i++) {
            fileNames.add(i + "_" + (String) AldenexApplication.emoticonNames.get(i) + ".png");
        }
        // Passing this as the grid callback routes emoticon taps to insertEmoticon.
        pager.setAdapter(new GridPagerAdapter(getActivity(), fileNames, this));
        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        ImageView eraseButton = (ImageView) view.findViewById(R.id.eraseButton);
        eraseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends a single key-down DEL event to the active editor, flagged as coming from
                // the soft keyboard, so one character or one whole emoticon span before the cursor
                // is removed.
                KeyEvent ke = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                getActiveEditor().dispatchKeyEvent(ke);

            }
        });
    }

    /**
     * Has an empty body; bindViews calls it once.
     */
    private void noOpSetup() {
    }

    // Inserting proper drawable
    @Override
    public void insertEmoticon(String fileName) {
        Drawable drawable = null;
        // The drawable is the bitmap at the same index in emoticonBitmaps as the name in
        // emoticonNames.
        if (AldenexApplication.emoticonNames.contains(fileName)) {
            int index = AldenexApplication.emoticonNames.indexOf(fileName);
            drawable = new BitmapDrawable(getResources(), AldenexApplication.emoticonBitmaps[index]);
        }
        drawable.setBounds(0, 0, (int) (50 * density), (int) (50 * density));
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The inserted text is the name in parentheses, and the span covers the name length plus
        // two, so "abc" becomes "(abc)" with the image over characters 0 to 5.
        SpannableString spannable = new SpannableString("(" + fileName + ")");
        // Inserted at the active editor's selection start, that is, at the cursor.
        int start = getActiveEditor().getSelectionStart();
        spannable.setSpan(span, 0, fileName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActiveEditor().getText().insert(start, spannable);
    }

    public void showPhotoOptionsDialog(String... options) {
        // Called with either two or three labels; the click position picks the action, so
        // resetPhoto is only reachable from the three-item list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(hostActivity, android.R.layout.select_dialog_item,
                options);
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.domestic_photo_options);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        pickFromGallery();
                        break;
                    case 1:
                        captureFromCamera();
                        break;
                    case 2:
                        resetPhoto();
                        break;
                    default:
                        break;
                }
            }
        });
        photoOptionsDialog = builder.create();
        // Tapping outside the dialog closes it without choosing anything.
        photoOptionsDialog.setCanceledOnTouchOutside(true);
    }

    public void saveThumbnail(Bitmap bitmapImage) throws Throwable {
        // A null bitmap writes nothing; otherwise the bitmap is written to the thumbnail path that
        // populateProfile decodes, and the returned boolean is discarded.
        if (bitmapImage != null) {
            Object filePath = ((Class<?>) ClassResolver.resolve(51, 3, '\0')).getField("\u0971\u02bb").get(null);
            try {
                ((Boolean) ((Class<?>) ClassResolver.resolve(42, 3, '\0'))
                        .getMethod("\u02ce", Bitmap.class, String.class).invoke(null, bitmapImage, filePath)).booleanValue();
            } catch (Throwable e) {
                throw e.getCause();
            }
        }
    }

    public void saveProfilePhoto(Bitmap bitmap) throws Throwable {
        // Writes to the photo path that populateProfile decodes into profilePhoto and
        // circleAvatarBitmap; null is skipped.
        if (bitmap != null) {
            Object filePath = ((Class<?>) ClassResolver.resolve(51, 3, '\0')).getField("\u1427").get(null);
            try {
                ((Boolean) ((Class<?>) ClassResolver.resolve(42, 3, '\0'))
                        .getMethod("\u02ce", Bitmap.class, String.class).invoke(null, bitmap, filePath)).booleanValue();
            } catch (Throwable e) {
                throw e.getCause();
            }
        }
    }

    public void pickFromGallery() {
        // Opens the picker on external images; if no app handles the intent, a long toast explains
        // it.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {

            startActivityForResult(intent, REQUEST_PICK);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(hostActivity, getResources().getString(R.string.no_app_support), Toast.LENGTH_LONG).show();
        }
    }

    public void captureFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to a timestamped file in external storage; the Uri is kept so that
        // onActivityResult can crop it and later delete it, since with EXTRA_OUTPUT set the result
        // intent may carry no image.
        tempImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Any result other than RESULT_OK ends here, except the crop screen's error (404),
            // which handleCropResult shows.
            if (resultCode != Activity.RESULT_OK && !(requestCode == 6709 && resultCode == 404)) return;

            switch (requestCode) {
                case REQUEST_CAPTURE: {
                    // The captured file is cropped from the kept Uri rather than from the result
                    // intent.
                    cropImage(tempImageUri);
                    Object obj = ((Class<?>) ClassResolver.resolve(72, 3, '\0')).getField("\u02cf\u02ce").get(null);
                    try {
                        ((Class<?>) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class).invoke(null, obj);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    break;
                }
                case REQUEST_PICK: {
                    // A pick result without an intent shows a no-image toast and stops.
                    if (data == null) {
                        Toast.makeText(hostActivity, getResources().getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // No temporary file exists for a picked image, so the picked source is never
                    // deleted by processPickedImage or the crop result branch.
                    tempImageUri = null;
                    cropImage(data.getData());
                    Object obj1 = ((Class<?>) ClassResolver.resolve(72, 3, '\0')).getField("\u037a\u0971").get(null);
                    try {
                        ((Class<?>) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class).invoke(null, obj1);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    break;
                }
                // result of the crop screen
                case 6709: {

                    // Handles success or the 404 error, then deletes a remaining camera file;
                    // defaultPhotoUsed is cleared in both cases.
                    handleCropResult(resultCode, data);
                    File file = tempImageUri == null ? null : new File(tempImageUri.getPath());
                    if (file != null && file.exists()) {

                        if (file.delete()) {
                            Log.d(logTag, "Temporary File Deleted....");
                        }
                    }
                    defaultPhotoUsed = false;
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void cropImage(Uri sourceUri) throws Throwable {

        String displayName;
        try {
            // A display name for the Uri comes from a static method; its extension drives the MIME
            // lookup below.
            displayName = (String) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                    .getMethod("\u02cb", Context.class, Uri.class).invoke(null, hostActivity, sourceUri);
        } catch (Throwable e) {
            throw e.getCause();
        }
        String mime = "";

        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        try {
            // Keeps the subtype after the slash, so "image/png" gives "png"; an unknown name makes
            // getContentTypeFor return null, and the resulting exception ends in a toast and a
            // return.
            mime = fileNameMap.getContentTypeFor(displayName).split("/")[1];
        } catch (Exception e) {
            Toast.makeText(hostActivity, R.string.image_not_selected, Toast.LENGTH_SHORT).show();
            e.printStackTrace();

            return;

        }


        // GIF and BMP sources are turned away with the same toast before cropping starts.
        if (mime.contains("gif") || mime.contains("bmp")) {

            Toast.makeText(hostActivity, R.string.image_not_selected, Toast.LENGTH_SHORT).show();
            return;

        }

        // The cropped output goes to one fixed "cropped" file in the cache directory, and passing
        // this fragment sends the crop result to its onActivityResult.
        ImagePickerUtils.of(sourceUri, Uri.fromFile(
                new File(getActivity().getCacheDir(), "cropped")))
                .configure()
                .start(hostActivity, this);

    }

    private void handleCropResult(int resultCode, Intent result) throws Throwable {
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // A null output Uri is skipped; an IOException while processing is printed and the
            // avatar stays as it was.
            Uri resultUri = ImagePickerUtils.getOutput(result);
            if (resultUri != null) {
                try {
                    processPickedImage(resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == 404) {
            // For the 404 result the crop screen's error message is shown as a toast.
            Toast.makeText(hostActivity, ImagePickerUtils.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void processPickedImage(Uri photoURI) throws Throwable {
        String path = photoURI.getPath();
        try {
            ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                    .getMethod("\u02ca", String.class, Context.class).invoke(null, path, hostActivity);
        } catch (Throwable e) {
            throw e.getCause();
        }
        File filesToBeUploaded = new File(photoURI.getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size; a static method then picks inSampleSize for
        // a 120 by 120 target, and the second decode loads the downsampled bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filesToBeUploaded.getAbsolutePath(), options);
        try {
            options.inSampleSize = (Integer) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                    .getMethod("\u0971", BitmapFactory.Options.class, int.class, int.class)
                    .invoke(null, options, 120, 120);
        } catch (Throwable e) {
            throw e.getCause();
        }
        options.inJustDecodeBounds = false;
        actualPhotoBitmap = BitmapFactory.decodeFile(filesToBeUploaded.getAbsolutePath(), options);
        try {
            // The avatar image is derived from the downsampled bitmap by a static method and shown
            // on the circle background.
            circleAvatarBitmap = (Bitmap) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                    .getMethod("\u02cf", Bitmap.class).invoke(null, actualPhotoBitmap);
        } catch (Throwable e) {
            throw e.getCause();
        }
        avatarView.setBackgroundResource(R.drawable.avatar_circle);
        avatarView.setImageBitmap(circleAvatarBitmap);
        Bitmap thumb = null;
        try {
            try {
                // If building the preview runs out of memory, the error is printed and thumb stays
                // null.
                thumb = (Bitmap) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                        .getMethod("\u0971", Bitmap.class, int.class).invoke(null, actualPhotoBitmap, 10);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        photoPreviewView.setBackground(new BitmapDrawable(thumb));
        // delete the camera capture file after processing
        File file1 = tempImageUri == null ? null : new File(tempImageUri.getPath().toString());

        if (file1 != null && file1.exists()) {

            if (file1.delete()) {
                Log.d(logTag, "File Deleted....");
            }
        }

    }

    public void savePreferences() throws Throwable {
        // Writes name and status under the same keys populateProfile reads, each with a false
        // flag, then passes the name to a static method.
        try {
            ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                    .getMethod("\u02cb", String.class, String.class, boolean.class)
                    .invoke(preferences, "profileName", getUsernameText(), false);
        } catch (Throwable e) {
            throw e.getCause();
        }
        try {
            ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                    .getMethod("\u02cb", String.class, String.class, boolean.class)
                    .invoke(preferences, "statusMessage", getStatusText(), false);
        } catch (Throwable e) {
            throw e.getCause();
        }

        try {
            ((Class<?>) ClassResolver.resolve(45, 3, '\0'))
                    .getMethod("\u02cf", String.class).invoke(null, getUsernameText());
        } catch (Throwable e) {
            throw e.getCause();
        }

        // With the default photo, the stored thumbnail is deleted so the next populateProfile
        // falls back to the avatar; otherwise the current photo becomes the thumbnail.
        if (defaultPhotoUsed) {
            try {
                ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                        .getMethod("\u02cb", String.class, boolean.class)
                        .invoke(preferences, "DefaultProfilePicSaved", true);
            } catch (Throwable e) {
                throw e.getCause();
            }

            File file = new File((String) ((Class<?>) ClassResolver.resolve(51, 3, '\0')).getField("\u0971\u02bb").get(null));
            if (file.exists()) {
                if (file.delete()) {
                    Log.d(logTag, "File Deleted....");
                }
            }
        } else {
            saveThumbnail(actualPhotoBitmap);
            try {
                ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                        .getMethod("\u02cb", String.class, boolean.class)
                        .invoke(preferences, "DefaultProfilePicSaved", false);
            } catch (Throwable e) {
                throw e.getCause();
            }
            defaultPhotoUsed = false;
        }
        // The avatar image is written in both cases; then isAppRegistered is stored as true and a
        // final static no-argument method runs.
        saveProfilePhoto(circleAvatarBitmap);

        try {
            ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
                    .getMethod("\u02cb", String.class, boolean.class)
                    .invoke(preferences, "isAppRegistered", true);
        } catch (Throwable e) {
            throw e.getCause();
        }
        try {
            ((Class<?>) ClassResolver.resolve(75, 3, '\0')).getMethod("\u0971").invoke(null);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    public String getStatusText() {
        // Trimmed, and an empty result becomes the default status message, so "   " is saved as
        // that message.
        String status = statusField.getText().toString().trim();
        if (status == null || status.equals("")) {
            status = getResources().getString(R.string.statusDefaultMsg);
        }
        return status;
    }

    public String getUsernameText() {
        // Returned untrimmed; onTextChanged validates the trimmed text, while onSaveClicked and
        // saveProfile use this raw value.
        return usernameField.getText().toString();
    }

    private void focusUsernameField() {
        // Focus is enabled before it is requested, since a non-focusable view cannot take focus;
        // the cursor is shown only in this field.
        usernameField.setFocusable(true);
        usernameField.setFocusableInTouchMode(true);
        usernameField.requestFocus();
        statusField.setCursorVisible(false);
        usernameField.setCursorVisible(true);
    }

    private void focusStatusField() {
        // Mirror of focusUsernameField for the status field.
        statusField.setFocusable(true);
        statusField.setFocusableInTouchMode(true);
        statusField.requestFocus();
        usernameField.setCursorVisible(false);
        statusField.setCursorVisible(true);
    }

    public void toggleOptionsPanel() throws Throwable {
        // Visibility is judged by the suggestions layout, which showOptionsPanel and
        // hideOptionsPanel switch together with the options panel.
        if (suggestionsLayout.getVisibility() == View.VISIBLE) {
            hideOptionsPanel();
        } else {
            try {
                ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
                        .getMethod("\u02cf", EditText.class).invoke(null, statusField);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // When opening, statusField goes to a static method first and the panels appear 200 ms
            // later through a Handler on the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOptionsPanel();
                }
            }, 200);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching a field focuses it and closes the panels; activeEditor is not changed here,
        // since only the two editor methods set it.
        switch (v.getId()) {
            case R.id.statusField:
                focusStatusField();
                hideOptionsPanel();
                break;
            case R.id.usernameField:
                focusUsernameField();
                hideOptionsPanel();
                break;
            case R.id.avatarView:
                Log.d(logTag, "ONtOUCH");
                break;
            default:
                break;
        }
        return false;
    }

    private void showOptionsPanel() {
        optionsPanel.setVisibility(View.VISIBLE);
        suggestionsLayout.setVisibility(View.VISIBLE);
        // The scroll runs after the panels are made visible.
        scrollToBottom();
    }

    private void scrollToBottom() {
        // The full scroll to the bottom is posted to run 200 ms later.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 200);
    }

    public void hideOptionsPanel() {
        optionsPanel.setVisibility(View.GONE);
        suggestionsLayout.setVisibility(View.GONE);
    }

    private void resetPhoto() {
        // Both bitmaps point at the same decoded avatar; setting defaultPhotoUsed makes
        // savePreferences delete the thumbnail and makes showPhotoOptions offer the two-item list.
        circleAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
        actualPhotoBitmap = circleAvatarBitmap;
        avatarView.setImageBitmap(circleAvatarBitmap);
        photoPreviewView.setBackgroundResource(R.color.profile_preview_background);
        defaultPhotoUsed = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps onlineVisibility in step with the toggle; saveProfile passes the value on.
        onlineVisibility = isChecked;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Username watcher: a trimmed name that profileUpdater accepts enables the save button and
        // sets userPhotoChanged, and any other name disables the button.
        if (profileUpdater.isValidName(s.toString().trim())) {
            saveButton.setBackgroundResource(R.drawable.done_button_selector);
            saveButton.setEnabled(true);
            userPhotoChanged = true;
        } else {
            saveButton.setBackgroundResource(R.drawable.done_button_disabled);
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, so the original throwable propagates
        // unchanged; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(t)".
        throw (T) thrown;
    }

    /**
     * Tag object set on the two fields, holding the integer resource value chosen in
     * setupFieldTags.
     */
    class ViewTag {

        public int value;

        public ViewTag(int value) {
            this.value = value;
        }

    }

}
