package app.core;

/**
 * A contact's profile as read from its vCard or its presence: bare JID, visibility ("Available" or
 * "Not Available"), status text with the time it was set, and the URL of its picture.
 * <p>
 * The contact lists copy it into ContactItemDTO, whose address holds the status text, whose
 * website holds the visibility and whose note holds the time of the status; the getters under
 * those names, and the display name and label the list rows show, read the same fields.
 */
public class ContactInfo3 implements RosterUserInfo {

	private String jid;
	private String visibility;
	private String statusMessage;
	private String statusUpdateTime;
	private String photoUrl;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	@Override
	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	@Override
	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusUpdateTime() {
		return statusUpdateTime;
	}

	public void setStatusUpdateTime(String statusUpdateTime) {
		this.statusUpdateTime = statusUpdateTime;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/** The status text. */
	public String getStatus() {
		return statusMessage;
	}

	/** The status text, as a contact row's subtitle. */
	public String getDisplayName() {
		return statusMessage;
	}

	/** The status text, as a conversation row's subtitle. */
	public String getLabel() {
		return statusMessage;
	}

	/** The status text, for ContactItemDTO's address. */
	public String getAddress() {
		return statusMessage;
	}

	/** The visibility, for ContactItemDTO's website. */
	public String getWebsite() {
		return visibility;
	}

	/** The time the status was set, for ContactItemDTO's note. */
	public String getNote() {
		return statusUpdateTime;
	}

	/** The picture URL. */
	public String getImage() {
		return photoUrl;
	}
}
