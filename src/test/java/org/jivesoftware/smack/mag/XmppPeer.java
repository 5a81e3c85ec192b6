package org.jivesoftware.smack.mag;

import com.aldenex.AldenexApplication;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.RuntimeEnvironment;

/**
 * A one-client XMPP server for tests on 127.0.0.1 at a free port. It opens the stream without SASL
 * (so Smack logs in with jabber:iq:auth), keeps every stanza the client sends, and answers each IQ
 * get or set with the child XML the test's function gives for it: as an error when it is an error
 * element, else as a result; no answer for null.
 */
public class XmppPeer implements Closeable {

	public static final String SERVICE = "peer.test";

	/** The app's connection (AldenexApplication.getConnection), connected to this peer. */
	public XMPPConnection connection;

	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final ServerSocket server;
	private final Function<String, String> answer;
	private volatile Socket client;
	private volatile Writer out;

	/** Starts a peer, points the app's XMPP settings at it and connects the app's connection. */
	public static XmppPeer connected(Function<String, String> answer) throws Exception {
		XmppPeer peer = new XmppPeer(answer);
		peer.connection = ((AldenexApplication) RuntimeEnvironment.getApplication()).getConnection();
		peer.connection.connect();
		return peer;
	}

	private XmppPeer(Function<String, String> answer) throws IOException {
		this.answer = answer;
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("xmpp.host", "127.0.0.1");
		System.setProperty("xmpp.port", Integer.toString(server.getLocalPort()));
		System.setProperty("xmpp.service_name", SERVICE);
		SmackConfiguration.setLocalSocks5ProxyEnabled(false);
		Thread thread = new Thread(this::serve, "xmpp peer");
		thread.setDaemon(true);
		thread.start();
	}

	private void serve() {
		try {
			client = server.accept();
			out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
			Reader in = new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8);
			StringBuilder buf = new StringBuilder();
			char[] chunk = new char[8192];
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.append(chunk, 0, n);
				for (String stanza; (stanza = cut(buf)) != null;) {
					handle(stanza);
				}
			}
		} catch (IOException closed) {
			// the test is over
		}
	}

	/** Takes the first whole stanza, or a stream tag, off buf; null while it is incomplete. */
	private static String cut(StringBuilder buf) {
		while (buf.length() > 0 && Character.isWhitespace(buf.charAt(0))) {
			buf.deleteCharAt(0);
		}
		int open = buf.indexOf(">");
		if (open < 0) {
			return null;
		}
		int end = open + 1;
		if (buf.charAt(1) != '?' && buf.charAt(1) != '/' && buf.charAt(open - 1) != '/' && buf.indexOf("<stream:stream") != 0) {
			String name = buf.substring(1, open).split("\\s")[0];
			int close = buf.indexOf("</" + name + ">");
			if (close < 0) {
				return null;
			}
			end = close + name.length() + 3;
		}
		String stanza = buf.substring(0, end);
		buf.delete(0, end);
		return stanza;
	}

	private void handle(String stanza) throws IOException {
		if (stanza.startsWith("<stream:stream")) {
			send("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='peer' from='"
					+ SERVICE + "' version='1.0'><stream:features/>");
			return;
		}
		received.add(stanza);
		String head = stanza.substring(0, stanza.indexOf('>'));
		if (!head.startsWith("<iq") || !(head.contains("type=\"get\"") || head.contains("type=\"set\""))) {
			return;
		}
		String child = !stanza.contains("jabber:iq:auth") ? answer.apply(stanza)
				: head.contains("type=\"get\"") ? "<query xmlns='jabber:iq:auth'><username/><password/><resource/></query>" : "";
		if (child != null) {
			send("<iq type='" + (child.startsWith("<error") ? "error" : "result") + "' id='"
					+ head.replaceFirst(".* id=\"([^\"]*)\".*", "$1") + "' from='" + SERVICE + "'>" + child + "</iq>");
		}
	}

	/** Sends XML to the client, e.g. an IQ the server pushes. */
	public synchronized void send(String xml) throws IOException {
		out.write(xml);
		out.flush();
	}

	/** The next stanza the client sent that contains marker; those before it without it are dropped. */
	public String take(String marker) throws InterruptedException {
		for (String stanza; (stanza = received.poll(5, TimeUnit.SECONDS)) != null;) {
			if (stanza.contains(marker)) {
				return stanza;
			}
		}
		throw new AssertionError("the client sent nothing with " + marker);
	}

	@Override
	public void close() throws IOException {
		if (connection != null) {
			// The server ends the stream first: Smack's disconnect closes its reader, which it
			// could otherwise wait on forever while its reader thread waits for input.
			send("</stream:stream>");
			connection.disconnect();
		}
		server.close();
		if (client != null) {
			client.close();
		}
		System.clearProperty("xmpp.host");
		System.clearProperty("xmpp.port");
		System.clearProperty("xmpp.service_name");
	}
}
