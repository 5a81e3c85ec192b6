/*
 * Runs the phone-verification screen. A six-character code, typed or filled in from an incoming
 * SMS, is checked by OtpValidator, handed to prefs3 under "OTP" and sent through
 * ProfileEditor.registerPhone; the success, error and progress callbacks then open the profile
 * editor or show toasts. The UI handlers write flags such as is_otp_auto_entered,
 * is_start_over_clicked and is_regenerated_code_clicked through prefs3, and routeByState reads
 * them back when onSuccess arrives, joining them into one string that goes to a reflectively
 * resolved static method. otpRequestPending blocks repeat submits until a result callback clears
 * it, and suppressTextWatcher lets onTextChanged tell SMS-filled text from typed text. Many steps
 * reach classes through ReflectiveBootstrap.invokeInstance, unwrap failures with getCause and
 * rethrow them unchecked through sneakyThrow.
 */
package com.aldenex.modules.registration;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.crosscutting.reusable.BaseActivity;
import com.aldenex.modules.profile.ProfileEditingActivity;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import core.OtpListener;
import core.OtpValidator;
import app.core.ProgressListener2;
import app.core.ErrorListener;
import app.core.ItemCallback;
import app.core.NetworkUtils;
import app.core.OtpRequester;
import app.core.ProfileEditor;
import app.core.ReflectiveBootstrap;
import app.core.XmppManager;

import org.jivesoftware.smack.R;

/**
 * One object serves as the listener for touches, clicks, text edits, request progress, SMS
 * arrival, errors and item results. The toast-showing result callbacks (showVerificationError,
 * onStart2, onProgress, onItemSelected, navigateToProfile) wrap their work in runOnUiThread, so
 * they can be called from any thread.
 */
public class OTPActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, TextWatcher, ProgressListener2, OtpListener, ErrorListener, ItemCallback {

    /**
     * Starts disabled in initViews. onTextChanged enables it at full opacity once the field holds
     * exactly six characters, and disables it at 0.2 opacity whenever there are fewer than six.
     */
    private Button submitButton;
    /**
     * Clicking it passes is_start_over_clicked with true to prefs3 and then finishes the activity,
     * with no network call on that path.
     */
    private TextView startOverView;
    private EditText otpInput;
    /**
     * Clicking it asks OtpRequester for a fresh code for the stored country code and number, and
     * records is_regenerated_code_clicked through prefs3.
     */
    private TextView regenerateView;
    /**
     * Shows the code_sent_to label followed by phoneNumber. If the intent carried no PHONE_NUMBER
     * extra, string concatenation appends the text "null".
     */
    private TextView phoneNumberView;
    /**
     * Read once from the launching intent in onCreate. It feeds OtpRequester.request,
     * registerPhone, updateProfileName and the label.
     */
    private String phoneNumber;
    /**
     * Read from the "CountryCode" extra in onCreate. It is used only when a new code is requested
     * from the regenerate view.
     */
    private String countryCode;
    /**
     * Built with this activity in onCreate, before the layout is set. submitOtp calls
     * registerPhone on it and onSuccess calls updateProfileName.
     */
    private ProfileEditor otpPresenter;
    /**
     * Its isValid result decides whether submitOtp stores and sends the code. An invalid code
     * still runs the trailing reflective call and resets otpSubmitted.
     */
    private OtpValidator otpValidator;
    /**
     * True from just before registerPhone until showVerificationError, onError or onSuccess clears
     * it. While it is true, a second six-character edit or a button tap sends nothing.
     */
    private boolean otpRequestPending;
    /**
     * Set to true only in onTextChanged, right before submitOtp runs. Every path out of submitOtp
     * that returns normally sets it back to false, so it is false between edits unless submitOtp
     * throws part way through.
     */
    private boolean otpSubmitted;
    /**
     * Created in onCreate through a resolved class's Context constructor and held as Serializable.
     * Every key this class reads or writes is passed to methods on it, so it must exist before
     * initViews attaches any listener.
     */
    private Serializable prefs3;
    /**
     * Log tag used by onSmsReceived and routeByState.
     */
    private static final String TAG = "OTPActivity";
    /**
     * Created in onCreate with this activity, registered by registerSmsReceiver and unregistered
     * in onDestroy. Its registration therefore spans the activity's life from creation to
     * destruction.
     */
    private SMSBroadcastReceiver smsReceiver;
    /**
     * onSmsReceived sets it to true just before writing the SMS code, so the next onTextChanged
     * skips the typed-entry bookkeeping. onTextChanged resets it to false at the end of every
     * call, so it covers exactly one text change.
     */
    private boolean suppressTextWatcher;


    /**
     * The steps run in a fixed order: a reflective static call; the receiver, ProfileEditor and
     * receiver registration; the layout, validator and prefs3; then the intent extras and
     * initViews. The listeners that initViews installs depend on prefs3 and on the extras. Any
     * failure, checked or not, leaves through sneakyThrow and aborts creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Resolves a class through ReflectiveBootstrap.invokeInstance, using three arguments
            // computed from a resource string and the package name. It then reads one of the
            // class's static fields; Field.get(null) works only for static fields.
            Object stubObj = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034480).substring(0, 15).length() + 57, getPackageName().length() - 9, (char) (getPackageName().length() - 12))).getField("\u02cf").get(null);
            try {
                // Looks up a public static method taking one String on another resolved class. The
                // next line invokes it with a null receiver and the value just read.
                Method setupEntryPoint = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034217).substring(4, 5).length() + 44, getResources().getString(2131034283).substring(9, 10).codePointAt(0) - 29, (char) (getResources().getString(2131034248).substring(11, 12).codePointAt(0) - 32))).getMethod("\u02ce", String.class);
                setupEntryPoint.invoke(null, stubObj);
            } catch (Throwable e) {
                // Method.invoke wraps anything thrown by the target in InvocationTargetException.
                // Rethrowing getCause lets the target's own exception reach the outer handler
                // instead of the wrapper; the same pattern follows every reflective call below.
                throw e.getCause();
            }
            // Must exist before registerSmsReceiver, which passes this field to registerReceiver.
            smsReceiver = new SMSBroadcastReceiver(this);
            otpPresenter = new ProfileEditor(this);
            // Registered before setContentView. A receiver registered without a Handler gets
            // onReceive on the main thread, so no broadcast can be handled until onCreate has
            // returned and initViews has set otpInput.
            registerSmsReceiver();
            setContentView(R.layout.activity_otp);
            // The validator is given this activity; submitOtp relies on its isValid.
            otpValidator = new OtpValidator(this);
            try {
                // Resolves the class whose Context constructor builds prefs3. Everything after
                // this step that reads or writes flags goes through that instance.
                Class stubClass = (Class) ReflectiveBootstrap.invokeInstance(getResources().getString(R.string.app_name).substring(0, 5).length() + 78, getPackageName().codePointAt(9) - 94, (char) (getResources().getString(2131034186).substring(0, 5).codePointAt(3) - 101));
                Constructor<?> stubConstructor = stubClass.getDeclaredConstructor(Context.class);
                // newInstance is passed this activity as the Context, and the result is cast to
                // Serializable before it is stored.
                this.prefs3 = (Serializable) stubConstructor.newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // getStringExtra returns null when the extra is absent. That null would flow into the
            // label text, registerPhone, updateProfileName and OtpRequester.request.
            phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
            countryCode = getIntent().getStringExtra("CountryCode");
            // Must run after prefs3 and the extras are set, because the click and text handlers it
            // installs read both.
            initViews();
        } catch (Throwable e) {
            // sneakyThrow rethrows the original Throwable without wrapping it. Callers see the
            // real exception type even though onCreate declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * Binds the views, attaches this activity as text watcher, touch listener and click listener,
     * and leaves the submit button disabled until six characters are entered.
     */
    private void initViews() {
        otpInput = findViewById(R.id.otp_entry);
        otpInput.addTextChangedListener(this);
        // otpInput gets both this activity's TextWatcher and its OnTouchListener; onTouch acts
        // only for the otp_entry id.
        otpInput.setOnTouchListener(this);
        startOverView = (TextView) findViewById(R.id.start_over_profile);
        regenerateView = (TextView) findViewById(R.id.regen_code);
        phoneNumberView = (TextView) findViewById(R.id.hat_phone_number);
        submitButton = findViewById(R.id.start_search_button);
        // Builds the label by plain concatenation of the code_sent_to resource and the raw
        // phoneNumber, with no separator added here.
        phoneNumberView.setText(getResources().getString(R.string.label_code_sent_to) + phoneNumber);
        submitButton.setOnClickListener(this);
        // Gives visual press feedback without consuming events. The listener returns false, so the
        // normal click still reaches onClick and submitOtp.
        submitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Dims to 0.2 on ACTION_DOWN and restores 1.0 on every other action, including
                // ACTION_MOVE, so a finger sliding on the button brings back full opacity before
                // release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.2f);
                } else {
                    view.setAlpha(1.0f);
                }
                return false;
            }
        });
        // Kept disabled until onTextChanged sees exactly six characters, so a tap cannot submit an
        // empty field.
        submitButton.setEnabled(false);
        startOverView.setOnClickListener(this);
        regenerateView.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Any throwable from a branch, including unwrapped
     * reflective causes, is rethrown unchecked by sneakyThrow at the end.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.start_search_button:
                    // submitOtp applies its own pending, connectivity and validity checks, so a
                    // tap can end with nothing sent.
                    submitOtp();
                    break;

                case R.id.start_over_profile: {
                    try {
                        // The array is filled as [key, true] and passed to a (String, boolean)
                        // method on prefs3, recording the start-over tap under
                        // is_start_over_clicked before the activity closes.
                        Object[] args = new Object[2];
                        args[1] = true;
                        args[0] = "is_start_over_clicked";
                        Method setupKeyValue = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getResources().getString(2131034192).substring(27, 28).codePointAt(0) - 29, (char) (getResources().getString(2131034362).substring(10, 11).length() - 1))).getMethod("\u02cb", String.class, boolean.class);
                        setupKeyValue.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    // finish closes this screen only; the XmppManager exit in onBackPressed is not
                    // run on this path.
                    finish();
                    break;
                }

                case R.id.regen_code: {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(regenerateView.getWindowToken(), 0);
                    // The requester gets the application context as its Context and this activity
                    // as its second argument.
                    OtpRequester otpRequester = new OtpRequester(getApplicationContext(), this);
                    String preference = getResources().getString(R.string.please_wait);
                    try {
                        Object[] args = new Object[2];
                        args[1] = preference;
                        args[0] = this;
                        // Calls a static (Context, String) method with this activity and the
                        // please_wait text, in the same form submitOtp uses before registerPhone.
                        Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034214).substring(0, 5).codePointAt(2) + 17, getResources().getString(2131034484).substring(0, 5).codePointAt(0) - 80, (char) (getPackageName().codePointAt(5) - 114))).getMethod("\u02ce", Context.class, String.class);
                        setupGlobalRoot.invoke(null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // Sends countryCode and phoneNumber exactly as they came from the intent; a
                    // missing extra arrives here as null.
                    otpRequester.request(countryCode, phoneNumber);

                    // Reads a static field from one resolved class and passes it to a static
                    // String method on another, the same read-then-call shape used in onCreate.
                    Object stubObj = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034486).substring(4, 5).codePointAt(0) + 40, getResources().getString(2131034362).substring(10, 11).codePointAt(0) - 29, (char) (getPackageName().length() - 12))).getField("\u02ce\u02ce").get(null);
                    try {
                        Method setupEntryPoint = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 33, getResources().getString(2131034440).substring(25, 26).length() + 2, (char) (getResources().getString(2131034477).substring(6, 7).codePointAt(0) - 32))).getMethod("\u02ca", String.class);
                        setupEntryPoint.invoke(null, stubObj);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    try {
                        Object[] args = new Object[2];
                        // Records is_regenerated_code_clicked as true through prefs3; routeByState
                        // uses it to choose its outer branch.
                        args[1] = true;
                        args[0] = "is_regenerated_code_clicked";
                        Method setupKeyValue = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034413).substring(0, 5).codePointAt(1) + 34, getPackageName().codePointAt(4) - 96, (char) (getResources().getString(2131034283).substring(9, 10).codePointAt(0) - 32))).getMethod("\u02cb", String.class, boolean.class);
                        setupKeyValue.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // is_regenerated_code_clicked stays true until onSuccess clears it,
                    // after routeByState has read it.
                    break;
                }

                // Clicks on any other view that routes here do nothing.
                default:
                    break;
            }

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Runs on the UI thread. It opens ProfileEditingActivity, makes the shared no-argument
     * reflective call, sets RESULT_OK with an empty Intent and finishes. runOnUiThread runs the
     * block at once when already on the UI thread and posts it otherwise.
     */
    public void navigateToProfile() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Uses the application context to build the Intent; startActivity is still
                    // called on this activity.
                    Intent intent = new Intent(getApplicationContext(), ProfileEditingActivity.class);
                    startActivity(intent);

                    try {
                        // Uses the same fixed ReflectiveBootstrap.invokeInstance arguments (75, 3,
                        // '\0') and the same method name as the calls after each toast in the
                        // result handlers. The method takes no arguments and is called as static.
                        Method initMethod = ((Class) ReflectiveBootstrap.invokeInstance(75, 3, '\0')).getMethod("\u0971");
                        initMethod.invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    // setResult has to come before finish for RESULT_OK to reach the activity that
                    // started this one.
                    Intent intent1 = new Intent();
                    setResult(RESULT_OK, intent1);
                    finish();
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
        });
    }

    /**
     * Clears otpRequestPending on the caller's thread before any UI work is posted, so a new
     * submit is possible at once. The posted block maps codes to toasts: 506 no connection, 505
     * server error, 404 wrong code, 401 code expired, 103 not connected. Every other code,
     * including unknown ones, shows the timeout message.
     */
    public void showVerificationError(int error) {
        otpRequestPending = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    switch (error) {
                        case 506:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                            break;

                        case 505:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                            break;

                        case 404:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_wrong_code), Toast.LENGTH_LONG).show();
                            // Clearing the field fires onTextChanged with length 0, which disables
                            // and dims the submit button, so the user has to enter a fresh code.
                            // The 401 case below does the same.
                            otpInput.getEditableText().clear();
                            break;

                        case 401:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_code_expired), Toast.LENGTH_LONG).show();
                            otpInput.getEditableText().clear();
                            break;

                        case 103:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_not_connected), Toast.LENGTH_LONG).show();
                            break;

                        default:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_timeout), Toast.LENGTH_LONG).show();
                            break;
                    }

                    // After the toast, the shared no-argument reflective call runs whatever the
                    // code was.
                    try {
                        Method initMethod = ((Class) ReflectiveBootstrap.invokeInstance(75, 3, '\0')).getMethod("\u0971");
                        initMethod.invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
        });
    }

    /**
     * Runs on every edit of otpInput. Typing "12345" then "6": at five characters the button is
     * disabled at 0.2 alpha; the sixth character makes the length exactly 6, so the typed-entry
     * bookkeeping runs, submitOtp is called and the button is enabled at full alpha.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Only an exact length of six triggers a submit. A seven-character paste matches
            // neither this test nor the "< 6" test below, so the button keeps whatever state it
            // had.
            if (s.length() == 6) {
                // Skipped when the text came from onSmsReceived (suppressTextWatcher true) or
                // otpSubmitted is still set. submitOtp below is called in either case.
                if (!suppressTextWatcher && !otpSubmitted) {
                    // Reads a static field and passes it to a static String method on another
                    // resolved class, before any flag is written.
                    Object localObject = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034316).substring(4, 5).codePointAt(0) + 40, getPackageName().codePointAt(8) - 113, (char) (getResources().getString(2131034272).substring(3, 4).length() - 1))).getField("\u02cb\u02c8").get(null);
                    try {
                        Method setupEntryPoint = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034476).substring(6, 7).length() + 44, getPackageName().length() - 9, (char) (getResources().getString(2131034438).substring(4, 5).length() - 1))).getMethod("\u02ca", String.class);
                        setupEntryPoint.invoke(null, localObject);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    try {
                        // Passes is_otp_auto_entered with false to prefs3, marking this code as
                        // typed rather than filled from an SMS; routeByState reads it later.
                        Object[] args = new Object[2];
                        args[1] = false;
                        args[0] = "is_otp_auto_entered";
                        Method setupKeyValue = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034167).substring(0, 12).length() + 71, getPackageName().codePointAt(3) - 43, (char) (getResources().getString(2131034254).substring(6, 7).length() - 1))).getMethod("\u02cb", String.class, boolean.class);
                        setupKeyValue.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    boolean readFlag;
                    try {
                        // Reads IS_INITIAL_OTP_AUTO_PICKED through a one-String method on prefs3.
                        // The result is unboxed from Boolean, so a null return would throw
                        // NullPointerException.
                        Object[] args = {"IS_INITIAL_OTP_AUTO_PICKED"};
                        Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034169).substring(0, 19).length() + 64, getResources().getString(2131034439).substring(3, 4).codePointAt(0) - 29, (char) (getResources().getString(2131034251).substring(6, 7).codePointAt(0) - 32))).getMethod("\u0971", String.class);
                        readFlag = (Boolean) setupBooleanFlag.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // The flag is written back, with false, only when it read false; a true value
                    // left by an earlier SMS fill is kept.
                    if (!readFlag) {
                        try {
                            Object[] args = new Object[2];
                            args[1] = false;
                            args[0] = "IS_INITIAL_OTP_AUTO_PICKED";
                            Method setupKeyValue = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getPackageName().codePointAt(6) - 118, (char) (getPackageName().length() - 12))).getMethod("\u02cb", String.class, boolean.class);
                            setupKeyValue.invoke(prefs3, args);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                    // Set just before submitOtp, which resets it on every normal return.
                    otpSubmitted = true;

                }
                // Called for every six-character text, typed or SMS-filled. While a request is
                // outstanding, submitOtp's otpRequestPending check drops the call.
                submitOtp();
                submitButton.setEnabled(true);
                submitButton.setAlpha(1.0f);
            }
            // Any length below six, including an empty field, disables the button and dims it to
            // 0.2.
            if (s.length() == 0 || "".equals(s) || s.length() < 6) {
                submitButton.setEnabled(false);
                submitButton.setAlpha(.2f);
            }
            // Reset on every call, so the flag set by onSmsReceived covers only the single change
            // caused by setText(code).
            suppressTextWatcher = false;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Posts to the UI thread. It makes the shared no-argument reflective call first and then shows
     * the code_sent toast.
     */
    @Override
    public void onStart2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    try {
                        Method initMethod = ((Class) ReflectiveBootstrap.invokeInstance(75, 3, '\0')).getMethod("\u0971");
                        initMethod.invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    Toast.makeText(OTPActivity.this, getResources().getString(R.string.code_sent), Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
        });
    }

    /**
     * Logs the raw code, then on the UI thread maps it: 506 no connection, 505 server error, 406
     * too many requests, 503 and 408 timeout, 401 device not authorized, 405 request not allowed,
     * 400 invalid number (short toast), 103 not connected. Any other code shows the literal
     * "Default error". Unlike showVerificationError, it leaves otpRequestPending and the input
     * untouched.
     */
    @Override
    public void onProgress(int error) {
        // The "" + error concatenation turns the int into the String that Log.d needs.
        Log.d("Error Code:", "" + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    switch (error) {
                        case 506:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_LONG).show();
                            break;

                        case 505:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                            break;

                        case 406:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_too_many_requests), Toast.LENGTH_LONG).show();
                            break;

                        case 503:
                        case 408:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_timeout), Toast.LENGTH_LONG).show();
                            break;

                        case 401:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_device_not_authorized), Toast.LENGTH_LONG).show();
                            break;

                        case 405:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_request_not_allowed), Toast.LENGTH_LONG).show();
                            break;

                        case 400:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_invalid_phone_number), Toast.LENGTH_SHORT).show();
                            break;

                        case 103:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_not_connected), Toast.LENGTH_LONG).show();
                            break;

                        default:
                            Toast.makeText(OTPActivity.this, "Default error", Toast.LENGTH_SHORT).show();
                            break;
                    }

                    try {
                        Method initMethod = ((Class) ReflectiveBootstrap.invokeInstance(75, 3, '\0')).getMethod("\u0971");
                        initMethod.invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
        });
    }

    /**
     * Makes otpInput focusable, including in touch mode, when it is touched. Returning false lets
     * the EditText handle the touch itself, so cursor placement and the keyboard still work.
     * Touches on other views are ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.otp_entry) {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
        return false;
    }

    /**
     * Asks the XmppManager instance for this context to exit the app, then lets the default back
     * handling finish this activity.
     */
    @Override
    public void onBackPressed() {
        XmppManager.getInstance(this).exitApp();
        super.onBackPressed();
    }

    /**
     * Required by TextWatcher and left empty; all text handling is in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Required by TextWatcher and left empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }


    /**
     * Unregisters the SMS receiver first, so no SMS reaches this activity while it is being torn
     * down, then makes a reflective no-argument static call, then calls super.onDestroy.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * and the receiver is registered only after onCreate got past its first reflective step.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterSmsReceiver();
            try {
                Method initMethod = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034391).substring(14, 15).codePointAt(0) + 43, getPackageName().length() - 9, (char) (getResources().getString(2131034310).substring(2, 3).codePointAt(0) - 32))).getMethod("\u0971");
                initMethod.invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }

            super.onDestroy();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Listens for SMS_RECEIVED_ACTION, a broadcast delivered only to apps holding the RECEIVE_SMS
     * permission.
     */
    private void registerSmsReceiver() {
        IntentFilter smsIntentFilter = new IntentFilter();
        smsIntentFilter.addAction(android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Android reserves 1000 (SYSTEM_HIGH_PRIORITY) and above, so 999 is the highest priority
        // an app filter normally uses and puts this receiver ahead of lower ones for ordered
        // delivery.
        smsIntentFilter.setPriority(999);
        // Register
        registerReceiver(smsReceiver, smsIntentFilter);

    }

    /**
     * Paired with registerSmsReceiver and called once from onDestroy.
     */
    private void unregisterSmsReceiver() {
        unregisterReceiver(smsReceiver);
    }

    /**
     * Logs the sender but not the body, makes a reflective call, and acts only on bodies that
     * start with "Your Demo code is"; other messages stop after that first call. It changes
     * otpInput directly, so it has to be called on the main thread.
     */
    @Override
    public void onSmsReceived(String strSMSNumFrom, String strSMSBody) throws IllegalAccessException, NoSuchFieldException {
        try {
            Log.d(TAG, "MSG_from:: " + strSMSNumFrom);
            Log.d(TAG, "MSG_BODY received");
            Object rootValue = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 60, getResources().getString(2131034474).substring(2, 3).codePointAt(0) - 29, (char) (getPackageName().length() - 12))).getField("\u02cb\u141d").get(null);
            try {
                Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 33, getResources().getString(2131034300).substring(7, 8).length() + 2, (char) (getResources().getString(2131034476).substring(6, 7).length() - 1))).getMethod("\u02ca", String.class);
                setupGlobalRoot.invoke(null, rootValue);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The code is the fifth space-separated word. For "Your Demo code is 123456", split("
            // ") gives [Your, Demo, code, is, 123456] and index 4 is "123456". A body with nothing
            // after the prefix splits into four parts and throws ArrayIndexOutOfBoundsException,
            // which is rethrown unchecked.
            if (strSMSBody.startsWith("Your Demo code is")) {
                // Another read-then-call pair, made only for messages that carry the prefix.
                Object codeRootValue = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034409).substring(14, 15).codePointAt(0) + 40, getPackageName().length() - 9, (char) (getPackageName().length() - 12))).getField("\u02cb\u02be").get(null);
                try {
                    Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 33, getPackageName().codePointAt(10) - 105, (char) (getResources().getString(2131034428).substring(7, 8).length() - 1))).getMethod("\u02ca", String.class);
                    setupGlobalRoot.invoke(null, codeRootValue);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                boolean readFlag;
                try {
                    Object[] args = {"IS_INITIAL_OTP_AUTO_PICKED"};
                    // Reads IS_INITIAL_OTP_AUTO_PICKED through a one-String method on prefs3 and
                    // unboxes the result.
                    Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getResources().getString(2131034169).substring(0, 19).codePointAt(17) - 98, (char) (getPackageName().codePointAt(1) - 111))).getMethod("\u0971", String.class);
                    readFlag = (Boolean) setupBooleanFlag.invoke(prefs3, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Written as true only when it still reads false, so it changes just for the first
                // SMS-filled code. routeByState later uses it to choose otpValue's source field.
                if (!readFlag) {
                    try {
                        Object[] args1 = new Object[2];
                        args1[1] = true;
                        args1[0] = "IS_INITIAL_OTP_AUTO_PICKED";
                        Method setupKeyValue = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getPackageName().codePointAt(2) - 106, (char) (getPackageName().length() - 12))).getMethod("\u02cb", String.class, boolean.class);
                        setupKeyValue.invoke(prefs3, args1);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                }
                String msgBody = strSMSBody;
                String msgArr[] = msgBody.split(" ");
                String code = msgArr[4];
                // Clearing first fires onTextChanged with length 0, which disables the button and
                // resets suppressTextWatcher to false. That is why suppressTextWatcher is set only
                // after this line.
                otpInput.setText("");
                try {
                    Object[] args = new Object[2];
                    args[1] = true;
                    args[0] = "is_otp_auto_entered";
                    // Passes is_otp_auto_entered with true to prefs3. Because the next text change
                    // skips the typed-entry bookkeeping, the true value is not overwritten with
                    // false.
                    Method setupKeyValue = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034271).substring(11, 12).codePointAt(0) + 51, getResources().getString(2131034187).substring(3, 4).codePointAt(0) - 29, (char) (getPackageName().codePointAt(6) - 121))).getMethod("\u02cb", String.class, boolean.class);
                    setupKeyValue.invoke(prefs3, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // setText(code) fires onTextChanged synchronously. With this flag set it skips the
                // bookkeeping and, if the code has six characters, calls submitOtp at once, so an
                // SMS code submits without a tap.
                suppressTextWatcher = true;
                otpInput.setText(code);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Checks in order: a pending request, then connectivity, then OtpValidator. Only when all
     * three pass does it store the code under "OTP" through prefs3, set otpRequestPending and call
     * registerPhone. Every path past the pending check ends with a reflective call and resets
     * otpSubmitted, whether or not anything was sent.
     */
    private void submitOtp() throws Throwable {
        // Drops repeat submits while a registration request is outstanding. showVerificationError,
        // onError and onSuccess clear the flag.
        if (otpRequestPending) {
            otpSubmitted = false;
            return;
        }
        // The code is trimmed, so surrounding spaces do not reach the validator, while
        // onTextChanged counted the untrimmed length.
        String otp = otpInput.getText().toString().trim();
        if (NetworkUtils.isConnected(this)) {
            // The keyboard is hidden only on the connected path; offline, it stays up next to the
            // toast.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(otpInput.getWindowToken(), 0);
            if (otpValidator.isValid(otp)) {
                String preference = getResources().getString(R.string.please_wait);
                try {
                    Object[] args = new Object[2];
                    args[1] = preference;
                    args[0] = this;
                    // Calls a static (Context, String) method with this activity and the
                    // please_wait text before the request starts, as the regenerate branch does.
                    Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034330).substring(8, 9).length() + 74, getResources().getString(2131034300).substring(7, 8).length() + 2, (char) (getPackageName().length() - 12))).getMethod("\u02ce", Context.class, String.class);
                    setupGlobalRoot.invoke(null, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                try {
                    Object[] args = new Object[2];
                    args[1] = otp;
                    args[0] = "OTP";
                    // Passes "OTP" and the trimmed code to a (String, String) method on prefs3
                    // before the request is sent.
                    Method setupKeyValue = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(2) - 26, getResources().getString(2131034416).substring(6, 7).codePointAt(0) - 29, (char) (getResources().getString(2131034375).substring(11, 12).codePointAt(0) - 32))).getMethod("\u02cb", String.class, String.class);
                    setupKeyValue.invoke(prefs3, args);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Set before registerPhone, so a success or error callback delivered during that
                // call still leaves the flag cleared; setting it afterwards would leave it true
                // for good.
                otpRequestPending = true;
                otpPresenter.registerPhone(phoneNumber);
            }
        } else {
            // Offline: only a toast is shown; nothing is stored and the pending flag stays false.
            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
        }
        // Runs after every outcome past the pending check, including invalid codes and the offline
        // path.
        Object currentActivity = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 60, getResources().getString(2131034399).substring(4, 5).length() + 2, (char) (getPackageName().length() - 12))).getField("\u02cc").get(null);
        try {
            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(9) - 52, getResources().getString(2131034187).substring(3, 4).length() + 2, (char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class);
            setupGlobalRoot.invoke(null, currentActivity);
        } catch (Throwable e) {
            throw e.getCause();
        }
        // Resets the flag onTextChanged set, so the next six-character edit runs its bookkeeping
        // again.
        otpSubmitted = false;
    }

    /**
     * Clears the pending flag, then has routeByState read every stored flag before the two click
     * flags are reset. The branch it picks therefore still reflects clicks made on this screen.
     * is_otp_auto_entered and the other keys are left as they are, and no views are touched, so
     * nothing is posted to the UI thread.
     */
    @Override
    public void onSuccess() throws Throwable {
        otpRequestPending = false;

        routeByState();
        try {
            Object[] args = new Object[2];
            args[1] = false;
            args[0] = "is_regenerated_code_clicked";
            Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034187).substring(3, 4).codePointAt(0) + 51, getPackageName().length() - 9, (char) (getPackageName().codePointAt(5) - 114))).getMethod("\u02cb", String.class, boolean.class);
            setupBooleanFlag.invoke(prefs3, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        try {
            Object[] args = new Object[2];
            args[1] = false;
            // Passes is_start_over_clicked with false, so the next verification does not take the
            // start-over branches unless the view is clicked again.
            args[0] = "is_start_over_clicked";
            Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getResources().getString(2131034476).substring(6, 7).codePointAt(0) - 29, (char) (getResources().getString(2131034361).substring(3, 4).length() - 1))).getMethod("\u02cb", String.class, boolean.class);
            setupBooleanFlag.invoke(prefs3, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        // updateProfileName receives the raw phoneNumber from the intent, after the flags have
        // been updated.
        otpPresenter.updateProfileName(phoneNumber);

    }

    /**
     * Clears the pending flag here and again inside showVerificationError, which also shows the
     * toast and, for 404 and 401, clears the field.
     */
    @Override
    public void onError(int error) {
        otpRequestPending = false;
        showVerificationError(error);
    }

    /**
     * When called off the UI thread, navigateToProfile posts its work, so resetSelectedCycleTime
     * can run before the new screen starts. When already on the UI thread, both run in sequence.
     */
    @Override
    public void onFinished() throws Throwable {
        navigateToProfile();
        resetSelectedCycleTime();
    }

    /**
     * Passes PREF_USER_SELECTED_CYFR_TIME and 0 to a (String, int) method on prefs3. The 0 is
     * autoboxed to Integer in the Object array, and Method.invoke unboxes it for the int
     * parameter.
     */
    private void resetSelectedCycleTime() throws Throwable {
        try {
            Object[] args = new Object[2];
            args[1] = 0;
            args[0] = "PREF_USER_SELECTED_CYFR_TIME";
            Method setupKeyIntValue = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(6) - 38, getPackageName().codePointAt(4) - 96, (char) (getResources().getString(2131034282).substring(3, 4).length() - 1))).getMethod("\u02ce", String.class, int.class);
            setupKeyIntValue.invoke(prefs3, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    /**
     * On the UI thread, maps codes to short toasts: 506 and 502 no connection, 505 request failed,
     * 508 upload failed, 10007 device time. Any other code shows the literal "Default". It then
     * makes the shared no-argument reflective call; otpRequestPending is not changed here.
     */
    @Override
    public void onItemSelected(int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (error) {

                        case 506:
                        case 502:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                            break;
                        case 505:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_request_failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 508:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_upload_failed), Toast.LENGTH_SHORT).show();
                            break;
                        case 10007:
                            Toast.makeText(OTPActivity.this, getResources().getString(R.string.error_device_time), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(OTPActivity.this, "Default", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    try {
                        Method initMethod = ((Class) ReflectiveBootstrap.invokeInstance(75, 3, '\0')).getMethod("\u0971");
                        initMethod.invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

        });

    }

    /**
     * Reads flags from prefs3, builds numbr and otpValue from static String fields, and picks one
     * of eight branches from regenerate, start-over and auto-entered. Each branch reads
     * is_phone_no_auto_updated again and passes one string, numbr + middle + otpValue + suffix, to
     * a static String method.
     */
    private void routeByState() throws Throwable {
        boolean is_otp_auto_entered;
        try {
            // Each read here passes [key, false] to a (String, boolean) method on prefs3 and
            // unboxes the Boolean it returns; a null result would throw NullPointerException.
            Object[] args = new Object[2];
            args[1] = false;
            args[0] = "is_otp_auto_entered";
            Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034444).substring(4, 5).length() + 82, getResources().getString(2131034477).substring(6, 7).codePointAt(0) - 29, (char) (getPackageName().length() - 12))).getMethod("\u02cf", String.class, boolean.class);
            is_otp_auto_entered = (Boolean) setupBooleanFlag.invoke(prefs3, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        boolean is_regenerated_code_clicked;
        try {
            Object[] args = new Object[2];
            args[1] = false;
            args[0] = "is_regenerated_code_clicked";
            Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getPackageName().length() - 9, (char) (getResources().getString(2131034306).substring(3, 4).length() - 1))).getMethod("\u02cf", String.class, boolean.class);
            is_regenerated_code_clicked = (Boolean) setupBooleanFlag.invoke(prefs3, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        boolean is_start_over_clicked;
        try {
            Object[] args = new Object[2];
            args[1] = false;
            args[0] = "is_start_over_clicked";
            Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getResources().getString(2131034482).substring(0, 17).length() - 14, (char) (getResources().getString(2131034348).substring(2, 3).length() - 1))).getMethod("\u02cf", String.class, boolean.class);
            is_start_over_clicked = (Boolean) setupBooleanFlag.invoke(prefs3, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        boolean is_initial_phone_picked;
        try {
            Object[] args = new Object[2];
            args[1] = false;
            args[0] = "IS_INITIAL_PHONE_NUMBER_AUTO_PICKED";
            Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034484).substring(0, 5).length() + 78, getResources().getString(2131034311).substring(6, 7).length() + 2, (char) (getResources().getString(2131034476).substring(6, 7).length() - 1))).getMethod("\u02cf", String.class, boolean.class);
            is_initial_phone_picked = (Boolean) setupBooleanFlag.invoke(prefs3, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        boolean is_otp_picked;
        try {
            Object[] args = new Object[2];
            args[1] = false;
            args[0] = "IS_INITIAL_OTP_AUTO_PICKED";
            Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034474).substring(2, 3).length() + 82, getResources().getString(2131034165).substring(0, 21).codePointAt(5) - 113, (char) (getPackageName().length() - 12))).getMethod("\u02cf", String.class, boolean.class);
            is_otp_picked = (Boolean) setupBooleanFlag.invoke(prefs3, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        // numbr starts from one static field and is replaced by another when
        // IS_INITIAL_PHONE_NUMBER_AUTO_PICKED reads true.
        String numbr = (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034358).substring(2, 3).codePointAt(0) + 40, getPackageName().length() - 9, (char) (getResources().getString(2131034391).substring(14, 15).length() - 1))).getField("\u02ca\u1428").get(null);
        if (is_initial_phone_picked) {
            numbr = (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(0) - 27, getResources().getString(2131034372).substring(6, 7).codePointAt(0) - 29, (char) (getPackageName().codePointAt(3) - 46))).getField("\u02ca\ua71f").get(null);
        }
        // otpValue works the same way, keyed on IS_INITIAL_OTP_AUTO_PICKED, which onSmsReceived
        // sets to true for the first SMS-filled code.
        String otpValue = (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(0) - 27, getResources().getString(2131034473).substring(7, 8).codePointAt(0) - 29, (char) (getPackageName().length() - 12))).getField("\u02cd\u02cf").get(null);
        if (is_otp_picked) {
            otpValue = (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034252).substring(6, 7).codePointAt(0) + 40, getResources().getString(2131034290).substring(34, 36).codePointAt(0) - 43, (char) (getResources().getString(2131034314).substring(42, 43).length() - 1))).getField("\u02cc\u02cf").get(null);
        }
        Log.i(TAG, "========= Initial PhNo ===========" + numbr);
        // This value is only logged below; every branch reads the same key again before choosing
        // its middle part.
        boolean final_phone_no_auto_updated;
        try {
            Object[] args = new Object[2];
            args[1] = false;
            args[0] = "is_phone_no_auto_updated";
            Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getPackageName().length() - 9, (char) (getResources().getString(2131034376).substring(4, 5).codePointAt(0) - 33))).getMethod("\u02cf", String.class, boolean.class);
            final_phone_no_auto_updated = (Boolean) setupBooleanFlag.invoke(prefs3, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        Log.i(TAG, "========= Final PhNo Auto ===========" + final_phone_no_auto_updated);
        Log.i(TAG, "========= Initial OTP ===========" + otpValue);
        Log.i(TAG, "========= Final OTP Auto ===========" + is_otp_auto_entered);
        Log.i(TAG, "========= Regenerate ===========" + is_regenerated_code_clicked);
        Log.i(TAG, "========= Start Over ===========" + is_start_over_clicked);
        // Regenerate decides the outer split, start-over the next, auto-entered the innermost.
        // Each of the eight leaves reads a suffix field of its own name. Example: regenerate
        // clicked, no start-over, code filled from SMS, phone flag false gives numbr, the field
        // used when the phone flag is false, otpValue, then that combination's suffix.
        if (is_regenerated_code_clicked) {
            if (is_start_over_clicked) {
                // Regenerate and start-over both set, code filled from an SMS.
                if (is_otp_auto_entered) {
                    boolean is_phone_no_auto_updated;
                    try {
                        Object[] args = new Object[2];
                        args[1] = false;
                        args[0] = "is_phone_no_auto_updated";
                        Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getResources().getString(2131034468).substring(5, 6).length() + 2, (char) (getResources().getString(2131034263).substring(2, 3).length() - 1))).getMethod("\u02cf", String.class, boolean.class);
                        is_phone_no_auto_updated = (Boolean) setupBooleanFlag.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // The phone flag chooses the middle part: one field when it is true, another
                    // when it is false. The same two field names are used in every branch.
                    if (is_phone_no_auto_updated) {
                        String mySwag = (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(10) - 36, getPackageName().codePointAt(2) - 106, (char) (getResources().getString(2131034186).substring(0, 5).length() - 5))).getField("\u02cc\u141d").get(null);
                        // Plain String concatenation, so a null field value appears in the result
                        // as the text "null".
                        String ph_no_otp = numbr + mySwag + otpValue + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 60, getPackageName().codePointAt(8) - 113, (char) (getResources().getString(2131034306).substring(3, 4).length() - 1))).getField("\u02ce\u02cd").get(null);
                        try {
                            // The static method takes one String and is called with a null
                            // receiver; its exception is unwrapped like the others.
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034163).substring(0, 20).length() + 25, getResources().getString(2131034473).substring(7, 8).length() + 2, (char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    } else {
                        String ph_no_otp = numbr + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 60, getResources().getString(2131034251).substring(6, 7).length() + 2, (char) (getPackageName().codePointAt(2) - 109))).getField("\u02cd\u02ce").get(null)
                                + otpValue + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034169).substring(0, 19).length() + 53, getPackageName().length() - 9, (char) (getResources().getString(2131034375).substring(11, 12).codePointAt(0) - 32))).getField("\u02ce\u02cd").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034404).substring(5, 6).length() + 44, getPackageName().codePointAt(5) - 111, (char) (getPackageName().codePointAt(4) - 99))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                } else {
                    boolean is_phone_no_auto_updated;
                    try {
                        Object[] args = new Object[2];
                        args[1] = false;
                        args[0] = "is_phone_no_auto_updated";
                        Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034483).substring(0, 18).codePointAt(1) - 28, getPackageName().length() - 9, (char) (getResources().getString(2131034272).substring(3, 4).length() - 1))).getMethod("\u02cf", String.class, boolean.class);
                        is_phone_no_auto_updated = (Boolean) setupBooleanFlag.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (is_phone_no_auto_updated) {
                        String mySwag = (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034250).substring(6, 7).codePointAt(0) + 40, getResources().getString(2131034322).substring(0, 1).codePointAt(0) - 157, (char) (getPackageName().codePointAt(8) - 116))).getField("\u02cc\u141d").get(null);
                        String ph_no_otp = numbr + mySwag + otpValue
                                + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(8) - 44, getPackageName().codePointAt(2) - 106, (char) (getResources().getString(2131034166).substring(0, 18).length() - 18))).getField("\u02ce\u02cc").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034475).substring(4, 5).length() + 44, getPackageName().codePointAt(7) - 109, (char) (getResources().getString(2131034298).substring(43, 45).length() - 2))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    } else {
                        String ph_no_otp = numbr + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(6) - 49, getResources().getString(2131034449).substring(11, 12).codePointAt(0) - 29, (char) (getResources().getString(2131034183).substring(6, 7).length() - 1))).getField("\u02cd\u02ce").get(null)
                                + otpValue + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034333).substring(4, 5).codePointAt(0) + 40, getResources().getString(2131034333).substring(4, 5).codePointAt(0) - 29, (char) (getResources().getString(2131034358).substring(2, 3).codePointAt(0) - 32))).getField("\u02ce\u02cc").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(2) - 64, getResources().getString(2131034439).substring(3, 4).codePointAt(0) - 29, (char) (getPackageName().codePointAt(0) - 99))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                }
            } else {
                // Regenerate set without start-over; the leaves below use a suffix field name that
                // differs from the start-over leaves.
                if (is_otp_auto_entered) {
                    boolean is_phone_no_auto_updated;
                    try {
                        Object[] args = new Object[2];
                        args[1] = false;
                        args[0] = "is_phone_no_auto_updated";
                        Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(3) + 37, getResources().getString(2131034361).substring(3, 4).codePointAt(0) - 29, (char) (getResources().getString(2131034272).substring(3, 4).length() - 1))).getMethod("\u02cf", String.class, boolean.class);
                        is_phone_no_auto_updated = (Boolean) setupBooleanFlag.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // Phone flag true: numbr, the field for a true flag, otpValue and this
                    // combination's suffix are joined in that order.
                    if (is_phone_no_auto_updated) {
                        String mySwag = (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 60, getResources().getString(2131034245).substring(11, 12).length() + 2, (char) (getPackageName().codePointAt(8) - 116))).getField("\u02cc\u141d").get(null);
                        String ph_no_otp = numbr + mySwag + otpValue
                                + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034358).substring(2, 3).length() + 71, getPackageName().length() - 9, (char) (getResources().getString(2131034399).substring(4, 5).length() - 1))).getField("\u02ce\ua4f8").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034350).substring(2, 3).codePointAt(0) + 13, getPackageName().codePointAt(10) - 105, (char) (getPackageName().codePointAt(7) - 112))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    } else {
                        String ph_no_otp = numbr + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034456).substring(6, 7).codePointAt(0) + 40, getResources().getString(2131034480).substring(0, 15).codePointAt(5) - 108, (char) (getPackageName().codePointAt(4) - 99))).getField("\u02cd\u02ce").get(null)
                                + otpValue + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(9) - 25, getResources().getString(2131034316).substring(4, 5).codePointAt(0) - 29, (char) (getResources().getString(2131034304).substring(5, 6).length() - 1))).getField("\u02ce\ua4f8").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 33, getResources().getString(2131034186).substring(0, 5).codePointAt(2) - 105, (char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                } else {
                    // Regenerate set, no start-over and a typed code: the last leaf pair under the
                    // regenerate branch.
                    boolean is_phone_no_auto_updated;
                    try {
                        Object[] args = new Object[2];
                        args[1] = false;
                        args[0] = "is_phone_no_auto_updated";
                        Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getPackageName().codePointAt(1) - 108, (char) (getResources().getString(2131034215).substring(27, 28).codePointAt(0) - 32))).getMethod("\u02cf", String.class, boolean.class);
                        is_phone_no_auto_updated = (Boolean) setupBooleanFlag.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (is_phone_no_auto_updated) {
                        String mySwag = (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034387).substring(12, 13).length() + 71, getPackageName().codePointAt(10) - 105, (char) (getPackageName().codePointAt(10) - 108))).getField("\u02cc\u141d").get(null);
                        String ph_no_otp = numbr + mySwag + otpValue
                                + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034286).substring(37, 38).length() + 71, getResources().getString(2131034260).substring(16, 17).length() + 2, (char) (getResources().getString(2131034267).substring(6, 7).length() - 1))).getField("\u02ce\u0640").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034451).substring(4, 5).codePointAt(0) + 13, getResources().getString(2131034490).substring(0, 18).length() - 15, (char) (getResources().getString(2131034416).substring(6, 7).length() - 1))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    } else {
                        String ph_no_otp = numbr + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034236).substring(0, 5).codePointAt(0) - 11, getPackageName().codePointAt(10) - 105, (char) (getPackageName().codePointAt(4) - 99))).getField("\u02cd\u02ce").get(null)
                                + otpValue + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034350).substring(2, 3).codePointAt(0) + 40, getResources().getString(2131034167).substring(0, 12).codePointAt(6) - 55, (char) (getPackageName().length() - 12))).getField("\u02ce\u0640").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 33, getResources().getString(2131034298).substring(43, 45).codePointAt(0) - 43, (char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                }
            }
        } else {
            // No regenerate click but start-over set; the inner structure repeats the regenerate
            // branch with different suffix field names.
            if (is_start_over_clicked) {
                if (is_otp_auto_entered) {
                    boolean is_phone_no_auto_updated;
                    try {
                        Object[] args = new Object[2];
                        args[1] = false;
                        args[0] = "is_phone_no_auto_updated";
                        Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034300).substring(7, 8).length() + 82, getResources().getString(2131034267).substring(6, 7).length() + 2, (char) (getResources().getString(2131034205).substring(10, 11).length() - 1))).getMethod("\u02cf", String.class, boolean.class);
                        is_phone_no_auto_updated = (Boolean) setupBooleanFlag.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (is_phone_no_auto_updated) {
                        String mySwag = (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(2) - 37, getResources().getString(2131034322).substring(0, 1).length() + 2, (char) (getResources().getString(2131034263).substring(2, 3).codePointAt(0) - 32))).getField("\u02cc\u141d").get(null);
                        String ph_no_otp = numbr + mySwag + otpValue
                                + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034328).substring(0, 5).length() + 67, getResources().getString(2131034254).substring(6, 7).codePointAt(0) - 29, (char) (getPackageName().length() - 12))).getField("\u02ce\ufe73").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(0) - 54, getPackageName().codePointAt(10) - 105, (char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    } else {
                        String ph_no_otp = numbr + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 60, getResources().getString(2131034344).substring(0, 1).codePointAt(0) - 157, (char) (getPackageName().codePointAt(10) - 108))).getField("\u02cd\u02ce").get(null)
                                + otpValue + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034461).substring(46, 47).length() + 71, getResources().getString(2131034286).substring(37, 38).length() + 2, (char) (getPackageName().codePointAt(0) - 99))).getField("\u02ce\ufe73").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(10) - 63, getPackageName().length() - 9, (char) (getResources().getString(2131034456).substring(6, 7).codePointAt(0) - 32))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                } else {
                    // Start-over with a typed code and no regenerate click.
                    boolean is_phone_no_auto_updated;
                    try {
                        Object[] args = new Object[2];
                        args[1] = false;
                        args[0] = "is_phone_no_auto_updated";
                        Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034344).substring(0, 1).length() + 82, getPackageName().length() - 9, (char) (getPackageName().length() - 12))).getMethod("\u02cf", String.class, boolean.class);
                        is_phone_no_auto_updated = (Boolean) setupBooleanFlag.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (is_phone_no_auto_updated) {
                        String mySwag = (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(11) - 36, getResources().getString(2131034358).substring(2, 3).codePointAt(0) - 29, (char) (getPackageName().codePointAt(1) - 111))).getField("\u02cc\u141d").get(null);
                        String ph_no_otp = numbr + mySwag + otpValue
                                + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(11) - 36, getResources().getString(2131034343).substring(0, 1).length() + 2, (char) (getPackageName().length() - 12))).getField("\u02ce\ua71f").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034302).substring(20, 21).codePointAt(0) + 13, getResources().getString(2131034274).substring(2, 3).length() + 2, (char) (getPackageName().codePointAt(5) - 114))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    } else {
                        String ph_no_otp = numbr + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 60, getPackageName().codePointAt(2) - 106, (char) (getResources().getString(2131034176).substring(0, 16).length() - 16))).getField("\u02cd\u02ce").get(null)
                                + otpValue + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034360).substring(6, 7).codePointAt(0) + 40, getPackageName().codePointAt(4) - 96, (char) (getPackageName().length() - 12))).getField("\u02ce\ua71f").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034251).substring(6, 7).codePointAt(0) + 13, getPackageName().length() - 9, (char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                }
            } else {
                // Neither click flag set, the state after a plain verification; the code's source
                // still picks the inner pair.
                if (is_otp_auto_entered) {
                    boolean is_phone_no_auto_updated;
                    try {
                        Object[] args = new Object[2];
                        args[1] = false;
                        args[0] = "is_phone_no_auto_updated";
                        Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getPackageName().codePointAt(6) - 118, (char) (getResources().getString(2131034165).substring(0, 21).length() - 21))).getMethod("\u02cf", String.class, boolean.class);
                        is_phone_no_auto_updated = (Boolean) setupBooleanFlag.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (is_phone_no_auto_updated) {
                        String mySwag = (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 60, getResources().getString(2131034172).substring(0, 15).length() - 12, (char) (getPackageName().length() - 12))).getField("\u02cc\u141d").get(null);
                        String ph_no_otp = numbr + mySwag + otpValue
                                + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 60, getPackageName().codePointAt(9) - 94, (char) (getResources().getString(2131034476).substring(6, 7).length() - 1))).getField("\u02cf\u02cc").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(3) - 1, getResources().getString(2131034362).substring(10, 11).codePointAt(0) - 29, (char) (getResources().getString(2131034166).substring(0, 18).codePointAt(16) - 110))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    } else {
                        String ph_no_otp = numbr + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(2) - 37, getResources().getString(2131034490).substring(0, 18).codePointAt(7) - 80, (char) (getResources().getString(2131034260).substring(16, 17).length() - 1))).getField("\u02cd\u02ce").get(null)
                                + otpValue + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034486).substring(4, 5).length() + 71, getPackageName().codePointAt(10) - 105, (char) (getResources().getString(2131034483).substring(0, 18).codePointAt(5) - 111))).getField("\u02cf\u02cc").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 33, getResources().getString(2131034246).substring(11, 12).length() + 2, (char) (getPackageName().codePointAt(3) - 46))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                } else {
                    // Neither click flag set and the code was typed: the final leaf pair, with its
                    // own suffix field name.
                    boolean is_phone_no_auto_updated;
                    try {
                        Object[] args = new Object[2];
                        args[1] = false;
                        args[0] = "is_phone_no_auto_updated";
                        Method setupBooleanFlag = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 71, getPackageName().codePointAt(9) - 94, (char) (getResources().getString(2131034254).substring(6, 7).length() - 1))).getMethod("\u02cf", String.class, boolean.class);
                        is_phone_no_auto_updated = (Boolean) setupBooleanFlag.invoke(prefs3, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (is_phone_no_auto_updated) {
                        String mySwag = (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034172).substring(0, 15).codePointAt(9) + 21, getResources().getString(2131034470).substring(3, 4).codePointAt(0) - 29, (char) (getPackageName().length() - 12))).getField("\u02cc\u141d").get(null);
                        String ph_no_otp = numbr + mySwag + otpValue
                                + (String) ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().codePointAt(10) - 36, getResources().getString(2131034230).substring(0, 1).codePointAt(0) - 40, (char) (getPackageName().length() - 12))).getField("\u02cf\u1427").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getPackageName().length() + 33, getPackageName().codePointAt(3) - 43, (char) (getResources().getString(2131034415).substring(6, 7).codePointAt(0) - 32))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    } else {
                        String ph_no_otp = numbr + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034223).substring(6, 7).length() + 71, getResources().getString(2131034358).substring(2, 3).codePointAt(0) - 29, (char) (getResources().getString(2131034290).substring(34, 36).codePointAt(1) - 46))).getField("\u02cd\u02ce").get(null)
                                + otpValue + (String) ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034409).substring(14, 15).length() + 71, getResources().getString(2131034348).substring(2, 3).length() + 2, (char) (getResources().getString(2131034440).substring(25, 26).codePointAt(0) - 32))).getField("\u02cf\u1427").get(null);
                        try {
                            Method setupGlobalRoot = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034475).substring(4, 5).length() + 44, getResources().getString(2131034236).substring(0, 5).codePointAt(4) - 98, (char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class);
                            setupGlobalRoot.invoke(null, ph_no_otp);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                }
            }
        }
    }

    /**
     * The unchecked cast to T is erased, so at run time it does nothing and the original
     * Throwable, checked or not, is thrown as is. At the call sites T is inferred as
     * RuntimeException, which lets methods without throws clauses rethrow checked exceptions. The
     * RuntimeException return value is never produced; writing throw sneakyThrow(e) tells the
     * compiler that the path ends there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
