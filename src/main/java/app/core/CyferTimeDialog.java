/*
 * Shows a seek-bar dialog for picking a time in minutes and reports the choice to the hosting
 * Context. The constructor builds a preferences object from a class returned by
 * ClassRegistry.lookup. setupViews reads the stored selection through that object, formats it with
 * another looked-up class, and seeds the label and the bar. Moving the bar keeps minutes at a
 * multiple of five, at least five, and the select button passes that value to onTimeSelected.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldenex.crosscutting.reusable.CustomButton;
import com.aldenex.crosscutting.reusable.CustomTextView;

import java.io.Serializable;

public class CyferTimeDialog extends AlertDialog implements
		View.OnClickListener {
	private final CyferTimeListener listener;
	private final Serializable prefs;
	private SeekBar timeSeekBar;
	private TextView timeLabel;
	private int minutes, selectedTime;
	private Context context;

	public CyferTimeDialog(Context context, int minutes) throws Throwable {
		super(context);
		// The hosting Context must implement CyferTimeListener; otherwise this cast throws
		// ClassCastException while the dialog is being built.
		this.listener = (CyferTimeListener) context;
		// the preferences class is resolved at runtime
		Serializable preferences;
		try {
			preferences = (Serializable) ((Class) ClassRegistry.lookup(83, 3, '\0'))
					.getDeclaredConstructor(Context.class).newInstance(context);
		} catch (Throwable e) {
			// Reflection wraps an exception thrown inside the constructor in
			// InvocationTargetException, so the cause is rethrown to surface the original error.
			throw e.getCause();
		}
		this.prefs = preferences;
		this.minutes = minutes;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.cyfer_time_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setupViews();
	}

	private void setupViews() {
		try {
			timeLabel = (CustomTextView) findViewById(R.id.time_label);
			timeSeekBar = (SeekBar) findViewById(R.id.time_seekbar);
			CustomButton selected = (CustomButton) findViewById(R.id.select_btn);
			CustomButton cancel = (CustomButton) findViewById(R.id.cancel_btn);
			selected.setOnClickListener(this);
			cancel.setOnClickListener(this);
			try {
				selectedTime = (Integer) ((Class) ClassRegistry.lookup(83, 3, '\0'))
						.getMethod("\u02cf", String.class, int.class)
						.invoke(prefs, "PREF_USER_SELECTED_CYFR_TIME", 30);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// A stored value of zero falls back to the value read under CIPHER_DEFAULT_TIME, again
			// with 30 passed alongside the key.
			if (selectedTime == 0) {
				try {
					minutes = (Integer) ((Class) ClassRegistry.lookup(83, 3, '\0'))
							.getMethod("\u02cf", String.class, int.class)
							.invoke(prefs, "CIPHER_DEFAULT_TIME", 30);
				} catch (Throwable e) {
					throw e.getCause();
				}
				// the time formatter is resolved at runtime
				String timeString;
				try {
					// The formatter is invoked statically with minutes times 1000 as a decimal
					// string, so 30 minutes is passed as "30000".
					timeString = (String) ((Class) ClassRegistry.lookup(75, 3, '\0'))
							.getMethod("\u0971", String.class, Context.class)
							.invoke(null, "" + minutes * 1000, context);
				} catch (Throwable e) {
					throw e.getCause();
				}
				timeLabel.setText((getContext().getResources().getString(R.string.select_delete_time)) + " " +
						timeString);
				timeSeekBar.setProgress(minutes);;
			} else {
				// In this branch minutes takes the stored time until the bar moves.
				minutes = selectedTime;
				String timeString;
				try {
					timeString = (String) ((Class) ClassRegistry.lookup(75, 3, '\0'))
							.getMethod("\u0971", String.class, Context.class)
							.invoke(null, "" + selectedTime * 1000, context);
				} catch (Throwable e) {
					throw e.getCause();
				}
				timeLabel.setText((getContext().getResources().getString(R.string.select_delete_time)) + " " +
						timeString);
				timeSeekBar.setProgress(selectedTime);
			}

			// The listener is attached only after the initial setProgress calls, so seeding the
			// bar does not run the clamping and snapping below.
			timeSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							try {
								if (progress < 5) {
									progress = 5;
									timeSeekBar.setProgress(5);
								}

								// Integer division floors before Math.round sees the value, so
								// progress 13 becomes 13 / 5 = 2, then 10; values snap down to a
								// multiple of five.
								int rounded = Math.round(progress / 5) * 5;
								// Only user drags are pushed back to the bar; that setProgress
								// call re-enters this method with fromUser false and an already
								// rounded value.
								if (fromUser) {
									timeSeekBar.setProgress(rounded);
								}
								String timeString;
								try {
									timeString = (String) ((Class) ClassRegistry.lookup(75, 3, '\0'))
											.getMethod("\u0971", String.class, Context.class)
											.invoke(null, "" + rounded * 1000, context);
								} catch (Throwable e) {
									throw e.getCause();
								}
								timeLabel.setText((getContext().getResources().getString(R.string.select_delete_time)) + " " +
										timeString);

								minutes = rounded;
							} catch (Throwable t) {
								throw sneakyThrow(t);
							}
						}
					});
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_btn:
			listener.onTimeSelected(minutes);
			break;
		case R.id.cancel_btn:
			listener.onCancel();

		default:
			break;
		}

	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so checked exceptions from
		// reflection escape callbacks that cannot declare them; the return type lets callers write
		// throw sneakyThrow(t).
		throw (T) thrown;
	}
}
