/*
 * Collects a dial code and phone number on a registration screen, checks them, and hands the
 * combined number to an OTP request and then to OTPActivity. onCreate loads the layout, records
 * first-load flags in prefsStore and calls setupViews. setupViews wires the inputs and fills the
 * dial code from the SIM. Through checkPlayServices it then either pre-fills the SIM's line number
 * or shows a country picker, whose text watchers keep the dial code and country name in step.
 * Pressing Next cleans the number, shows a confirm dialog and builds fullPhoneNumber; the
 * onFailure callback submits it through OtpRequester, onStart2 opens OTPActivity, and a RESULT_OK
 * result finishes this screen. The flags isAutoUpdating, isPhoneEdited, isCountryValid and
 * isCountryMatched are shared by the watchers, the touch handler and the Next-button check.
 */
package com.aldenex.modules.registration;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.crosscutting.reusable.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import core.ClassLookup;
import app.core.ConfirmDialog2;
import app.core.OtpRequester;
import app.core.PhoneNumberHelper;
import app.core.ProgressListener2;
import app.core.Refreshable;
import app.core.XmppManager;

/**
 * Acts as its own click, touch and phone-field text listener, and passes itself as the listener to
 * OtpRequester and ConfirmDialog2, so the callbacks onFailure, onSuccess, onStart2 and onProgress
 * below all run against the fields of this one instance.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener, TextWatcher, Refreshable, ProgressListener2, View.OnTouchListener {

	/**
	 * Request code for the OTPActivity launch; onActivityResult finishes this screen only when a
	 * result arrives with this code together with RESULT_OK.
	 */
	private int otpRequestCode = 1001;

	/**
	 * Created in setupViews; supplies the SIM-based dial code and the national-number parsing used
	 * by stripCountryPrefix.
	 */
	private PhoneNumberHelper phoneFormatter;

	/**
	 * Filled in submitPhoneNumber from a static field resolved at runtime and used there as the
	 * start of each label passed on.
	 */
	private String accountId;

	private static final String LOG_TAG = "WelcomeActivity";

	/**
	 * Built in onCreate through a Context constructor. Every flag read and write below is invoked
	 * on this object, so it must exist before setupViews and checkPlayServices run.
	 */
	private Serializable prefsStore;

	/**
	 * Raw dial-code text, inner spaces included, captured on Next and passed both to OTPActivity
	 * and to OtpRequester.request.
	 */
	private String countryCode = "";

	/**
	 * Auto-complete field backed by the country_names array; its watcher fills dialCodeInput from
	 * countryToCode.
	 */
	private AutoCompleteTextView countryInput;

	private OtpRequester otpRequester;

	private Button nextButton;

	private EditText dialCodeInput;

	private EditText phoneNumberInput;

	/**
	 * Number built on Next from countryCodeView's text, the trimmed dial code and the cleaned
	 * national number, with every space and '+' removed.
	 */
	private String fullPhoneNumber;

	/**
	 * Holds the selected country name as text: both watchers write country names into it, and
	 * onTouch copies it back into countryInput.
	 */
	private EditText phoneInputAlt;

	/**
	 * Its text is put in front of fullPhoneNumber; showCountryInput clears it.
	 */
	private TextView countryCodeView;

	/**
	 * Set true by the first text change that alters the phone field's length. submitPhoneNumber
	 * picks its label branch from it and then resets it to false.
	 */
	private boolean isPhoneEdited;

	/**
	 * True while code rewrites the phone field itself, so onTextChanged does not store the change
	 * as a manual one.
	 */
	private boolean isAutoUpdating;

	/**
	 * Country name to dial code, built once by setupCountryPicker and searched by both watchers.
	 */
	HashMap<String, String> countryToCode;

	/**
	 * Dial code to country name, rebuilt on every checkPlayServices call; stripCountryPrefix uses
	 * it to find the country for the entered code.
	 */
	HashMap<String, String> codeToCountry;

	private RelativeLayout rootLayout;

	private static final String SPACE = " ";

	/**
	 * Set true on the path where the SIM state is neither absent nor unknown, false on the other;
	 * the dial-code watcher uses it to choose between hiding countryInput and swapping it for
	 * phoneInputAlt.
	 */
	private boolean isSimUnavailable;

	private TelephonyManager telephonyManager;

	/**
	 * Whether the dial code currently maps to a country name; onTouch reads it when the name field
	 * is touched.
	 */
	private boolean isCountryMatched;

	/**
	 * Gate for enabling Next alongside the length checks. It starts true in setupViews and is
	 * cleared by the dial-code watcher when no country has the typed code.
	 */
	private boolean isCountryValid;

	/**
	 * Kept so checkKeyboardHeight can remove the listener it added earlier before it registers a
	 * new one.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);

			// Classes and members used here are resolved at runtime through ClassLookup.
			Object label = ((Class) ClassLookup.lookup(getResources().getString(2131034385).substring(4, 5).length() + 71,
					getPackageName().codePointAt(5) - 111,
					(char) (getResources().getString(2131034271).substring(11, 12).length() - 1)))
					.getField("\u02ca\u0971").get(null);
			try
			{
				Object[] args = {label};
				((Class) ClassLookup.lookup(getResources().getString(2131034244).substring(11, 12).codePointAt(0) + 13,
						getResources().getString(2131034465).substring(1, 2).codePointAt(0) - 29,
						(char) (getPackageName().length() - 12))).getMethod("\u02ce", String.class).invoke(null, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}
			Object secondLabel = ((Class) ClassLookup.lookup(getPackageName().length() + 60,
					getResources().getString(2131034176).substring(0, 16).codePointAt(6) - 108,
					(char) (getPackageName().length() - 12))).getField("\u02ca\ua78c").get(null);
			try
			{
				Object[] args = {secondLabel};
				((Class) ClassLookup.lookup(getPackageName().length() + 33, getPackageName().codePointAt(8) - 113,
						(char) (getResources().getString(2131034322).substring(0, 1).length() - 1)))
						.getMethod("\u02ca", String.class).invoke(null, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}

			Log.i(LOG_TAG, "========= PhNo Screen Loaded ===========");

			// Inflates the layout that every findViewById in setupViews needs, so this must stay
			// ahead of setupViews.
			setContentView(R.layout.activity_welcome);

			// finish only marks the activity to close; execution carries on through the rest of
			// onCreate either way.
			if (startedActivityCount == 0)
				finish();

			try
			{
				Object[] args = {this};
				// Builds prefsStore with this activity as its Context. The calls below that use
				// prefsStore as the invocation target depend on it, so this must come first.
				this.prefsStore = (Serializable) ((Class) ClassLookup.lookup(getResources().getString(2131034473).substring(7, 8)
						.length() + 82, getResources().getString(2131034333).substring(4, 5).length() + 2,
						(char) (getResources().getString(2131034384).substring(15, 16).codePointAt(0) - 32)))
						.getDeclaredConstructor(Context.class).newInstance(args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}
			try
			{
				// Stores "rooted_alert_shown" as false through a String-and-boolean method on
				// prefsStore, on every creation of the screen.
				Object[] args = {"rooted_alert_shown", false};
				((Class) ClassLookup.lookup(getPackageName().length() + 71, getPackageName().codePointAt(2) - 106,
						(char) (getPackageName().codePointAt(8) - 116)))
						.getMethod("\u02cb", String.class, boolean.class).invoke(this.prefsStore, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}

			boolean screenLoadedBefore;
			try
			{
				Object[] args = {"IS_FIRST_PHONE_INPUT_SCREEN_LOADED_TRIGGERED", false};
				// The returned Boolean is unboxed into a primitive, so the invoked method must
				// return a non-null value here.
				screenLoadedBefore = (Boolean) ((Class) ClassLookup.lookup(getPackageName().length() + 71,
						getPackageName().codePointAt(10) - 105, (char) (getPackageName().codePointAt(3) - 46)))
						.getMethod("\u02cf", String.class, boolean.class).invoke(this.prefsStore, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}

			// The block runs while the stored flag reads false; it then writes true under the same
			// key, so later creations skip it.
			if (!screenLoadedBefore)
			{
				Log.i(LOG_TAG, "========= First PhNo Screen Loaded ===========");

				Object firstLoadLabel = ((Class) ClassLookup.lookup(getResources().getString(2131034254).substring(6, 7).codePointAt(0) + 40,
						getPackageName().length() - 9,
						(char) (getResources().getString(2131034372).substring(6, 7).codePointAt(0) - 32)))
						.getField("\u141d\u02bf").get(null);
				try
				{
					Object[] args = {firstLoadLabel};
					((Class) ClassLookup.lookup(getPackageName().length() + 33,
							getResources().getString(2131034223).substring(6, 7).codePointAt(0) - 29,
							(char) (getPackageName().length() - 12))).getMethod("\u02ca", String.class).invoke(null, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}

				try
				{
					Object[] args = {"IS_FIRST_PHONE_INPUT_SCREEN_LOADED_TRIGGERED", true};
					((Class) ClassLookup.lookup(getResources().getString(2131034302).substring(20, 21).codePointAt(0) + 51,
							getResources().getString(2131034271).substring(11, 12).codePointAt(0) - 29,
							(char) (getResources().getString(2131034399).substring(4, 5).codePointAt(0) - 32)))
							.getMethod("\u02cb", String.class, boolean.class).invoke(this.prefsStore, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}

			}

			// Keeps the soft keyboard hidden when the screen opens, before setupViews clears focus
			// from the phone field.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			setupViews();

			try
			{
				// Passes this Context to a static method resolved at runtime, after the views and
				// watchers exist.
				Object[] args = {this};
				((Class) ClassLookup.lookup(getPackageName().codePointAt(5) - 39,
						getResources().getString(2131034360).substring(6, 7).length() + 2,
						(char) (getPackageName().length() - 12))).getMethod("\u02bd", Context.class).invoke(null, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}

			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(99999);

			((AldenexApplication) getApplicationContext()).deleteCachedFiles();

			((AldenexApplication) getApplicationContext()).startReadyTimer();

			// getIntent returns the Intent that launched the screen. Removing each handled extra
			// means a later read of that same Intent does not repeat the toast or the disconnect.
			final Intent i = getIntent();
			// Only the exact value 401 triggers the toast; an Intent without the extra yields the
			// default 0.
			if (i.getIntExtra("not-authorized", 0) == 401)
			{
				Toast.makeText(this, R.string.error_session_expired, Toast.LENGTH_SHORT).show();
				i.removeExtra("not-authorized");
			}
			if (i.getBooleanExtra("IS_FROM_DELETE_ACCOUNT", false))
			{
				// The XMPP connection is closed asynchronously, so the account-deleted toast shows
				// without waiting for the disconnect.
				XmppManager.getInstance(this).disconnectAsync();
				Toast.makeText(this, R.string.account_deleted, Toast.LENGTH_SHORT).show();
				i.removeExtra("IS_FROM_DELETE_ACCOUNT");
			}
		}
		catch (Throwable undeclared)
		{
			// Any throwable from the reflective calls lands here and is rethrown unchanged through
			// the generic helper, so onCreate needs no throws clause.
			throw rethrow(undeclared);
		}

	}

	/**
	 * Order matters here: the dial code is filled before checkPlayServices attaches the watchers,
	 * and the phone-field listener is added last of all.
	 */
	private void setupViews() {
		this.rootLayout = (RelativeLayout) findViewById(R.id.rlt_main_content);
		final ScrollView mainScrollView = (ScrollView) findViewById(R.id.scroll);
		mainScrollView.setVerticalScrollBarEnabled(false);
		mainScrollView.setHorizontalScrollBarEnabled(false);

		((TextView) findViewById(R.id.txt_label3)).setText(R.string.label_enter_phone);

		this.countryCodeView = (TextView) findViewById(R.id.txt_country_code);
		this.countryCodeView.setOnTouchListener(this);
		this.phoneInputAlt = (EditText) findViewById(R.id.txt_country_name);
		this.phoneNumberInput = (EditText) findViewById(R.id.ed_phone);
		this.countryInput = (AutoCompleteTextView) findViewById(R.id.edt_phone_new);

		// countryInput takes phoneInputAlt's current input type, with the no-suggestions and
		// filter flags added.
		this.countryInput.setInputType(phoneInputAlt.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
		this.phoneNumberInput.clearFocus();
		this.phoneInputAlt.setOnTouchListener(this);
		this.phoneInputAlt.setInputType(phoneInputAlt.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
		this.phoneNumberInput.setOnTouchListener(this);
		// Moving focus upward from the country-name field goes to the phone field.
		this.phoneInputAlt.setNextFocusUpId(R.id.ed_phone);

		nextButton = (Button) findViewById(R.id.btn_next);
		final TextView tos = (TextView) findViewById(R.id.txt_tos);
		final TextView pp = (TextView) findViewById(R.id.txt_priv_policy);
		dialCodeInput = (EditText) findViewById(R.id.ed_code);
		dialCodeInput.setOnTouchListener(this);

		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneFormatter = new PhoneNumberHelper();

		// Fills the dial code from the SIM through PhoneNumberHelper and puts the cursor after it.
		// No watcher is attached to dialCodeInput yet, so this write triggers none.
		this.dialCodeInput.setText(phoneFormatter.countryCodeOf(telephonyManager, "123"));
		this.dialCodeInput.setSelection(dialCodeInput.getText().length());
		nextButton.setOnClickListener(this);
		// Next starts disabled; only updateNextButtonState and the dial-code watcher enable it
		// later.
		nextButton.setEnabled(false);
		tos.setOnClickListener(this);
		pp.setOnClickListener(this);
		isCountryValid = true;

		// Registers the layout listener that stores the keyboard height whenever the keyboard is
		// open.
		checkKeyboardHeight(rootLayout);

		checkPlayServices();

		// With no usable SIM the pre-filled code is cleared. The dial-code watcher is attached by
		// now, but without focus it only reruns the enable check, and that keeps Next disabled
		// because the code is empty.
		if ((telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) || (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN))
		{
			dialCodeInput.setText("");
		}

		// Attached after checkPlayServices, so the SIM pre-fill never reaches onTextChanged and is
		// not counted as a manual edit.
		phoneNumberInput.addTextChangedListener(this);

	}

	/**
	 * Builds the code-to-name table, then branches on SIM state. With a SIM present, the country
	 * field is hidden and the line number is pre-filled. Otherwise, the country field is shown for
	 * manual choice. Both paths build the name-to-code table and its watchers on the first call.
	 */
	public void checkPlayServices() {
		try
		{
			// Parallel arrays in which the same index means the same country. The loop reads a
			// code for each name. When two names share a code, the name listed later is the one
			// kept for that code.
			String phoneCountryNames[] = getResources().getStringArray(R.array.country_names);
			String phoneCountryCodes[] = getResources().getStringArray(R.array.country_dial_codes);
			codeToCountry = new HashMap<String, String>();

			for (int i = 0; i < phoneCountryNames.length; i++)
			{
				codeToCountry.put(phoneCountryCodes[i], phoneCountryNames[i]);
			}

			if ((telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) && (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN))
			{
				// SIM-present path: the free-text country field is hidden and the phone number is
				// taken from the SIM.
				countryInput.setVisibility(View.GONE);
				isSimUnavailable = true;
				prefillPhoneFromSim();
				// setupCountryPicker returns at once after its first call, so a rerun of
				// checkPlayServices from onTouch only rebuilds codeToCountry.
				setupCountryPicker();
			}
			else
			{
				isSimUnavailable = false;
				showCountryInput();
				setupCountryPicker();

				boolean initialPicked;
				try
				{
					Object[] args = {"IS_INITIAL_PHONE_NUMBER_AUTO_PICKED"};
					// Reads the initial-pick flag through a one-argument method on prefsStore and
					// unboxes the result.
					initialPicked = (Boolean) ((Class) ClassLookup.lookup(getResources().getString(2131034488).substring(0, 23)
							.codePointAt(1) - 18, getPackageName().length() - 9,
							(char) (getPackageName().length() - 12))).getMethod("\u0971", String.class)
							.invoke(this.prefsStore, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}
				// When the read yields false, the same key is written back as false.
				if (!initialPicked)
				{
					try
					{
						Object[] args = {"IS_INITIAL_PHONE_NUMBER_AUTO_PICKED", false};
						((Class) ClassLookup.lookup(getResources().getString(2131034476).substring(6, 7).length() + 82,
								getResources().getString(2131034358).substring(2, 3).length() + 2,
								(char) (getPackageName().codePointAt(1) - 111)))
								.getMethod("\u02cb", String.class, boolean.class).invoke(this.prefsStore, args);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}
				}
			}
		}
		catch (Throwable undeclared)
		{
			// Rethrows whatever the reflective calls raised, unchanged and undeclared.
			throw rethrow(undeclared);
		}

	}

	/**
	 * getLine1Number can return null. In that case only the initial-pick flag is read and possibly
	 * rewritten; otherwise the number is cleaned, shown, counted and flagged as picked
	 * automatically.
	 */
	private void prefillPhoneFromSim() throws Throwable {

		final TelephonyManager tMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		final String number = tMgr.getLine1Number();

		if (number != null)
		{

			// isAutoUpdating is raised before setText so onTextChanged skips its manual-edit
			// write, and isPhoneEdited is cleared so the picked number starts out unedited.
			this.isAutoUpdating = true;
			this.isPhoneEdited = false;
			// stripCountryPrefix reads dialCodeInput, which setupViews filled from the SIM before
			// calling checkPlayServices.
			phoneNumberInput.setText(stripCountryPrefix(number));

			Log.i(LOG_TAG, "========= Phone Number Picked Automatically before NEXT ===========");

			Object pickedLabel = ((Class) ClassLookup.lookup(getPackageName().codePointAt(6) - 49, getPackageName().length() - 9,
					(char) (getResources().getString(2131034440).substring(25, 26).length() - 1)))
					.getField("\u02cb\u02bf").get(null);
			try
			{
				Object[] args = {pickedLabel};
				((Class) ClassLookup.lookup(getResources().getString(2131034440).substring(25, 26).codePointAt(0) + 13,
						getPackageName().codePointAt(6) - 118, (char) (getPackageName().codePointAt(5) - 114)))
						.getMethod("\u02ca", String.class).invoke(null, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}

			boolean pickedBefore;
			try
			{
				Object[] args = {"IS_FIRST_PHONE_PICKED_AUTO", false};
				pickedBefore = (Boolean) ((Class) ClassLookup.lookup(getResources().getString(2131034253).substring(6, 7)
						.codePointAt(0) + 51, getResources().getString(2131034181).substring(2, 3).codePointAt(0) - 29,
						(char) (getResources().getString(2131034260).substring(16, 17).codePointAt(0) - 32)))
						.getMethod("\u02cf", String.class, boolean.class).invoke(this.prefsStore, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}

			// First automatic pick only: a label is passed on, then the key is written true so
			// later picks skip this block.
			if (!pickedBefore)
			{
				Object firstPickedLabel = ((Class) ClassLookup.lookup(getResources().getString(2131034252).substring(6, 7).codePointAt(0) + 40,
						getPackageName().codePointAt(3) - 43,
						(char) (getResources().getString(2131034267).substring(6, 7).length() - 1)))
						.getField("\u141d\u1427").get(null);
				try
				{
					Object[] args = {firstPickedLabel};
					((Class) ClassLookup.lookup(getPackageName().codePointAt(6) - 76, getPackageName().codePointAt(11) - 105,
							(char) (getResources().getString(2131034479).substring(56, 57).length() - 1)))
							.getMethod("\u02ca", String.class).invoke(null, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}

				try
				{
					Object[] args = {"IS_FIRST_PHONE_PICKED_AUTO", true};
					((Class) ClassLookup.lookup(getResources().getString(2131034339).substring(84, 86).length() + 81,
							getPackageName().length() - 9, (char) (getPackageName().codePointAt(4) - 99)))
							.getMethod("\u02cb", String.class, boolean.class).invoke(this.prefsStore, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}

			}

			// Re-evaluates Next against the number just filled in.
			this.updateNextButtonState();
			try
			{
				Object[] args = {"is_phone_no_auto_updated", true};
				((Class) ClassLookup.lookup(getPackageName().length() + 71, getPackageName().length() - 9,
						(char) (getResources().getString(2131034490).substring(0, 18).codePointAt(5) - 97)))
						.getMethod("\u02cb", String.class, boolean.class).invoke(this.prefsStore, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}
			// Lowered only after "is_phone_no_auto_updated" has been stored as true.
			this.isAutoUpdating = false;

			boolean initialPicked;
			try
			{
				Object[] args = {"IS_INITIAL_PHONE_NUMBER_AUTO_PICKED"};
				initialPicked = (Boolean) ((Class) ClassLookup.lookup(getResources().getString(2131034398).substring(6, 7)
						.codePointAt(0) + 51, getPackageName().length() - 9,
						(char) (getPackageName().codePointAt(2) - 109))).getMethod("\u0971", String.class)
						.invoke(this.prefsStore, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}
			// Marks the initial number as picked automatically, but only if the flag is not set
			// already.
			if (!initialPicked)
			{
				try
				{
					Object[] args = {"IS_INITIAL_PHONE_NUMBER_AUTO_PICKED", true};
					((Class) ClassLookup.lookup(getResources().getString(2131034305).substring(17, 18).codePointAt(0) + 51,
							getResources().getString(2131034302).substring(20, 21).length() + 2,
							(char) (getResources().getString(2131034387).substring(12, 13).length() - 1)))
							.getMethod("\u02cb", String.class, boolean.class).invoke(this.prefsStore, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}
			}

		}
		else
		{
			// No line number on the SIM: nothing is filled in, and the initial-pick flag is
			// written as false when it reads false.
			boolean initialPicked;
			try
			{
				Object[] args = {"IS_INITIAL_PHONE_NUMBER_AUTO_PICKED"};
				initialPicked = (Boolean) ((Class) ClassLookup.lookup(getPackageName().length() + 71,
						getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
						.getMethod("\u0971", String.class).invoke(this.prefsStore, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}
			if (!initialPicked)
			{
				try
				{
					Object[] args = {"IS_INITIAL_PHONE_NUMBER_AUTO_PICKED", false};
					((Class) ClassLookup.lookup(getPackageName().length() + 71,
							getResources().getString(2131034440).substring(25, 26).codePointAt(0) - 29,
							(char) (getPackageName().length() - 12))).getMethod("\u02cb", String.class, boolean.class)
							.invoke(this.prefsStore, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}
			}
		}
	}

	/**
	 * Switches the screen to manual country entry by changing the label, showing countryInput
	 * seeded with phoneInputAlt's text, clearing countryCodeView and hiding phoneInputAlt.
	 */
	private void showCountryInput() {

		TextView mAlertTV = (TextView) findViewById(R.id.ed_code_type);
		mAlertTV.setText(R.string.label_type_country);
		countryInput.setVisibility(View.VISIBLE);

		// Editable.toString returns a String, so this block runs on every call.
		if (phoneInputAlt.getText().toString() != null)
		{
			// On the first call from checkPlayServices no watcher is attached yet. On later calls
			// this setText runs the country watcher, which looks up the code for that name.
			countryInput.setText(phoneInputAlt.getText().toString());
			countryInput.setVisibility(View.VISIBLE);
			countryCodeView.setText("");
			phoneInputAlt.setVisibility(View.INVISIBLE);
		}

	}

	@SuppressWarnings("unchecked")
	private void setupCountryPicker() {

		// Names and codes come from parallel arrays in which the same index means the same
		// country. The code array must be at least as long as the name array. When a name repeats,
		// the later entry wins. The table, adapter and watchers are built only once.
		if (this.countryToCode != null)
			return;
		this.countryToCode = new HashMap<>();

		final String countryCode[] = getResources().getStringArray(R.array.country_names);
		final String phoneCode[] = getResources().getStringArray(R.array.country_dial_codes);

		for (int i = 0; i < countryCode.length; i++)
		{
			countryToCode.put(countryCode[i], phoneCode[i]);
		}

		// Suggestions come from the same names array, and a threshold of 1 shows them after the
		// first typed character.
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, countryCode);
		countryInput.setAdapter(adapter);
		countryInput.setThreshold(1);
		countryInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean isSelected = false;

				if (countryToCode.containsKey(s))
				{
					isSelected = true;
				}

				// The current text is mirrored into phoneInputAlt and then looked up as an exact
				// name. For example, a partial "Ind" finds no code, so the dial code is cleared
				// and isCountryMatched drops; a complete name from the array fills in its code.
				final String countryName = countryInput.getText().toString();
				phoneInputAlt.setText(countryName);
				final String code = countryToCode.get(countryName);

				// The dial-code field is made visible on every change, whether or not a code was
				// found.
				dialCodeInput.setVisibility(View.VISIBLE);

				if (isSelected)
					isCountryValid = true;

				if (code == null)
				{
					dialCodeInput.setText("");
					isCountryMatched = false;
				}
				else
				{
					isCountryValid = true;
					// Writing the code fires the dial-code watcher. Focus is in countryInput, so
					// that watcher skips its lookup and only reruns the enable check.
					dialCodeInput.setText(code);
					isCountryMatched = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		this.dialCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Keeps the cursor after the last character on every change, including changes
				// made by setText.
				dialCodeInput.setSelection(dialCodeInput.getText().length());

				if (dialCodeInput.getText().toString() != null)
				{

					// The lookup and view swapping run only while the user edits the dial code
					// itself. Writes from the country watcher, setupViews or onPause skip straight
					// to the checks further down.
					if ((dialCodeInput.hasFocus()))
					{
						// A four-character North American style entry gets a space after its
						// leading '1'. For example, "1204" becomes "1 204", keeping what follows
						// the leading '1'.
						if ((dialCodeInput.getText().length() == 4) && !String.valueOf(s).contains(SPACE) && dialCodeInput.getText().toString().startsWith("1"))
						{

							// The nested setText re-enters this watcher. "1 204" now has five
							// characters and a space, so no second space is added.
							final String prefix = dialCodeInput.getText().toString();

							final String phoneNo = "1 " + prefix.substring(1);
							dialCodeInput.setText(phoneNo);

						}

						String selectedCountryName = null;

						// SIM-present path hides the free-text country field; otherwise the
						// country-name view replaces it.
						if (isSimUnavailable)
						{
							countryInput.setVisibility(View.GONE);
						}
						else
						{
							countryInput.setVisibility(View.INVISIBLE);
							phoneInputAlt.setVisibility(View.VISIBLE);
						}

						final String phoneCodeUpdated = dialCodeInput.getText().toString();

						// Reverse lookup: the first entry whose code equals the text wins. HashMap
						// order is not fixed, so when several countries share a code, the name
						// shown can vary. Each non-matching entry clears both flags, and a match
						// sets them and stops, so after the loop they tell whether any entry
						// matched. With an empty map the flags keep their previous values.
						for (Map.Entry<String, String> entry : countryToCode.entrySet())
						{
							if (phoneCodeUpdated.equals(entry.getValue()))
							{
								selectedCountryName = entry.getKey();
								if (isSimUnavailable)
								{
									countryInput.setVisibility(View.GONE);
								}
								else
								{
									countryInput.setVisibility(View.INVISIBLE);
									phoneInputAlt.setVisibility(View.VISIBLE);
								}
								phoneInputAlt.setText(selectedCountryName);
								isCountryValid = true;
								isCountryMatched = true;
								break;
							}
							else
							{
								isCountryValid = false;
								isCountryMatched = false;
							}
						}

						if (isCountryValid)
						{
							phoneInputAlt.setText(selectedCountryName);
							isCountryMatched = true;
						}
						else
						{
							// SIM-present path hides the country name. The other path shows the
							// unknown-code hint with empty text, and that hint later makes onTouch
							// rerun checkPlayServices.
							if (isSimUnavailable)
							{
								phoneInputAlt.setVisibility(View.INVISIBLE);
							}
							else
							{
								phoneInputAlt.setHint(getResources().getString(R.string.hint_unknown_country_code));
								phoneInputAlt.setText("");
								isCountryMatched = false;
							}
							// Only the background changes here; the enabled state is set by the
							// check at the end.
							nextButton.setBackgroundResource(R.drawable.button_next_disabled);
						}
					}
				}
				// The whole code was deleted: the name is cleared and the choose-country hint
				// returns.
				if ((dialCodeInput.getText().toString().equals("")) && (dialCodeInput.hasFocus()))
				{
					// while deleting the complete number
					phoneInputAlt.setText("");
					phoneInputAlt.setHint(getResources().getString(R.string.hint_choose_country));
					isCountryMatched = false;
				}
				// Needs at least one dial-code character, at least seven phone characters counted
				// untrimmed, and a valid country. For example, dial "44" with phone "7911123"
				// enables Next when isCountryValid is true.
				if ((dialCodeInput.getText().length() >= 1) && (phoneNumberInput.getText().length() >= 7) && (isCountryValid))
				{
					nextButton.setBackgroundResource(R.drawable.button_next_enabled);
					nextButton.setEnabled(true);
				}
				else
				{
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.button_next_disabled);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Passes the phone field to a static method resolved at runtime, then starts OTPActivity for a
	 * result under otpRequestCode with the assembled number and the raw dial code.
	 */
	private void openOtpScreen() throws Throwable {

		try
		{
			Object[] args = {phoneNumberInput};
			((Class) ClassLookup.lookup(getPackageName().length() + 63, getPackageName().codePointAt(6) - 118,
					(char) (getResources().getString(2131034161).substring(0, 17).length() - 17)))
					.getMethod("\u02cf", EditText.class).invoke(null, args);
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		final Intent i = new Intent(this.getApplicationContext(), OTPActivity.class);
		// fullPhoneNumber is set by the Next click; before that click it is still null.
		i.putExtra("PHONE_NUMBER", fullPhoneNumber);
		i.putExtra("CountryCode", this.countryCode);
		WelcomeActivity.this.startActivityForResult(i, this.otpRequestCode);
	}

	@Override
	public void onClick(final View v) {
		try
		{
			switch (v.getId())
			{
				case R.id.btn_next:
				{
					// Raised around the setText below, so the rewrite is not stored as a manual
					// edit.
					this.isAutoUpdating = true;
					// Trims the text, then strips leading zeros and any repeated dial-code prefix.
					// For example, with dial code "44" and no parsing, "0447911123456" becomes
					// "447911123456" and then "7911123456".
					final String phoneWithoutLeadingZero = stripCountryPrefix(phoneNumberInput.getText().toString().trim());

					phoneNumberInput.setText(phoneWithoutLeadingZero);

					// The dialog reads the fields directly, so it can show before fullPhoneNumber
					// is built below.
					showConfirmDialog();
					final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Hides the soft keyboard using the Next button's window token.
					imm.hideSoftInputFromWindow(nextButton.getWindowToken(), 0);

					// A new requester is made on each press with this as its listener;
					// submitPhoneNumber uses the latest one.
					this.otpRequester = new OtpRequester(this.getApplicationContext(), this);

					// Example: countryCodeView "" plus dial "1 204" plus number "5551234" gives "1
					// 2045551234", which becomes "12045551234" once spaces and '+' are removed.
					this.fullPhoneNumber = countryCodeView.getText().toString() + dialCodeInput.getText().toString().trim().concat(phoneWithoutLeadingZero);
					this.countryCode = dialCodeInput.getText().toString();
					this.fullPhoneNumber = this.fullPhoneNumber.replaceAll(SPACE, "");
					// replaceAll takes a regular expression, and '+' on its own is a quantifier
					// there, so it is quoted to match the literal character.
					this.fullPhoneNumber = fullPhoneNumber.replaceAll(Pattern.quote("+"), "");
					Log.d(LOG_TAG, "phoneNumber:: " + fullPhoneNumber);
					// Lowered again once the phone field rewrite and the number assembly are done.
					this.isAutoUpdating = false;
					break;
				}
				case R.id.txt_tos:
				{
					// Opens the terms screen, then passes a label fetched from a static field to a
					// static method.
					startActivity(new Intent(this, TermsOfServiceActivity.class));
					Object tosLabel = ((Class) ClassLookup.lookup(getResources().getString(2131034236).substring(0, 5)
							.codePointAt(1) - 25, getPackageName().codePointAt(6) - 118,
							(char) (getPackageName().length() - 12))).getField("\u02cb\u02cb").get(null);
					try
					{
						Object[] args = {tosLabel};
						((Class) ClassLookup.lookup(getResources().getString(2131034297).substring(31, 33).codePointAt(1)
								+ 13, getResources().getString(2131034313).substring(9, 10).length() + 2,
								(char) (getResources().getString(2131034387).substring(12, 13).length() - 1)))
								.getMethod("\u02ca", String.class).invoke(null, args);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}
					break;
				}
				case R.id.txt_priv_policy:
				{
					// Opens the privacy screen, then passes a label fetched from a static field to
					// a static method.
					startActivity(new Intent(this, PrivacyPolicyActivity.class));
					Object policyLabel = ((Class) ClassLookup.lookup(getResources().getString(2131034187).substring(3, 4).length()
							+ 71, getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
							.getField("\u02cd").get(null);
					try
					{
						Object[] args = {policyLabel};
						((Class) ClassLookup.lookup(getResources().getString(2131034345).substring(0, 1).codePointAt(0) - 115,
								getPackageName().codePointAt(0) - 96,
								(char) (getPackageName().codePointAt(10) - 108))).getMethod("\u02ca", String.class)
								.invoke(null, args);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}
					break;
				}
				default:
					break;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	/**
	 * Both fields are trimmed but inner spaces stay, so dial "1 204" and phone "5551234" appear as
	 * "+1 204-5551234".
	 */
	public void showConfirmDialog() {
		final ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, this.getResources().getString(R.string.confirm_phone_number_title),
				"+" + dialCodeInput.getText().toString().trim() + "-" + phoneNumberInput.getText().toString().trim());
		confirmDialog.show();
	}

	private String stripCountryPrefix(String phoneNumber) {
		// The country name comes from the trimmed dial code; a code missing from the table gives
		// null, and then the national-number parsing is skipped.
		final String countryKey = codeToCountry.get(dialCodeInput.getText().toString().trim());
		phoneNumber = stripLeadingZeros(phoneNumber);
		if ((countryKey != null) && !countryKey.equals(""))
		{
			phoneNumber = phoneFormatter.parseNationalNumber(countryKey, phoneNumber);
		}
		// Unlike the lookup above, the prefix being removed is the untrimmed dial-code text.
		final String countryDialCode = dialCodeInput.getText().toString();

		// Each pass removes one copy from the front. For example, with code "91", "91919876543210"
		// loses two copies and becomes "9876543210".
		while (phoneNumber.startsWith(countryDialCode))
		{
			phoneNumber = phoneNumber.substring(countryDialCode.length(), phoneNumber.length());
		}
		return phoneNumber;
	}

	/**
	 * Counts the zeros at the front and cuts them off. Examples: "0123" becomes "123", "000"
	 * becomes "0", and "" is returned as it is because the loop does not run.
	 */
	private String stripLeadingZeros(String number) {
		int index = -1;
		char[] chars = number.toCharArray();

		// The scan stops before the last character, so an all-zero input always keeps one zero.
		for (int i = 0; i < (chars.length - 1); i++)
		{

			if ("0".equals(Character.toString(chars[i])))
			{
				index++;
			}
			else
			{
				break;
			}
		}

		if (index != -1)
		{
			number = number.substring(index + 1, number.length());
		}

		return number;
	}

	/**
	 * Shows a wait message, chooses a label base, passes a label for a manual or an automatic
	 * number, then asks otpRequester for the code. otpRequester must already exist from a Next
	 * click.
	 */
	public void submitPhoneNumber(final String phoneNumber) {
		try
		{
			final String comment = this.getResources().getString(R.string.please_wait);
			try
			{
				Object[] args = {this, comment};
				((Class) ClassLookup.lookup(getResources().getString(2131034479).substring(56, 57).codePointAt(0) + 43,
						getResources().getString(2131034391).substring(14, 15).codePointAt(0) - 29,
						(char) (getResources().getString(2131034331).substring(12, 13).codePointAt(0) - 32)))
						.getMethod("\u02ce", Context.class, String.class).invoke(null, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}

			// Default label base, read from a static field resolved at runtime.
			this.accountId = (String) ((Class) ClassLookup.lookup(getPackageName().codePointAt(8) - 44, getPackageName().length() - 9,
					(char) (getPackageName().length() - 12))).getField("\u02ca\u1428").get(null);

			boolean autoPicked;
			try
			{
				Object[] args = {"IS_INITIAL_PHONE_NUMBER_AUTO_PICKED", false};
				autoPicked = (Boolean) ((Class) ClassLookup.lookup(getPackageName().length() + 71,
						getResources().getString(2131034433).substring(0, 20).length() - 17,
						(char) (getResources().getString(org.jivesoftware.smack.R.string.app_name).substring(0, 5)
						.codePointAt(3) - 102))).getMethod("\u02cf", String.class, boolean.class)
						.invoke(this.prefsStore, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}

			// When the initial-pick flag reads true, a different static field becomes the label
			// base.
			if (autoPicked)
			{
				this.accountId = (String) ((Class) ClassLookup.lookup(getPackageName().length() + 60,
						getPackageName().codePointAt(10) - 105, (char) (getPackageName().length() - 12)))
						.getField("\u02ca\ua71f").get(null);
			}

			// Manual-edit branch: the label is the base plus one suffix field, and the first-time
			// key "IS_FIRST_PHONE_UPDATED_MANUAL" gets an extra "First_" label once.
			if (this.isPhoneEdited)
			{
				String label = this.accountId + (String) ((Class) ClassLookup.lookup(getResources().getString(2131034376).substring(4, 5)
						.length() + 71, getResources().getString(2131034322).substring(0, 1).codePointAt(0) - 157,
						(char) (getResources().getString(2131034461).substring(46, 47).length() - 1)))
						.getField("\u02ca\u1da5").get(null);
				try
				{
					Object[] args = {label};
					((Class) ClassLookup.lookup(getResources().getString(2131034177).substring(12, 13).codePointAt(0) + 13,
							getPackageName().length() - 9,
							(char) (getResources().getString(2131034297).substring(31, 33).codePointAt(0) - 46)))
							.getMethod("\u02ca", String.class).invoke(null, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}

				Log.i(LOG_TAG, "================" + this.accountId + (String) ((Class) ClassLookup.lookup(getPackageName().length() + 60,
						getPackageName().codePointAt(0) - 96,
						(char) (getResources().getString(2131034433).substring(0, 20).codePointAt(11) - 102)))
						.getField("\u02ca\u1da5").get(null));

				boolean updatedBefore;
				try
				{
					Object[] args = {"IS_FIRST_PHONE_UPDATED_MANUAL", false};
					updatedBefore = (Boolean) ((Class) ClassLookup.lookup(getResources().getString(2131034405).substring(5, 6)
							.length() + 82, getPackageName().codePointAt(1) - 108,
							(char) (getResources().getString(2131034314).substring(42, 43).codePointAt(0) - 32)))
							.getMethod("\u02cf", String.class, boolean.class).invoke(this.prefsStore, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}

				// First manual submit only: a "First_" label is passed on and the key is then
				// written true.
				if (!updatedBefore)
				{
					String firstLabel = "First_" + this.accountId + (String) ((Class) ClassLookup.lookup(getPackageName().codePointAt(2) - 37,
							getPackageName().codePointAt(6) - 118,
							(char) (getResources().getString(2131034260).substring(16, 17).length() - 1)))
							.getField("\u02ca\u1da5").get(null);
					try
					{
						Object[] args = {firstLabel};
						((Class) ClassLookup.lookup(getPackageName().codePointAt(2) - 64,
								getResources().getString(2131034328).substring(0, 5).codePointAt(0) - 34,
								(char) (getPackageName().codePointAt(10) - 108))).getMethod("\u02ca", String.class)
								.invoke(null, args);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}

					Log.i(LOG_TAG, "================First_" + this.accountId + (String) ((Class) ClassLookup.lookup(getPackageName()
							.codePointAt(10) - 36, getPackageName().codePointAt(7) - 109,
							(char) (getPackageName().length() - 12))).getField("\u02ca\u1da5").get(null));

					try
					{
						Object[] args = {"IS_FIRST_PHONE_UPDATED_MANUAL", true};
						((Class) ClassLookup.lookup(getPackageName().codePointAt(0) - 16,
								getResources().getString(2131034404).substring(5, 6).codePointAt(0) - 29,
								(char) (getPackageName().length() - 12)))
								.getMethod("\u02cb", String.class, boolean.class).invoke(this.prefsStore, args);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}

				}

			}
			else
			{
				// Automatic branch: the same steps, using another suffix field and the key
				// "IS_FIRST_PHONE_UPDATED_AUTO".
				String label = this.accountId + (String) ((Class) ClassLookup.lookup(getResources().getString(2131034474).substring(2, 3)
						.codePointAt(0) + 40, getPackageName().length() - 9,
						(char) (getResources().getString(2131034214).substring(0, 5).codePointAt(3) - 48)))
						.getField("\u02ca\uff9f").get(null);
				try
				{
					Object[] args = {label};
					((Class) ClassLookup.lookup(getResources().getString(2131034282).substring(3, 4).codePointAt(0) + 13,
							getPackageName().codePointAt(9) - 94,
							(char) (getResources().getString(2131034364).substring(3, 4).length() - 1)))
							.getMethod("\u02ca", String.class).invoke(null, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}

				Log.i(LOG_TAG, "================" + this.accountId + (String) ((Class) ClassLookup.lookup(getResources().getString(2131034298)
						.substring(43, 45).codePointAt(1) + 26, getPackageName().length() - 9,
						(char) (getResources().getString(2131034297).substring(31, 33).length() - 2)))
						.getField("\u02ca\uff9f").get(null));

				boolean updatedBefore;
				try
				{
					Object[] args = {"IS_FIRST_PHONE_UPDATED_AUTO", false};
					updatedBefore = (Boolean) ((Class) ClassLookup.lookup(getResources().getString(2131034214).substring(0, 5)
							.length() + 78, getPackageName().codePointAt(4) - 96,
							(char) (getPackageName().codePointAt(6) - 121)))
							.getMethod("\u02cf", String.class, boolean.class).invoke(this.prefsStore, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}

				if (!updatedBefore)
				{
					String firstLabel = "First_" + this.accountId + (String) ((Class) ClassLookup.lookup(getResources().getString(2131034333)
							.substring(4, 5).length() + 71,
							getResources().getString(2131034283).substring(9, 10).codePointAt(0) - 29,
							(char) (getResources().getString(2131034251).substring(6, 7).length() - 1)))
							.getField("\u02ca\uff9f").get(null);
					try
					{
						Object[] args = {firstLabel};
						((Class) ClassLookup.lookup(getResources().getString(2131034405).substring(5, 6).codePointAt(0) + 13,
								getResources().getString(2131034473).substring(7, 8).codePointAt(0) - 29,
								(char) (getPackageName().codePointAt(11) - 108))).getMethod("\u02ca", String.class)
								.invoke(null, args);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}

					Log.i(LOG_TAG, "================First_" + this.accountId + (String) ((Class) ClassLookup.lookup(getResources()
							.getString(2131034456).substring(6, 7).codePointAt(0) + 40,
							getResources().getString(2131034477).substring(6, 7).length() + 2,
							(char) (getPackageName().codePointAt(10) - 108))).getField("\u02ca\uff9f").get(null));

					try
					{
						Object[] args = {"IS_FIRST_PHONE_UPDATED_AUTO", true};
						((Class) ClassLookup.lookup(getPackageName().length() + 71, getPackageName().codePointAt(7) - 109,
								(char) (getResources().getString(2131034364).substring(3, 4).codePointAt(0) - 32)))
								.getMethod("\u02cb", String.class, boolean.class).invoke(this.prefsStore, args);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}

				}
			}

			// Cleared so that the next change to the phone field counts as a new manual edit.
			this.isPhoneEdited = false;

			// Sends the raw dial code and the given number. When called from onFailure, that
			// number is fullPhoneNumber, which already begins with the digits of the dial code.
			this.otpRequester.request(this.countryCode, phoneNumber);
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		try
		{
			// Code-driven rewrites raise isAutoUpdating first, so only user typing stores
			// "is_phone_no_auto_updated" as false.
			if (!this.isAutoUpdating)
			{
				try
				{
					Object[] args = {"is_phone_no_auto_updated", false};
					((Class) ClassLookup.lookup(getResources().getString(2131034329).substring(0, 5).codePointAt(4) + 51,
							getResources().getString(2131034167).substring(0, 12).length() - 9,
							(char) (getPackageName().codePointAt(10) - 108)))
							.getMethod("\u02cb", String.class, boolean.class).invoke(this.prefsStore, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}
			}
			this.updateNextButtonState();

			// Typing one digit (before 0, count 1) counts as an edit, while replacing one
			// character with one other (before 1, count 1) does not. Once set, the flag stays
			// until submitPhoneNumber clears it.
			if (!this.isPhoneEdited && count != before)
			{
				Log.i(LOG_TAG, "========= Phone Number Edited Manually before NEXT ===========");

				Object editedLabel = ((Class) ClassLookup.lookup(getResources().getString(2131034384).substring(15, 16).length() + 71,
						getPackageName().length() - 9, (char) (getPackageName().length() - 12)))
						.getField("\u02ca\uff9e").get(null);
				try
				{
					Object[] args = {editedLabel};
					((Class) ClassLookup.lookup(getResources().getString(2131034192).substring(27, 28).length() + 44,
							getPackageName().length() - 9,
							(char) (getResources().getString(2131034399).substring(4, 5).length() - 1)))
							.getMethod("\u02ca", String.class).invoke(null, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}

				boolean editedBefore;
				try
				{
					Object[] args = {"IS_FIRST_PHONE_EDITED_MANUAL", false};
					editedBefore = (Boolean) ((Class) ClassLookup.lookup(getResources().getString(2131034406).substring(51, 52)
							.length() + 82, getPackageName().codePointAt(11) - 105,
							(char) (getPackageName().codePointAt(5) - 114)))
							.getMethod("\u02cf", String.class, boolean.class).invoke(this.prefsStore, args);
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}

				// First manual edit only: a label is passed on and the key is written true so
				// later edits skip this block.
				if (!editedBefore)
				{
					Object firstEditedLabel = ((Class) ClassLookup.lookup(getPackageName().codePointAt(9) - 25,
							getResources().getString(2131034486).substring(4, 5).codePointAt(0) - 29,
							(char) (getResources().getString(2131034183).substring(6, 7).length() - 1)))
							.getField("\u141d\u02c9").get(null);
					try
					{
						Object[] args = {firstEditedLabel};
						((Class) ClassLookup.lookup(getPackageName().codePointAt(7) - 67, getPackageName().length() - 9,
								(char) (getPackageName().codePointAt(9) - 97))).getMethod("\u02ca", String.class)
								.invoke(null, args);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}

					try
					{
						Object[] args = {"IS_FIRST_PHONE_EDITED_MANUAL", true};
						((Class) ClassLookup.lookup(getPackageName().length() + 71,
								getResources().getString(2131034161).substring(0, 17).codePointAt(1) - 51,
								(char) (getPackageName().codePointAt(3) - 46)))
								.getMethod("\u02cb", String.class, boolean.class).invoke(this.prefsStore, args);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}

				}
				this.isPhoneEdited = true;
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	/**
	 * Same rule as the end of the dial-code watcher, except that here the phone text is trimmed
	 * first, so "123456 " counts as six characters and keeps Next disabled.
	 */
	private void updateNextButtonState() {
		if ((dialCodeInput.getText().length() >= 1) && (phoneNumberInput.getText().toString().trim().length() >= 7) && (isCountryValid))
		{
			nextButton.setBackgroundResource(R.drawable.button_next_enabled);
			nextButton.setEnabled(true);
		}
		else
		{
			nextButton.setBackgroundResource(R.drawable.button_next_disabled);
			nextButton.setEnabled(false);
		}
	}

	@Override
	public void onFailure() {
		// Resubmits the number assembled by the last Next click.
		submitPhoneNumber(fullPhoneNumber);
		Log.d("WlcmActonAlertPhNO:", fullPhoneNumber);

	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onStart2() {

		// runOnUiThread runs the block at once when already on the UI thread and posts it
		// otherwise, so starting OTPActivity always happens there.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					// The screen opens first; the no-argument static method runs only after
					// startActivityForResult has returned.
					openOtpScreen();
					try
					{
						((Class) ClassLookup.lookup(75, 3, '\0')).getMethod("\u0971", null).invoke(null, null);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}
				}
				catch (Throwable undeclared)
				{
					throw rethrow(undeclared);
				}
			}

			// Local copy of the rethrow helper that this anonymous class calls from its run
			// method.
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		});
	}

	@Override
	protected void onPause() {
		try
		{
			try
			{
				// Each of the two fields is passed to a static method before super.onPause runs.
				Object[] args = {this.phoneInputAlt};
				((Class) ClassLookup.lookup(getResources().getString(2131034345).substring(0, 1).codePointAt(0) - 85,
						getResources().getString(2131034413).substring(0, 5).length() - 2,
						(char) (getPackageName().codePointAt(7) - 112))).getMethod("\u02cf", EditText.class)
						.invoke(null, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}
			try
			{
				Object[] args = {this.dialCodeInput};
				((Class) ClassLookup.lookup(getPackageName().codePointAt(2) - 34,
						getResources().getString(2131034349).substring(2, 3).length() + 2,
						(char) (getPackageName().codePointAt(11) - 108))).getMethod("\u02cf", EditText.class)
						.invoke(null, args);
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}
			super.onPause();
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onProgress(final int progress) {
		// Shows the toast on the UI thread, picking its message from the status code.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					switch (progress)
					{

						case 103:
							Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.error_not_connected), Toast.LENGTH_LONG).show();
							break;
						case 400:
							Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.error_invalid_phone_number), Toast.LENGTH_SHORT).show();
							break;
						case 401:
							Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.error_device_not_authorized), Toast.LENGTH_LONG).show();
							break;
						case 403:
							Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.error_number_blocked), Toast.LENGTH_LONG).show();
							break;
						case 405:
							Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.error_request_not_allowed), Toast.LENGTH_LONG).show();
							break;
						case 406:
							Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.error_too_many_requests), Toast.LENGTH_LONG).show();
							break;
						case 408:
						// 408 and 503 share the timeout message.
						case 503:
							Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.error_timeout), Toast.LENGTH_LONG).show();
							break;
						case 505:
							Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
							break;
						case 506:
							Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.error_no_connection), Toast.LENGTH_LONG).show();
							break;
						// Codes not listed, like 103, get the not-connected message.
						default:
							Toast.makeText(WelcomeActivity.this, WelcomeActivity.this.getResources().getString(R.string.error_not_connected), Toast.LENGTH_LONG).show();
							break;
					}
					// A no-argument static method runs after whichever toast was shown.
					try
					{
						((Class) ClassLookup.lookup(75, 3, '\0')).getMethod("\u0971", null).invoke(null, null);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}
				}
				catch (Throwable undeclared)
				{
					throw rethrow(undeclared);
				}
			}

			// Local copy of the rethrow helper for this Runnable.
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		});

	}

	/**
	 * Removing the previous listener first means repeated calls, as from onConfigurationChanged,
	 * leave only one listener registered.
	 */
	public void checkKeyboardHeight(final View parentLayout) {

		if (keyboardLayoutListener != null)
			parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
		keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				try
				{
					Rect r = new Rect();
					parentLayout.getWindowVisibleDisplayFrame(r);

					// Height of the whole root view, which the visible frame's bottom is measured
					// against.
					int screenHeight = parentLayout.getRootView().getHeight();

					// r.bottom is the position above soft keypad or device button.
					// if keypad is shown, the r.bottom is smaller than that before.
					int keypadHeight = screenHeight - r.bottom;

					// Gaps of 100 pixels or less are not counted as a keyboard.
					if (keypadHeight > 100)
					{
						// keyboard is opened
						try
						{
							// Example: a root height of 1920 with r.bottom at 1100 gives 820,
							// stored under "KeyboardHeight". It is written again on every layout
							// pass while the keyboard stays open.
							Object[] args = {"KeyboardHeight", keypadHeight};
							((Class) ClassLookup.lookup(83, 3, '\0')).getMethod("\u02ce", String.class, int.class)
									.invoke(prefsStore, args);
						}
						catch (Throwable e)
						{
							throw e.getCause();
						}
					}
				}
				catch (Throwable undeclared)
				{
					throw rethrow(undeclared);
				}

			}

			// Local copy of the rethrow helper for this listener.
			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		};
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

	}

	/**
	 * Runs for every touch event, down, move and up alike, so each branch can run several times
	 * per tap. Returning false lets the view handle the touch as usual.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (view.getId())
		{
			// Touching the free-text country field hides the country-name view.
			case R.id.edt_phone_new:
				phoneInputAlt.setVisibility(View.INVISIBLE);
				break;

			case R.id.ed_phone:
				phoneNumberInput.requestFocus();
				break;
			case R.id.txt_country_name:
				if ((phoneInputAlt.getText().toString() == "") && !(isCountryMatched))
				{
					Log.d("WelcomeActivity", "Empty country name");
					return false;
				}
				else
				{
					// The unknown-code hint means the dial code matched no country, so
					// checkPlayServices reruns to re-check the SIM and show the picker, and focus
					// moves to it.
					if ((phoneInputAlt.getHint() != null) && phoneInputAlt.getHint().toString().equals(getResources().getString(R.string.hint_unknown_country_code)))
					{

						checkPlayServices();
						countryInput.requestFocus();
					}
					// The current name is copied into countryInput, and the two views swap so the
					// name can be edited.
					countryInput.setText(phoneInputAlt.getText().toString());
					phoneInputAlt.setVisibility(View.INVISIBLE);
					countryInput.setVisibility(View.VISIBLE);
				}
				break;

		}
		return false;
	}

	@Override
	public void onBackPressed() {
		XmppManager xmppManager;
		xmppManager = XmppManager.getInstance(this);
		// exitApp is called on the shared XmppManager before the default back handling closes the
		// activity.
		xmppManager.exitApp();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-registers the keyboard listener on the same root layout after a configuration change.
		checkKeyboardHeight(this.rootLayout);

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Only a successful OTPActivity result closes this screen; any other result leaves it open
		// for another try.
		if ((resultCode == RESULT_OK) && (requestCode == this.otpRequestCode))
		{
			this.finish();
		}

		// The base class still receives every result, including the one that finished this screen.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so no throws clause is needed. The
		// cast is erased at runtime, so the original throwable propagates unchanged, and the
		// RuntimeException return type lets callers write "throw rethrow(...)".
		throw (T) thrown;
	}

}
