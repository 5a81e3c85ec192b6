package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.mag.packet.CryptallIQ;

/**
 * Tells the server which app version and language the user runs (apptype, username,
 * clientversion, language); any reply that is not an error acknowledges it.
 */
public class ClientVersionSetting extends CryptallIQ {

	public static final String NAMESPACE = "aldenex:iq:clientversion";

	public ClientVersionSetting() {
		super("query", NAMESPACE);
	}
}
