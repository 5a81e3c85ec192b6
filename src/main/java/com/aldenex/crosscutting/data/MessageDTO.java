/*
 * A Parcelable holder for one chat message that moves between Android components by writing its
 * fields to a Parcel in a fixed order and reading them back in that same order through CREATOR.
 * Apart from the plain getters and setters, the second block of accessors are other names for
 * existing fields, so a value set through one name is seen through the other. Some fields are
 * never parcelled, and the boxed timestamp and deliveredAt must be non-null before writeToParcel
 * runs.
 */
package com.aldenex.crosscutting.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.MessageCountDownTimer;

import org.jivesoftware.smack.Chat;

/**
 * This class holds all the attributes of the chat message.
 * 
 */
public class MessageDTO implements Parcelable {

	private String messageId;
	private String threadId;
	private String fromJid;
	private String toJid;
	private String body;
	private String subject;
	private Boolean pinned;
	private String mimeType;
	private String filePath;
	private String fileName;
	private String nickname;
	private String serverName;
	private String contentHash;
	private String conversationId;
	private String replyTo;
	private String thumbnailPath;
	private String caption;
	private String sender;
	private String recipient;
	private String extra;
	private String category;
	private int flags;
	private int readState;
	private int uploadProgress;
	private int type;
	private int status;
	private int direction;
	private int encryption;
	private int retryCount;
	private int errorCode;
	private int version;
	private int checksum;
	private int importance;
	private long sequence;
	private Long timestamp;
	private long sentAt;
	private Long expiresAt;
	/**
	 * Neither richContent nor chat is written to the parcel, so copies made by createFromParcel
	 * hold null for both.
	 */
	private MessageCountDownTimer richContent;
	private byte[] payload;
	private Chat chat;
	private boolean read;
	private boolean encrypted;
	private boolean starred;
	private Long deliveredAt;
	private String transferredSize;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel carries no field names, so adding, removing or reordering a write here
		// without the same change in readFromParcel shifts every later value into the wrong field.
		dest.writeString(messageId);
		dest.writeString(threadId);
		dest.writeString(fromJid);
		dest.writeString(toJid);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(direction);
		// Both Longs are unboxed by writeLong, so a null timestamp or deliveredAt throws
		// NullPointerException here.
		dest.writeLong(timestamp);
		dest.writeLong(deliveredAt);
		dest.writeInt(encryption);
		dest.writeString(subject);
		dest.writeString(body);
		// this.flags names the field, while the bare name would be the flags parameter passed in
		// by the caller.
		dest.writeInt(this.flags);
		// Booleans travel as one byte, 1 for true and 0 for false, and readFromParcel treats any
		// non-zero byte as true.
		dest.writeByte((byte) (read ? 1 : 0));
		dest.writeInt(retryCount);
		dest.writeInt(errorCode);
		dest.writeLong(sequence);
		dest.writeString(mimeType);
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeByte((byte) (encrypted ? 1 : 0));
		dest.writeLong(sentAt);
		dest.writeString(conversationId);
		dest.writeInt(version);
		dest.writeString(contentHash);
		// The explicit length lets readFromParcel size its buffer before reading; for example, a
		// 3-byte payload writes 3 and then the array.
		dest.writeInt(payload != null ? payload.length : 0);
		// A null payload is written as an empty array so the length above still matches.
		dest.writeByteArray(payload != null ? payload : new byte[0]);
		dest.writeInt(checksum);
		dest.writeString(nickname);
		dest.writeInt(readState);
		dest.writeInt(importance);
		dest.writeByte((byte) (starred ? 1 : 0));
		dest.writeString(replyTo);
		dest.writeString(thumbnailPath);
		dest.writeString(caption);
		dest.writeString(sender);
		dest.writeString(recipient);
		// pinned, serverName, category, uploadProgress, expiresAt and transferredSize are never
		// written, so they come back null or zero after a round trip, and getServerURL, which
		// reads category, returns null on a parcelled copy.
		dest.writeString(extra);
	}

	public void setRead(boolean isRead) {
		this.read = isRead;
	}

	public boolean isRead() {
		return read;
	}

	// Parcelable
	public static final Parcelable.Creator<MessageDTO> CREATOR = new Parcelable.Creator<MessageDTO>() {

		// The framework calls this to rebuild a message from a parcel, and it passes through
		// newMessage to the Parcel constructor.
		public MessageDTO createFromParcel(Parcel parcel) {
			return newMessage(parcel);
		}

		public MessageDTO newMessage(Parcel parcel) {
			return new MessageDTO(parcel);
		}

		public MessageDTO[] newArray(int size) {
			return newMessageArray(size);
		}

		public MessageDTO[] newMessageArray(int size) {
			return new MessageDTO[size];
		}
	};

	public MessageDTO() {
	}

	public MessageDTO(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Each read takes whatever value sits at the parcel's current position, so this sequence must
	 * stay identical to writeToParcel.
	 */
	private void readFromParcel(Parcel in) {
		messageId = in.readString();
		threadId = in.readString();
		fromJid = in.readString();
		toJid = in.readString();
		type = in.readInt();
		status = in.readInt();
		direction = in.readInt();
		// The long is autoboxed, so after a round trip timestamp and deliveredAt are never null,
		// even though the fields allow it.
		timestamp = in.readLong();
		deliveredAt = in.readLong();
		encryption = in.readInt();
		subject = in.readString();
		body = in.readString();
		flags = in.readInt();
		read = in.readByte() != 0;
		retryCount = in.readInt();
		errorCode = in.readInt();
		sequence = in.readLong();
		mimeType = in.readString();
		fileName = in.readString();
		filePath = in.readString();
		encrypted = in.readByte() != 0;
		sentAt = in.readLong();
		conversationId = in.readString();
		version = in.readInt();
		contentHash = in.readString();
		// The buffer is sized from the length written first, and readByteArray then checks it
		// against the array's own stored length. A sender's null payload therefore arrives as an
		// empty array rather than null.
		payload = new byte[in.readInt()];
		in.readByteArray(payload);
		checksum = in.readInt();
		nickname = in.readString();
		readState = in.readInt();
		importance = in.readInt();
		starred = in.readByte() != 0;
		replyTo = in.readString();
		thumbnailPath = in.readString();
		caption = in.readString();
		sender = in.readString();
		recipient = in.readString();
		extra = in.readString();
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String packetId) {
		this.messageId = packetId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public Chat getChat() {
		return chat;
	}

	public void setChat(Chat chat) {
		this.chat = chat;
	}

	public String getFromJid() {
		return fromJid;
	}

	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}

	public String getToJid() {
		return toJid;
	}

	public void setToJid(String toJid) {
		this.toJid = toJid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Boolean getPinned() {
		return pinned;
	}

	public void setPinned(Boolean pinned) {
		this.pinned = pinned;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getThreadId() {
		return threadId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	/**
	 * Boxes the int field, so it never returns null.
	 */
	public Integer getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDirection() {
		return direction;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public int getEncryption() {
		return encryption;
	}

	public void setEncryption(int encryption) {
		this.encryption = encryption;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getSender() {
		return sender;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public Long getExpiresAt() {
		return expiresAt;
	}

	public void setExpiresAt(Long expires_at) {
		this.expiresAt = expires_at;
	}

	public Long getDeliveredAt() {
		return deliveredAt;
	}

	public void setDeliveredAt(Long delivered_at) {
		this.deliveredAt = delivered_at;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getSentAt() {
		return sentAt;
	}

	public void setSentAt(long sentAt) {
		this.sentAt = sentAt;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public int getChecksum() {
		return checksum;
	}

	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}

	public void setRichContent(MessageCountDownTimer richContent) {
		this.richContent = richContent;
	}

	public MessageCountDownTimer getRichContent() {
		return richContent;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public String getContentHash() {
		return contentHash;
	}

	public void setContentHash(String contentHash) {
		this.contentHash = contentHash;
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isStarred() {
		return starred;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public int getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public void setReplyTo(String replyTo){
		this.replyTo = replyTo;
	}
	
	public String getReplyTo(){
		return this.replyTo;
	}

	// Other names the tree uses for the fields above.

	/**
	 * The chat-history key (the same Long as getDeliveredAt()).
	 */
	public Long getChatId() {
		return deliveredAt;
	}

	/**
	 * The chat-history key (the same Long as getDeliveredAt()).
	 */
	public Long getCreatedTime() {
		return deliveredAt;
	}

	public String getId() {
		return messageId;
	}

	/**
	 * Transfer progress, kept in importance.
	 */
	public int getProgress() {
		// Shares importance with getImportance, so setProgress(40) makes getImportance() return 40
		// too, and the value is parcelled through importance.
		return importance;
	}

	public void setProgress(int progress) {
		this.importance = progress;
	}

	public String getTransferredSize() {
		return transferredSize;
	}

	public void setTransferredSize(String transferredSize) {
		this.transferredSize = transferredSize;
	}

	/**
	 * Local path of the media file, kept in nickname.
	 */
	public String getFileUrl() {
		// Shares nickname with getNickname, so setFileUrl replaces any nickname, and the path is
		// parcelled with that field.
		return nickname;
	}

	public void setFileUrl(String fileUrl) {
		this.nickname = fileUrl;
	}

	/**
	 * Download URL of the media, kept in category.
	 */
	public String getServerURL() {
		return category;
	}

	/**
	 * Media type (1002, 1003, 1004), kept in version.
	 */
	public int getMessageType() {
		// Reads the same int as getVersion, so setVersion(1003) makes getMessageType() return
		// 1003.
		return version;
	}

	/**
	 * Send command (30001...30011), kept in errorCode.
	 */
	public int getStatus2() {
		// Same int as getErrorCode, and setErrorCode is the only setter that changes it.
		return errorCode;
	}

	/**
	 * File encryption key, kept in mimeType.
	 */
	public String getMessageKey() {
		// Same String as getMimeType, so setMimeType replaces the key, and the key is parcelled as
		// mimeType.
		return mimeType;
	}

	/**
	 * JID of the chat partner, kept in fromJid.
	 */
	public String getContactJid() {
		return fromJid;
	}

	/**
	 * Self-destruct time, kept in sequence.
	 */
	public long getReadTimeout() {
		// Shares sequence with getSequence, so setReadTimeout and setSequence overwrite each
		// other.
		return sequence;
	}

	public void setReadTimeout(long readTimeout) {
		this.sequence = readTimeout;
	}

	/**
	 * Thumbnail bytes, kept in payload.
	 */
	public byte[] getThumbnail() {
		// Returns the payload array itself, and after parcelling a null payload this is an empty
		// array.
		return payload;
	}

}
