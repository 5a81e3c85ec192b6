/*
 * Holds a fixed snapshot of twelve app, build and device identifiers, all set once in the
 * constructor. toString renders them as one comma-separated key=value string, built on the first
 * call and reused afterwards.
 */
package app.core;

final class AppSessionInfo {

	public AppSessionInfo(String appBundleId, String executionId, String installationId, String androidId,
			String advertisingId, Boolean limitAdTrackingEnabled, String betaDeviceToken, String buildId,
			String osVersion, String deviceModel, String appVersionCode, String appVersionName) {
		this.appBundleId = appBundleId;
		this.executionId = executionId;
		this.installationId = installationId;
		this.androidId = androidId;
		this.advertisingId = advertisingId;
		this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		this.betaDeviceToken = betaDeviceToken;
		this.buildId = buildId;
		this.osVersion = osVersion;
		this.deviceModel = deviceModel;
		this.appVersionCode = appVersionCode;
		this.appVersionName = appVersionName;
	}

	@Override
	public String toString() {
		// Every field is final, so the string built here can never go stale. Two threads racing on
		// the first call would each build an equal string, and either one may be kept.
		if (cachedDescription == null) {
			cachedDescription = "appBundleId=" + appBundleId + ", executionId=" + executionId + ", installationId="
					+ installationId + ", androidId=" + androidId + ", advertisingId=" + advertisingId
					+ ", limitAdTrackingEnabled=" + limitAdTrackingEnabled + ", betaDeviceToken=" + betaDeviceToken
					+ ", buildId=" + buildId + ", osVersion=" + osVersion + ", deviceModel=" + deviceModel
					+ ", appVersionCode=" + appVersionCode + ", appVersionName=" + appVersionName;
		}
		return cachedDescription;
	}

	public final String appBundleId;
	public final String executionId;
	public final String installationId;
	public final String androidId;
	public final String advertisingId;
	/**
	 * Boxed, so it may be null, which toString prints as null.
	 */
	public final Boolean limitAdTrackingEnabled;
	public final String betaDeviceToken;
	public final String buildId;
	public final String osVersion;
	public final String deviceModel;
	public final String appVersionCode;
	public final String appVersionName;
	private String cachedDescription;
}
