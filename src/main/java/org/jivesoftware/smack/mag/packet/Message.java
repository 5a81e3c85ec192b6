package org.jivesoftware.smack.mag.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A chat message with the fields of the app's own protocol, written as child elements of the
 * message after the standard ones: msgid, msgtype, time, creationtime, senttime, referredmsgid,
 * groupid, sessionkey, version and tocode. Fields that are not set are left out.
 */
public class Message extends org.jivesoftware.smack.packet.Message {

	private String msgId;
	private String msgType;
	private String time;
	private String creationTime;
	private String sentTime;
	private String referredmsgid;
	private String groupid;
	private String sessionKey;
	private String version;
	private String tocode;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	/** The kind of message: 9001 text, 9003-9008 media, 9015 poke, 9017 recall, 9018/9019 receipts, ... */
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getTime() {
		return time;
	}

	/** How long the receiver may see the message. */
	public void setTime(String time) {
		this.time = time;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public String getSentTime() {
		return sentTime;
	}

	public void setSentTime(String sentTime) {
		this.sentTime = sentTime;
	}

	public String getReferredmsgid() {
		return referredmsgid;
	}

	/** The message a receipt, recall or re-read request is about. */
	public void setReferredmsgid(String referredmsgid) {
		this.referredmsgid = referredmsgid;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTocode() {
		return tocode;
	}

	/** The country code of the receiver of a shared message. */
	public void setTocode(String tocode) {
		this.tocode = tocode;
	}

	@Override
	public String toXML() {
		String xml = super.toXML();
		int end = xml.lastIndexOf("</message>");
		StringBuilder buf = new StringBuilder(xml.substring(0, end));
		appendField(buf, "msgid", msgId);
		appendField(buf, "msgtype", msgType);
		appendField(buf, "time", time);
		appendField(buf, "creationtime", creationTime);
		appendField(buf, "senttime", sentTime);
		appendField(buf, "referredmsgid", referredmsgid);
		appendField(buf, "groupid", groupid);
		appendField(buf, "sessionkey", sessionKey);
		appendField(buf, "version", version);
		appendField(buf, "tocode", tocode);
		return buf.append(xml.substring(end)).toString();
	}

	private static void appendField(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append('<').append(name).append('>').append(StringUtils.escapeForXML(value)).append("</")
					.append(name).append('>');
		}
	}
}
