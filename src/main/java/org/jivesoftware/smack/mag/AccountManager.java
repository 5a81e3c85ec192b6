package org.jivesoftware.smack.mag;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.mag.packet.CryptallIQ;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smackx.packet.SyncPacketSend;

/**
 * Extends the Smack account manager with registration that returns the password the server sends
 * back in its reply, if there is one.
 */
public class AccountManager extends org.jivesoftware.smack.AccountManager {

	/** The namespace of the request that has the server send a one-time password. */
	public static final String OTP_NAMESPACE = "aldenex:iq:otp";
	/** The namespace of the request that checks a one-time password. */
	public static final String OTP_VALIDATE_NAMESPACE = "aldenex:iq:otp:validate";

	private Connection connection;
	
	public AccountManager(Connection connection) {
		super(connection);		
		this.connection = connection;
	}
 
	/**
     * Creates a new account using the specified username and password.
     *
     * @param username the username.
     * @param password the password.
     * @return the password returned by the server, or null if none was returned.
     * @throws XMPPException if an error occurs creating the account.
     */
	public String registerUser(String username, String password) throws XMPPException {
        if (!supportsAccountCreation()) {
            throw new XMPPException("Server does not support account creation.");
        }
        // Create a map for all the account attributes, but give them blank values.
        Map<String, String> attributes = new HashMap<String, String>();
        // Every attribute the server lists is sent with an empty value. Entries named username or
        // password are then overwritten by the overload below.
        for (String attributeName : getAccountAttributes()) {
            attributes.put(attributeName, "");
        }
        return registerUser(username, password, attributes);
    }
	
	/**
     * Creates a new account using the specified username, password and attributes. Unlike createAccount, this 
     * method allows you to set user attributes. The username and password are added to the given map.
     * To see required and optional attributes, as well as attribute types, use the
     * {@link #getAccountAttributes()} method.
     *
     * @param username the username.
     * @param password the password.
     * @param attributes the account attributes.
     * @return the password returned by the server, or null if none was returned.
     * @throws XMPPException if an error occurs while creating the account.
     */
	public String registerUser(String username, String password,Map<String, String> attributes) throws XMPPException {
		String password_ = null;
		if (!supportsAccountCreation()) {
            throw new XMPPException("Server does not support account creation.");
        }
        Registration reg = new Registration();
        reg.setType(IQ.Type.SET);
        reg.setTo(connection.getServiceName());
        // These puts write into the caller's map, so it must accept puts. Any username or password
        // entry the caller put there is replaced.
        attributes.put("username", username);
        attributes.put("password", password);       
        reg.setAttributes(attributes);
        AndFilter filter = new AndFilter(new PacketIDFilter(reg.getPacketID()),
                new PacketTypeFilter(IQ.class));
        // The collector is opened before sending so that an immediate reply is still caught. The
        // ID filter admits only the reply to this request.
        PacketCollector collector = connection.createPacketCollector(filter);
        IQ result;
        try {
            connection.sendPacket(reg);
            // An error, or a result with no query, comes as a plain IQ rather than a Registration.
            result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        } finally {
            // Stop queuing results
            collector.cancel();
        }
        // nextResult gives null once the reply timeout passes without a matching packet.
        if (result == null) {
            throw new XMPPException("No response from server.");
        }
        else if (result.getType() == IQ.Type.ERROR) {
			throw new XMPPException(result.getError());
		}else if (result instanceof Registration) {
			Map<String, String> attributesFromServer = ((Registration) result).getAttributes();
			// The result is null unless the reply carries a non-empty attribute map with a
			// password entry.
			if (attributesFromServer != null && !attributesFromServer.isEmpty()) {
				password_ = attributesFromServer.get("password");
			} 
		}		
        return password_;
	}

	/**
	 * Has the server send a one-time password for the given purpose, for the number with the
	 * given country code, to the device with the given push token.
	 *
	 * @throws XMPPException if no reply comes or the server refuses.
	 */
	public void generateOTP(String countryCode, String purpose, String deviceToken) throws XMPPException {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		attributes.put("countrycode", countryCode);
		attributes.put("purpose", purpose);
		attributes.put("devicetoken", deviceToken);
		sendOtpRequest(OTP_NAMESPACE, attributes);
	}

	/**
	 * Checks a one-time password (attribute otp) for the user.
	 *
	 * @throws XMPPException if no reply comes or the password is refused.
	 */
	public void validateOTP(String username, Map<String, String> attributes) throws XMPPException {
		Map<String, String> request = new LinkedHashMap<String, String>();
		request.put("username", username);
		request.putAll(attributes);
		sendOtpRequest(OTP_VALIDATE_NAMESPACE, request);
	}

	private void sendOtpRequest(String namespace, Map<String, String> attributes) throws XMPPException {
		CryptallIQ request = new CryptallIQ("query", namespace);
		request.setType(IQ.Type.SET);
		request.setTo(connection.getServiceName());
		request.setAttributes(attributes);
		SyncPacketSend.getReply(connection, request);
	}
}
