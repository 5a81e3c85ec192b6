package app.core;

/**
 * Listens to one account of a SessionClient.
 */
public interface AccountListener {
}
