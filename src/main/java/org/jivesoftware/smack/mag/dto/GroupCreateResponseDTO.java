package org.jivesoftware.smack.mag.dto;

/**
 * The server's answer to a group creation: the new group's id, the request id that was sent, and
 * the status code (200 created, 207 created in part, 409 refused).
 */
public class GroupCreateResponseDTO {

	public String groupid;
	public String requestid;
	public String status;
}
