package app.core;

/**
 * Told how a login to the XMPP server ended; the same outcome the login broadcast gives a
 * LoginListener.
 */
public interface LoginCallback extends LoginListener {
}
