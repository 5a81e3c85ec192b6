package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the Play services advertising-id client
 * (com.google.android.gms.ads.identifier.AdvertisingIdClient), which no registry serves. An ad
 * service is not rebuilt: asked for the id, it answers as a device without Play services would,
 * with an IOException.
 */
public class AdvertisingIdClient {

	private AdvertisingIdClient() {
	}

	/** Always fails: there is no advertising-id service here. */
	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("Google Play services are not available");
	}

	/** An advertising id and whether the user limited ad tracking. */
	public static final class Info {
		private final String id;
		private final boolean limitAdTracking;

		public Info(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}
}
