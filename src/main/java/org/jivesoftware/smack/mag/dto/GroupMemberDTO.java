package org.jivesoftware.smack.mag.dto;

/**
 * One member of a group: its JID, its type (2 is the owner) and the group key encrypted for it.
 */
public class GroupMemberDTO {

	public String jabberID;
	public String membertype;
	public String privatekey;
}
