package app.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.XMPPException;

/**
 * The local SOCKS5 proxy of the bytestreams: once started it takes connections without
 * authentication, reads the CONNECT request whose host name is a stream's digest, answers
 * success and keeps the connection under that digest until it is asked for.
 */
final class Socks5Proxy {

	private static Socks5Proxy instance;

	private final Map<String, Socket> sockets = new HashMap<String, Socket>();
	private ServerSocket serverSocket;

	private Socks5Proxy() {
	}

	static synchronized Socks5Proxy getInstance() {
		if (instance == null) {
			instance = new Socks5Proxy();
		}
		return instance;
	}

	/** Starts listening on the port (0 for any free one) and returns the port. */
	synchronized int start(int port) throws IOException {
		if (serverSocket == null) {
			serverSocket = new ServerSocket(port);
			final ServerSocket server = serverSocket;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!server.isClosed()) {
						Socket socket = null;
						try {
							socket = server.accept();
							handshake(socket);
						} catch (IOException | XMPPException e) {
							if (socket != null) {
								try {
									socket.close();
								} catch (IOException ignored) {
									// The connection is dropped either way.
								}
							}
						}
					}
				}
			}, "socks5-proxy");
			thread.setDaemon(true);
			thread.start();
		}
		return serverSocket.getLocalPort();
	}

	synchronized void stop() throws IOException {
		if (serverSocket != null) {
			serverSocket.close();
			serverSocket = null;
		}
		for (Socket socket : sockets.values()) {
			try {
				socket.close();
			} catch (IOException ignored) {
				// The connection is dropped either way.
			}
		}
		sockets.clear();
	}

	/** The connection made under the digest, or null when there is none. */
	synchronized Socket getSocket(String digest) {
		return sockets.remove(digest);
	}

	/** Waits up to timeout milliseconds for a connection under the digest. */
	synchronized Socket waitForSocket(String digest, int timeout) throws InterruptedException, TimeoutException {
		long end = System.currentTimeMillis() + timeout;
		while (!sockets.containsKey(digest)) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new TimeoutException("no SOCKS5 connection for " + digest);
			}
			wait(left);
		}
		return sockets.remove(digest);
	}

	private void handshake(Socket socket) throws IOException, XMPPException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		// Greeting: version 5, the methods offered; only "no authentication" (0) is taken.
		if (in.readUnsignedByte() != 5) {
			throw new XMPPException("not a SOCKS5 client");
		}
		byte[] methods = new byte[in.readUnsignedByte()];
		in.readFully(methods);
		boolean noAuth = false;
		for (byte method : methods) {
			noAuth |= method == 0;
		}
		out.write(new byte[] { 5, (byte) (noAuth ? 0 : 0xFF) });
		out.flush();
		if (!noAuth) {
			throw new XMPPException("no acceptable SOCKS5 method");
		}
		// CONNECT to the digest as a domain name; the reply repeats it with status 0 (success).
		byte[] request = Socks5Util.readAddress(in);
		String digest = new String(request, 5, request[4], "UTF-8");
		request[1] = 0;
		out.write(request);
		out.flush();
		synchronized (this) {
			sockets.put(digest, socket);
			notifyAll();
		}
	}
}
