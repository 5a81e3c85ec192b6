package org.jivesoftware.smack.mag.provider;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jivesoftware.smack.mag.packet.CryptallExitGroupIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupCreateIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupDeleteIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupInfoIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupUpdateIQ;
import org.jivesoftware.smack.mag.packet.CryptallIQ;
import org.jivesoftware.smack.mag.packet.CryptallMemberUpdateIQ;
import org.jivesoftware.smack.packet.CloudSetting;
import org.jivesoftware.smack.packet.CryptallRosterPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an IQ of the app's own protocol into a {@link CryptallIQ} that keeps the child element's
 * XML whole, so that the code reading the reply's toXML() finds every element the server sent.
 * Without a provider Smack drops the payload of an IQ it does not know.
 */
public class CryptallIQProvider implements IQProvider {

	/** The namespace of the IQs the server pushes about sent messages (msgid, status, msgtype). */
	public static final String MESSAGE_NAMESPACE = "aldenex:iq:message";

	/** The namespaces whose replies or pushes the app reads; each is the namespace of a query. */
	static final String[] NAMESPACES = { CryptallRosterPacket.NAMESPACE, CloudSetting.NAMESPACE,
			CryptallGroupCreateIQ.NAMESPACE, CryptallGroupUpdateIQ.NAMESPACE, CryptallMemberUpdateIQ.NAMESPACE,
			CryptallGroupInfoIQ.NAMESPACE, CryptallGroupDeleteIQ.NAMESPACE, CryptallExitGroupIQ.NAMESPACE,
			MESSAGE_NAMESPACE };

	/** Registers a provider for the query element of each of the app's namespaces. */
	public static void registerAll() {
		ProviderManager manager = ProviderManager.getInstance();
		CryptallIQProvider provider = new CryptallIQProvider();
		for (String namespace : NAMESPACES) {
			manager.addIQProvider("query", namespace, provider);
		}
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		CryptallIQ iq = new CryptallIQ(parser.getName(), parser.getNamespace());
		iq.setChildElementXML(readElement(parser));
		return iq;
	}

	/**
	 * Writes out the element the parser stands on, with everything in it, and leaves the parser on
	 * its end tag. A namespace is written where it differs from the enclosing element's.
	 */
	public static String readElement(XmlPullParser parser) throws Exception {
		StringBuilder xml = new StringBuilder();
		Deque<String> namespaces = new ArrayDeque<String>();
		int event = parser.getEventType();
		while (true) {
			if (event == XmlPullParser.START_TAG) {
				String namespace = parser.getNamespace() == null ? "" : parser.getNamespace();
				xml.append('<').append(parser.getName());
				if (namespace.length() > 0 && !namespace.equals(namespaces.peek())) {
					xml.append(" xmlns=\"").append(StringUtils.escapeForXML(namespace)).append('"');
				}
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					xml.append(' ').append(parser.getAttributeName(i)).append("=\"")
							.append(StringUtils.escapeForXML(parser.getAttributeValue(i))).append('"');
				}
				xml.append('>');
				namespaces.push(namespace);
			} else if (event == XmlPullParser.END_TAG) {
				xml.append("</").append(parser.getName()).append('>');
				namespaces.pop();
				if (namespaces.isEmpty()) {
					return xml.toString();
				}
			} else if (event == XmlPullParser.TEXT) {
				xml.append(StringUtils.escapeForXML(parser.getText()));
			}
			event = parser.next();
		}
	}
}
