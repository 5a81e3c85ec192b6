/*
 * Shows one chat photo full screen. For messages whose flags are 19 or 24, it also runs a
 * countdown shown in the title while the screen is in front. onCreate sets the window flags,
 * inflates the layout, registers for deletion events, creates a service object by reflection,
 * loads the image named by "mediaUri" and wires tap-to-toggle controls. The countdown starts in
 * onResume and is cancelled in onPause, which also passes the message id, timestamp and current
 * time to the service. Back and onStart2 return the message to the caller for those two flag
 * values, and deleting the shown message closes the screen.
 */
package com.aldenex.modules.chatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.crosscutting.reusable.BaseActivity;

import java.io.File;
import java.io.Serializable;

import app.core.MediaCountDownTimer2;
import app.core.MessageDeleteRegistrar;
import app.core.OnMessageDeletedListener;
import app.core.PhotoTapAttacher;
import app.core.ReflectiveBootstrap;

public class MediaPhotoViewActivity extends BaseActivity implements OnMessageDeletedListener {

    private static final String TAG = "MediaPhotoViewActivity";

    private ImageView photoView;
    private PhotoTapAttacher photoViewAttacher;
    private MessageDeleteRegistrar eventRegistrar;
    private MediaCountDownTimer2 countdownTimer;
    private TextView titleView;
    /**
     * Created in onCreate with this activity as its Context argument. startCountdown and onPause
     * invoke methods on it, so it must exist before onResume runs.
     */
    private Serializable serviceInstance;
    private RelativeLayout controlsLayout;
    /**
     * Read from "EXTRA_MESSAGEDTO". onResume, onPause, returnMessageResult and onMessageDeleted
     * read it directly, so the extra is required.
     */
    private MessageDTO message;
    private ImageView backButton;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Classes, fields and methods below are resolved through the reflective bootstrap.
            Object fieldValue = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034348).substring(2, 3).codePointAt(0) + 40, getResources().getString(2131034330).substring(8, 9).length() + 2, (char) (getResources().getString(2131034474).substring(2, 3).codePointAt(0) - 32))).getField("\u02cb\u0971").get(null);
            try {
                ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(9) - 52, getPackageName().length() - 9, (char) (getPackageName().codePointAt(3) - 46))).getMethod("\u02ce", new Class[]{String.class}).invoke(null, new Object[]{fieldValue});
            } catch (Throwable e) {
                throw e.getCause();
            }

            // FLAG_SECURE, which blocks screenshots and display on non-secure screens, is added
            // only when the reflectively read boolean is false.
            if (!(((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(8) - 47, getResources().getString(2131034187).substring(3, 4).codePointAt(0) - 29, (char) (getPackageName().codePointAt(8) + 25405))).getField("\u1423").getBoolean(null))) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }


            // Passing the flag as both value and mask sets that one bit and leaves the other
            // window flags unchanged.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_show_media);

            // This registers the deletion registrar so onMessageDeleted can close the viewer.
            // unregisterDeletionWatcher in onDestroy undoes it.
            registerDeletionWatcher();

            try {
                serviceInstance = (Serializable) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034281).substring(12, 13).codePointAt(0) - 23, getPackageName().codePointAt(8) - 113, (char) (getPackageName().length() + 42230))).getDeclaredConstructor(Context.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }

            photoView = (ImageView) findViewById(R.id.chat_image_view);
            controlsLayout = (RelativeLayout) findViewById(R.id.controlsLayout);

            backButton = (ImageView) findViewById(R.id.backButton);

            backButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                   onBackPressed();
                }
            });

            titleView = (TextView) findViewById(R.id.titleTextView);

            Intent intent = getIntent();

            Uri mediaUri = intent.getParcelableExtra("mediaUri");

            // Only the path of the Uri is used, so the extra must point to a local file.
            File image = new File(mediaUri.getPath());


            message = intent.getParcelableExtra("EXTRA_MESSAGEDTO");

            Bitmap bitmap;
            try {
                // The bitmap is produced by a reflectively resolved static method that takes this
                // Context and the file.
                bitmap = (Bitmap) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034334).substring(11, 12).length() + 74, getResources().getString(2131034355).substring(3, 4).length() + 2, (char) (getPackageName().length() - 12))).getMethod("\u02ca", new Class[]{Context.class, File.class}).invoke(null, new Object[]{this, image});
            } catch (Throwable e) {
                throw e.getCause();
            }

            photoView.setImageBitmap(bitmap);

            photoViewAttacher = new PhotoTapAttacher(photoView);

            photoViewAttacher.setOnPhotoTapListener(new PhotoTapAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Each tap flips the controls between VISIBLE and GONE. Any non-VISIBLE state,
                    // including INVISIBLE, counts as hidden and becomes VISIBLE.
                    int visible = controlsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                    controlsLayout.setVisibility(visible);
                    Log.d(TAG, "TAP TAP...");
                }
            });
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The timer runs only for flags 19 and 24, the same values returnMessageResult checks.
        // Other messages show the photo without a countdown.
        if (message.getFlags() == 19 || message.getFlags() == 24) {
            startCountdown(message);
        }

    }

    private void startCountdown(MessageDTO message) {
        try {
            long startTime;
            try {
                // The start time comes from the service, keyed by message id. The result is
                // unboxed to long, so the method must return a non-null Long.
                startTime = (Long) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(10) - 99, getResources().getString(2131034304).substring(5, 6).length() + 2, (char) (getPackageName().length() + 42230))).getMethod("\u02ca", new Class[]{String.class}).invoke(serviceInstance, new Object[]{message.getMessageId()});
            } catch (Throwable e) {
                throw e.getCause();
            }


            // The timer receives the start time, a second long read reflectively, the message, and
            // the title view it writes to.
            countdownTimer = new MediaCountDownTimer2(this, startTime, ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034304).substring(5, 6).length() + 68, getPackageName().length() - 9, (char) (getResources().getString(2131034361).substring(3, 4).length() + 25520))).getField("\u1427\u02ca").getLong(null), message, this.titleView);

            // The timer is attached to the message before it starts, so the message returned to
            // the chat screen refers to this timer.
            message.setRichContent(countdownTimer);

            countdownTimer.start();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void cancelCountdown() {

        // The null check covers pauses and exits when no countdown was started, such as for other
        // flag values or before the first onResume.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

    }


    /**
     * The result is set only for flags 19 and 24; for other messages the caller gets the default
     * result.
     */
    private void returnMessageResult() {
        if (message.getFlags() == 19 || message.getFlags() == 24) {

            Intent chatIntent = new Intent(MediaPhotoViewActivity.this, ChatViewActivity.class);

            chatIntent.putExtra("EXTRA_MESSAGEDTO", message);

            chatIntent.putExtra("return-data", true);

            setResult(Activity.RESULT_OK, chatIntent);

            cancelCountdown();

        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling on every pause means the countdown advances only while the screen is in
        // front; the next onResume creates a fresh timer in place of this one.
        cancelCountdown();

        try {
            // Each pause passes the message id, its timestamp and System.currentTimeMillis() to
            // the service.
            try {
                ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034200).substring(6, 7).length() + 8, getPackageName().codePointAt(11) - 105, (char) (getPackageName().length() + 42230))).getMethod("\u02ce", new Class[]{String.class, long.class, long.class}).invoke(serviceInstance, new Object[]{message.getMessageId(), message.getTimestamp(), System.currentTimeMillis()});
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so no deletion callbacks reach a destroyed
        // activity.
        unregisterDeletionWatcher();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        returnMessageResult();
        super.onBackPressed();
    }

    /**
     * Same exit path as back, but finishes directly after setting the result.
     */
    public void onStart2() {
        returnMessageResult();
        finish();
    }


    private void registerDeletionWatcher() {

        eventRegistrar = new MessageDeleteRegistrar(this);
        eventRegistrar.register();

    }


    private void unregisterDeletionWatcher() {

        eventRegistrar.unregister();

    }

    @Override
    public void onMessageDeleted(String messageId) {

        // Only a deletion of the message shown here closes the viewer; ids for other messages are
        // ignored.
        if (this.message.getMessageId().equals(messageId)) {
            finish();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable from onCreate, startCountdown and
        // onPause without declaring it.
        throw (T) thrown;
    }

}
