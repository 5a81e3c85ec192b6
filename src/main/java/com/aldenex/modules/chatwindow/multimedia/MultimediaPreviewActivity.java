/*
 * Shows a full-screen preview of an image or video passed in the launching intent, lets the user
 * choose a timer value or turn it off, and returns the file path, mime type and chosen time to the
 * caller when send is tapped. onCreate reads the extras and calls showPreview, which builds the
 * preferences object held in preferences4, wires the views, loads the image and reads the saved
 * timer. The timer lives in cypherTime, hasCypherTime and pendingCypherTime, which the click,
 * long-click and dialog callbacks keep in step with the label and send-button drawable. Several
 * helpers are resolved at run time through ReflectiveBootstrap and called with Method.invoke.
 */
package com.aldenex.modules.chatwindow.multimedia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.crosscutting.reusable.CustomTextView;
import com.aldenex.modules.chatwindow.ChatViewActivity;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.core.CyferTimeDialog;
import app.core.CyferTimeListener;
import app.core.ReflectiveBootstrap;
import app.core.ZoomImageAttacher;

import org.jivesoftware.smack.R;

/**
 * This is the activity where preview of multimedia content is shown, before
 * the send button is pressed.
 */
public class MultimediaPreviewActivity extends BaseActivity implements View.OnClickListener, CyferTimeListener, View.OnLongClickListener {

    /**
     * Wrapped by the ZoomImageAttacher in loadImage for images, or given the video thumbnail as
     * its background for videos.
     */
    private ImageView imageView;
    private RelativeLayout leftLayout, topLayout, bottomLayout;
    private ImageView sendButton;
    private CyferTimeDialog cypherTimeDialog;
    private Serializable preferences4;
    /**
     * Timer value in the units passed by onTimeSelected. It is forced to 0 on send when
     * hasCypherTime is false, so the value set by resetCypherTime is not sent.
     */
    private int cypherTime;
    /**
     * True while a timer is active. It chooses between the red label with the cipher drawable and
     * the grey label with the disabled drawable, and decides what a long press on send does.
     */
    private boolean hasCypherTime;
    private String filePath;
    private String contactName;
    /**
     * Holds the result of the CIPHER_DEFAULT_TIME call. resetCypherTime restores pendingCypherTime
     * from it.
     */
    private int defaultCypherTime;
    private CustomTextView cypherTimeText;
    /**
     * Value the timer dialog opens with. checkPlayServices copies cypherTime into it, and
     * resetCypherTime sets it back to defaultCypherTime.
     */
    private int pendingCypherTime;
    private ZoomImageAttacher photoView;
    /**
     * Starts false, so the first photo tap takes the branch that sets it to true.
     */
    private boolean controlsVisible;
    private String mimeType;
    private ArrayList<String> filePaths = new ArrayList<String>();
    private ArrayList<String> filePathList = new ArrayList<String>();
    /**
     * While true, the next send tap makes the preference call for the long-press key and may show
     * the hint toast. showPreview turns it on, and the toast or a long press turns it off.
     */
    private boolean isSendPressEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any Throwable from the steps below, checked or not, is rethrown unchanged through
        // sneakyThrow, because onCreate cannot declare checked exceptions.
        try {
            super.onCreate(savedInstanceState);

            final int class_param = getResources().getString(R.string.app_name).substring(0, 5).codePointAt(0) + 24;
            final int method_param = (getPackageName().codePointAt(9) - 94);
            final char publicCode = (char) (getResources().getString(R.string.inactivity_checked).substring(12, 13).length() - 1);

            // Before the layout is set, a static field of one class resolved at run time is read
            // and passed to a static method of a second resolved class.
            Class<?> class3 = (Class<?>) ReflectiveBootstrap.resolveClass(class_param, method_param, publicCode);
            Object value3 = class3.getField("\u0971\u02ce").get(null);
            try {
                Class<?> class4 = (Class<?>) ReflectiveBootstrap.resolveClass(getPackageName().codePointAt(2) - 64,
                        getResources().getString(R.string.default_share).substring(6, 7).length() + 2,
                        (char) (getPackageName().codePointAt(3) - 46));
                Method method4 = class4.getMethod("\u02ce", String.class);
                method4.invoke(null, value3);
            } catch (Throwable t) {
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException, so rethrowing the cause surfaces the target's own
                // exception. The other reflective catch blocks in this file follow the same
                // pattern.
                throw t.getCause();
            }
            setContentView(R.layout.multimedia_preview_layout);

            Bundle b = getIntent().getExtras();
            filePath = b.getString("MESSAGE_FILE_PATH");
            contactName = b.getString("CONTACT_DISPLAY_NAME");
            mimeType = b.getString("MIME_TYPE");
            // When a "list" extra is present, its first entry replaces MESSAGE_FILE_PATH as the
            // previewed file, so that list must hold at least one path.
            if (b.containsKey("list")) {
                filePathList = b.getStringArrayList("list");
                filePath = filePathList.get(0);
            }

            showPreview(filePath, mimeType);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Order matters here: preferences4 must be built first, because the timer calls below are
     * invoked on it.
     */
    private void showPreview(String filePath, String mimeType) throws Throwable {
        //set a preference obj
        try {
            preferences4 = (Serializable) ((Class) ReflectiveBootstrap.resolveClass(
                    getResources().getString(2131034162).substring(0, 16).length() + 67,
                    getResources().getString(2131034223).substring(6, 7).codePointAt(0) - 29,
                    (char) (getResources().getString(2131034468).substring(5, 6).length() - 1)))
                    .getDeclaredConstructor(Context.class).newInstance(this);
        } catch (Throwable t) {
            throw t.getCause();
        }
        //assign the cyer time default value to the variable from the prefernces
        try {
            // Receives an Integer from the call, given the key CIPHER_DEFAULT_TIME and the
            // fallback 5.
            defaultCypherTime = (Integer) ((Class) ReflectiveBootstrap.resolveClass(getPackageName().codePointAt(5) - 31,
                    getPackageName().codePointAt(4) - 96, (char) (getPackageName().length() - 12)))
                    .getMethod("\u02cf", String.class, int.class).invoke(preferences4, "CIPHER_DEFAULT_TIME", 5);
        } catch (Throwable t) {
            throw t.getCause();
        }
        // Only a starting value; cypherTime is replaced further down by the
        // PREF_USER_SELECTED_CYFR_TIME call.
        cypherTime = defaultCypherTime;

        imageView = (ImageView) findViewById(R.id.imageView);
        topLayout = (RelativeLayout) findViewById(R.id.mm_preview_top_panel);
        leftLayout = (RelativeLayout) findViewById(R.id.mm_preview_back_button);
        ImageView cancel = (ImageView) findViewById(R.id.cancelBtn);
        sendButton = (ImageView) findViewById(R.id.sendBtn);
        TextView contactNameTitle = (TextView) findViewById(R.id.contact_name_title_view);
        ImageView videoPlayButton = (ImageView) findViewById(R.id.video_play_button);
        contactNameTitle.setText(getResources().getString(R.string.contact_name) + " " + contactName);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        //pass the file path to a helper class resolved at runtime
        try {
            ((Class) ReflectiveBootstrap.resolveClass(getPackageName().codePointAt(7) - 37,
                    getPackageName().codePointAt(10) - 105,
                    (char) (getResources().getString(2131034217).substring(4, 5).length() - 1)))
                    .getMethod("\u02ca", String.class, Context.class).invoke(null, filePath, this);
        } catch (Throwable t) {
            throw t.getCause();
        }

        // The image is loaded only when a path exists. loadImage also checks that the file exists.
        if (filePath != null) {
            loadImage(filePath);
        }

        leftLayout.setOnClickListener(this);
        cancel.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Fires once while the screen is being set up, with FLAG_IGNORE_VIEW_SETTING so the view's
        // own haptic setting does not block it.
        sendButton.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        sendButton.setOnLongClickListener(this);

        // Exact, case-sensitive match on "Video", and a null mime type skips it. Other mime types
        // keep only the image path taken above.
        if (mimeType != null && mimeType.equals("Video")) {
            //pass the video path to a helper class resolved at runtime
            try {
                ((Class) ReflectiveBootstrap.resolveClass(getResources().getString(R.string.app_name).substring(0, 5).codePointAt(4) - 26,
                        getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
                        .getMethod("\u02ca", String.class, Context.class).invoke(null, filePath, this);
            } catch (Throwable t) {
                throw t.getCause();
            }

            // A thumbnail is built only when the file exists. The match-parent layout params let
            // the background fill the preview area.
            if (new File(filePath).exists()) {
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, Thumbnails.MINI_KIND);
                Drawable bm = new BitmapDrawable(getResources(), thumb);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setBackground(bm);
            }
            videoPlayButton.setVisibility(View.VISIBLE);

        }
        // The listener is set for every mime type, but this method makes the button visible only
        // for videos.
        videoPlayButton.setOnClickListener(this);


        //set the cypher time field
        try {
            // Receives an Integer for PREF_USER_SELECTED_CYFR_TIME with the fallback 30. That
            // value decides the initial label and send-button state.
            cypherTime = (Integer) ((Class) ReflectiveBootstrap.resolveClass(getResources().getString(2131034409).substring(14, 15).length() + 82,
                    getResources().getString(2131034362).substring(10, 11).codePointAt(0) - 29,
                    (char) (getPackageName().length() - 12)))
                    .getMethod("\u02cf", String.class, int.class).invoke(preferences4, "PREF_USER_SELECTED_CYFR_TIME", 30);
        } catch (Throwable t) {
            throw t.getCause();
        }

        cypherTimeText = (CustomTextView) findViewById(R.id.cyfr_time_text);
        cypherTimeText.setOnClickListener(this);

        // A value of 0 means no timer: grey default label, disabled drawable, and hasCypherTime
        // false.
        if (cypherTime == 0) {
            cypherTimeText.setText(getResources().getString(R.string.default_cypher_time_0));
            cypherTimeText.setTextColor(getResources().getColor(R.color.darkest_grey));
            sendButton.setBackgroundResource(R.drawable.white_disabled);
            hasCypherTime = false;
        } else {
            Object strTime;
            try {
                // The value is multiplied by 1000 before it is turned into a string, so 30 is
                // passed as "30000". The CharSequence that comes back becomes the label text.
                strTime = ((Class) ReflectiveBootstrap.resolveClass(getPackageName().codePointAt(8) - 41,
                        getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
                        .getMethod("\u0971", String.class, Context.class).invoke(null, "" + cypherTime * 1000, this);
            } catch (Throwable t) {
                throw t.getCause();
            }
            final CustomTextView customTextView = cypherTimeText;
            customTextView.setText((CharSequence) strTime);
            cypherTimeText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            sendButton.setBackgroundResource(R.drawable.white_cipher_time);
            hasCypherTime = true;
        }
        isSendPressEnabled = true;
        // The switch in onClick has no case for this view's id, so taps on the image fall through
        // to the default branch and do nothing there.
        imageView.setOnClickListener(this);
    }


    /**
     * Shows the image at the given path and toggles the panels on a photo tap.
     *
     * @param filePath
     */
    private void loadImage(String filePath) throws Throwable {
        // When the file is missing, nothing is loaded and no tap listener is attached, so the
        // panels cannot be toggled.
        File imgFile = new File(filePath);

        if (imgFile.exists()) {

            Bitmap bitmap;
            try {
                bitmap = (Bitmap) ((Class) ReflectiveBootstrap.resolveClass(getResources().getString(2131034331).substring(12, 13).codePointAt(0) + 43,
                        getResources().getString(2131034339).substring(84, 86).length() + 1,
                        (char) (getResources().getString(2131034358).substring(2, 3).length() - 1)))
                        .getMethod("\u02ca", Context.class, File.class).invoke(null, this, imgFile);
            } catch (Throwable t) {
                throw t.getCause();
            }
            imageView.setImageBitmap(bitmap);

            // Wraps the image view for zoom and panning, and its photo-tap callback flips
            // controlsVisible.
            photoView = new ZoomImageAttacher(imageView);
            photoView.setOnPhotoTapListener(new ZoomImageAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    try {
                        if (topLayout.getVisibility() == View.VISIBLE) {

                        }

                        // Each tap alternates between the two branches. Both call the same pair of
                        // method names on the two panels, with the panels swapped. getMethod
                        // matches parameter types exactly, so RelativeLayout.class and View.class
                        // pick different overloads.
                        if (controlsVisible) {
                            controlsVisible = false;
                            RelativeLayout layout = bottomLayout;
                            try {
                                ((Class) ReflectiveBootstrap.resolveClass(75, 3, '\0')).getMethod("\u02cf", RelativeLayout.class).invoke(null, layout);
                            } catch (Throwable t) {
                                throw t.getCause();
                            }

                            layout = topLayout;
                            try {
                                ((Class) ReflectiveBootstrap.resolveClass(75, 3, '\0')).getMethod("\u02ca", View.class).invoke(null, layout);
                            } catch (Throwable t) {
                                throw t.getCause();
                            }
                        } else {
                            controlsVisible = true;
                            RelativeLayout layout = topLayout;
                            try {
                                ((Class) ReflectiveBootstrap.resolveClass(75, 3, '\0')).getMethod("\u02cf", View.class).invoke(null, layout);
                            } catch (Throwable t) {
                                throw t.getCause();
                            }

                            layout = bottomLayout;
                            try {
                                ((Class) ReflectiveBootstrap.resolveClass(75, 3, '\0')).getMethod("\u02ca", RelativeLayout.class).invoke(null, layout);
                            } catch (Throwable t) {
                                throw t.getCause();
                            }
                        }
                    } catch (Throwable t) {
                        // The listener method cannot declare checked exceptions, so anything
                        // thrown by the calls above is rethrown through sneakyThrow.
                        throw sneakyThrow(t);
                    }
                }
            });
        }
    }

    //=============================================================================================

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Back and cancel finish without calling setResult, so the caller receives
                // RESULT_CANCELED.
                case R.id.mm_preview_back_button:
                case R.id.cancelBtn:

                    finish();
                    break;

                case R.id.sendBtn:

                    // When the timer is off, the value sent is 0, even though resetCypherTime
                    // leaves cypherTime at 30.
                    if (hasCypherTime == false) {
                        cypherTime = 0;
                    }
                    //Check for the setting
                    if (isSendPressEnabled) {

                        boolean isLongPressed;
                        try {
                            // Receives a Boolean for PREF_IS_SEND_LONG_PRESSED_IN_MM_PREVIEW with
                            // the fallback false. onLongClick passes true under the same key.
                            isLongPressed = (Boolean) ((Class) ReflectiveBootstrap.resolveClass(getPackageName().length() + 71,
                                    getResources().getString(2131034182).substring(14, 15).length() + 2,
                                    (char) (getPackageName().codePointAt(8) - 116)))
                                    .getMethod("\u02cf", String.class, boolean.class).invoke(preferences4, "PREF_IS_SEND_LONG_PRESSED_IN_MM_PREVIEW", false);
                        } catch (Throwable t) {
                            throw t.getCause();
                        }

                        // The hint toast appears at most once per activity because
                        // isSendPressEnabled is then cleared. The send itself is not blocked:
                        // control still reaches the result code below.
                        if (!isLongPressed) {
                            String msg = getString(R.string.press_long);
                            Toast otherToast;
                            try {
                                otherToast = (Toast) ((Class) ReflectiveBootstrap.resolveClass(getPackageName().codePointAt(3) + 29,
                                        getPackageName().length() - 9,
                                        (char) (getResources().getString(2131034252).substring(6, 7).codePointAt(0) - 32)))
                                        .getMethod("\u0971", Context.class, String.class, int.class).invoke(null, this, msg, Toast.LENGTH_LONG);
                            } catch (Throwable t) {
                                throw t.getCause();
                            }
                            otherToast.show();

                            isSendPressEnabled = false;
                        }

                    }
                    // Passes the final cypherTime under CYFER_TIME_FOR_VIDEO on every send, images
                    // included, before the result intent is built.
                    try {
                        ((Class) ReflectiveBootstrap.resolveClass(getResources().getString(2131034433).substring(0, 20).length() + 63,
                                getResources().getString(2131034298).substring(43, 45).codePointAt(0) - 43,
                                (char) (getResources().getString(2131034440).substring(25, 26).codePointAt(0) - 32)))
                                .getMethod("\u02ce", String.class, int.class).invoke(preferences4, "CYFER_TIME_FOR_VIDEO", cypherTime);
                    } catch (Throwable t) {
                        throw t.getCause();
                    }

                    // Result extras for the caller: the path (the first list entry when a list was
                    // given), the timer value and the mime type.
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE_FILE_PATH", filePath);
                    intent.putExtra("USER_SELECTED_CIPHER_TIME", cypherTime);
                    intent.putExtra("MIME_TYPE", mimeType);
                    // When opened from a share flow, the contact item passed in is copied back
                    // along with its address, and ChatViewActivity is set as the intent's target
                    // class.
                    if (getIntent().getBooleanExtra("isFromShare", false)) {
                        intent.putExtra("isFromShare", true);

                        ContactItemDTO item = getIntent().getParcelableExtra("contact_item");
                        intent.putExtra("contact_item", item);
                        intent.putExtra("JABBER_ID", item.getAddress());

                        intent.setClass(this, ChatViewActivity.class);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        intent.putExtra("return-data", true);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                    break;

                case R.id.video_play_button:
                    Intent viewMediaIntent = new Intent();
                    viewMediaIntent.setAction(Intent.ACTION_VIEW);
                    viewMediaIntent.setDataAndType(Uri.parse("file://" + filePath), "video/*");
                    try {
                        startActivity(viewMediaIntent);
                    } catch (ActivityNotFoundException e) {
                        // Without a matching app, startActivity throws, and a short toast is shown
                        // instead of crashing.
                        Toast.makeText(this, "No Application is installed to support this file format.", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.cyfr_time_text:
                    //let the user pick a cypher time
                    showCypherTimeDialog();
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Shows the selected cypher time on the screen and stores it in the preferences.
     */
    public void checkPlayServices() {
        // Called from onTimeSelected after cypherTime is set. It shows the chosen time and passes
        // it under PREF_USER_SELECTED_CYFR_TIME.
        try {
            hasCypherTime = true;
            // Makes the dialog open on the newly chosen value the next time it is shown.
            pendingCypherTime = cypherTime;
            Object strTime;
            try {
                // Formats the value the same way as showPreview: multiplied by 1000 and passed as
                // a string.
                strTime = ((Class) ReflectiveBootstrap.resolveClass(getResources().getString(2131034181).substring(2, 3).length() + 74,
                        getPackageName().length() - 9,
                        (char) (getResources().getString(2131034401).substring(22, 23).codePointAt(0) - 32)))
                        .getMethod("\u0971", String.class, Context.class).invoke(null, "" + pendingCypherTime * 1000, this);
            } catch (Throwable t) {
                throw t.getCause();
            }
            CustomTextView customTextView = cypherTimeText;
            customTextView.setText((CharSequence) strTime);
            cypherTimeText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            try {
                ((Class) ReflectiveBootstrap.resolveClass(getResources().getString(2131034375).substring(11, 12).codePointAt(0) + 51,
                        getResources().getString(2131034494).substring(6, 7).length() + 2,
                        (char) (getPackageName().codePointAt(2) - 109)))
                        .getMethod("\u02ce", String.class, int.class).invoke(preferences4, "PREF_USER_SELECTED_CYFR_TIME", pendingCypherTime);
            } catch (Throwable t) {
                throw t.getCause();
            }
            // Switches the send button to the timer drawable, matching the non-zero branch of
            // showPreview.
            sendButton.setBackground(getResources().getDrawable(R.drawable.white_cipher_time));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Dialog callback. It relies on cypherTimeDialog having been set by showCypherTimeDialog
     * before the dialog reports a choice.
     */
    @Override
    public void onTimeSelected(int cypher_time_secs) {
        // cypherTime must be set before checkPlayServices, which copies it into pendingCypherTime
        // and formats it.
        hasCypherTime = true;
        cypherTime = cypher_time_secs;
        checkPlayServices();
        cypherTimeDialog.dismiss();
    }

    /**
     * Dismissing the dialog without a choice turns the timer off: the stored value is reset, the
     * label goes grey and the send button shows the disabled drawable.
     */
    @Override
    public void onCancel() {
        resetCypherTime();
        hasCypherTime = false;
        resetSendButton();
        cypherTimeDialog.dismiss();
    }

    /**
     * Returning true for the send button consumes the long press. Other views return false.
     */
    @Override
    public boolean onLongClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.sendBtn: {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
                    sendButton.startAnimation(shake);
                    // After a long press, later send taps skip the preference check and the hint
                    // toast.
                    isSendPressEnabled = false;
                    try {
                        ((Class) ReflectiveBootstrap.resolveClass(getResources().getString(2131034165).substring(0, 21).length() + 62,
                                getPackageName().codePointAt(9) - 94,
                                (char) (getResources().getString(2131034330).substring(8, 9).length() - 1)))
                                .getMethod("\u02cb", String.class, boolean.class).invoke(preferences4, "PREF_IS_SEND_LONG_PRESSED_IN_MM_PREVIEW", true);
                    } catch (Throwable t) {
                        throw t.getCause();
                    }

                    // A long press toggles the timer. With a timer active it resets and greys out,
                    // as in onCancel. With no timer it opens the picker dialog.
                    if (hasCypherTime) {
                        resetCypherTime();
                        hasCypherTime = false;
                        sendButton.setBackground(getResources().getDrawable(R.drawable.white_disabled));
                        cypherTimeText.setText(getResources().getString(R.string.default_cypher_time_0));
                        cypherTimeText.setTextColor(getResources().getColor(R.color.darkest_grey));
                    } else {
                        showCypherTimeDialog();
                    }
                    return true;
                }
                default:
                    return false;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Used by onCancel and by onLongClick when it turns the timer off. It passes 0 under
     * PREF_USER_SELECTED_CYFR_TIME, which showPreview treats as no timer.
     */
    private void resetCypherTime() {
        try {
            this.pendingCypherTime = defaultCypherTime;
            // Gives cypherTime a non-zero value of 30 while the timer is off. The send handler
            // replaces it with 0 because hasCypherTime is false at that point.
            this.cypherTime = 30;
            try {
                ((Class) ReflectiveBootstrap.resolveClass(getResources().getString(2131034290).substring(34, 36).length() + 81,
                        getResources().getString(2131034398).substring(6, 7).length() + 2,
                        (char) (getResources().getString(2131034254).substring(6, 7).codePointAt(0) - 32)))
                        .getMethod("\u02ce", String.class, int.class).invoke(preferences4, "PREF_USER_SELECTED_CYFR_TIME", 0);
            } catch (Throwable t) {
                throw t.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A new dialog is created on each call and kept in cypherTimeDialog, which the two dialog
     * callbacks dismiss. It opens on pendingCypherTime.
     */
    private void showCypherTimeDialog() throws Throwable {
        cypherTimeDialog = new CyferTimeDialog(this, this.pendingCypherTime);
        cypherTimeDialog.show();


    }

    /**
     * Applies the same grey label and disabled drawable as the zero branch of showPreview. It does
     * not touch hasCypherTime, so callers set that themselves.
     */
    private void resetSendButton() {
        cypherTimeText.setText(getResources().getString(R.string.default_cypher_time_0));
        cypherTimeText.setTextColor(getResources().getColor(R.color.darkest_grey));
        sendButton.setBackgroundResource(R.drawable.white_disabled);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked, so a checked Throwable escapes undeclared. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)"; the method
        // never returns normally.
        throw (T) thrown;
    }

}
