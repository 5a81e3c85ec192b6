package app.core;

/**
 * One item of the server's reply to a roster sync: the name (address-book number) the request
 * named, the bare JID, the action (add, modify, remove), the result status (200, 700, 701), the
 * profile and vCard versions and the contact's public key. The roster code reads the status as
 * the response code, the JID as the jabber id, the public key as the e-mail field and the
 * profile version as the connection type of ContactItemDTO.
 */
public class ContactProfile {

	private String name;
	private String action;
	private String status;
	private String jid;
	private int profileVersion;
	private Integer vcardVersion;
	private String key;
	private String contactName;
	private String statusMessage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** The status of the item: 200 done, 700 not a user, 701 added though not a user yet. */
	public String getCode() {
		return status;
	}

	public String getResponseCode() {
		return status;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getJabberId() {
		return jid;
	}

	public void setProfileVersion(int profileVersion) {
		this.profileVersion = profileVersion;
	}

	/** The profile version: a stored contact whose value differs has its cached profile reset. */
	public int getConnectionType() {
		return profileVersion;
	}

	public void setVcardVersion(int vcardVersion) {
		this.vcardVersion = Integer.valueOf(vcardVersion);
	}

	/** The vCard version. */
	public Integer getVisibility() {
		return vcardVersion;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/** The contact's public key. */
	public String getEmail() {
		return key;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/** The name the address book gives the contact, once known. */
	public String getNickname() {
		return contactName;
	}

	/** The reply carries no status text; it is read from the contact's vCard or presence. */
	public String getStatusMessage() {
		return statusMessage;
	}
}
