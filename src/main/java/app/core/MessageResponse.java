package app.core;

/**
 * What the server reports about a sent message: its id, its status and its message type.
 */
public class MessageResponse {

	private String messageId;
	private int status;
	private Integer msgType;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}
}
