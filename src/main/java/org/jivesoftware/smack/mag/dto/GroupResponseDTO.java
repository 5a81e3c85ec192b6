package org.jivesoftware.smack.mag.dto;

/**
 * The server's answer to a group request: the group's id and the status code (200 done, 409
 * refused).
 */
public class GroupResponseDTO {

	public String groupid;
	public String status;
}
