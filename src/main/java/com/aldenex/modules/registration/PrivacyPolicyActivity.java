/*
 * Shows the privacy policy page in a WebView, with a close button that finishes the activity.
 * onCreate reads a static field from one class found through ClassLookup and passes it to a method
 * of another. It then sets the layout and runs initViews, which wires the button and calls
 * loadPolicyPage. loadPolicyPage starts the page load and installs a WebViewClient that asks the
 * user about SSL errors, calls a helper when a page starts and finishes, and swaps in an inline
 * message on load errors. onDestroy calls one more helper before the superclass teardown, and any
 * exception from these calls passes up unchanged through rethrow.
 */
package com.aldenex.modules.registration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldenex.R;
import com.aldenex.crosscutting.reusable.BaseActivity;

import app.core.ClassLookup;

public class PrivacyPolicyActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Assigned only in initViews; loadPolicyPage loads into it, and the error callback reads it to
	 * show its fallback message.
	 */
	private WebView webView;  // Privacy Policy website will be loaded in this webview

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// helper classes are resolved at runtime by ClassLookup and called reflectively
			Object value = ((Class<?>) ClassLookup.lookup(getPackageName().length() + 60,
					getResources().getString(2131034271).substring(11, 12).codePointAt(0) - 29,
					(char) (getResources().getString(2131034184).substring(12, 13).codePointAt(0) - 32)))
					.getField("\u141d").get(null);
			try {
				((Class<?>) ClassLookup.lookup(getPackageName().codePointAt(9) - 52,
						getResources().getString(2131034349).substring(2, 3).codePointAt(0) - 29,
						(char) (getResources().getString(2131034415).substring(6, 7).length() - 1)))
						.getMethod("\u02ce", String.class).invoke(null, value);
			} catch (Throwable e) {
				// Reflection wraps an exception raised inside the invoked method in an
				// InvocationTargetException, so throwing its cause passes the helper's own
				// exception up instead of the wrapper.
				throw e.getCause();
			}
			// The layout must be set before initViews runs, or its findViewById calls
			// return null.
			setContentView(R.layout.activity_privacy_policy);
			initViews();
		} catch (Throwable t) {
			// rethrow lets any Throwable leave onCreate unchanged, though the method declares no
			// checked exceptions.
			throw rethrow(t);
		}
	}

	/**
	 * Initialize view elements
	 */
	private void initViews() {
		findViewById(R.id.privacy_close_button).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		loadPolicyPage();
	}

	@Override
	protected void onDestroy() {
		try {
			try {
				((Class<?>) ClassLookup.lookup(getResources().getString(2131034486).substring(4, 5).length() + 74,
						getResources().getString(2131034165).substring(0, 21).length() - 18,
						(char) (getResources().getString(2131034456).substring(6, 7).codePointAt(0) - 32)))
						.getMethod("\u0971").invoke(null);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// Reached only if the helper call returns normally; if it throws, rethrow carries the
			// exception out and super.onDestroy is skipped.
			super.onDestroy();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Terminates the activity
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.privacy_close_button) {
			// Only ends this activity; no result is set.
			finish();
		}
	}

	/**
	 * Loads website in the webview
	 */
@SuppressLint("SetJavaScriptEnabled")
	private void loadPolicyPage() {
		webView.setBackgroundResource(R.drawable.webview_background);
		// This needs webView to be assigned first, which initViews does before calling
		// here.
		webView.loadUrl("https://messenger.example/privacy.html");
		/**
		 * Shows the error if webview failed to load
		 */
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				// The SslErrorHandler waits for the user: the positive button calls proceed and
				// the negative button calls cancel.
				AlertDialog.Builder builder = new AlertDialog.Builder(PrivacyPolicyActivity.this);
				builder.setMessage(R.string.k116);
				builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					// The a062 text and this activity go to the class looked up with (75, 3,
					// '\0'); onPageFinished and onReceivedError call a no-argument method on that
					// same class.
					String text = getResources().getString(R.string.a062);
					try {
						((Class<?>) ClassLookup.lookup(75, 3, '\0')).getMethod("\u02ce", Context.class, String.class)
								.invoke(null, PrivacyPolicyActivity.this, text);
					} catch (Throwable e) {
						throw e.getCause();
					}
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					try {
						((Class<?>) ClassLookup.lookup(75, 3, '\0')).getMethod("\u0971").invoke(null);
					} catch (Throwable e) {
						throw e.getCause();
					}
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				try {
					// The inline HTML replaces the failed page in the same WebView; &#8230;
					// renders as an ellipsis.
					webView.loadData("<html><body><p style=\"color: red; text-align: center; vertical-align: middle;\">Check your network connectivity&#8230;</p></body></html>",
							"text/html", "UTF-8");
					try {
						((Class<?>) ClassLookup.lookup(75, 3, '\0')).getMethod("\u0971").invoke(null);
					} catch (Throwable e) {
						throw e.getCause();
					}
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}
		});
	}

	/**
	 * Rethrows any throwable without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so the compiler accepts any
		// Throwable here without a throws clause. The method never returns; its RuntimeException
		// return type only lets callers write throw rethrow(t), so the compiler sees that branch
		// end.
		throw (T) thrown;
	}
}
