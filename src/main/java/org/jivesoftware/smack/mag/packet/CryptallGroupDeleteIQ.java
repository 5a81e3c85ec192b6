package org.jivesoftware.smack.mag.packet;

/**
 * The group request for the deletion of a group (groupid).
 */
public class CryptallGroupDeleteIQ extends CryptallIQ {

	public static final String NAMESPACE = "aldenex:iq:group:delete";

	public CryptallGroupDeleteIQ() {
		super("query", NAMESPACE);
	}
}
