package app.core;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the crash-reporting SDK's device facts that UuidGenerator reads: the device's
 * identifier, the platform's ANDROID_ID ("" where the device has none).
 */
public class DeviceInfo {

	private final String identifier;

	public DeviceInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		this.identifier = id == null ? "" : id;
	}

	public String getIdentifier() {
		return identifier;
	}
}
