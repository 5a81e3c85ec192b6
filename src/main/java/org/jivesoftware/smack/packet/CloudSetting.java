package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.mag.packet.CryptallIQ;

/**
 * Asks the server for the cloud storage credentials. The reply holds them encrypted with the
 * user's public key, in this order:
 * <code>&lt;accesskey/&gt;&lt;secretkey/&gt;&lt;token/&gt;&lt;bucketname/&gt;</code>.
 */
public class CloudSetting extends CryptallIQ {

	public static final String NAMESPACE = "aldenex:iq:cloud";

	public CloudSetting() {
		super("query", NAMESPACE);
	}
}
