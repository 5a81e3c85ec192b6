/*
 * Helpers for SOCKS5 bytestreams: one hashes the session id, sender and receiver into a digest,
 * and one reads a domain-name address block from a stream.
 */
package app.core;

import java.io.DataInputStream;
import java.io.IOException;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;

class Socks5Util {
    
    public static String digest(String sessionID, String from, String to) {
        StringBuilder b = new StringBuilder();
        // The parts are joined without separators in the order session id, from, to, so swapping
        // from and to gives a different digest.
        b.append(sessionID).append(from).append(to);
        return StringUtils.hash(b.toString());
    }
    
    public static byte[] readAddress(DataInputStream in) throws IOException, XMPPException {
        byte[] address = new byte[5];
        in.readFully(address, 0, address.length);
        
        // Only address type 0x03 (domain name) is accepted, and any other type fails before more
        // bytes are read.
        if(address[3] != 0x03) {
            throw new XMPPException("Unsupported SOCKS5 address type");
        }
        
        // The fifth byte is the name length, and the total is 5 header bytes, the name and 2 port
        // bytes, so a length of 10 gives a 17-byte array.
        byte[] response = new byte[7 + address[4]];
        System.arraycopy(address, 0, response, 0, address.length);
        
        in.readFully(response, address.length, response.length - address.length);
        
        return response;
    }
}
