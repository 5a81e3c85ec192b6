package org.jivesoftware.smack.mag.packet;

/**
 * The group request for a request for a group's description (groupid); the reply holds groupid, groupname, photourl, publickey, statusid, createdon, updatedon, memberkeyurl and then the members.
 */
public class CryptallGroupInfoIQ extends CryptallIQ {

	public static final String NAMESPACE = "aldenex:iq:group:info";

	public CryptallGroupInfoIQ() {
		super("query", NAMESPACE);
	}
}
