/*
 * Shows the terms of service page in a WebView, following the same steps as PrivacyPolicyActivity
 * with a different layout, view ids and page address. onCreate reads a static field from one
 * ClassLookup helper and passes it to a method of another. It then sets the activity_tos layout
 * and runs initViews, which stores the WebView, wires the close image and calls loadTermsPage. The
 * installed WebViewClient asks about SSL errors, calls a helper when a page starts and finishes,
 * and swaps in an inline message on load errors. onDestroy calls one helper before the superclass
 * teardown.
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
import android.widget.ImageView;

import com.aldenex.R;
import com.aldenex.crosscutting.reusable.BaseActivity;

import app.core.ClassLookup;

public class TermsOfServiceActivity extends BaseActivity implements
		OnClickListener {
	
	/**
	 * Set in initViews before loadTermsPage uses it; onReceivedError also loads its fallback
	 * message into it.
	 */
	private WebView webView;   // Terms of Service will be loaded in this webview

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// helper classes are resolved at runtime by ClassLookup and called reflectively
			Object value = ((Class<?>) ClassLookup.lookup(getResources().getString(2131034345).substring(0, 1).length() + 71,
					getPackageName().length() - 9,
					(char) (getResources().getString(2131034343).substring(0, 1).codePointAt(0) - 160)))
					.getField("\u02ce").get(null);
			try {
				((Class<?>) ClassLookup.lookup(getResources().getString(2131034490).substring(0, 18).codePointAt(12) + 13,
						getResources().getString(2131034313).substring(9, 10).length() + 2,
						(char) (getResources().getString(2131034305).substring(17, 18).length() - 1)))
						.getMethod("\u02ce", String.class).invoke(null, value);
			} catch (Throwable e) {
				// Throwing the cause passes up the exception raised inside the invoked method
				// rather than the reflection wrapper around it.
				throw e.getCause();
			}
			// The layout has to exist before initViews looks up the WebView and the close image.
			setContentView(R.layout.activity_tos);
			initViews();
		} catch (Throwable t) {
			// Any throwable, checked or not, leaves onCreate unchanged through rethrow.
			throw rethrow(t);
		}
	}

	/**
	 * Initialize view elements
	 */
@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		webView = (WebView) findViewById(R.id.webView_tos);
		((ImageView) findViewById(R.id.tos_close_button)).setOnClickListener(this);
		// This runs after webView is assigned above, because loadTermsPage dereferences it
		// immediately.
		loadTermsPage();
	}

	@Override
	public void onClick(View view) {
		// This id must match the one given a listener in initViews.
		if (view.getId() == R.id.tos_close_button) {
			// Closing only ends this activity and sets no result.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			try {
				((Class<?>) ClassLookup.lookup(getPackageName().length() + 63, getPackageName().codePointAt(1) - 108,
						(char) (getPackageName().length() - 12))).getMethod("\u0971").invoke(null);
			} catch (Throwable e) {
				// Unwraps the reflection wrapper so the helper's own exception reaches the outer
				// catch.
				throw e.getCause();
			}
			// Runs only if the helper returned normally; otherwise rethrow carries its exception
			// out and this call is skipped.
			super.onDestroy();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Loads Terms of Service in webview
	 */
@SuppressLint("SetJavaScriptEnabled")
	private void loadTermsPage() {
		webView.setBackgroundResource(R.drawable.webview_background);
		// The request starts here, and setWebViewClient on the next line installs the client that
		// handles its callbacks.
		webView.loadUrl("https://messenger.example/terms.html");
		webView.setWebViewClient(new WebViewClient() {

				    @Override
				    public void onReceivedSslError(WebView view,
							final SslErrorHandler handler, SslError error) {
				    	// The handler waits for the user's choice: the positive button calls
				    	// proceed and the negative button calls cancel.
				    	AlertDialog.Builder builder = new AlertDialog.Builder(TermsOfServiceActivity.this);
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
						final AlertDialog dialog = builder.create();
						dialog.show();
					}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					// This activity and the a062 text go to the class looked up with (75, 3,
					// '\0'); onPageFinished and onReceivedError call a no-argument method on the
					// same class.
					String text = getResources().getString(R.string.a062);
					try {
						((Class<?>) ClassLookup.lookup(75, 3, '\0')).getMethod("\u02ce", Context.class, String.class)
								.invoke(null, TermsOfServiceActivity.this, text);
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
					// The message page loads into the same WebView that failed; &#8230; renders as
					// an ellipsis.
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
		// Each call site infers T as RuntimeException, so any Throwable leaves without a throws
		// clause. The method never returns; the return type only lets callers write throw
		// rethrow(t).
		throw (T) thrown;
	}
}
