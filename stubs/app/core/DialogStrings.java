package app.core;

import android.app.Activity;

/**
 * Stand-in for the crash-reporting SDK's texts of the "send report?" prompt (BlockingDialog). The
 * SDK's own texts are plain English here; the activity's label names the app in the message.
 */
public class DialogStrings {

	private final String appName;

	public DialogStrings(Activity activity, DialogOptions options) {
		CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		this.appName = label == null ? "The app" : label.toString();
	}

	public String getTitle() {
		return "Send crash report?";
	}

	public String getMessage() {
		return appName + " stopped unexpectedly last time. Would you like to send a report so the problem can be fixed?";
	}

	public String getNeutralLabel() {
		return "Send";
	}

	public String getNegativeLabel() {
		return "Don't send";
	}

	public String getPositiveLabel() {
		return "Always send";
	}
}
