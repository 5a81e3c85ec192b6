/*
 * Hosts a settings screen whose back button finishes the activity. It forwards the callbacks of
 * ItemCallback, ErrorListener and Refreshable to the ChatSettingsFragment in
 * R.id.settings_container. Each forwarder looks the fragment up again on every call, so that
 * fragment must be attached there whenever a callback arrives. onError instead posts to the UI
 * thread, runs a reflective no-argument static call, and shows a toast.
 */
package com.aldenex.modules.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldenex.R;
import com.aldenex.crosscutting.reusable.BaseActivity;

import java.lang.reflect.Method;

import app.core.ChatSettingsFragment;
import app.core.ErrorListener;
import app.core.ItemCallback;
import app.core.ReflectiveBootstrap;
import app.core.Refreshable;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, ItemCallback, ErrorListener, Refreshable {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		((ImageView) findViewById(R.id.settings_back_button)).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.settings_back_button) {
			finish();
		}
	}

	@Override
	public void onFinished() throws Throwable {

		// The declared throws Throwable lets whatever the fragment's onFinished throws pass
		// straight to the caller.
		ChatSettingsFragment chatSettingsFragment = (ChatSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings_container);
		chatSettingsFragment.onFinished();
	}

	@Override
	public void onItemSelected(int errorCode) {

		ChatSettingsFragment chatSettingsFragment = (ChatSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings_container);
		// Passes the code on unchanged; this activity does not interpret it.
		chatSettingsFragment.onItemSelected(errorCode);

	}

	@Override
	public void onError(final int resultCode) {

		// runOnUiThread lets the error be reported from any thread, because the toast must be
		// shown on the main thread. On the UI thread it runs at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					try {
						// Unlike the other reflective calls, all three lookup arguments here are
						// literals, and the method found takes no arguments.
						Object target = ReflectiveBootstrap.invokeInstance(
								75 ,
								3,
								(char)('\0'));
						Class targetClass = (Class)target;
						Method method = targetClass.getMethod("\u0971");
						method.invoke(null);
					} catch (Throwable e) {
						// Unwraps the invoked method's own exception from the
						// InvocationTargetException.
						throw e.getCause();
					}

					// 506 signals a missing network connection
					String message = resultCode == 506 ? getResources().getString(R.string.no_internet_availbale) :
							getResources().getString(R.string.failed_to_connect);
					Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_SHORT).show();
				} catch (Throwable throwable) {
					// Runnable.run cannot declare checked exceptions, so the Runnable has its own
					// sneakyThrow to rethrow them unchecked.
					throw sneakyThrow(throwable);
				}
			}

			// Rethrows any throwable without declaring it
			private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
		});

	}

	@Override
	public void onFailure() {

		ChatSettingsFragment chatSettingsFragment = (ChatSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings_container);
		// A failure clears the fragment's account data.
		chatSettingsFragment.clearAccountData();

	}

	@Override
	public void onSuccess() {
		ChatSettingsFragment chatSettingsFragment = (ChatSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings_container);
		// A success only dismisses the fragment's dialog.
		chatSettingsFragment.dismissDialog();

	}

}
