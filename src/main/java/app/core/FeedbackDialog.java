/*
 * Shows a non-cancelable feedback prompt with cancel, confirm and never-show controls, and records
 * the user's choices through a helper object created by reflection. Each record is a reflective
 * call on that helper with a key such as feedback_took, feedback_never_show or
 * app_registered_date. Opening the dialog resets feedback_took to false and records the current
 * time under app_registered_date. Confirming opens the app's store listing, marks feedback_took
 * true and reports an event to Tune. Checked exceptions from reflection are unwrapped and rethrown
 * unchecked through sneakyThrow.
 */
package app.core;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.tune.Tune;

import java.io.Serializable;

public class FeedbackDialog extends AlertDialog implements View.OnClickListener {
	
	private final Context context;
	/**
	 * Created in the constructor and held for the dialog's lifetime; every recorded choice goes
	 * through this object.
	 */
	private Serializable feedbackHelper;
	
	public FeedbackDialog(Context context) {
		super(context);
		this.context = context;
		try {
			// The helper is created by reflection; a failure rethrows its underlying cause.
			try {
				this.feedbackHelper = (Serializable) ((Class<?>) ClassLookup.find(83, 3, '\0'))
						.getDeclaredConstructor(Context.class).newInstance(context);
			} catch (Throwable th) {
				throw th.getCause();
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside taps cannot close the dialog, so the button handlers are how
		// this class dismisses it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_feedback);
		// Listeners are bound after setContentView, because findViewById needs the inflated
		// layout.
		bindListeners();
	}
	
	private void bindListeners() {
		Button cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		Button confirmButton = (Button) findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(this);
		CheckBox neverShowCheckBox = (CheckBox) findViewById(R.id.cbNeverShow);
		neverShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setNeverShow(isChecked);
			}
		});
		// Binding ends with a reset, so each time the dialog is created it starts with
		// feedback_took set to false.
		resetFeedbackState();
	}
	
	private void resetFeedbackState() {
		try {
			Serializable helper = this.feedbackHelper;
			try {
				((Class<?>) ClassLookup.find(83, 3, '\0')).getMethod("\u02cb", String.class, boolean.class)
						.invoke(helper, "feedback_took", false);
			} catch (Throwable th) {
				throw th.getCause();
			}
			helper = this.feedbackHelper;
			// The current time is stored under app_registered_date, so every reset moves that
			// timestamp to now.
			long now = System.currentTimeMillis();
			try {
				((Class<?>) ClassLookup.find(83, 3, '\0')).getMethod("\u02cb", String.class, long.class)
						.invoke(helper, "app_registered_date", now);
			} catch (Throwable th) {
				throw th.getCause();
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			if(v.getId() == R.id.btnCancel) {
				dismiss();
				handleFeedbackPrompt();
			} else if(v.getId() == R.id.btnConfirm) {
				// Confirm opens the listing, closes the dialog and applies the never-show rule. It
				// then forces feedback_took to true, which overrides the false a reset inside
				// handleFeedbackPrompt may have written.
				openStoreListing();
				dismiss();
				handleFeedbackPrompt();
				Serializable helper = this.feedbackHelper;
				try {
					((Class<?>) ClassLookup.find(83, 3, '\0')).getMethod("\u02cb", String.class, boolean.class)
							.invoke(helper, "feedback_took", true);
				} catch (Throwable th) {
					throw th.getCause();
				}
				// The event name is read from a static field of a second class found through
				// ClassLookup.
				Tune.getInstance().measureEvent((String) ((Class<?>) ClassLookup.find(51, 3, '\0')).getField("\u1da1").get(null));
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}
	
	private void handleFeedbackPrompt() throws Throwable {
		Serializable helper = this.feedbackHelper;
		boolean neverShow;
		try {
			// The (String, boolean) method is called with feedback_never_show and false, and its
			// Boolean result decides the branch below.
			neverShow = (Boolean) ((Class<?>) ClassLookup.find(83, 3, '\0')).getMethod("\u02cf", String.class, boolean.class)
					.invoke(helper, "feedback_never_show", false);
		} catch (Throwable th) {
			throw th.getCause();
		}
		// If never-show is set, feedback_took becomes true. Otherwise the state is reset, which
		// writes false and refreshes app_registered_date. For example, cancelling with the box
		// unchecked leaves feedback_took false.
		if(neverShow) {
			Serializable tookHelper = this.feedbackHelper;
			try {
				((Class<?>) ClassLookup.find(83, 3, '\0')).getMethod("\u02cb", String.class, boolean.class)
						.invoke(tookHelper, "feedback_took", true);
			} catch (Throwable th) {
				throw th.getCause();
			}
		} else {
			resetFeedbackState();
		}
	}
	
	private void setNeverShow(boolean neverShow) {
		try {
			if(neverShow) {
				Serializable helper = this.feedbackHelper;
				try {
					((Class<?>) ClassLookup.find(83, 3, '\0')).getMethod("\u02cb", String.class, boolean.class)
							.invoke(helper, "feedback_never_show", true);
				} catch (Throwable th) {
					throw th.getCause();
				}
			} else {
				Serializable helper = this.feedbackHelper;
				try {
					((Class<?>) ClassLookup.find(83, 3, '\0')).getMethod("\u02cb", String.class, boolean.class)
							.invoke(helper, "feedback_never_show", false);
				} catch (Throwable th) {
					throw th.getCause();
				}
				// Unchecking the box also resets the state, so feedback_took goes back to false
				// and the timestamp is refreshed.
				resetFeedbackState();
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}
	
	private void openStoreListing() {
		final String appPackageName = context.getPackageName();
		try {
			// The market: scheme needs an installed app that handles it. Without one,
			// startActivity throws and a toast is shown instead.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
		    anfe.printStackTrace();
		    Toast.makeText(context, context.getString(R.string.tuneTransactionDuplicate), Toast.LENGTH_LONG).show();
		}
	}
	
	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure turns the cast to T into a no-op, so the original throwable is thrown unchanged.
		// The RuntimeException return type only lets callers write throw sneakyThrow(th).
		throw (T) thrown;
	}
	
}
