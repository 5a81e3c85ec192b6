/*
 * Runs the profile editing screen. onCreate makes reflective setup calls, sets the layout, builds
 * a helper from this Context, hides the status image and starts a ProfilePresenter. Callbacks
 * drive the rest: onSuccess asks the fragment to save the profile, and onFinished saves its
 * preferences and moves to HomeActivity through onStart2. Errors become toasts, and code 404 also
 * sends the user back to WelcomeActivity. The paused and pendingNavigation fields pass a
 * navigation request that arrives while the screen is not active on to onResume. Reflective
 * failures are unwrapped with getCause and rethrown unchecked.
 */
package com.aldenex.modules.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.modules.home.HomeActivity;
import com.aldenex.modules.registration.WelcomeActivity;
import com.aldenex.modules.settings.AccountSettingsActivity;

import java.io.Serializable;

import app.core.ClassLookup;
import app.core.ItemCallback;
import app.core.LoginCallback;
import app.core.ErrorListener;
import app.core.NavigationCallback;
import app.core.ProfileEditFragment;
import app.core.ProfileEditor;
import app.core.ProfilePresenter;

public class ProfileEditingActivity extends BaseActivity implements View.OnClickListener, ItemCallback, LoginCallback, ErrorListener, NavigationCallback {

//Tag for debugging
    private static final String TAG = "ProfileEditingActivity";
    /**
     * Request code passed to startActivityForResult when account settings are opened from onClick.
     */
    private static final int REQUEST_ACCOUNT_SETTINGS = 3;

//UI Objects
    private ImageView statusImage;
    private ImageView avatarImage;
    private ProfileEditor header;
    private ProfileEditFragment fragment;
    private ProfilePresenter presenter;
    /**
     * True from onPause until the next onResume; onFinished and onResume both read it to decide
     * whether navigation may happen now.
     */
    protected boolean paused;
    /**
     * Set when onFinished arrives while isRunningState() is true, and consumed by onResume only if
     * paused is also true.
     */
    private boolean pendingNavigation;
    /**
     * Built reflectively in onCreate through a constructor taking a Context; the rest of this
     * class does not read it.
     */
    private Serializable proxyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Classes and members are resolved reflectively at runtime
            Object fieldValue = ((Class) ClassLookup.invokeInstance((getPackageName().length()+0x3c), (getPackageName().length()-0x9),(char) ((getResources().getString(2131034482).substring(0,17).length()-0x11)))).getField("\u0971").get(null);
            try {
                Object[] __methodArgs = new Object[1];
                __methodArgs[0] = fieldValue;
                ((Class) ClassLookup.invokeInstance((getPackageName().codePointAt(7)-0x43), (getPackageName().codePointAt(1)-0x6c),(char) ((getResources().getString(2131034391).substring(14,15).codePointAt(0)-0x20)))).getMethod("\u02CE", new Class[] {String.class }).invoke(null,__methodArgs);
            } catch (Throwable t) {
                // Unwraps the InvocationTargetException so that the invoked method's own exception
                // is what propagates.
                throw t.getCause();
            }
            // The content view is set only after the first reflective call, and before any
            // findViewById in initViews.
            setContentView(R.layout.activity_profile_editing);

            try {
                Object[] __methodArgs = new Object[1];
                __methodArgs[0] = this;
                proxyHelper = (Serializable) ((Class)(ClassLookup.invokeInstance((getResources().getString(2131034406).substring(51,52).codePointAt(0)+0x33), (getResources().getString(2131034186).substring(0,5).length()-0x2),(char) ((getPackageName().length()-0xc))))).getDeclaredConstructor(new Class[] { Context.class }).newInstance(__methodArgs);
            } catch (Throwable t) {
                throw t.getCause();
            }
            // initViews calls findViewById, so it must come after setContentView, and it also runs
            // before startPresenter.
            initViews();
            startPresenter();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private void initViews() throws Throwable {
        final TextView txtView = (TextView) findViewById(R.id.txtView);

        // The ProfileEditor is given this activity; txtView is only centered here and is not kept
        // in a field.
        header = new ProfileEditor(this);
        statusImage = (ImageView) findViewById(R.id.statusImageView);
        // Starting hidden makes onStart2 show its toast and makes onBackPressed call finish(),
        // because both test whether statusImage is gone.
        statusImage.setVisibility(View.GONE);
        txtView.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        // Only these two ids are handled; clicks on any other view do nothing.
        switch (v.getId()) {

            case R.id.statusImageView:
                // checkPlayServices makes a reflective call and then finishes this activity.
                checkPlayServices();
                break;

            case R.id.accountSettings:
                startActivityForResult(new Intent(this, AccountSettingsActivity.class), REQUEST_ACCOUNT_SETTINGS);
                break;
        }
    }

    @Override
    public void onFinished() throws Throwable {
        // Looked up fresh each time, and preferences are saved only when the fragment is attached.
        fragment = ((ProfileEditFragment) getSupportFragmentManager().findFragmentById(R.id.acm));
        if (fragment != null) {
            fragment.savePreferences();
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    try {
                        ((Class) ClassLookup.invokeInstance(0x4b, 0x03,(char) 0x00)).getMethod("\u0971", new Class[] {}).invoke(null, new Object[] {});
                    } catch (Throwable t) {
                        throw t.getCause();
                    }

                    // If isRunningState() is true, navigation waits in pendingNavigation for
                    // onResume. Otherwise it happens now unless the screen is paused, and a paused
                    // screen with isRunningState() false neither navigates nor records the
                    // request.
                    if (isRunningState()) {
                        pendingNavigation = true;
                    } else {
                        if (!paused) {
                            onStart2();
                        }
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
    }

    @Override
    public void onItemSelected(int error) {
        Log.d(TAG, "Failure Profile Saving");
        fragment = ((ProfileEditFragment) getSupportFragmentManager().findFragmentById(R.id.acm));
        // Passes the code to the fragment's own showErrorToast, not to this class's method of the
        // same name.
        fragment.showErrorToast(error);
    }

    public void onStart2() {
        try {
            // The static application flag is cleared before HomeActivity is launched.
            AldenexApplication.flagC = false;
            Intent intent = new Intent(ProfileEditingActivity.this, HomeActivity.class);
            // The extra's key is read from a static String field found reflectively, and its value
            // is always true.
            intent.putExtra((String) ((Class)ClassLookup.invokeInstance((getResources().getString(2131034304).substring(5,6).codePointAt(0)+0x13), (getPackageName().codePointAt(4)-0x60),(char) ((getResources().getString(2131034244).substring(11,12).codePointAt(0)-0x20)))).getField("\u02CC\u141D").get(null), true);
            // If HomeActivity is already in the task, the activities above it are finished instead
            // of a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The toast appears when the status image is missing or hidden, which is the state
            // initViews leaves it in.
            if (statusImage == null || statusImage.getVisibility() == View.GONE) {
                String toastMessage = getResources().getString(R.string.profile_ready);
                Toast toast;
                try {
                    Object[] __methodArgs = new Object[3];
                    __methodArgs[0] = this;
                    __methodArgs[1] = toastMessage;
                    __methodArgs[2] = Toast.LENGTH_LONG;
                    toast = (Toast) ((Class)ClassLookup.invokeInstance((getPackageName().codePointAt(1)-0x24), (getPackageName().length()-0x9),(char) ((getPackageName().codePointAt(1)-0x6f)))).getMethod("\u0971", new Class[] {Context.class,String.class,int.class }).invoke(null,__methodArgs);
                } catch (Throwable t) {
                    throw t.getCause();
                }
                toast.show();
            }
            // Ends this activity through checkPlayServices after HomeActivity has been started.
            checkPlayServices();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void onBackPressed() {
        final ProfileEditFragment fragment = ((ProfileEditFragment) getSupportFragmentManager().findFragmentById(R.id.acm));
        // A back press first closes an open options panel; only a second press leaves the screen.
        if (fragment.isOptionsPanelVisible()) {
            fragment.hideOptionsPanel();
        } else {
            // A visible status image gives the default back behaviour; otherwise the activity
            // finishes directly.
            if (statusImage != null && statusImage.getVisibility() != View.GONE) {
                super.onBackPressed();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG, "Login Success");
                    try {
                        ((Class) ClassLookup.invokeInstance(0x4b, 0x03,(char) 0x00)).getMethod("\u0971", new Class[] {}).invoke(null, new Object[] {});
                    } catch (Throwable t) {
                        throw t.getCause();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
    }

    @Override
    public void onLoginFailure() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.d(TAG, "Login failure");
                    try {
                        ((Class) ClassLookup.invokeInstance(0x4b, 0x03,(char) 0x00)).getMethod("\u0971", new Class[] {}).invoke(null, new Object[] {});
                    } catch (Throwable t) {
                        throw t.getCause();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Example: onPause sets paused, onFinished arrives while isRunningState() is true and sets
        // pendingNavigation, and on return both flags are true, so the flag is cleared and
        // onStart2 runs once.
        if (paused && pendingNavigation) {
            pendingNavigation = false;
            onStart2();
        }
        // Cleared before super.onResume, so callbacks from here on see the screen as active.
        paused = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }
    
    private void returnToWelcome() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    try {
                        ((Class) ClassLookup.invokeInstance(0x4b, 0x03,(char) 0x00)).getMethod("\u0971", new Class[] {}).invoke(null, new Object[] {});
                    } catch (Throwable t) {
                        throw t.getCause();
                    }
                    // Go to welcome screen
                    Intent intent = new Intent(ProfileEditingActivity.this, WelcomeActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the current task so that WelcomeActivity
                    // becomes its root.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("IS_FROM_DELETE_ACCOUNT", false);
                    startActivity(intent);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("INTENT_FINISH_MY_SELF", true);
                    // Gives the caller RESULT_CANCELED with INTENT_FINISH_MY_SELF set, and this
                    // activity then finishes.
                    setResult(Activity.RESULT_CANCELED, resultIntent);
                    finish();
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
    }
    
    private void startPresenter() {
        // The presenter is given this activity and started once, from onCreate; onDestroy stops
        // it.
        presenter = new ProfilePresenter(this);
        presenter.start();
    }

    private void stopPresenter() {
        presenter.stop();
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Stops the presenter that onCreate started, so this assumes onCreate got past
            // startPresenter.
            stopPresenter();
            try {
                ((Class) ClassLookup.invokeInstance((getPackageName().codePointAt(5)-0x27), (getResources().getString(2131034421).substring(4,5).codePointAt(0)-0x1d),(char) ((getResources().getString(2131034475).substring(4,5).codePointAt(0)-0x20)))).getMethod("\u0971", new Class[] {}).invoke(null, new Object[] {});
            } catch (Throwable t) {
                throw t.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void checkPlayServices() {
        try {
            try {
                ((Class) ClassLookup.invokeInstance((getResources().getString(2131034250).substring(6,7).codePointAt(0)+0x2b), (getResources().getString(2131034345).substring(0,1).length()+0x2),(char) ((getResources().getString(2131034435).substring(20,21).length()-0x1)))).getMethod("\u0971", new Class[] {}).invoke(null, new Object[] {});
            } catch (Throwable t) {
                throw t.getCause();
            }
            // Whatever the reflective call does, this activity then finishes.
            finish();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void onSuccess() throws Throwable {
        fragment = ((ProfileEditFragment) getSupportFragmentManager().findFragmentById(R.id.acm));
        // Fragment lookup happens on each callback instead of using the cached field.
        fragment.saveProfile();
    }

    @Override
    public void onError(int code) {
        // The error code goes to the same toast mapping used for this class's other failures.
        showErrorToast(code);
    }

    public void showErrorToast(final int code) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    String errMsg;
                    // Codes 103, 401 and 404 and every unknown code show a long toast, and 505 and
                    // 506 a short one. For example, 500 falls to the default and shows the timeout
                    // message.
                    switch (code) {
                        case 103:
                            errMsg = getResources().getString(R.string.error_not_connected);
                            Toast.makeText(ProfileEditingActivity.this, errMsg, Toast.LENGTH_LONG).show();
                            break;
                        case 401:
                            errMsg = getResources().getString(R.string.error_code_expired);
                            Toast.makeText(ProfileEditingActivity.this, errMsg, Toast.LENGTH_LONG).show();
                            break;
                        case 505:
                            errMsg = getResources().getString(R.string.error_server);
                            Toast.makeText(ProfileEditingActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            break;
                        case 506:
                            errMsg = getResources().getString(R.string.error_no_connection);
                            Toast.makeText(ProfileEditingActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                            break;
                        case 404:
                            errMsg = getResources().getString(R.string.error_number_rejected);
                            Toast.makeText(ProfileEditingActivity.this, errMsg, Toast.LENGTH_LONG).show();
                            // This runnable already runs on the UI thread, so runOnUiThread inside
                            // returnToWelcome runs its work at once, and WelcomeActivity is
                            // started before the reflective call below.
                            returnToWelcome();
                            break;
                        default:
                            errMsg = getResources().getString(R.string.error_timeout);
                            Toast.makeText(ProfileEditingActivity.this, errMsg, Toast.LENGTH_LONG).show();
                            break;
                    }
                    try {
                        ((Class) ClassLookup.invokeInstance(0x4b, 0x03,(char) 0x00)).getMethod("\u0971", new Class[] {}).invoke(null, new Object[] {});
                    } catch (Throwable t) {
                        throw t.getCause();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
			}
        });
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable passes through without being
        // declared, and the RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
