package org.jivesoftware.smack.mag.dto;

import java.util.List;

/**
 * A group as the server describes it: id, name, photo URL, public key, state, creation and update
 * times, the URL of the members' key file, and the members.
 */
public class GroupInfoResponseDTO {

	public String groupID;
	public String groupName;
	public String photoURL;
	public String publicKey;
	public String statusID;
	public String createdOn;
	public String updatedOn;
	public String memberkeyURL;
	public List<GroupMemberDTO> members;
}
