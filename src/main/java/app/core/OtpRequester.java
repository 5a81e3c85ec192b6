package app.core;

import android.content.Context;

import com.aldenex.AldenexApplication;

/**
 * Asks the server for a verification code for a phone number, off the UI thread. The outcome
 * reaches the listener through XmppManager.requestOtp: onStart2() once the code is sent,
 * onProgress(code) with the error code otherwise.
 */
public class OtpRequester {

	private final Context context;
	private final ProgressListener2 listener;

	public OtpRequester(Context context, ProgressListener2 listener) {
		this.context = context;
		this.listener = listener;
	}

	public void request(final String countryCode, final String phoneNumber) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					XmppManager.getInstance(context).requestOtp(
							((AldenexApplication) context.getApplicationContext()).getConnection(), listener,
							phoneNumber, countryCode);
				} catch (Throwable t) {
					throw rethrow(t);
				}
			}
		}, "OtpRequester").start();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
