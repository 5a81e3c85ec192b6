package org.jivesoftware.smack.mag.packet;

/**
 * The group request for a member leaving a group (groupid); the member is the sender.
 */
public class CryptallExitGroupIQ extends CryptallIQ {

	public static final String NAMESPACE = "aldenex:iq:group:exit";

	public CryptallExitGroupIQ() {
		super("query", NAMESPACE);
	}
}
