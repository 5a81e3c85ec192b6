package app.core;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A SOCKS5 bytestream IQ (XEP-0065, http://jabber.org/protocol/bytestreams): the session id, the
 * transport mode and the JID the proxy is asked to join to the sender (activate).
 */
public class BytestreamPacket extends IQ {

	public static final String NAMESPACE = "http://jabber.org/protocol/bytestreams";

	/** The transport mode of the stream. */
	public enum Listener {
		tcp, udp
	}

	/** Who a bytestream goes to, and the session it belongs to. */
	public static class Manager {

		private String target;
		private String sessionId;

		public String getTarget() {
			return target;
		}

		public void setTarget(String target) {
			this.target = target;
		}

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}
	}

	private final String sid;
	private Listener listener;
	private String activate;

	public BytestreamPacket(String sid) {
		this.sid = sid;
	}

	/** The transport mode; null leaves it out. */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** The JID whose connection the proxy is to join to this one. */
	public void setSessionId(String activate) {
		this.activate = activate;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder("<query xmlns=\"").append(NAMESPACE).append("\" sid=\"")
				.append(StringUtils.escapeForXML(sid)).append('"');
		if (listener != null) {
			buf.append(" mode=\"").append(listener.name()).append('"');
		}
		buf.append('>');
		if (activate != null) {
			buf.append("<activate>").append(StringUtils.escapeForXML(activate)).append("</activate>");
		}
		return buf.append("</query>").toString();
	}
}
