package app.core;

/**
 * Model class for update information.
 */
public class UpdateInfo {

	private String versionName;
	/**
	 * Boxed, so null means no version code was set.
	 */
	private Integer versionCode;
	private String downloadUrl;
	/**
	 * Starts empty, so getMessage returns null only after setMessage(null).
	 */
	private String message = "";


	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/*
	 * The roster code fills the same detail row under its own names: data version, name, jabber id
	 * and status message are the version code, version name, download URL and message.
	 */

	public void setDataVersion(Integer dataVersion) {
		setVersionCode(dataVersion);
	}

	public void setName(String name) {
		setVersionName(name);
	}

	public void setJabberId(String jabberId) {
		setDownloadUrl(jabberId);
	}

	public void setStatusMessage(String statusMessage) {
		setMessage(statusMessage);
	}
}
