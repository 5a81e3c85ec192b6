package app.core;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.XMPPException;

/**
 * A SOCKS5 bytestream that a peer opens to us: the peer connects to the local proxy under the
 * stream's digest (session id, initiator and target hashed together), and accept hands out that
 * connection.
 */
public class BytestreamRequest {

	/** The target and session of the stream. */
	protected final BytestreamPacket.Manager request;
	protected final String initiator;
	protected final String digest;

	public BytestreamRequest(BytestreamPacket.Manager manager, String initiator) {
		this.request = manager;
		this.initiator = initiator;
		this.digest = Socks5Util.digest(manager.getSessionId(), initiator, manager.getTarget());
	}

	/** Waits up to timeout milliseconds for the peer's connection at the local proxy. */
	public Socket accept(int timeout) throws IOException, InterruptedException, TimeoutException, XMPPException {
		return Socks5Proxy.getInstance().waitForSocket(digest, timeout);
	}
}
