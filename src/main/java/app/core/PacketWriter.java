package app.core;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Writes the fields of a bytestream record as XML elements, in the order they are given.
 */
class PacketWriter {

	private final StringBuilder xml = new StringBuilder();

	void writeLabel(String label) {
		write("label", label);
	}

	void writeTarget(String target) {
		write("target", target);
	}

	String toXML() {
		return xml.toString();
	}

	private void write(String name, String value) {
		if (value != null) {
			xml.append('<').append(name).append('>').append(StringUtils.escapeForXML(value)).append("</")
					.append(name).append('>');
		}
	}
}
