package org.jivesoftware.smack.mag.packet;

/**
 * The group request for a change of a group's name, photo, public key and member key file URL (groupid, groupname, photourl, publickey, memberkeyurl).
 */
public class CryptallGroupUpdateIQ extends CryptallIQ {

	public static final String NAMESPACE = "aldenex:iq:group:update";

	public CryptallGroupUpdateIQ() {
		super("query", NAMESPACE);
	}
}
