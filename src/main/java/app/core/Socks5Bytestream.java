/*
 * A SOCKS5 bytestream request that yields a connected socket in one of two ways, depending on
 * whether the request's target is this connection's user. If it is, the socket comes from the
 * local Socks5Proxy singleton, looked up by the inherited digest. Otherwise the superclass accept
 * supplies the socket. An activation IQ of type SET is then sent to the proxy, and accept waits
 * for its reply before returning the socket.
 */
package app.core;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.SyncPacketSend;

class Socks5Bytestream extends BytestreamRequest {
    
    private Connection connection;
    
    private String sessionId;
    
    private String proxy;
    
    public Socks5Bytestream(BytestreamPacket.Manager manager, String initiator, Connection connection, String id, String proxy) {
        super(manager, initiator);
        this.connection = connection;
        this.sessionId = id;
        this.proxy = proxy;
    }

    @Override
    public Socket accept(int timeout) throws IOException, InterruptedException, 
            TimeoutException, XMPPException {
        Socket socket;
        
        // On the target side nothing waits on the network, so timeout is not used here, and a
        // digest the proxy does not know becomes an XMPPException.
        if(request.getTarget().equals(connection.getUser())) {
            socket = Socks5Proxy.getInstance().getSocket(digest);
            
            if(socket == null) {
                throw new XMPPException("target is not connected to SOCKS5 proxy");
            }
        }
        else {
            socket = super.accept(timeout);
            
            try {
                activate();
            }
            catch(XMPPException e) {
                // The socket is closed before rethrowing so a failed activation does not leave it
                // open, and the original exception is kept as the cause.
                socket.close();
                throw new XMPPException("activating SOCKS5 Bytestream failed", e);
            }
        }
        return socket;
    }
    
    private void activate() throws XMPPException {
        BytestreamPacket packet = buildActivation();
        // Blocks for the proxy's reply, and any XMPPException thrown here reaches accept, which
        // closes the socket.
        SyncPacketSend.getReply(connection, packet);
    }

    private BytestreamPacket buildActivation() {
        BytestreamPacket packet = new BytestreamPacket(sessionId);
        packet.setListener((BytestreamPacket.Listener) null);
        packet.setType(IQ.Type.SET);
        packet.setTo(proxy);
        // The request's target goes in through setSessionId, while the constructor's sessionId was
        // the packet's constructor argument.
        packet.setSessionId(request.getTarget());
        return packet;
    }
}
