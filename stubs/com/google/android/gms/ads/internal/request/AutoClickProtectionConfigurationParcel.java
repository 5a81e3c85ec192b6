package com.google.android.gms.ads.internal.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services ads auto-click protection settings
 * (com.google.android.gms.ads.internal.request.AutoClickProtectionConfigurationParcel), which
 * no registry serves: whether clicks without a touch are blocked, and the URL templates that a
 * blocked click is reported to. By default nothing is blocked and nothing reported.
 */
public class AutoClickProtectionConfigurationParcel {

	/** Whether clicks without a touch are blocked. */
	public final boolean ॱ;
	/** Report URL templates; "{NAVIGATION_URL}" stands for the blocked URL. */
	public final List<String> ˏ;

	public AutoClickProtectionConfigurationParcel() {
		this(false);
	}

	public AutoClickProtectionConfigurationParcel(boolean enabled) {
		this.ॱ = enabled;
		this.ˏ = new ArrayList<String>();
	}
}
