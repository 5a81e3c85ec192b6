/*
 * Shows a titleless dialog that cannot be dismissed by back or outside taps, whose body text comes
 * from a settings object built reflectively from the stored context. Both buttons dismiss it and
 * reflectively store false under IS_FORCE_UPDATE_RECEIVED on that same settings object; the update
 * button first opens a fixed web address in a view intent. Reflection failures are unwrapped to
 * their cause and rethrown unchecked through sneakyThrow, since onCreate and onClick cannot
 * declare checked exceptions.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.Serializable;

public class ForceUpdateDialog extends Dialog {

	/**
	 * Per instance, so each dialog's buttons start activities with the context it was created with.
	 */
	private Context appContext;
	
	public ForceUpdateDialog(Context context) {
		super(context);
		appContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Must run before setContentView, because Android rejects window feature requests once
			// content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_force_update);
			// Together with setCancelable(false), this leaves the two buttons as the only way to
			// close the dialog.
			setCanceledOnTouchOutside(false);
			setCancelable(false);
			TextView textView = (TextView)this.findViewById(R.id.force_update_body);
			// Final so both click listeners can capture the same settings instance.
			final Serializable settings;
			try {
				settings = (Serializable) ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
						.getDeclaredConstructor(Context.class).newInstance(appContext);
			} catch (Throwable e) {
				// Rethrows the underlying cause instead of the reflective wrapper, so the real
				// error surfaces.
				throw e.getCause();
			}
			CharSequence bodyText;
			try {
				bodyText = (CharSequence) ((Class<?>) ClassResolver.resolve(83, 3, '\0'))
						.getMethod("\u0971", String.class, String.class)
						.invoke(settings, "FORCE_UPDATE_BODY", "");
			} catch (Throwable e) {
				throw e.getCause();
			}
			textView.setText(bodyText);
			// Dismiss without updating
			findViewById(R.id.force_update_later).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						dismiss();
						try {
							((Class<?>) ClassResolver.resolve(83, 3, '\0'))
									.getMethod("\u02cb", String.class, boolean.class)
									.invoke(settings, "IS_FORCE_UPDATE_RECEIVED", false);
						} catch (Throwable e) {
							throw e.getCause();
						}
					} catch (Throwable t) {
						throw sneakyThrow(t);
					}
				}
			});
			// Open the update page
			findViewById(R.id.force_update_now).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						final String UPDATE_URL = "https://update.example/app";
						// The activity is started before dismissing, so the dialog's context is
						// still the one used to launch it.
						appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UPDATE_URL)));
						dismiss();
						try {
							((Class<?>) ClassResolver.resolve(83, 3, '\0'))
									.getMethod("\u02cb", String.class, boolean.class)
									.invoke(settings, "IS_FORCE_UPDATE_RECEIVED", false);
						} catch (Throwable e) {
							throw e.getCause();
						}
					} catch (Throwable t) {
						throw sneakyThrow(t);
					}
				}
			});
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased and unchecked, so the original throwable propagates unchanged;
		// the return type lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
