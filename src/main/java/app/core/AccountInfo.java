package app.core;

/**
 * A freshly generated key pair as the key manager hands it out: the public key, the private key,
 * and the account key, the public key as it is sent to the server for a group.
 */
public class AccountInfo {

	public String publicKey;
	public String privateKey;
	public String account;
}
