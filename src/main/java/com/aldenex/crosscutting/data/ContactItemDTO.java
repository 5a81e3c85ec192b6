package com.aldenex.crosscutting.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class holds the attributes of the contact list along.
 * 
 */
public class ContactItemDTO implements Parcelable {

	/**
	 * Plain serialization field; parceling below does not use it.
	 */
	private static final long serialVersionUID = 1L;

	public String jabberId;
	public String nickname;
	public String groupName;
	public Integer subscription;
	public String statusMessage;
	public String avatarPath;
	public String presence;
	public Integer visibility;
	public String email;
	public int unreadCount;
	public int priority;
	public String phone;
	public String address;
	public String website;
	public String note;
	public String lookupKey;
	/**
	 * Phone-book version of the contact, compared by the roster sync (getVersion/setVersion).
	 */
	public Integer dataVersion;
	private int connectionType;
	private String formattedNumber;

	/**
	 * Both factory methods only delegate, so createFromParcel and newArray keep the standard
	 * Parcelable contract.
	 */
	public static final Parcelable.Creator<ContactItemDTO> CREATOR = new Parcelable.Creator<ContactItemDTO>() {

		public ContactItemDTO createFromParcel(Parcel parcel) {
			return newContact(parcel);
		}

		public ContactItemDTO newContact(Parcel parcel) {
			return new ContactItemDTO(parcel);
		}

		public ContactItemDTO[] newArray(int size) {
			return newContactArray(size);
		}

		public ContactItemDTO[] newContactArray(int size) {
			return new ContactItemDTO[size];
		}
	};

	public ContactItemDTO() {
	}

	public ContactItemDTO(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * @return the subscription
	 */
	public Integer getSubscription() {
		return subscription;
	}

	/**
	 * @param subscription
	 *            the subscription to set
	 */
	public void setSubscription(Integer subscription) {
		this.subscription = subscription;
	}

	/**
	 * @return the statusMessage
	 */
	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * @param statusMessage
	 *            the statusMessage to set
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * @return the imagePath
	 */
	public String getAvatarPath() {
		return avatarPath;
	}

	/**
	 * @param imagePath
	 *            the imagePath to set
	 */
	public void setAvatarPath(String imagePath) {
		this.avatarPath = imagePath;
	}

	/**
	 * @return the jabberId
	 */
	public String getJabberId() {
		return jabberId;
	}

	/**
	 * @param jabberId
	 *            the jabberId to set
	 */
	public void setJabberId(String jabberId) {
		this.jabberId = jabberId;
	}

	/**
	 * @return the name
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param groupName
	 *            the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @return the visibility
	 */
	public Integer getVisibility() {
		return visibility;
	}

	/**
	 * @param visibility
	 *            the visibility to set
	 */
	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}

	/**
	 * @return the status
	 */
	public String getPresence() {
		return presence;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setPresence(String status) {
		this.presence = status;
	}

	/**
	 * @return the unreadCount
	 */
	public int getUnreadCount() {
		return unreadCount;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @param unreadCount
	 *            the unreadCount to set
	 */
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLookupKey() {
		return lookupKey;
	}

	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	// Other names the tree uses for the fields above: the JID is jabberId, the name is nickname,
	// the subscription state (601, 603, 604, 607) is subscription, the phone number is phone.

	public String getJid() {
		return jabberId;
	}

	public void setJid(String jid) {
		this.jabberId = jid;
	}

	public String getName() {
		return nickname;
	}

	public String getUserName() {
		return nickname;
	}

	public void setUserName(String userName) {
		this.nickname = userName;
	}

	public String getContactName() {
		return nickname;
	}

	public void setDisplayName(String displayName) {
		this.nickname = displayName;
	}

	public Integer getSubscriptionStatus() {
		return subscription;
	}

	public void setSubscriptionStatus(Integer subscriptionStatus) {
		this.subscription = subscriptionStatus;
	}

	public Integer getContactState() {
		return subscription;
	}

	public Integer getContactType() {
		return subscription;
	}

	public String getPhoneNumber() {
		return phone;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phone = phoneNumber;
	}

	public void setPresenceType(String presenceType) {
		this.presence = presenceType;
	}

	public void setStatus(String status) {
		this.statusMessage = status;
	}

	public void setProfileStatus(String profileStatus) {
		this.statusMessage = profileStatus;
	}

	public void setProfileImage(String profileImage) {
		this.avatarPath = profileImage;
	}

	public Integer getVersion() {
		return dataVersion;
	}

	public void setVersion(Integer version) {
		this.dataVersion = version;
	}

	public int getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}

	public void setFormattedNumber(String formattedNumber) {
		this.formattedNumber = formattedNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match readFromParcel exactly; inserting, removing or swapping a write
	 * shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jabberId);
		dest.writeString(nickname);
		dest.writeString(groupName);
		// A null subscription is written as 0; the field itself is left as it is.
		dest.writeInt(subscription == null ? 0 : subscription);
		dest.writeString(statusMessage);
		dest.writeString(avatarPath);
		dest.writeString(presence);
		// A null visibility is written as 0 and the field itself is changed to 0, so the object no
		// longer holds null after parceling.
		if (visibility == null) {
			visibility = 0;
		}
		dest.writeInt(visibility);
		dest.writeString(email);
		dest.writeInt(unreadCount);
		dest.writeInt(priority);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeString(website);
		dest.writeString(note);
		dest.writeString(lookupKey);
		dest.writeValue(dataVersion);
		dest.writeInt(connectionType);
		dest.writeString(formattedNumber);
	}

	/**
	 * Reads in the same order writeToParcel writes; subscription and visibility always come back
	 * non-null.
	 */
	private void readFromParcel(Parcel in) {
		jabberId = in.readString();
		nickname = in.readString();
		groupName = in.readString();
		// A sender's null subscription arrives as 0.
		subscription = in.readInt();
		statusMessage = in.readString();
		avatarPath = in.readString();
		presence = in.readString();
		visibility = in.readInt();
		email = in.readString();
		unreadCount = in.readInt();
		priority = in.readInt();
		phone = in.readString();
		address = in.readString();
		website = in.readString();
		note = in.readString();
		lookupKey = in.readString();
		dataVersion = (Integer) in.readValue(Integer.class.getClassLoader());
		connectionType = in.readInt();
		formattedNumber = in.readString();
	}
}
