/*
 * Builds the chat settings screen and keeps its switches, seek bar and links in step with stored
 * values. onCreateView creates two helper objects through ClassResolver, makes one reflective
 * static call, inflates the layout and hands it to setupViews, which seeds every control from
 * values read through the object held in prefs. Switch changes reach onCheckedChanged, which
 * routes each to one setter; the poke and read-receipt setters write their flag back through
 * prefs. The online-visibility setter instead triggers a profile save through ProfileEditor. The
 * ItemCallback methods onFinished and onItemSelected then either store the new flag or restore the
 * switch, sharing the initializing flag and the cached avatarBitmap with that setter.
 */
package app.core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.modules.registration.PrivacyPolicyActivity;
import com.aldenex.modules.registration.TermsOfServiceActivity;
import com.aldenex.modules.settings.AccountSettingsActivity;

import java.io.File;
import java.io.Serializable;

/**
 * The chat settings fragment based on android.support.v4.app.Fragment.
 */
public class ChatSettingsFragment extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ItemCallback {

	/**
	 * Captured once in onCreateView and used as the Context for every reflective call, intent and
	 * toast, so the methods here assume onCreateView has already run.
	 */
	private FragmentActivity activity;

	private SeekBar timeSeekBar = null;
	private TextView cipherTimeText;
	private Switch readReceiptSwitch;
	/**
	 * In-memory read-receipt state, overwritten from storage in setupViews and flipped by
	 * setReadReceiptEnabled before it is written back.
	 */
	private boolean readReceiptOn = true;
	private TextView accountLink;
	/**
	 * Last seek-bar value in seconds, always a multiple of 5 and at least 5 once the user has
	 * dragged; 0 means no drag yet, and onStopTrackingTouch then stores nothing.
	 */
	int selectedTime = 0;
	private Switch pokeSwitch;

	private boolean pokeEnabled = false;

	private ConfirmDialog2 dialog;
	private ProfileEditor profileUpdater;

	private Serializable prefs;

	private ImageView backgroundView;
	private Switch onlineSwitch;
	private boolean onlineVisibilityOn = true;

	private Serializable cacheManager;

	private NotificationManager notificationManager;
	/**
	 * Snapshots read with a false fallback, so a missing key makes the first enable of that option
	 * take the extra reflective call in its setter.
	 */
	private boolean readReceiptSaved;
	private boolean pokeSaved;
	private boolean onlineVisibilitySaved;

	/**
	 * Stays true until setupViews finishes wiring, and while it is true setOnlineVisibility skips
	 * the profile save.
	 */
	private boolean initializing = true;

	/**
	 * Avatar decoded once during setup and reused by every profile save from setOnlineVisibility.
	 */
	private Bitmap avatarBitmap;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	@SuppressWarnings("deprecation")
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Any checked Throwable from the reflective steps is passed to sneakyThrow, so
		// onCreateView can keep the signature it overrides.
		try {
			activity = this.getActivity();
			profileUpdater = new ProfileEditor(activity);
			try {
				// Each reflective call sits in its own try so that an InvocationTargetException is
				// unwrapped by getCause and the target's own exception is rethrown instead.
				cacheManager = (Serializable) ((Class) ClassResolver.resolve(36, 3, '\0'))
						.getDeclaredConstructor(Context.class).newInstance(activity);
			}
			catch (Throwable e) {
				throw e.getCause();
			}
			try {
				prefs = (Serializable) ((Class) ClassResolver.resolve(83, 3, '\0'))
						.getDeclaredConstructor(Context.class).newInstance(activity);
			}
			catch (Throwable e) {
				throw e.getCause();
			}

			notificationManager =
					(NotificationManager) activity
						.getSystemService(Context.NOTIFICATION_SERVICE);

			// Reads a static field of one resolved class and passes it to a static method of
			// another; the same two-step pattern recurs in the click and switch handlers with
			// other fields.
			Object constant = ((Class) ClassResolver.resolve(72, 3, '\0')).getField("\u02cb\u02ca").get(null);
			try {
				((Class) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ce", String.class)
						.invoke(null, constant);
			}
			catch (Throwable e) {
				throw e.getCause();
			}
			// Inflated without a parent, so the root's layout params come from the layout file
			// alone; setupViews must finish before the view is returned.
			View rootView = inflater.inflate(R.layout.activity_basic_settings, null);
			setupViews(rootView);
			return rootView;
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Reads each stored value through prefs with a key and a fallback, applies it to the matching
	 * view, and attaches listeners only after the initial state is set, so seeding does not fire
	 * the setters.
	 */
	private void setupViews(View rootView) throws Throwable {
		Boolean storedPoke;
		try {
			storedPoke = (Boolean) ((Class) ClassResolver.resolve(83, 3, '\0'))
					.getMethod("\u02cf", String.class, boolean.class)
					.invoke(prefs, "IS_POKE_ENABLED_ON", false);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		pokeEnabled = storedPoke;
		Boolean storedReadReceipt;
		try {
			storedReadReceipt = (Boolean) ((Class) ClassResolver.resolve(83, 3, '\0'))
					.getMethod("\u02cf", String.class, boolean.class)
					.invoke(prefs, "IS_RE_READ_RECEIPT_ON", true);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		readReceiptOn = storedReadReceipt;
		Boolean storedOnline;
		try {
			storedOnline = (Boolean) ((Class) ClassResolver.resolve(83, 3, '\0'))
					.getMethod("\u02cf", String.class, boolean.class)
					.invoke(prefs, "IS_ONLINE_VISIBILITY_ON", true);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		onlineVisibilityOn = storedOnline;
		timeSeekBar = (SeekBar) rootView.findViewById(R.id.cipherTimeSeekBar);
		cipherTimeText = (TextView) rootView.findViewById(R.id.cipherTimeText);
		Integer cipherTime;
		try {
			cipherTime = (Integer) ((Class) ClassResolver.resolve(83, 3, '\0'))
					.getMethod("\u02cf", String.class, int.class)
					.invoke(prefs, "CIPHER_DEFAULT_TIME", 30);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		// Stored time is in seconds and the formatter gets milliseconds as a string; with the
		// fallback of 30 it receives "30000".
		String cipherMillis = cipherTime * 1000 + "";
		CharSequence cipherLabel;
		try {
			cipherLabel = (CharSequence) ((Class) ClassResolver.resolve(75, 3, '\0'))
					.getMethod("\u0971", String.class, Context.class)
					.invoke(null, cipherMillis, activity);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		cipherTimeText.setText(cipherLabel);
		((TextView) rootView.findViewById(R.id.clearAllDataTextView))
				.setOnClickListener(this);
		((Button) rootView.findViewById(R.id.termsOfServiceButton))
				.setOnClickListener(this);
		((Button) rootView.findViewById(R.id.privacyPolicyButton))
				.setOnClickListener(this);

		// setChecked runs before the listener is attached, so restoring the stored state does not
		// call setReadReceiptEnabled.
		readReceiptSwitch = (Switch) rootView.findViewById(R.id.readReceiptSwitch);
		readReceiptSwitch.setChecked(readReceiptOn);
		readReceiptSwitch.setTextOff(getResources().getString(R.string.off));
		readReceiptSwitch.setTextOn(getResources().getString(R.string.on));
		readReceiptSwitch.setOnCheckedChangeListener(this);

		accountLink = (TextView) rootView.findViewById(R.id.accountLink);
		accountLink.setOnClickListener(this);

		// Only the existence of this file is checked below; the bitmap itself is decoded from the
		// path in a different field of the same resolved class.
		File cryptglImage = new File((String) ((Class) ClassResolver.resolve(51, 3, '\0'))
				.getField("\u1427").get(null));

		// These three reads use a false fallback, unlike the earlier reads of the same keys with
		// true, so an absent key gives the UI a true value but a false snapshot.
		Boolean savedOnline;
		try {
			savedOnline = (Boolean) ((Class) ClassResolver.resolve(83, 3, '\0'))
					.getMethod("\u02cf", String.class, boolean.class)
					.invoke(prefs, "IS_ONLINE_VISIBILITY_ON", false);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		onlineVisibilitySaved = savedOnline;
		Boolean savedPoke;
		try {
			savedPoke = (Boolean) ((Class) ClassResolver.resolve(83, 3, '\0'))
					.getMethod("\u02cf", String.class, boolean.class)
					.invoke(prefs, "IS_POKE_ENABLED_ON", false);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		pokeSaved = savedPoke;
		Boolean savedReadReceipt;
		try {
			savedReadReceipt = (Boolean) ((Class) ClassResolver.resolve(83, 3, '\0'))
					.getMethod("\u02cf", String.class, boolean.class)
					.invoke(prefs, "IS_RE_READ_RECEIPT_ON", false);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		readReceiptSaved = savedReadReceipt;

		backgroundView = (ImageView) rootView.findViewById(R.id.backgroundImage);

		// backgroundView has just been assigned; updateBackground would fail if called before
		// this.
		updateBackground();

		// ARGB_8888 keeps full colour and alpha for the bitmap later passed to
		// ProfileEditor.saveProfile.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// When the file is absent, the bundled no_sub_avatar drawable stands in as the avatar.
		if (cryptglImage.exists()) {
			avatarBitmap =
					BitmapFactory.decodeFile((String) ((Class) ClassResolver.resolve(51, 3, '\0'))
						.getField("\u0971\u02bb").get(null),
						options);
		}
		else {
			avatarBitmap =
					BitmapFactory.decodeResource(getResources(),
						R.drawable.no_sub_avatar, options);
		}

		// The checked state comes from a fresh read with a true fallback and is set before the
		// listener, so setup does not trigger a profile save.
		onlineSwitch = (Switch) rootView.findViewById(R.id.onlineVisibilitySwitch);
		onlineSwitch.setTextOff(getResources().getString(R.string.off));
		onlineSwitch.setTextOn(getResources().getString(R.string.on));
		Boolean onlineChecked;
		try {
			onlineChecked = (Boolean) ((Class) ClassResolver.resolve(83, 3, '\0'))
					.getMethod("\u02cf", String.class, boolean.class)
					.invoke(prefs, "IS_ONLINE_VISIBILITY_ON", true);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		onlineSwitch.setChecked(onlineChecked);
		onlineSwitch.setOnCheckedChangeListener(this);

		pokeSwitch = (Switch) rootView.findViewById(R.id.pokeSwitch);
		pokeSwitch.setTextOff(getResources().getString(R.string.off));
		pokeSwitch.setTextOn(getResources().getString(R.string.on));
		// Setting false first and then the stored value leaves the switch at pokeEnabled; no
		// listener is attached yet, so neither call reaches setPokeEnabled.
		pokeSwitch.setChecked(false);
		pokeSwitch.setChecked(pokeEnabled);
		pokeSwitch.setOnCheckedChangeListener(this);
		Integer progress;
		try {
			progress = (Integer) ((Class) ClassResolver.resolve(83, 3, '\0'))
					.getMethod("\u02cf", String.class, int.class)
					.invoke(prefs, "CIPHER_DEFAULT_TIME", 30);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		// Setting progress here calls onProgressChanged only after a listener exists, so the label
		// set earlier stays in place; a stored value below 5 is shown as is until the user drags.
		timeSeekBar.setProgress(progress);

		timeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						try {
							// selectedTime is still 0 when the user has not moved the bar, and
							// nothing is written in that case.
							if (selectedTime == 0) {
								return;
							}
							try {
								((Class) ClassResolver.resolve(83, 3, '\0'))
										.getMethod("\u02ce", String.class, int.class)
										.invoke(prefs, "CIPHER_DEFAULT_TIME", selectedTime);
							}
							catch (Throwable e) {
								throw e.getCause();
							}
						}
						catch (Throwable t) {
							throw sneakyThrow(t);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						try {
							int increment = 5;
							// Snaps down to the nearest multiple of 5: progress 23 gives 20,
							// progress 3 gives 0 and is raised to 5 below.
							int selected = (progress / increment) * increment;
							if (selected < increment) {
								selected = increment;
								// Moving the bar to 5 calls onProgressChanged again with 5, which
								// passes the check and sets the label.
								timeSeekBar.setProgress(selected);
							}
							selectedTime = selected;
							String millis = "" + selectedTime * 1000;
							CharSequence label;
							try {
								label = (CharSequence) ((Class) ClassResolver.resolve(75, 3, '\0'))
										.getMethod("\u0971", String.class, Context.class)
										.invoke(null, millis, activity);
							}
							catch (Throwable e) {
								throw e.getCause();
							}
							cipherTimeText.setText(label);
						}
						catch (Throwable t) {
							throw sneakyThrow(t);
						}
					}
				});
		// Cleared only after every switch has its listener, so later user toggles of the online
		// switch do save the profile.
		initializing = false;

		showAppVersion(rootView);
	}

	/**
	 * Shows the app_version string, a space, and the version text returned by a static reflective
	 * call given the activity.
	 */
	private void showAppVersion(View rootView) throws Throwable {
		TextView appVersionTextView = (TextView) rootView.findViewById(R.id.versionTextView);
		StringBuilder builder = new StringBuilder()
				.append(getResources().getString(R.string.app_version))
				.append(" ");
		String versionName;
		try {
			versionName = (String) ((Class) ClassResolver.resolve(75, 3, '\0'))
					.getMethod("\u02ca\u0971", Context.class).invoke(null, activity);
		}
		catch (Throwable e) {
			throw e.getCause();
		}
		appVersionTextView.setText(builder.append(versionName).toString());
	}

	@Override
	public void onClick(View v) {
		try {
			// Only the three links and the clear-data text are registered with this listener;
			// other ids fall through to default.
			switch (v.getId()) {
			case R.id.clearAllDataTextView:
				showDialog();
				break;
			case R.id.termsOfServiceButton: {
				openTermsOfService();
				// After starting the terms screen, passes a constant field of the resolved class
				// to the same static method used elsewhere; the privacy case differs only in the
				// field it reads.
				Object constant = ((Class) ClassResolver.resolve(72, 3, '\0')).getField("\u0971\u02bd").get(null);
				try {
					((Class) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class)
							.invoke(null, constant);
				}
				catch (Throwable e) {
					throw e.getCause();
				}
				break;
			}
			case R.id.privacyPolicyButton: {
				openPrivacyPolicy();
				Object constant = ((Class) ClassResolver.resolve(72, 3, '\0')).getField("\u0640").get(null);
				try {
					((Class) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class)
							.invoke(null, constant);
				}
				catch (Throwable e) {
					throw e.getCause();
				}
				break;
			}
			case R.id.accountLink:
				openAccountSettings();
				break;
			default:
				break;
			}
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private void openAccountSettings() {
		this.startActivity(new Intent(activity, AccountSettingsActivity.class));
	}

	private void openPrivacyPolicy() {
		this.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
	}

	private void openTermsOfService() {
		this.startActivity(new Intent(activity, TermsOfServiceActivity.class));
	}

	/**
	 * Keeps the dialog in a field so dismissDialog can cancel it; a new dialog replaces the old
	 * reference on each click.
	 */
	private void showDialog() {
		dialog =
				new ConfirmDialog2(activity, getResources().getString(R.string.you_are_about_to),
					getResources().getString(R.string.clear_all_data_prompt));
		dialog.show();
	}

	/**
	 * Public so it can be called from outside this fragment; it calls the no-argument method on
	 * cacheManager, empties the shared unread counts, shows a toast, cancels notification 99999
	 * and then makes a reflective static call.
	 */
	public void clearAccountData() {
		try {
			try {
				((Class) ClassResolver.resolve(36, 3, '\0')).getMethod("\u0971").invoke(cacheManager);
			}
			catch (Throwable e) {
				throw e.getCause();
			}
			// The shared map may not exist yet, so it is cleared only when present.
			if (AldenexApplication.unreadCounts != null) {
				AldenexApplication.unreadCounts.clear();
			}
			Toast.makeText(activity,
					getResources().getString(R.string.cleared_data), Toast.LENGTH_SHORT).show();
			notificationManager.cancel(99999);
			Object constant = ((Class) ClassResolver.resolve(72, 3, '\0')).getField("\u0971\u1fbe").get(null);
			try {
				((Class) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class)
						.invoke(null, constant);
			}
			catch (Throwable e) {
				throw e.getCause();
			}
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Precondition: showDialog must have run at least once, since that is the only place dialog is
	 * assigned.
	 */
	public void dismissDialog() {
		dialog.cancel();
	}

	/**
	 * Called both by user toggles and by programmatic setChecked while a listener is attached;
	 * onItemSelected detaches the listener to avoid that.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.onlineVisibilitySwitch:
			setOnlineVisibility(isChecked);
			break;
		case R.id.readReceiptSwitch:
			setReadReceiptEnabled(isChecked);
			break;
		case R.id.pokeSwitch:
			setPokeEnabled(isChecked);
			break;
		default:
			break;
		}
	}

	/**
	 * Updates pokeEnabled first so the value written at the end matches the switch; the extra call
	 * when enabling runs only if the startup snapshot was false.
	 */
	private void setPokeEnabled(boolean isEnabled) {
		try {
			pokeEnabled = isEnabled;

			// The snapshot pokeSaved is never updated here, so turning the switch on and off
			// repeatedly repeats the call each time it is turned on.
			if (isEnabled) {
				if (!pokeSaved) {
					Object constant = ((Class) ClassResolver.resolve(72, 3, '\0')).getField("\u0971\u02bc").get(null);
					try {
						((Class) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class)
								.invoke(null, constant);
					}
					catch (Throwable e) {
						throw e.getCause();
					}
				}

			}
			else {
				Object constant = ((Class) ClassResolver.resolve(72, 3, '\0')).getField("\u0971\u037a").get(null);
				try {
					((Class) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class)
							.invoke(null, constant);
				}
				catch (Throwable e) {
					throw e.getCause();
				}
			}

			// The two-argument writer on prefs persists the new flag under the same key setupViews
			// read it from.
			try {
				((Class) ClassResolver.resolve(83, 3, '\0'))
						.getMethod("\u02cb", String.class, boolean.class)
						.invoke(prefs, "IS_POKE_ENABLED_ON", pokeEnabled);
			}
			catch (Throwable e) {
				throw e.getCause();
			}
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Same shape as setPokeEnabled, but readReceiptOn is set inside each branch rather than before
	 * them.
	 */
	private void setReadReceiptEnabled(boolean isEnabled) {
		try {
			if (isEnabled) {
				if (!readReceiptSaved) {
					Object constant = ((Class) ClassResolver.resolve(72, 3, '\0')).getField("\u0971\u02bb").get(null);
					try {
						((Class) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class)
								.invoke(null, constant);
					}
					catch (Throwable e) {
						throw e.getCause();
					}
				}
				readReceiptOn = true;
			}
			else {
				readReceiptOn = false;
				Object constant = ((Class) ClassResolver.resolve(72, 3, '\0')).getField("\u141d\u02cb").get(null);
				try {
					((Class) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class)
							.invoke(null, constant);
				}
				catch (Throwable e) {
					throw e.getCause();
				}
			}

			try {
				((Class) ClassResolver.resolve(83, 3, '\0'))
						.getMethod("\u02cb", String.class, boolean.class)
						.invoke(prefs, "IS_RE_READ_RECEIPT_ON", readReceiptOn);
			}
			catch (Throwable e) {
				throw e.getCause();
			}
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Records the new state, makes a branch-specific reflective call, and then, outside setup,
	 * pushes the whole profile with the new visibility; the flag is written to storage only later
	 * in onFinished.
	 */
	private void setOnlineVisibility(boolean isChecked) {
		try {
			onlineVisibilityOn = isChecked;

			if (isChecked) {
				if (!onlineVisibilitySaved) {
					Object constant = ((Class) ClassResolver.resolve(72, 3, '\0')).getField("\u1427").get(null);
					try {
						((Class) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class)
								.invoke(null, constant);
					}
					catch (Throwable e) {
						throw e.getCause();
					}
				}

			}
			else {
				Object constant = ((Class) ClassResolver.resolve(72, 3, '\0')).getField("\u141d\u141d").get(null);
				try {
					((Class) ClassResolver.resolve(45, 3, '\0')).getMethod("\u02ca", String.class)
							.invoke(null, constant);
				}
				catch (Throwable e) {
					throw e.getCause();
				}
			}

			// During setup this is skipped, so loading the stored state never sends a profile
			// update.
			if (!initializing) {
				String updateStatus = getResources().getString(R.string.update_status);
				try {
					((Class) ClassResolver.resolve(75, 3, '\0'))
							.getMethod("\u02ce", Context.class, String.class)
							.invoke(null, activity, updateStatus);
				}
				catch (Throwable e) {
					throw e.getCause();
				}
				Object profileName;
				try {
					profileName = ((Class) ClassResolver.resolve(83, 3, '\0'))
							.getMethod("\u0971", String.class, String.class)
							.invoke(prefs, "profileName", "");
				}
				catch (Throwable e) {
					throw e.getCause();
				}
				SpannableStringBuilder nameText;
				try {
					nameText = (SpannableStringBuilder) ((Class) ClassResolver.resolve(75, 3, '\0'))
							.getMethod("\u02ce", Context.class, CharSequence.class)
							.invoke(null, activity, profileName);
				}
				catch (Throwable e) {
					throw e.getCause();
				}
				String name = nameText.toString();
				Object statusMessage;
				try {
					statusMessage = ((Class) ClassResolver.resolve(83, 3, '\0'))
							.getMethod("\u0971", String.class, String.class)
							.invoke(prefs, "statusMessage", "");
				}
				catch (Throwable e) {
					throw e.getCause();
				}
				SpannableStringBuilder statusText;
				try {
					statusText = (SpannableStringBuilder) ((Class) ClassResolver.resolve(75, 3, '\0'))
							.getMethod("\u02ce", Context.class, CharSequence.class)
							.invoke(null, activity, statusMessage);
				}
				catch (Throwable e) {
					throw e.getCause();
				}
				String status = statusText.toString();
				// Sends the cached avatar, the stored name and status (each passed through the
				// same static formatter and turned into plain strings) and the new visibility
				// flag; an empty string is the fallback for a missing name or status.
				profileUpdater.saveProfile(avatarBitmap, name, status,
						onlineVisibilityOn, activity, false);
			}

			// Cleared again in case this setter ran before setupViews finished.
			initializing = false;
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Persists onlineVisibilityOn through a freshly constructed instance of the class behind
	 * prefs, then runs a static call and clears initializing on the UI thread; it does nothing if
	 * activity was never set.
	 */
	@Override
	public void onFinished() throws Throwable {

		if (activity != null) {

			Object preferences;
			try {
				preferences = ((Class) ClassResolver.resolve(83, 3, '\0'))
						.getDeclaredConstructor(Context.class).newInstance(activity);
			}
			catch (Throwable e) {
				throw e.getCause();
			}
			try {
				((Class) ClassResolver.resolve(83, 3, '\0'))
						.getMethod("\u02cb", String.class, boolean.class)
						.invoke(preferences, "IS_ONLINE_VISIBILITY_ON", onlineVisibilityOn);
			}
			catch (Throwable e) {
				throw e.getCause();
			}

			// Posted to the UI thread because the static call and the initializing flag belong to
			// the view side.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						try {
							((Class) ClassResolver.resolve(75, 3, '\0')).getMethod("\u0971").invoke(null);
						}
						catch (Throwable e) {
							throw e.getCause();
						}
						initializing = false;
					}
					catch (Throwable t) {
						throw sneakyThrow(t);
					}
				}
			});

		}

	}

	/**
	 * Restores the online switch from storage and shows a failure toast; requestType is not read.
	 */
	@Override
	public void onItemSelected(int requestType) {
		// Returns early when the fragment never got its activity, since every step below needs it
		// as Context.
		if (activity == null) return;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					try {
						((Class) ClassResolver.resolve(75, 3, '\0')).getMethod("\u0971").invoke(null);
					}
					catch (Throwable e) {
						throw e.getCause();
					}
					Boolean onlineChecked;
					try {
						onlineChecked = (Boolean) ((Class) ClassResolver.resolve(83, 3, '\0'))
								.getMethod("\u02cf", String.class, boolean.class)
								.invoke(prefs, "IS_ONLINE_VISIBILITY_ON", true);
					}
					catch (Throwable e) {
						throw e.getCause();
					}
					// Resets the switch to the stored value. The listener is detached meanwhile,
					// so the restored state does not pass through setOnlineVisibility again.
					onlineSwitch.setOnCheckedChangeListener(null);
					onlineSwitch.setChecked(onlineChecked);
					onlineVisibilityOn = onlineChecked;
					onlineSwitch.setOnCheckedChangeListener(ChatSettingsFragment.this);
					Toast.makeText(activity,
							getResources().getString(R.string.failed_to_update),
							Toast.LENGTH_SHORT).show();
					initializing = false;
				}
				catch (Throwable t) {
					throw sneakyThrow(t);
				}
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateBackground();
	}

	/**
	 * Chooses bg_strip in landscape and bg in any other orientation; also called from
	 * onConfigurationChanged so the background follows rotation.
	 */
	private void updateBackground() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			backgroundView.setBackgroundResource(R.drawable.bg_strip);
		}
		else {
			backgroundView.setBackgroundResource(R.drawable.bg);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original Throwable is thrown as is; callers
		// write "throw sneakyThrow(t)" only so the compiler sees the branch end.
		throw (T) thrown;
	}

}
