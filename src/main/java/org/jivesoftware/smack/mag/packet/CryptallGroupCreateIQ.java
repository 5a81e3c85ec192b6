package org.jivesoftware.smack.mag.packet;

import java.util.List;

import org.jivesoftware.smack.mag.dto.GroupMemberDTO;

/**
 * The group request that creates a group (groupname, photourl, requestid, publickey,
 * memberkeyurl) with its first members; the reply holds groupid, requestid and status.
 */
public class CryptallGroupCreateIQ extends CryptallIQ {

	public static final String NAMESPACE = "aldenex:iq:group:create";

	private List<GroupMemberDTO> groupMembers;

	public CryptallGroupCreateIQ() {
		super("query", NAMESPACE);
	}

	public void setGroupMembers(List<GroupMemberDTO> groupMembers) {
		this.groupMembers = groupMembers;
	}

	@Override
	protected void appendChildren(StringBuilder buf) {
		appendMembers(buf, groupMembers);
	}

	/**
	 * Appends <code>&lt;members&gt;&lt;member&gt;&lt;jid/&gt;&lt;membertype/&gt;&lt;privatekey/&gt;&lt;/member&gt;...&lt;/members&gt;</code>,
	 * the layout the group description uses; a missing member type is left out.
	 */
	static void appendMembers(StringBuilder buf, List<GroupMemberDTO> members) {
		buf.append("<members>");
		if (members != null) {
			for (GroupMemberDTO member : members) {
				buf.append("<member>");
				appendElement(buf, "jid", member.jabberID);
				if (member.membertype != null) {
					appendElement(buf, "membertype", member.membertype);
				}
				appendElement(buf, "privatekey", member.privatekey);
				buf.append("</member>");
			}
		}
		buf.append("</members>");
	}
}
