package org.jivesoftware.smack.mag.packet;

import java.util.List;

import org.jivesoftware.smack.mag.dto.GroupMemberDTO;

/**
 * The group request that adds or removes members (action) of a group (groupid, publickey,
 * memberkeyurl); the reply holds groupid and status.
 */
public class CryptallMemberUpdateIQ extends CryptallIQ {

	public static final String NAMESPACE = "aldenex:iq:group:members";

	private String action;
	private List<GroupMemberDTO> groupMembers;

	public CryptallMemberUpdateIQ() {
		super("query", NAMESPACE);
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setGroupMemebers(List<GroupMemberDTO> groupMembers) {
		this.groupMembers = groupMembers;
	}

	@Override
	protected void appendChildren(StringBuilder buf) {
		appendElement(buf, "action", action);
		CryptallGroupCreateIQ.appendMembers(buf, groupMembers);
	}
}
