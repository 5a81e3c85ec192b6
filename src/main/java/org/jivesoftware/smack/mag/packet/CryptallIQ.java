package org.jivesoftware.smack.mag.packet;

import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * An IQ of the app's own protocol: one child element in the app's namespace, holding one element
 * per request attribute, <code>&lt;name&gt;value&lt;/name&gt;</code>, and then whatever a subclass
 * adds. A value wrapped in a CDATA section is sent as it is; other values are escaped.
 * <p>
 * The server's replies are read into this class by
 * {@link org.jivesoftware.smack.mag.provider.CryptallIQProvider}, which keeps the child XML whole.
 */
public class CryptallIQ extends IQ {

	private final String elementName;
	private final String namespace;
	private Map<String, String> attributes;
	private String childElementXML;

	public CryptallIQ(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	/** Sets the child XML as received, which is then sent back unchanged by toXML. */
	public void setChildElementXML(String childElementXML) {
		this.childElementXML = childElementXML;
	}

	@Override
	public String getChildElementXML() {
		if (childElementXML != null) {
			return childElementXML;
		}
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(elementName).append(" xmlns=\"").append(namespace).append("\">");
		if (attributes != null) {
			for (Map.Entry<String, ?> entry : attributes.entrySet()) {
				appendElement(buf, entry.getKey(), entry.getValue());
			}
		}
		appendChildren(buf);
		buf.append(getExtensionsXML());
		buf.append("</").append(elementName).append('>');
		return buf.toString();
	}

	/** Adds a subclass's own child elements after the attributes. */
	protected void appendChildren(StringBuilder buf) {
	}

	/** Appends <code>&lt;name&gt;value&lt;/name&gt;</code>; a null value gives an empty element. */
	protected static void appendElement(StringBuilder buf, String name, Object value) {
		String text = value == null ? "" : value.toString();
		buf.append('<').append(name).append('>');
		buf.append(text.startsWith("<![CDATA[") ? text : StringUtils.escapeForXML(text));
		buf.append("</").append(name).append('>');
	}
}
