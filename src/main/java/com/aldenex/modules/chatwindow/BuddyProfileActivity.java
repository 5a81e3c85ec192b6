/*
 * Shows one contact's profile screen. onCreate loads the contact whose key is the group name of
 * the parcelled "contact_item", builds a styled status label from its address, fills the name,
 * status and phone views, and picks either a stored avatar file or a default picture. All of this
 * runs inside one try block, and any failure is rethrown unchecked through sneakyThrow, so
 * creation stops. The close button is the only click handled.
 */
package com.aldenex.modules.chatwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;

import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.crosscutting.reusable.CustomTextView;

import java.io.File;

import app.core.ChatViewActivityManager;
import app.core.ReflectiveBootstrap;

public class BuddyProfileActivity extends BaseActivity implements View.OnClickListener {

    private ContactItemDTO contact;
    private ChatViewActivityManager contactRepository;
    private CustomTextView nameText;
    private CustomTextView statusText;
    private CustomTextView phoneText;
    private ImageView avatarView;
    private SpannableStringBuilder labelText;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Classes, fields and methods below are resolved through the reflective bootstrap.
            Object fieldValue = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(4) - 27, getResources().getString(2131034237).substring(16, 17).codePointAt(0) - 29, (char) (getResources().getString(2131034330).substring(8, 9).length() - 1))).getField("\u02bf").get(null);
            try {
                ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 33, getResources().getString(2131034384).substring(15, 16).codePointAt(0) - 29, (char) (getResources().getString(2131034274).substring(2, 3).length() - 1))).getMethod("\u02ce", new Class[]{String.class}).invoke(null, new Object[]{fieldValue});
            } catch (Throwable e) {
                // Unwraps the exception raised inside the reflectively invoked method so the outer
                // catch sees the underlying cause.
                throw e.getCause();
            }

            contactRepository = new ChatViewActivityManager(this);

            // The "contact_item" extra is required, because its group name is read on the next
            // step.
            ContactItemDTO contactItemDTO = getIntent().getParcelableExtra("contact_item");

            contact = contactRepository.getContactItem(contactItemDTO.getGroupName());

            String buddyName = contact.getAddress();

            try {
                // The label is built before the layout is inflated and is set on statusText only
                // after the views are found.
                labelText = (SpannableStringBuilder) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(3) + 29, getPackageName().length() - 9, (char) (getPackageName().codePointAt(3) - 46))).getMethod("\u02ce", new Class[]{Context.class, CharSequence.class}).invoke(null, new Object[]{this, buddyName});
            } catch (Throwable e) {
                throw e.getCause();
            }

            // The layout must be inflated before the findViewById calls, or they return null.
            setContentView(R.layout.activity_buddy_profile);

            avatarView = (ImageView) findViewById(R.id.avatarView);

            statusText = (CustomTextView) findViewById(R.id.buddyStatus);

            nameText = (CustomTextView) findViewById(R.id.buddyName);

            phoneText = (CustomTextView) findViewById(R.id.buddyPhone);

            closeButton = (ImageView) findViewById(R.id.closeButton);

            closeButton.setOnClickListener(this);

            statusText.setText(labelText);

            nameText.setText(contact.getJabberId());

            // The presence value is shown with a leading plus, e.g. 123 is displayed as "+123".
            phoneText.setText("+" + contact.getPresence());

            // The path joins a reflectively read directory, the separator, the presence value and
            // ".png", so the same value names both the phone line and the picture file.
            String fName = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 39, getResources().getString(2131034488).substring(0, 23).length() - 20, (char) (getPackageName().length() - 12))).getField("\u0971\u02bd").get(null) + File.separator + contact.getPresence() + ".png";

            // The stored picture is used only if the file exists and the subscription equals 601.
            // The null check comes first, so the comparison never unboxes null. In every other
            // case the default background is shown and any image drawable is cleared.
            if (!(new File(fName).exists()) || contact.getSubscription() == null || (contact.getSubscription()) != 601) {
                avatarView.setBackgroundResource(R.drawable.ic_profile_default_picture);
                avatarView.setImageDrawable(null);
            } else {
                Drawable avatarImg = Drawable.createFromPath(fName);
                avatarView.setBackground(null);
                avatarView.setBackgroundResource(R.drawable.background_avatar_view);
                avatarView.setImageDrawable(avatarImg);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeButton:
                this.finish();
                break;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
