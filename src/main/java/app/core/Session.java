package app.core;

/**
 * A session that SessionCallbacks report on.
 */
public interface Session {
}
